package burp;

// A stored message buffer.
interface BufferSource {
    byte[] getBytes();
}
