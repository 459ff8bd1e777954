/*
 * Callbacks from the reroll bonus game core to its Android host; the confirm dialog returns the
 * user's choice through IConfirmDialogCallback.
 */
package pritetra.zalnovio;

public interface IActivityRequestHandler {

    void buyNow(final String rerollBiData);

    void onSpecialBonusAccepted();

    void sendToServerUpdateSuperBonusBI(String rerollBiData, boolean isUserAbandonedSuperBonus);

    void logFromCore(final String msg);

    interface IConfirmDialogCallback {
        void confirmDialogResult(boolean result);
    }

    void confirmDialog(final String message, final IConfirmDialogCallback callback);
}
