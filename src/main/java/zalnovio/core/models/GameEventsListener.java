/*
 * Callbacks for dice rolls and for the opponent's actions; onOpponentMove and onOpponentRollback
 * each return a MovementInfo.
 */
package zalnovio.core.models;

public interface GameEventsListener {
	
	public void onRoll(int r1, int r2, boolean first);
	
	public void onOpponentRoll(int r1, int r2);
	
	public void onOpponentDone();
	
	public MovementInfo onOpponentMove(Move move);
	
	public MovementInfo onOpponentRollback();
	
}
