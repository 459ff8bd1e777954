/*
 * Top-level access to the client, the server and the current game, with reconnection and three
 * ways to connect: by address, by address and port, or as a Facebook user.
 */
package zalnovio.core.interfaces;

import zalnovio.core.GameClient;
import zalnovio.core.models.Game;
import zalnovio.models.FacebookUser;

public interface GameContext {
    GameClient connectToServer(String ip);
    GameClient connectToServer(String ip, int port);
    GameClient connectToServer(FacebookUser user);
    boolean reconnectToServer();
    GameClient getClient();
    GameServer getServer();
    Game getGame();
}
