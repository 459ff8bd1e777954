/*
 * Lets GameListener instances be added and removed as receivers of game events.
 */
package zalnovio.core.interfaces;

public interface GameEventsDispatcher {
    void addGameListener(GameListener listener);
    void removeGameListener(GameListener listener);
}
