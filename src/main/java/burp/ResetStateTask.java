/*
 * A Runnable that always resets a SearchPanel's indicator. When the panel's state is 1, it also
 * sets the state to 0 and rewrites the status label and action button text, using three strings
 * decoded at class load.
 */
package burp;

class ResetStateTask implements Runnable {
    final SearchPanel owner;

    /**
     * Index 2 is the status prefix, index 0 is appended only while the option box is selected, and
     * index 1 is the button text.
     */
    private static final String[] LOG_MESSAGES;

    static {
        String[] messages = new String[3];
        messages[0] = decode("");
        messages[1] = decode("");
        messages[2] = decode("");
        LOG_MESSAGES = messages;
    }

    ResetStateTask(SearchPanel owner) { this.owner = owner; }

    @Override
    public void run() {
        SearchPanel.getIndicator(owner).reset();
        if (SearchPanel.getState(owner) == 1) {
            SearchPanel.setState(owner, (byte) 0);
            SearchPanel.getStatusLabel(owner).setText(LOG_MESSAGES[2] + (SearchPanel.getOptionBox(owner).isSelected() ? LOG_MESSAGES[0] : ""));
            SearchPanel.getActionButton(owner).setText(LOG_MESSAGES[1]);
        }
    }

    // XORs every char with a repeating five-value key
    private static String decode(String encoded) {
        // Uses the same in-place scheme as the controller's second step. A length-1 input skips
        // the first length check, and every other length compares index with length before each
        // XOR.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        boolean check = length != 1;
        while (true) {
            if (!check) {
                int pos = index;
                while (true) {
                    char c = chars[pos];
                    int key;
                    switch (index % 5) {
                        case 0: key = 112; break;
                        case 1: key = 116; break;
                        case 2: key = 65; break;
                        case 3: key = 25; break;
                        default: key = 90; break;
                    }
                    chars[pos] = (char) (c ^ key);
                    index++;
                    if (length != 0) {
                        break;
                    }
                    pos = length;
                }
                check = true;
                continue;
            }
            if (length <= index) {
                return new String(chars).intern();
            }
            check = false;
        }
    }
}
