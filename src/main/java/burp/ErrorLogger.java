package burp;

import java.awt.Component;

// Reports errors on the console; an instance belongs to a window and keeps its event log.
public class ErrorLogger {
    static final ErrorLogger outOfMemory = new ErrorLogger(null, new OutOfMemoryError().toString());

    private final Component parentFrame;
    private final String message;

    public ErrorLogger(Component parentFrame, String message) {
        this.parentFrame = parentFrame;
        this.message = message;
    }

    public static void log(Throwable e) {
        e.printStackTrace();
    }

    public static void log(String message, boolean alert) {
        System.err.println(message);
    }

    public Component getParentFrame() {
        return parentFrame;
    }

    public void addEntry(String entry) {
        System.out.println(entry);
    }

    String toMessage() {
        return message;
    }
}
