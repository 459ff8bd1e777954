/*
 * A lottery dialog fragment that adds only an empty game-event handler to its base class.
 */
package pritetra.zalnovio.fragments.dialogs;

import zalnovio.core.models.Game;
import zalnovio.core.models.Params;

/**
 * Диалоговое  окно лотереи
 */
public class LotteryDialog extends ZalnovioDialogFragmentAbstract {

    @Override
    public void onGameEvent(Game game, int event, Params params) {

    }
}
