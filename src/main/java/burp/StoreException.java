package burp;

class StoreException extends Exception {
}
