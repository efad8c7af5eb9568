package burp;

import java.awt.Window;

class BlockingDialogHandle {
    private ScannerView view;
    private boolean ready;
    private DialogResult result;
    private static final String title = xorDecodeString("".toCharArray());

//Picks the dialog action for the given type and the view that shows it
    BlockingDialogHandle(Window parent, DialogOwner owner, int type, DialogResult defaultResult, int debounce) {
        DialogAction action = null;
        if (EnvironmentCheck.isSupported()) {
            if (type == 1) {
                action = new DialogActionOne(this, debounce);
            } else if (type == 2) {
                action = new DialogActionTwo(this, defaultResult, debounce);
            }
        } else {
           action = new DialogActionDefault(this, owner, type, defaultResult, debounce);
        }
        if (StartBurp.headless) {
            view = new ModalDialogView(action);
            if (DialogResult.flag == 0) {
                return;
            }
        }
        view = new DialogWindow(parent, title, 75, 25, action);
    }

//Marks the result as ready and wakes threads waiting in awaitResult
    void markReady() {
        ready = true;
        synchronized (this) {
            notifyAll();
        }
    }

//Returns the view's frame
    BaseFrame getModel() {
        return view.getFrame();
    }

//Passes a message on to the view
    void setMessage(DialogMessage message) {
        view.setMessage(message);
    }

//Stores the result returned by awaitResult
    void setResult(DialogResult result) {
        this.result = result;
    }

//Blocks until markReady has been called, then returns the result
    DialogResult awaitResult() {
        if (!ready) {
            synchronized (this) {
                try {
                    if (!ready) {
                        wait();
                    }
                } catch (Exception ex) {
                }
            }
        }
        return result;
    }

//XOR decoding of the obfuscated string constant
    private static String xorDecodeString(char[] cipher) {
        char[] ret = cipher;
        int j;
        for (int i = 0; i < ret.length; ++i) {
            switch (i % 5) {
                case 0:
                    j = 21;
                    break;
                case 1:
                    j = 80;
                    break;
                case 2:
                    j = 85;
                    break;
                case 3:
                    j = 20;
                    break;
                default:
                    j = 12;
                    break;
            }
            ret[i] ^= j;
        }
        return new String(ret).intern();

    }
}
