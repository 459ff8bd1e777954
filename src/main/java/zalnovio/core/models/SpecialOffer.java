/*
 * Holds one purchasable offer: a chip amount, a price kept in cents, an item number, and optional
 * header, body, button and ribbon texts. Price and item number are stored raw and formatted when
 * read, the price as dollars and the item as an "item_N" identifier. The static SINGLE_OFFER_
 * constants are codes 1 to 7 named after moments such as login or level-up, and nothing in this
 * class reads them.
 */
package zalnovio.core.models;

public class SpecialOffer {

    public static int SINGLE_OFFER_LOGIN = 1;
    public static int SINGLE_OFFER_CLOSE_SHOP_NO_PURCHASE = 2;
    public static int SINGLE_OFFER_CLOSE_SHOP_PURCHASE = 3;
    public static int SINGLE_OFFER_LEVELUP = 4;
    public static int SINGLE_OFFER_DAILY_BONUS = 5;
    public static int SINGLE_OFFER_ENDGAME = 6;
    public static int SINGLE_OFFER_BACK_TO_LOBBY = 7;

    private int chips;
    /*
        dollar cents, needed to be divided by 100 for get correct price
     */
    private int price;
    private int itemId;
    private String header;
    private String body;
    private String button;
    private String ribbon;

    /**
     * The short form leaves all four texts null until their setters are called.
     */
    public SpecialOffer(int price, int chips, int itemId) {
        this.price = price;
        this.chips = chips;
        this.itemId = itemId;
    }


    public SpecialOffer(int price, int chips, int itemId, String header, String body, String button, String ribbon) {
        this.price = price;
        this.chips = chips;
        this.itemId = itemId;
        this.header = header;
        this.body = body;
        this.button = button;
        this.ribbon = ribbon;
    }

    public String getPrice() {
        // Dividing by 100.0 keeps the fraction, so 499 cents gives "4.99", while 500 gives "5.0"
        // with one decimal digit rather than two.
        return String.valueOf(price / 100.0);
    }

    public int getPriceInCents() {
        return price;

    }

    public int getChips() {
        return chips;
    }

    public String getItemId() {
        // Builds the identifier from the number, so itemId 12 gives "item_12".
        return String.format("item_%d", itemId);
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getButton() {
        return button;
    }

    public void setRibbon(String ribbon) {
        this.ribbon = ribbon;
    }

    public String getRibbon() {
        return ribbon;
    }
}
