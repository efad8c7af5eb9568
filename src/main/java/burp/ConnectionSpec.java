package burp;

interface ConnectionSpec extends RequestResponsePair {
}
