package burp;

import java.io.BufferedReader;
import java.io.InputStreamReader;

// A blocking dialog on the console: prints the message and reads the answer from a line of input.
class ModalDialogView implements ScannerView {
    private final DialogAction action;

    ModalDialogView(DialogAction action) {
        this.action = action;
    }

    public BaseFrame getFrame() {
        return null;
    }

    public void setMessage(DialogMessage message) {
        System.out.println(message.text);
        for (int i = 0; i < message.options.length; i++)
            System.out.println(i + ") " + message.options[i]);
        Thread reader = new Thread(() -> {
            try {
                String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
                if (line == null)
                    action.closed();
                else if (message.input)
                    action.answer(new DialogResult(0, line));
                else
                    action.answer(new DialogResult(Integer.parseInt(line.trim()), null));
            } catch (Exception e) {
                action.closed();
            }
        });
        reader.setDaemon(true);
        reader.start();
    }
}
