/*
 * Display of the checkers on the bar, with a count that can be set and read back.
 */
package zalnovio.core.views;

public interface BarView {

    void setCount(int count);

    int getCheckersCnt();
}
