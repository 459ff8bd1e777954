/*
 * Base holder for reroll bonus data: a bonus amount for subclasses plus interval and left values
 * with accessors.
 */
package pritetra.zalnovio;

public abstract class BonusDataReroll {
    /**
     * Protected with no accessor here, so subclasses read it directly.
     */
    protected long bonusAmount;
    private long interval;
    private long left;

    public BonusDataReroll(long bonusAmount, long interval, long left) {
        this.bonusAmount = bonusAmount;
        this.interval = interval;
        this.left = left;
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
