package burp;

import java.util.List;

class MatchFinder {
    // Adds the {start, end} range of every occurrence of needle in data.
    static void findAll(byte[] data, byte[] needle, List<int[]> out) {
        if (needle.length == 0) {
            return;
        }
        int from = 0;
        int at;
        while ((at = ByteSearch.indexOf(data, needle, true, from)) >= 0) {
            out.add(new int[]{at, at + needle.length});
            from = at + needle.length;
        }
    }
}
