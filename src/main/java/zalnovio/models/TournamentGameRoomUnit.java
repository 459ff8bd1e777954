/*
 * Collection of tournament rooms told apart by player count, with lookup by count, an ascending
 * sort and an array of counts in list order.
 */
package zalnovio.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TournamentGameRoomUnit
{
	private List<TournamentGameRoom> tournamentGameRoomList = new ArrayList<TournamentGameRoom>();

	public int[] getPlayersArray()
	{
		int[] res = new int[tournamentGameRoomList.size()];
		for ( int i = 0; i < tournamentGameRoomList.size(); i++ )
		{
			// Order follows the list, so call sort first to get counts ascending. For example,
			// rooms added as 8, 2, 4 give [2, 4, 8] after sorting.
			res[i] = tournamentGameRoomList.get( i ).getPlayers();
		}
		return res;
	}

	public TournamentGameRoom getGameRoomByPlayersSize( int players )
	{
		for ( int i = 0; i < tournamentGameRoomList.size(); i++ )
		{
			if ( tournamentGameRoomList.get( i ).getPlayers() == players )
			{
				return tournamentGameRoomList.get( i );
			}
		}
		// Returns the first room with that count, or null when none matches.
		return null;
	}

	public void add( TournamentGameRoom tournamentGameRoom )
	{
		tournamentGameRoomList.add( tournamentGameRoom );
	}

	public List<TournamentGameRoom> getTournamentGameRoomList()
	{
		// Returns the live list, so changes made outside alter this unit.
		return tournamentGameRoomList;
	}

	public void sort()
	{

		Collections.sort( tournamentGameRoomList, new Comparator<TournamentGameRoom>()
		{
			@Override
			public int compare( TournamentGameRoom roomBefore, TournamentGameRoom roomAfter )
			{
				if ( roomBefore.getPlayers() > roomAfter.getPlayers() )
				{
					return 1;
				}
				else if ( roomBefore.getPlayers() < roomAfter.getPlayers() )
				{
					return -1;
				}
				else
				{
					return 0;
				}
			}
		} );

	}
}
