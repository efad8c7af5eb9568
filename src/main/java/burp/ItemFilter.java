package burp;

interface ItemFilter {
    boolean accepts(byte[] request);
}
