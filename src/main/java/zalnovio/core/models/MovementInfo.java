/*
 * Bundles one move's checker movements with two Board.State snapshots and the me flag. reverse
 * builds the undo: each movement is reversed in the same list order, state1 and state2 are swapped
 * and me is kept, while isDrag and view are not carried over.
 */
package zalnovio.core.models;

import java.util.ArrayList;
import java.util.List;

public class MovementInfo {
	public List<CheckerMovement> movements;
	public boolean me;
	public Board.State state1;
	public Board.State state2;
	private boolean isDrag;
	private Object view;
	
	public MovementInfo(List<CheckerMovement> movements, Board.State state1, Board.State state2, boolean me) {
		this.movements = movements;
		this.state1 = state1;
		this.state2 = state2;
		this.me = me;
	}
	
	public MovementInfo reverse() {
		List<CheckerMovement> ms = new ArrayList<CheckerMovement>();
		
		for(CheckerMovement m : movements) {
			ms.add(m.reverse());
		}
		return new MovementInfo(ms, state2, state1, me);
	}

	public void setDrag(boolean b)
	{
		this.isDrag = b;
	}
	
	public boolean isDrag()
	{
		return isDrag;
	}

	public void setView(Object view)
	{
		this.view = view;
	}

	public Object getView()
	{
		return view;
	}
}
