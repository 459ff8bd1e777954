/*
 * Callbacks a tournament stake picker reports to its host.
 */
package pritetra.zalnovio.fragments.selectstake;

public interface SelectStakeTournamentDialogListener {
    public void onNotEnoughChips();

    public void onSelectStakeClose();

    void onGameRoomSelected(long tournamentNumber, long stakeValue);


}
