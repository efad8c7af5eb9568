package burp;

interface TargetDetails
{
    String host();

    int port();

    boolean secure();
}
