// Stand-in for the game's purchase server, which can't be had here: an HTTP server on the host and
// port of Config.getPurchaseServer() taking the form posts of
// pritetra.zalnovio.billing.purchaseserver.PurchaseServer (a Google purchase, a rewarded video).
// It checks their fields and credits the purchase to the user in the stand-in game server's state
// (a chip pack with its free board and boosts), telling the user's app through the game server
// (ALTER_CASH for chips, ITEM_PURCHASED_CONFIRM for a board), and answers 200; a form it can't
// accept credits nothing and gets an error status.
// It also keeps the shop's offers that the game server hands out: a sale on the chip packs and a
// single offer (both off until started).
package gameserver;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pritetra.zalnovio.utils.Config;

public class PurchaseServerStandIn implements HttpHandler {
    /** Chips of a rewarded video (the game server tells the app the same amount). */
    public static final long REWARDED_CHIPS = 500;
    /** The app's fixed $1.00 chips item of its watch-or-buy offer, and its chips. */
    static final String WATCH_BUY_SKU = "item_10232";
    static final long WATCH_BUY_CHIPS = 5000;
    /** The super bonus's store item (the game server's superBonusData storeItem). */
    static final int SUPER_BONUS_ITEM = 3001;

    private final StandInGameServer game;
    private HttpServer http;
    /** Purchase tokens already credited. */
    private final Set<String> tokens = new HashSet<>();
    /** The sale: until saleEnd (ms), packs at half price (discount) or with half as many chips again. */
    private long saleEnd;
    private boolean saleDiscount;
    /** The single offer {price in cents, chips, store item id}, or null, and the users who bought it. */
    private int[] offer;
    private final Set<String> offerBought = new HashSet<>();
    /** Each user's (by id) last single-offer action: 2 = shop closed without a purchase, 3 = with one. */
    public final Map<String, Integer> offerActions = new ConcurrentHashMap<>();

    PurchaseServerStandIn(StandInGameServer game) {
        this.game = game;
    }

    void start() throws IOException {
        URL url = new URL(Config.getPurchaseServer());
        http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        http.createContext("/payments/", this);
        http.start();
    }

    void stop() {
        http.stop(0);
    }

    /** Starts a sale of the given length (0 ends it); the app learns of it with the chip packs. */
    public synchronized void startSale(boolean discount, long seconds) {
        saleDiscount = discount;
        saleEnd = System.currentTimeMillis() + seconds * 1000;
    }

