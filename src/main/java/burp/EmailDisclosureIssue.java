package burp;

import java.util.TreeSet;

// Issue: e-mail addresses disclosed in a response.
public class EmailDisclosureIssue extends BaseOption {
    private static final String[] strings = {"", "", ""};

    public EmailDisclosureIssue(BaseRequest request, IssueMessage evidence, TreeSet<String> emails) {
        super(request);
        this.filters.add(evidence);
        this.data = emails;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getTitle() {
        return strings[1];
    }

    @Override
    public String getDescription() {
        return strings[2];
    }

    @Override
    public byte getType() {
        return 1;
    }

    @Override
    public byte getKind() {
        return 3;
    }

    @Override
    public int getFlags() {
        return 0;
    }
}
