/*
 * Implements ExtensionCallbacks by delegating sending, settings persistence and shutdown to a
 * single ExtensionSender created with this object. It also keeps the owner and listener it was
 * built with. getTabs builds a new TabProvider around that sender on each call, labelled with a
 * constant computed once when the class loads.
 */
package burp;

import java.util.List;

class SenderBackedExtension implements ExtensionCallbacks
{
    private ExtensionOwner owner;
    private ExtensionListener listener;
    private ExtensionSender sender;
    private static final String label = xorDecodeString("".toCharArray());

    public SenderBackedExtension(ExtensionOwner owner, ExtensionListener listener)
    {
        this.owner = owner;
        this.listener = listener;
        this.sender = new ExtensionSender(this);
    }

    public ExtensionTab[] getTabs()
    {
        // Each call returns a fresh single-element array holding a new provider, so callers never
        // share tab instances between calls.
        TabProvider provider = new TabProvider(sender, label);
        return new ExtensionTab[]{provider};
    }

    public void sendData(byte[] data)
    {
        sender.sendData(data);
    }

    public void sendBatch(List<byte[]> batch)
    {
        sender.sendBatch(batch);
    }

    ExtensionOwner getOwner()
    {
        return owner;
    }

    public void saveSettings(ConfigWriter writer)
    {
        sender.saveSettings(writer);
    }

    public void loadSettings(ConfigWriter writer)
    {
        sender.loadSettings(writer);
    }

    public void shutdown()
    {
        sender.shutdown();
    }

    /*
     * XOR decoding of the obfuscated string constant
     */
    private static String xorDecodeString(char[] chars)
    {
        // Works in place on the given array, so the caller's chars are overwritten; the label
        // constant passes a fresh array from toCharArray.
        char[] arr = chars;
        int i3;
        for (int i1 = 0; i1 < arr.length; ++i1)
        {
            // The key cycles with a period of five: index i uses the i % 5 case, so indices 0 and
            // 5 share a key.
            switch (i1 % 5)
            {
                case 0:
                    i3 = 44;
                    break;
                case 1:
                    i3 = 66;
                    break;
                case 2:
                    i3 = 45;
                    break;
                case 3:
                    i3 = 60;
                    break;
                default:
                    i3 = 96;
                    break;
            }
            arr[i1] ^= i3;
        }
        // Interning makes equal results share one String instance.
        return new String(arr).intern();
    }

}
