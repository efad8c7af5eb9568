package burp;

interface ViewSource {
}
