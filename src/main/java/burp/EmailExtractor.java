package burp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class EmailExtractor {
    private final ScanContext context;
    private HostEmailRecord hostRecord;

    private static final List<String> TOP_LEVEL_DOMAINS;

    static {
        String[] encoded = {
                "W\u0006-", "Q\r5", "S\u00066", "]\u00074", "Y\0,", "Z\f4", "[\u001b'", "V\0:", "]\u0007&", "Z\b-",
                "D\u001b/", "U\n", "U\r", "U\f", "U\u000f", "U\u000e", "U\0", "U\u0005", "U\u0004", "U\u0007",
                "U\u0006", "U\u0018", "U\u001b", "U\u001a", "U\u001d", "U\u001c", "U\u001e", "U\u0011", "U\u0013", "V\b",
                "V\u000b", "V\r", "V\f", "V\u000f", "V\u000e", "V\u0001", "V\0", "V\u0003", "V\u0004", "V\u0007",
                "V\u0006", "V\u001b", "V\u001a", "V\u001d", "V\u001e", "V\u0010", "V\u0013", "W\b", "W\n", "W\r",
                "W\u000f", "W\u000e", "W\u0001", "W\0", "W\u0002", "W\u0005", "W\u0004", "W\u0007", "W\u0006", "W\u001b",
                "W\u001c", "W\u001f", "W\u0011", "W\u0010", "W\u0013", "P\f", "P\u0003", "P\u0002", "P\u0004", "P\u0006",
                "P\u0013", "Q\n", "Q\f", "Q\u000e", "Q\u001b", "Q\u001a", "Q\u001d", "Q\u001c", "R\0", "R\u0003",
                "R\u0002", "R\u0004", "R\u0006", "R\u001b", "S\b", "S\r", "S\f", "S\u000f", "S\u000e", "S\u0001",
                "S\0", "S\u0005", "S\u0004", "S\u0007", "S\u0019", "S\u0018", "S\u001b", "S\u001a", "S\u001d", "S\u001c",
                "S\u001e", "S\u0010", "\\\u0002", "\\\u0004", "\\\u0007", "\\\u001b", "\\\u001d", "\\\u001c", "]\r", "]\f",
                "]\u0005", "]\u0004", "]\u0007", "]\u0006", "]\u0018", "]\u001b", "]\u001a", "]\u001d", "^\f", "^\u0004",
                "^\u0006", "^\u0019", "_\f", "_\u000e", "_\u0001", "_\0", "_\u0004", "_\u0007", "_\u0019", "_\u001b",
                "_\u001e", "_\u0010", "_\u0013", "X\b", "X\u000b", "X\n", "X\0", "X\u0002", "X\u001b", "X\u001a",
                "X\u001d", "X\u001c", "X\u001f", "X\u0010", "Y\b", "Y\n", "Y\r", "Y\f", "Y\u000e", "Y\u0001",
                "Y\u0002", "Y\u0005", "Y\u0004", "Y\u0007", "Y\u0006", "Y\u0019", "Y\u0018", "Y\u001b", "Y\u001a", "Y\u001d",
                "Y\u001c", "Y\u001f", "Y\u001e", "Y\u0011", "Y\u0010", "Y\u0013", "Z\b", "Z\n", "Z\f", "Z\u000f",
                "Z\u000e", "Z\0", "Z\u0005", "Z\u0006", "Z\u0019", "Z\u001b", "Z\u001c", "Z\u0013", "[\u0004", "D\b",
                "D\f", "D\u000f", "D\u000e", "D\u0001", "D\u0002", "D\u0005", "D\u0007", "D\u001b", "D\u001a", "D\u001d",
                "D\u001e", "D\u0010", "E\b", "F\f", "F\u0006", "F\u001a", "F\u001c", "F\u001e", "G\b", "G\u000b",
                "G\n", "G\r", "G\f", "G\u000e", "G\u0001", "G\0", "G\u0002", "G\u0005", "G\u0004", "G\u0007",
                "G\u001b", "G\u001d", "G\u001c", "G\u001f", "G\u0010", "G\u0013", "@\n", "@\r", "@\u000f", "@\u000e",
                "@\u0001", "@\u0003", "@\u0002", "@\u0005", "@\u0004", "@\u0007", "@\u0006", "@\u001b", "@\u001d", "@\u001f",
                "@\u001e", "@\u0013", "A\b", "A\u000e", "A\u0002", "A\u001a", "A\u0010", "A\u0013", "B\b", "B\n",
                "B\f", "B\u000e", "B\0", "B\u0007", "B\u001c", "C\u000f", "C\u001a", "M\f", "N\b", "N\u0004",
                "N\u001e"
        };
        String[] decoded = new String[251];
        // Each entry is XOR-decoded with a repeating five-value key.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 64;
                        break;
                    case 3:
                        key = 60;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        TOP_LEVEL_DOMAINS = Arrays.asList(decoded);
    }

    EmailExtractor(ScanContext context) {
        this.context = context;
    }

    void extractEmails(List<AuditIssueInfo> issues, int length) {
        boolean stopEarly = ScanContext.stopEarly;
        this.loadRequestEmails();
        List<int[]> spans = new ArrayList<>();
        int offset = 0;
        BlockedFilter exclusions = this.context.scanner().state().options().excludedEmails();

        while (offset < length) {
            int[] span = findNextEmailSpan(this.context.responseBytes(), offset, length);
            if (span == null) {
                break;
            }

            String email = Base64Codec.bytesToString(this.context.responseBytes(), span[0], span[1] - span[0]);
            // Skip addresses already seen in the request or excluded by configuration.
            if (!this.hostRecord.seenEmails.contains(email) && !exclusions.matches(email)) {
                spans.add(span);
            }

            offset = span[1] + 1;
            if (stopEarly) {
                break;
            }
        }

        if (!spans.isEmpty()) {
            TreeSet<String> emails = new TreeSet<>();
            for (int[] span : spans) {
                emails.add(Base64Codec.bytesToString(this.context.responseBytes(), span[0], span[1] - span[0]));
                if (stopEarly) {
                    break;
                }
            }

            IssueMessage markers = this.context.request().addMarkers(null, spans);
            issues.add(new EmailDisclosureIssue(this.context.request(), markers, emails));
            return;
        }
    }

    private void loadRequestEmails() {
        boolean stopEarly = ScanContext.stopEarly;
        BaseRequest request = this.context.request();
        this.hostRecord = this.context.scanner().state().recordFor(request.service.getHost());
        int offset = 0;
        int length = request.bytes.length;

        while (offset < length) {
            int[] span = findNextEmailSpan(request.bytes, offset, length);
            if (span == null) {
                break;
            }

            this.hostRecord.seenEmails.add(Base64Codec.bytesToString(request.bytes, span[0], span[1] - span[0]));
            offset = span[1] + 1;
            if (stopEarly) {
                break;
            }
        }
    }

    // Returns {start, end} of the next address-like span between from and to, or null if none is left.
    private static int[] findNextEmailSpan(byte[] bytes, int from, int to) {
        boolean stopEarly = ScanContext.stopEarly;
        int at = from;

        while (true) {
            at = ByteSearch.indexOfByteForward(bytes, (byte) 64, at, to);
            if (at < 0) {
                return null;
            }

            // Walk back over the local part.
            int localStart = at;
            while (localStart > from && at - localStart <= 40) {
                byte value = bytes[localStart - 1];
                if ((value < 97 || value > 122) && (value < 65 || value > 90) && (value < 48 || value > 57)
                        && value != 46 && value != 45 && value != 95 && value != 43) {
                    break;
                }
                localStart--;
                if (stopEarly) {
                    break;
                }
            }

            if (localStart < from || at - localStart < 1 || at - localStart > 40) {
                at += 2;
                if (!stopEarly) {
                    continue;
                }
            }

            // Walk forward over the domain labels.
            int nextLabel = at + 1;
            int labelCount = 0;
            while (true) {
                int labelStart = nextLabel;
                int labelEnd = labelStart;
                while (labelEnd < to && labelEnd - labelStart <= 64) {
                    byte value = bytes[labelEnd];
                    if ((value < 97 || value > 122) && (value < 65 || value > 90) && (value < 48 || value > 57)
                            && value != 45) {
                        break;
                    }
                    labelEnd++;
                    if (stopEarly) {
                        break;
                    }
                }

                if (labelEnd > to || labelEnd - labelStart < 2 || labelEnd - labelStart > 63) {
                    at = labelEnd + 1;
                    if (!stopEarly) {
                        break;
                    }
                }

                if (bytes[labelStart] == 45 || bytes[labelEnd - 1] == 45) {
                    at = labelEnd + 1;
                    if (!stopEarly) {
                        break;
                    }
                }

                if (labelEnd - (at + 1) > 255) {
                    at = labelEnd + 1;
                    if (!stopEarly) {
                        break;
                    }
                }

                labelCount++;
                if (labelEnd + 1 < to && bytes[labelEnd] == 46 && Character.isLetterOrDigit(bytes[labelEnd + 1])) {
                    nextLabel = labelEnd + 1;
                    if (!stopEarly) {
                        continue;
                    }
                }

                if (labelCount < 2) {
                    at = labelEnd + 1;
                    if (!stopEarly) {
                        break;
                    }
                }

                if (isUnknownTopLevelDomain(bytes, labelStart, labelEnd)) {
                    at = labelEnd + 1;
                    if (!stopEarly) {
                        break;
                    }
                }

                return new int[]{localStart, labelEnd};
            }
        }
    }

    private static boolean isUnknownTopLevelDomain(byte[] bytes, int start, int end) {
        String label = Base64Codec.bytesToString(bytes, start, end - start).toLowerCase();
        return !TOP_LEVEL_DOMAINS.contains(label);
    }
}
