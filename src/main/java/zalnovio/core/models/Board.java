/*
 * Models a two-player board of 24 points, plus a bar count and a borne-off count for each player,
 * and applies checker moves to it. Points are numbered 1 to 24 and stored at index point-1.
 * Players are 1 and 2, and owner 0 means an empty point. Callers give a move in the mover's own
 * numbering, with 25 for the bar and 0 for bearing off. moveChecker and predictCheckerMovement
 * first mirror player 2's points, then calculateCheckerMovement describes the move, and
 * removeChecker and putChecker change the board. A State snapshot copies the whole board, and
 * setState restores one.
 */
package zalnovio.core.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Board {
	private final Logger logger = LoggerFactory.getLogger(Board.class);
	/**
	 * One Spot per point, created once in the constructor and afterwards changed in place, which
	 * is why State copies values instead of sharing these objects.
	 */
	private	Spot spots[] = new Spot[24];
	/**
	 * Checkers on the bar, indexed by player-1; a checker that is hit is added here, and a move
	 * from point 25 takes one away.
	 */
	private int hits[] = new int[2];
	/**
	 * Checkers borne off, indexed by player-1.
	 */
	private int taken[] = new int[2];

	public Board () {
		for(int i=0; i<24; ++i)
			spots[i] = new Spot();
		// init runs inside this constructor, after the spots exist but before any subclass field
		// initializer or constructor body, so an override must not rely on its own class's fields.
		init();
	}

	public Board(Board board) {
		this();
		// this() has already run init, so setState then overwrites every point and counter, and
		// the copy matches board exactly whatever init placed.
		setState(board.getState());
	}

	public void init() {
	}

	/**
	 * Writes a point (1 to 24) directly with a count and an owner, leaving the bar and borne-off
	 * counts alone and applying no move rules.
	 */
	public void set(int point, int checkerCount, int player)
	{
		spots[point-1].checkersCounts=checkerCount;
		spots[point-1].player = player;
	}

	public void setBar(int player, int count) {
		hits[player-1] = count;
	}

	public void setBearOff(int player, int count) {
		taken[player-1] = count;
	}

	/** class contains full information about board*/
	public class State {
		private Spot spots[] = new Spot[24];
		private int[] hits;
		private int[] taken;

		/**
		 * Private, so snapshots come only from getState; every Spot and counter is copied, so
		 * later moves on the board leave the snapshot unchanged.
		 */
		private State()
		{
			for(int i=0; i<24; ++i)
				spots[i] = new Spot(Board.this.spots[i]);
			hits = new int[2];
			hits[0] = Board.this.hits[0];
			hits[1] = Board.this.hits[1];
			taken = new int[2];
			taken[0] = Board.this.taken[0];
			taken[1] = Board.this.taken[1];
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj instanceof State) {
				State state = (State)obj;

				if ( !Arrays.equals(state.hits, hits) || !Arrays.equals(state.taken, taken) )
					return false;

				for(int i=0; i<spots.length; ++i)
					if ( !state.spots[i].equals(spots[i]) )
						return false;
				return true;
			}
			return false;
		}
	}

	public State getState() {
		return new State();
	}

	/**
	 * Copies values into the board's own Spot objects rather than keeping the snapshot's, so the
	 * same State can be applied again later.
	 */
	public void setState(State state) {
		for(int i=0; i<24; ++i) {
			spots[i].player = state.spots[i].player;
			spots[i].checkersCounts = state.spots[i].checkersCounts;
		}
		hits[0] = state.hits[0];
		hits[1] = state.hits[1];
		taken[0] = state.taken[0];
		taken[1] = state.taken[1];
	}

	public int getSpotCheckerCount(int point) {
		return spots[point - 1].checkersCounts;
	}

	public int getSpotOwner(int point) {
		return spots[point - 1].player;
	}

	/**
	 * Applies one checker move; when predict is true it also returns the movements computed before
	 * the board changes, otherwise it returns null.
	 */
	public List<CheckerMovement> moveChecker(int who, int from, int to, boolean predict, boolean updateTakens) {
		int move_from_rev=0;
		int move_to_rev=0;
		// Display coordinates: with the flag false they are mirrored as 25-x, except the bar (25)
		// and off (0); with it true they are used as given. For example, 13 to 8 with the flag
		// false shows as 12 to 17.
		if(updateTakens == false) {
			if(from != 25)
				move_from_rev = 25-from;
			else
				move_from_rev = from;
			if(to != 0)
				move_to_rev = 25-to;
			else
				move_to_rev = to;

		} else {
			move_to_rev= to;
			move_from_rev=from;
		}

		// Player 2's points are mirrored into board numbering, so who=2 moving from 13 to 8
		// touches board points 12 and 17; the bar and off keep their codes.
		if(who == 2) {
			if(from != 25)
				from = 25-from;
			if(to != 0)
				to = 25-to;
		}

		// calculateCheckerMovement reads the counts as they stand before the move, so it has to
		// run before removeChecker and putChecker change them.
		List<CheckerMovement> movements = null;
		//get information about positions before move
		if(predict == true)
			movements = calculateCheckerMovement(who, from, to, predict, updateTakens,move_from_rev,move_to_rev);

		removeChecker(who, from);
		putChecker(who,to);
		
		if(predict == true)
			logger.info("DEBUG_MOVE END");
		
		return	movements;
	}

	/**
	 * Uses the same coordinate mapping as moveChecker but leaves the board unchanged;
	 * calculateCheckerMovement reads neither the predict nor the updateTakens argument.
	 */
	public List<CheckerMovement> predictCheckerMovement(int who, int from, int to, boolean predict, boolean updateTakens) {
		int move_from_rev=0;
		int move_to_rev=0;
		if(updateTakens == false) {
			if(from != 25)
				move_from_rev = 25-from;
			else
				move_from_rev = from;
			if(to != 0)
				move_to_rev = 25-to;
			else
				move_to_rev = to;

		} else {
			move_from_rev=from;
			move_to_rev= to;
		}

		if(who == 2) {
			if(from != 25)
				from = 25-from;
			if(to != 0)
				to = 25-to;
		}

		return calculateCheckerMovement(who, from, to, predict, updateTakens,move_from_rev,move_to_rev);
	}

	/**
	 * Builds the movement list from the current, pre-move board. fromChecker is the number of
	 * checkers at the source before one leaves (the bar count when from is 25), and toChecker is
	 * the stack height the checker reaches at its destination.
	 */
	public List<CheckerMovement> calculateCheckerMovement(int who, int from, int to, boolean predict, boolean updateTakens,int show_from,int show_to)
	{
		List<CheckerMovement> movements = new ArrayList<CheckerMovement>();
		CheckerMovement movement = new CheckerMovement(who, show_from, show_to);

		//move first checker(from)
		if(from == 25)
		{
			movement.setFromChecker(getHits(who));
		}
		else
		{
			movement.setFromChecker(getSpotCheckerCount(from));
		}
		movements.add(movement);

		//next we put checker into <to> point, we need information about count of checkers in this point
		//hit only when the single checker belongs to the opponent
		if(to != 0 && getSpotCheckerCount(to) == 1 && getSpotOwner(to) == Players.getOpponent(who)) // hit
		{
			movement.setToChecker(1);
			
			CheckerMovement movement1 = new CheckerMovement(Players.getOpponent(who), show_to, 25);
			movement1.setFromChecker(1);
			movement1.setToChecker(getHits(Players.getOpponent(who)) + 1);
			
			movements.add(movement1);
		}
		else if(to == 0) //bear off
		{
			int taken = getTaken(who);
			// Both branches give taken + 1: 0 taken gives 1, and 3 taken gives 4.
			if(taken == 0)
				movement.setToChecker(1);
			else
				movement.setToChecker(taken + 1);
		}
		else
		{
			// The same height rule holds on an ordinary point: two checkers already there give
			// toChecker 3.
			if(getSpotCheckerCount(to) == 0)
				movement.setToChecker(1);
			else
				movement.setToChecker(getSpotCheckerCount(to)+1);
		}

		return movements;
	}
	
	/**
	 * Returns the owner of the removed checker, or 0 when the point is empty, in which case
	 * nothing changes; a move from 25 only decrements the mover's bar count.
	 */
	private int removeChecker(int who, int from) {
		
		if(from == 25)
		{
			hits[who-1]--;
			return who;
		}
		
		if(spots[from-1].checkersCounts == 0)
		{
			return 0;
		}
		
		int player = spots[from-1].player;
		spots[from-1].checkersCounts--;
		// An emptied point loses its owner, so putChecker and getSpotOwner treat it as free.
		if(spots[from-1].checkersCounts == 0) {
			spots[from-1].player=0;
		}
		return player;
	}
	
	private void putChecker(int who, int to) {
		if(to == 0)
		{
			bearOff(who);
			return;
		}

		// A lone checker of the other player is hit. removeChecker returns that checker's owner,
		// not who, and that owner gets one more on the bar; the now-empty point then takes the
		// mover's checker.
		if(spots[to-1].player != 0 && (spots[to-1].player != who) && (spots[to-1].checkersCounts == 1))
		{
			int player = removeChecker(who, to);
			hits[player-1]++;
		}

		spots[to-1].checkersCounts++;
		spots[to-1].player=who;
	}

	public int getHits(int who)
	{
		return hits[who-1];
	}

	public int getTaken(int who)
	{
		return taken[who-1];
	}

	public void bearOff(int who) {
		taken[who-1]++;
	}

	private class Spot {
		private int player;
		private int checkersCounts;


		public Spot(Spot spot) {
			player = spot.player;
			checkersCounts = spot.checkersCounts;
		}

		public Spot() {
			player = 0;
			checkersCounts = 0;
		}

		@Override
		public boolean equals(Object obj)
		{
			// Equal when both owner and count match; State.equals compares points through this.
			if (obj instanceof Spot) {
				Spot spot = (Spot)obj;
				return spot.checkersCounts == checkersCounts && spot.player == player;
			}
			return false;
		}
	}

	/**
	 * Each bar checker counts 25 pips; a checker of player 1 on point i counts i, and one of
	 * player 2 counts 25-i. InitialBoard's layout gives 167 for each player, e.g. for player 1:
	 * 5*6 + 3*8 + 5*13 + 2*24.
	 */
	public int getPips(int who)
	{
		int pips = 0; 

		pips += hits[who-1] * 25;

		for(int i=1; i<=24; ++i)
		{	
			if(spots[i-1].player == who)
			{
				if(who == 1)
					pips += spots[i-1].checkersCounts * i;
				else
					pips += spots[i-1].checkersCounts * (25-i);

			}
		}	
		return pips;
	}

}
