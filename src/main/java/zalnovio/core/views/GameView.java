/*
 * Game screen contract with visibility control and a nested Listener carrying one change callback.
 */
package zalnovio.core.views;

public interface GameView {

    void setVisible(boolean b);

    static interface Listener {
        void onChanged();
    }
}
