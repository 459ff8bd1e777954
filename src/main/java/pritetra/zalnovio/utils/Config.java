package pritetra.zalnovio.utils;

/**
 * Settings of the app's outside services.
 */
public class Config {

    /**
     * The game server's host (port 9933 is fixed in PritetraServer). A setting: the system
     * property "zalnovio.server.host", this machine by default.
     */
    public static String getServerName() {
        return System.getProperty("zalnovio.server.host", "127.0.0.1");
    }

    /**
     * The purchase server (scheme, host and port; ServerConfig adds the paths). A setting: the
     * system property "zalnovio.purchase.server", by default port 9934 on the game server's host.
     */
    public static String getPurchaseServer() {
        return System.getProperty("zalnovio.purchase.server", "http://" + getServerName() + ":9934");
    }
}
