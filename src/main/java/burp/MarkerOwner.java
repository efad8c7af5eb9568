package burp;

interface MarkerOwner {
}
