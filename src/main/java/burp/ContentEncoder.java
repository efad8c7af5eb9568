package burp;

// Decodes a body for editing and encodes it back.
interface ContentEncoder {
    byte[] decode(byte[] data);

    byte[] encode(byte[] data);
}
