/*
 * Ordered list of News items: set swaps the given list's elements in place, and get and size read
 * them by position.
 */
package zalnovio.models;

import java.util.ArrayList;
import java.util.List;

public class NewsList
{
	private List<News> news = new ArrayList<News>();
	
	public void set(List<News> list) 
    {
		news.clear(); 
		news.addAll(list);
    }
	
	public News get(int position) 
    {
		return news.get(position);
    }
	
	public int size() 
    {
		return news.size();
    }
}
