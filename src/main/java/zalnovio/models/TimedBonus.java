/*
 * Bonus that keeps its own copies of interval and timeLeft, both also passed to Bonus; getInterval
 * overrides Bonus's to return the copy.
 */
package zalnovio.models;

public class TimedBonus extends Bonus
{
	private long interval;
	private long timeLeft;

	public TimedBonus( long bonusAmount, long interval, long timeLeft )
	{
		super( bonusAmount, interval, timeLeft );
		this.interval = interval;
		this.timeLeft = timeLeft;
	}

	@Override
	public long getInterval()
	{
		return interval;
	}

	public long getTimeLeft()
	{
		return timeLeft;
	}

}
