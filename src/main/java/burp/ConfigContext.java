package burp;

// The controller as the message handlers see it.
interface ConfigContext {
    ConnectionSpec findCachedValue(String key);

    int getRetryCount();
}
