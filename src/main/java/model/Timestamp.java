package model;

/**
 * One moment written in local time and in UTC.
 */
public class Timestamp {
    private final String local;
    private final String utc;

    public Timestamp(String local, String utc) {
        this.local = local;
        this.utc = utc;
    }

    public String getLocal() {
        return local;
    }

    public String getUtc() {
        return utc;
    }
}
