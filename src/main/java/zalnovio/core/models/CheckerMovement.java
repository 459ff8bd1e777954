/*
 * Records one checker's move for one player: the from and to points (25 is the bar, 0 is bearing
 * off) plus fromChecker and toChecker, stack counts set after construction. reverse swaps both the
 * points and the counts to describe the undo.
 */
package zalnovio.core.models;

public class CheckerMovement
{

	private int player;
	private int from;
	private int to;
	private int fromChecker;
	private int toChecker;
	
	public int getFromChecker()
	{
		return fromChecker;
	}

	public int getToChecker()
	{
		return toChecker;
	}


	public CheckerMovement(int player, int from, int to)
	{
		this.player = player;
		this.from = from;
		this.to = to;
	}
	
	public int getPlayer()
	{
		return player;
	}

	public int getFrom()
	{
		return from;
	}

	public int getTo()
	{
		return to;
	}
	
	@Override
	public String toString()
	{
		String sto = null;
		if(to == 0)
			sto = "BEAR_OFF";
		else if (to == 25)
			sto = "BAR";
		else
			sto = Integer.toString(to);
		
		return String.format("player = %d from = %s:%d to = %s:%d", 
				player, from != 25 ? Integer.toString(from) : "BAR", fromChecker, sto, toChecker);
	}

	public void setFromChecker(int fromChecker)
	{
		this.fromChecker = fromChecker;
	}

	public void setToChecker(int toChecker)
	{
		this.toChecker = toChecker;
	}
	
	public CheckerMovement reverse()
	{
		CheckerMovement c = new CheckerMovement(this.player, this.to, this.from);
		c.fromChecker = toChecker;
		c.toChecker = fromChecker;
		return c;
	}

	@Override
	public boolean equals(Object object)
	{
		boolean isEqual= false;
		
		// Compares the formatted text, ignoring case; since numbers never match the words BAR or
		// BEAR_OFF, two movements are equal exactly when all five fields match.
		if (object != null && object instanceof CheckerMovement)
		isEqual= (this.toString().equalsIgnoreCase(object.toString()));
		
		return isEqual;
	}
	
	
	
	
}
