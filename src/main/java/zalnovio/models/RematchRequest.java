/*
 * Rematch request for a named player: the one-argument form is waiting with zero stake, and the
 * two-argument form carries a stake and is not waiting.
 */
package zalnovio.models;

public class RematchRequest
{

	private String name;
	private boolean waiting;
	private long stake;

	public RematchRequest(String name)
	{
		this.name = name;
		waiting = true;
	}

	public RematchRequest(String name, long stake)
	{
		this.name = name;
		this.stake = stake;
	}

	public String getName()
	{
		return name;
	}

	public long getStake()
	{
		return stake;
	}

	public boolean isWaiting()
	{
		return waiting;
	}
}
