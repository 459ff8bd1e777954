/*
 * Bear-off tray display holding a checker count and an on/off highlight that marks it as a move
 * target.
 */
package zalnovio.core.views;

public interface BearOffHolderView {
    boolean isHighlighted();

    void highlight(boolean b);

    void setCount(int count);
}
