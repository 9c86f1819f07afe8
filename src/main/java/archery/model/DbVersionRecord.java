package archery.model;

public class DbVersionRecord {
    /**
     * -1 is the value before a timestamp is assigned.
     */
    public long timestamp = -1;
    public int count = 0;
}
