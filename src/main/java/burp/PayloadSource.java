package burp;

// What a request tab sends: its target, its request and its flags.
interface PayloadSource {
    ItemView getTarget();

    byte[] getBytes();

    byte getFlags();
}
