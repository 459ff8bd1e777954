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
}
