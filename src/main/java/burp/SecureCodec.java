package burp;

// Turns a secret setting into the form it is stored in and back.
interface SecureCodec {
    byte getMode();

    String getKey();

    String decode(String value, String title, String label, String defaultValue);

    String encode(String value, boolean fullAuth);
}
