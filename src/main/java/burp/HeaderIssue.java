package burp;

// Issue: a checked markup attribute whose value is empty, holds the token, or names the host's domain.
public class HeaderIssue extends BaseOption {
    private static final String[] strings = {"", "", ""};

    public HeaderIssue(BaseRequest request, IssueMessage filter, int flags) {
        super(request);
        this.filters.add(filter);
        this.data = flags;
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
        return 2;
    }

    @Override
    public int getFlags() {
        return 0;
    }
}
