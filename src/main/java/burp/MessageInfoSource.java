package burp;

// A message as the interception rules test it.
interface MessageInfoSource {
    ResponseBody getParsed();
}
