/*
 * Abstract holder for a bonus amount and two timing values, interval and left; subclasses read
 * bonusAmount directly because it is protected, while interval and left change only through their
 * setters.
 */
package zalnovio.models;

public abstract class Bonus {

    private long interval;

    private long left;

    protected long bonusAmount;

    public Bonus(long bonusAmount, long interval, long left) {
        this.bonusAmount = bonusAmount;
        this.interval = interval;
        this.left = left;
    }

    public long getBonusAmount() {
        return bonusAmount;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getLeft() {
        return left;
    }

    public void setLeft(long left) {
        this.left = left;
    }

}
