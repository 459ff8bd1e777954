/*
 * Groups game invitations, gifts and news into one inbox; the new count adds invitations and gifts
 * and leaves news out.
 */
package zalnovio.models;

import java.util.List;

public class Inbox {

    private GameList gameList = new GameList();

    private GiftList giftList = new GiftList();

    private NewsList newsList = new NewsList();

    public void setNews(List<News> news) {
        newsList.set(news);
    }

    public NewsList getNews() {
        return newsList;
    }

    public GameList getGames() {
        return gameList;
    }

    public GiftList getGifts() {
        return giftList;
    }

    public int getNewCount() {
        return gameList.getNewCount() + giftList.getNewCount();
    }
}
