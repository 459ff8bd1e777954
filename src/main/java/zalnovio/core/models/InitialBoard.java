/*
 * Board subclass whose init, run from Board's constructor, places 15 checkers for each player,
 * giving each side 167 pips.
 */
package zalnovio.core.models;

public class InitialBoard extends Board {
		@Override
		public void init() {
			set(1, 2, 2);
			set(6, 5, 1);
			set(8, 3, 1);
			set(12, 5, 2);
			set(13, 5, 1);
			set(17, 3, 2);
			set(19, 5, 2);
			set(24, 2, 1);
		}
}
