package burp;

// A crawl queue item as the spider's scope check reads it.
class Message {
    short depth;
    ContentRow entry;
}
