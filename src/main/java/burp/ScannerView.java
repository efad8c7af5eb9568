package burp;

// Where a blocking dialog shows its message.
interface ScannerView {
    BaseFrame getFrame();

    void setMessage(DialogMessage message);
}
