/*
 * Callback that receives the game, an integer event type and that event's parameters.
 */
package zalnovio.core.interfaces;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;

public interface GameListener {
    void onGameEvent(Game game, int eventType, Params params);
}
