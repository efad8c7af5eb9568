package burp;

// The request tabs' options applied when a request is built.
class RequestConfig {
}
