package burp;

// What the program offers an extension.
public interface IExtensionCallbacks {
    IExtensionHelpers getHelpers();

    void addScanIssue(IScanIssue issue);

    void registerPayloadProcessor(IIntruderPayloadProcessor processor);
}
