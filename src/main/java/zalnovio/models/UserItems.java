/*
 * Holds user items in insertion order; add skips items already present, and isExists looks items
 * up by id and sub-id.
 */
package zalnovio.models;

import java.util.ArrayList;
import java.util.List;

/*
 * Container for storing user items without duplicates.
 */
public class UserItems
{
	private List<UserItem> items = new ArrayList<UserItem>();
	
	public UserItems()
	{
	}

	public void clear()
	{
		items.clear();
	}
	
	public int size()
	{
		return items.size();
	}
	
	public boolean isExists(int itemId, int subItemId)
    {
        for (UserItem item : items) 
        {
            if (item.getId() == itemId && item.getSubId() == subItemId)
            {
                return true; 
            }
        }
        return false;
    }
		
	public void add(UserItem item)
	{
		// Presence is judged by UserItem.equals in a linear scan, not by the id pair that isExists
		// compares.
		if (items.contains(item))
	    {
	        return;  
	    }
		items.add(item);
	}
}