    /** Makes the single offer to every user who has not bought it; the app learns of it at login. */
    public synchronized void startOffer(int priceCents, int chips, int itemId) {
        offer = new int[] {priceCents, chips, itemId};
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
            }
        }
        String path = x.getRequestURI().getPath();
        int status;
        synchronized (game) {
            status = !"POST".equals(x.getRequestMethod()) ? 405 : path.equals("/payments/android") ? google(form)
                    : path.equals("/payments/graviteAdUpdate") ? rewarded(form) : 404;
        }
        byte[] body = (status == 200 ? "OK" : "refused").getBytes(StandardCharsets.US_ASCII);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    private int google(Map<String, String> form) {
        StandInGameServer.User u = user(form.get("user_id"));
        String signature = form.get("inapp_data_signature");
        try {
            JSONObject data = new JSONObject(String.valueOf(form.get("inapp_purchase_data")));
            String token = data.getString("purchaseToken");
            if (u == null || signature == null || signature.isEmpty() || data.getInt("purchaseState") != 0
                    || !String.valueOf(form.get("inapp_user_type")).matches("[01]")
                    || !String.valueOf(form.get("deviceType")).matches("phone|tablet")) {
                return 400;
            }
            if (tokens.contains(token)) {
                return 409;
            }
            int status = credit(u, data.getString("productId"));
            if (status == 200) {
                tokens.add(token);
            }
            return status;
        } catch (JSONException e) {
            return 400;
        }
    }

    private int rewarded(Map<String, String> form) {
        StandInGameServer.User u = user(form.get("userId"));
        String order = form.get("orderId");
        if (u == null || order == null || order.isEmpty()) {
            return 400;
        }
        addChips(u, REWARDED_CHIPS);
        return 200;
    }

    /** Credits the store item: a chip pack (normal or of the running sale), a board, an offer's chips. */
    private synchronized int credit(StandInGameServer.User u, String sku) {
        int cut = sku.indexOf('_');
        String kind = sku.substring(0, Math.max(cut, 0));
        int id = sku.substring(cut + 1).matches("\\d{1,6}") ? Integer.parseInt(sku.substring(cut + 1)) : -1;
        boolean isPack = id >= 1 && id <= StandInGameServer.CHIP_PACKS.length;
        int board = id / 10 == 7 ? id % 10 : 0;
        long chips = 0;
        if (kind.equals("item") && board >= 1 && board <= StandInGameServer.BOARDS.length) {
            if (!giveBoard(u, board)) {
                return 409;
            }
        } else if (kind.equals("item") && isPack) {
            chips = total(id - 1, false);
            grant(u, id - 1);
        } else if (isPack && saleEnd > System.currentTimeMillis()
                && kind.equals(saleDiscount ? "item.so" : "item.sochips")) {
            chips = total(id - 1, !saleDiscount);
            grant(u, id - 1);
        } else if (kind.equals("item") && offer != null && id == offer[2] && offerBought.add(u.key)) {
            chips = offer[1];
        } else if (sku.equals(WATCH_BUY_SKU)) {
            chips = WATCH_BUY_CHIPS;
        } else if (kind.equals("item") && id == SUPER_BONUS_ITEM) {
            // A bought super bonus is active for a day; the app hears of it as a new bonus.
            u.superBonusFrom = System.currentTimeMillis();
            u.superBonusUntil = u.superBonusFrom + 24 * 3600 * 1000L;
            tell(u, "INITIATE_BONUS", game.bonus(u));
        } else {
            return 400;
        }
        u.paid = true;
        if (chips > 0) {
            addChips(u, chips);
        }
        return 200;
    }

    /** Grants a bought pack's free bonuses: its board (unless owned) and its games of XP and chips boost. */
    private void grant(StandInGameServer.User u, int pack) {
        if (StandInGameServer.PACK_BOARDS[pack] > 0) {
            giveBoard(u, StandInGameServer.PACK_BOARDS[pack]);
        }
        u.xpBoosts += StandInGameServer.BOOST_GAMES[pack];
        u.chipBoosts += StandInGameServer.BOOST_GAMES[pack];
    }

    /** Gives the user the board and tells the app; false when the user owns it already. */
    private boolean giveBoard(StandInGameServer.User u, int board) {
        if (Lobby.owns(u, board)) {
            return false;
        }
        u.items.add(new int[] {7, board});
        tell(u, "ITEM_PURCHASED_CONFIRM", StandInGameServer.obj("itemDefId", 7, "itemDefSubId", board));
        return true;
    }

    /** Keeps the single-offer action the app reports for a user. */
    void offerAction(StandInGameServer.User u, int action) {
        offerActions.put(u.key.substring(u.key.indexOf('/') + 1), action);
    }

    private void addChips(StandInGameServer.User u, long chips) {
        u.chips += chips;
        tell(u, "ALTER_CASH", StandInGameServer.obj("updatedCash", u.chips));
    }

    /** Sends a game server message to the user's app, if it is connected. */
    private void tell(StandInGameServer.User u, String cmd, SFSObject params) {
        StandInGameServer.Session s = game.online.get(u.key);
        if (s != null) {
            game.send(s, cmd, params, 0);
        }
    }

    /** The user whose login id this is. */
    private StandInGameServer.User user(String id) {
        for (StandInGameServer.User u : game.users.values()) {
            if (u.key.substring(u.key.indexOf('/') + 1).equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** A pack's chips: in a more-chips sale half as many again. */
    private static int chips(int pack, boolean moreChips) {
        return StandInGameServer.CHIP_PACKS[pack] * (moreChips ? 3 : 2) / 2;
    }

    /** The chips a pack gives: its chips and bonus (as the app's Chips.getTotal counts them). */
    private static long total(int pack, boolean moreChips) {
        int chips = chips(pack, moreChips);
        return chips + (int) (chips * StandInGameServer.CHIP_BONUS[pack]);
    }

    /** Adds the running sale's packs and time left to the game server's purchase values. */
    synchronized SFSObject withSale(SFSObject vals) {
        long left = (saleEnd - System.currentTimeMillis()) / 1000;
        if (left > 0) {
            SFSArray packs = new SFSArray();
            for (int i = 0; i < StandInGameServer.CHIP_PACKS.length; i++) {
                packs.addSFSObject(StandInGameServer.pack(i, chips(i, !saleDiscount),
                        StandInGameServer.CHIP_PRICES[i] / (saleDiscount ? 2 : 1)));
            }
            vals.putSFSArray("specialCashierPurchaseVals", packs);
            vals.putBool("isSpecialOffer", true);
            vals.putLong("SpecialOfferTimer", left);
        }
        return vals;
    }

    /** Adds the single offer to a user's info, unless the user bought it. */
    synchronized void addOffer(StandInGameServer.User u, SFSObject info) {
        if (offer != null && !offerBought.contains(u.key)) {
            info.putInt("singlePromotionStatus", 1);
            info.putSFSObject("singlePromotionVals",
                    StandInGameServer.obj("amount", offer[0], "chips", offer[1], "itemId", offer[2]));
            info.putSFSObject("SingleOfferData", StandInGameServer.obj("header", "EXCLUSIVE DEAL", "body",
                    "Just for you, today only", "button", "BUY NOW", "ribbon", "BEST VALUE"));
        }
    }
}
