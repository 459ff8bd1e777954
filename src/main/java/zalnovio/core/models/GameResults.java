package zalnovio.core.models;

public class GameResults
{
	private Params me;
	private Params opponent;
	/**
	 * gammon and zalnovio are stored as ints, and any nonzero value reads as true.
	 */
	private int gammon;
	private int zalnovio;

	public void setMe(Params me)
	{
		this.me = me;
	}
	
	public void setOpponent(Params opponent)
	{
		this.opponent = opponent;
	}

	public Params getMe()
	{
		return me;
	}

	public Params getOpponent()
	{
		return opponent;
	}

	public void setGammon(int gammon)
	{
		this.gammon = gammon;
	}

	public  boolean isGammon()
	{
		return gammon != 0;
	}

	public void setZalnovio(int zalnovio)
	{
		this.zalnovio = zalnovio;
	}

	public boolean isZalnovio()
	{
		return zalnovio != 0;
	}
	
	

}
