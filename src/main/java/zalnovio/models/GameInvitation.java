/*
 * Carries one game invitation: request id, sender id, stake, message and source, plus a date set
 * after construction. The source is compared against the two constants, and only FROM_FACEBOOK
 * makes isFacebook() true.
 */
package zalnovio.models;

import org.joda.time.DateTime;

public class GameInvitation {

    public static final int FROM_FACEBOOK = 1;

    public static final int FROM_CLIENT = 2;

    //Facebook request id or client id
    private String requestId;

    //Facebook or client account id
    private String from;

    private long stake;

    private String message;

    private int source;

    private DateTime date;

    public GameInvitation(String requestId, String from, long stake, String message, int source) {
        this.requestId = requestId;
        this.from = from;
        this.stake = stake;
        this.message = message;
        this.source = source;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getFrom() {
        return from;
    }

    public long getStake() {
        return stake;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFacebook() {
        return source == FROM_FACEBOOK;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public DateTime getDate() {
        return date;
    }

    /**
     * Starts from Object.toString(), the class name and identity hash, and adds only the date,
     * which is null until setDate is called.
     */
    public String toString() {
        return String.format("%s date = %s", super.toString(), date);
    }
}
