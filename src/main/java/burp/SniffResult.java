package burp;

import java.util.Set;

// A response's type code from its headers and from its content; type is the one the program uses.
class SniffResult {
    short headerType;
    short sniffedType;
    short type;
    Set<String> contentTypes;
    Set<String> charsets;

    SniffResult(short headerType, short sniffedType, Set<String> contentTypes) {
        this.headerType = headerType;
        this.sniffedType = sniffedType;
        this.contentTypes = contentTypes;
        this.type = headerType != 0 && headerType != 2 ? headerType : sniffedType;
    }

    // Text types may hold links; images and other binary types (512 and up) do not.
    static boolean isFollowable(short type) {
        return type < 512;
    }
}
