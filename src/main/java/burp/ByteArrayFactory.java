package burp;

class ByteArrayFactory {
    static BufferSource create(byte[] data) {
        byte[] copy = data.clone();
        return () -> copy;
    }
}
