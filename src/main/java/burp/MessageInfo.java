package burp;

// A message an insertion point is checked against.
interface MessageInfo {
}
