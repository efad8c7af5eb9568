package burp;

import java.util.List;

// The markup segments of a message shown in the editor; also an edit applied to a history item.
class Edit {
    List<Marker> segments;
}
