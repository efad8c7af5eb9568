package burp;

import java.util.List;

// A site map row: a location and what the spider or an import learned about it.
class ContentRow implements Comparable<ContentRow>, MessageItem {
    final Location target;
    final Data data = new Data();
    String key;

    // State: 0 new, 1 queued, 2 fetched, 3 fetch again, 4 eligible again. Origin 2 = imported.
    static class Data {
        byte state;
        int statusCode;
        short depth;
        BufferSource request;
        BufferSource response;
        long time;
        long requestTime;
        long responseTime;
        byte classification;
        int length;
        String title;
        short type;
        Location referrer;
        List<SourceReference> references;
        byte origin;
        String comment;
    }

    ContentRow(Location target, short depth) {
        this.target = target;
        this.data.depth = depth;
    }

    public boolean hasContent() {
        return data.response != null;
    }

    public byte[] getContent() {
        return data.response.getBytes();
    }

    public Location getOrigin() {
        return target;
    }

    public int compareTo(ContentRow other) {
        return target.toString().compareTo(other.target.toString());
    }

    @Override
    public String toString() {
        return target.toString();
    }
}
