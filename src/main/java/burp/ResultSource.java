package burp;

interface ResultSource {
}
