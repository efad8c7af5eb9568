package burp;

class ByteHolder {
    private byte[] data;

    ByteHolder(byte[] data) {
        this.data = data;
    }

    byte[] getData() {
        return data;
    }

    void setData(byte[] data) {
        this.data = data;
    }
}
