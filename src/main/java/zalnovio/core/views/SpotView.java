/*
 * Display of one board point: its checker color and count, plus a highlight flag marking it as a
 * move destination.
 */
package zalnovio.core.views;

import zalnovio.core.models.Color;

public interface SpotView {

    void setColor(Color color);

    void setCheckerCnt(int cnt);

    boolean isHighlighted();

    void highlight(boolean b);

    int getCheckersCnt();
}
