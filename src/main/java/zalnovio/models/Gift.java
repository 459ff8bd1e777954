/*
 * Describes one received gift: request id, sender id and value, plus the sender's friend entry and
 * a date, both attached after construction and null until set.
 */
package zalnovio.models;

import org.joda.time.DateTime;

public class Gift {

    private String requestId;

    private String fromId;

    private FriendListItem from;

    private long value;

    private DateTime date;

    public Gift(String requestId, String fromId, long value) {
        this.requestId = requestId;
        this.fromId = fromId;
        this.value = value;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getFromId() {
        return fromId;
    }

    public long getValue() {
        return value;
    }

    public void setFrom(FriendListItem from) {
        this.from = from;
    }

    /**
     * Returns the entry passed to setFrom, or null before that.
     */
    public FriendListItem from() {
        return from;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public DateTime getDate() {
        return date;
    }

    /**
     * Prints Object's default text followed by the date.
     */
    public String toString() {
        return String.format("%s date = %s", super.toString(), date);
    }

}
