package burp;

interface SpiderMonitor
{
    void setQueueSize(int size);

    boolean isInScope(Location url, short depth);

    boolean filterByType();

    boolean shouldRecord(LinkReference link, ContentRow entry);

    byte getSubmitMode();

    boolean shouldSubmit(SourceReference reference);

    boolean isAnalysisEnabled();

    boolean isAnalysisActive();

    boolean matches(String filename);
}
