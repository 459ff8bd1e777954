/*
 * Stack of Game.State values: put pushes one, rollback pops the most recent or returns null when
 * the stack is empty, and clear drops them all.
 */
package zalnovio.core.models;

import java.util.ArrayList;
import java.util.List;

public class History {
	private List<Game.State> gameStates = new ArrayList<Game.State>();
	
	public void put(Game.State state) {
		gameStates.add(state);
	}
	
	public Game.State rollback() {
		if(gameStates.size() > 0) {
			Game.State state = gameStates.get(gameStates.size()-1);
			gameStates.remove(state);
			return state;
		}
		return null;
	}
	
	public void clear() {
		gameStates.clear();
	}
}
