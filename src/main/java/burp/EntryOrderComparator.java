package burp;

import java.util.Comparator;

// Orders a body's parameters by their position, so they are rewritten front to back.
class EntryOrderComparator implements Comparator<ParameterData> {
    final RegexBodyRewriter owner;

    EntryOrderComparator(RegexBodyRewriter owner) {
        this.owner = owner;
    }

    public int compare(ParameterData a, ParameterData b) {
        return Integer.compare(a.start, b.start);
    }
}
