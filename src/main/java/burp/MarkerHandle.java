package burp;

interface MarkerHandle {
}
