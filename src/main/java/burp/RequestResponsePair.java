package burp;

interface RequestResponsePair {
}
