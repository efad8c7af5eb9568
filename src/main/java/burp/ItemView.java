package burp;

import java.awt.Component;

// A request tab's view: target, request, response and status.
interface ItemView {
    void setFlag(byte flag);

    void setService(HttpServiceRef service);

    HttpServiceRef getService();

    void setRequest(byte[] request);

    byte[] getEncoded();

    Component getComponent();

    void setBusy(boolean busy);

    void setStatus(String status);

    int[] getSelectionState();

    void setEntry(HistoryEntry entry);

    void setEditable(boolean editable);
}
