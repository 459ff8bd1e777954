/*
 * GameRoom with one extra mutable balance limit, which is zero until setBalanceLimit is called.
 */
package zalnovio.models;

public class SingleGameRoom extends GameRoom
{
	private long balanceLimit;

	public long getBalanceLimit()
	{
		return balanceLimit;
	}

	public void setBalanceLimit(long balanceLimit)
	{
		this.balanceLimit = balanceLimit;
	}
}
