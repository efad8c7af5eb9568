package burp;

import java.util.List;

// What a request tab's view asks of its item.
interface ViewHost {
    void setPayload(PayloadSource payload);

    void sendRequest();

    void cancel();

    boolean isBackEnabled();

    boolean isForwardEnabled();

    void goBack();

    void goForward();

    void backBy(int steps);

    void forwardBy(int steps);

    List<String> getHistory();

    List<String> getAlternatives();
}
