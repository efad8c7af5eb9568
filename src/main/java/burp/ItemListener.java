package burp;

interface ItemListener extends TargetDetails
{
    RequestConfig getSettings();

    void readSelection(ConfigWriter reader);

    void readItems(ConfigWriter reader);

    void clear();
}
