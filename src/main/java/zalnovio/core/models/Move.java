package zalnovio.core.models;

/**
 * One checker move in the mover's own numbering: points 24 down to 1, 25 is the bar and 0 is
 * borne off.
 */
public class Move {

	public final int from;

	public final int to;

	private final int dice;

	public Move(int from, int to, int dice) {
		this.from = from;
		this.to = to;
		this.dice = dice;
	}

	public static Move enter(int to, int dice) {
		return new Move(25, to, dice);
	}

	public static Move bearOff(int from, int dice) {
		return new Move(from, 0, dice);
	}

	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

	public int getDice() {
		return dice;
	}

	@Override
	public String toString() {
		return from + "->" + to + " (" + dice + ")";
	}
}
