package zalnovio.core.models;

/**
 * Players are numbered 1 and 2.
 */
public final class Players {

	private Players() {
	}

	public static int getOpponent(int who) {
		return 3 - who;
	}
}
