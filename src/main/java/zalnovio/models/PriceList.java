/*
 * Price table keyed by store item id string, filled from boards, chips and a special offer and
 * read through getPrice. A later put under the same id overwrites the earlier one, and nothing
 * removes keys.
 */
package zalnovio.models;

import zalnovio.core.GameClient;
import zalnovio.core.models.SpecialOffer;
import zalnovio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class PriceList
{
	private GameBoardList boardList;
	private ChipsList chipsList;	
	private Map<String, Double> prices = new HashMap<String, Double>();
	
	public PriceList()
	{
	}

	public void setBoards(GameBoardList list)
	{
		GameBoard board;
		double price;
		String id;
		
		for(int i = 0; i < list.getItems().size(); i++)
		{
			board = list.getItems().get(i);
			id = Utils.getBoardItemId(board.getId());
			price = board.getPrice();
			
			prices.put(id, price);
		}
	}
	
	public void setChips(ChipsList list, GameClient gameClient)
	{
		Chips chips;
		double price;
		String id;

		for(int i = 0; i < list.getItems().size(); i++)
		{
			chips = list.getItems().get(i);
			id = Utils.getChipsItemSKU(chips.getId(),gameClient);
			// Chips prices arrive in cents, so 499 becomes 4.99. The key comes from
			// Utils.getChipsItemSKU, so it varies with the current special offer state.
			price = ((double) chips.getPrice()) / 100;
			
			prices.put(id, price);
		}
	}
	
	public void setSpecialOffer(SpecialOffer specialOffer)
	{
		prices.put(specialOffer.getItemId(), ((double) specialOffer.getPriceInCents()) / 100);
	}
	
	public double getPrice(String id)
	{		
		// An unknown id gives -1 rather than throwing.
		return prices.containsKey(id) ? prices.get(id) : -1;
	}	

	@Override
	public String toString()
	{
		String res = "";
				
		for (Map.Entry<String, Double> entry : prices.entrySet())
		{
			res += String.format("%s = %f ", entry.getKey(), entry.getValue());			
		}
		
		return res;
	}
}
