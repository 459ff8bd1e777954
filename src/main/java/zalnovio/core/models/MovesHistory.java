/*
 * Stack of MovementInfo: rollback returns a reversed copy of the newest entry and removes that
 * entry unless leavePastMovement is true, and returns null when the stack is empty.
 */
package zalnovio.core.models;

import java.util.ArrayList;
import java.util.List;

public class MovesHistory {
	private List<MovementInfo> movements = new ArrayList<MovementInfo>();
	
	public void put(MovementInfo movement) {
		movements.add(movement);
	}
	
	public MovementInfo rollback(boolean leavePastMovement) {
		if(movements.size() > 0) {
			MovementInfo info = movements.get(movements.size()-1);
			if(!leavePastMovement) {
				movements.remove(info);
			}
			
			return info.reverse();
		}
		return null;
	}
	
	public void clear() {
		movements.clear();
	}
}
