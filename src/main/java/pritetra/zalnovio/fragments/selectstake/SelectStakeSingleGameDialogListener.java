/*
 * Callbacks a single-game stake picker reports to its host: chips shortfalls, room choice, friend
 * games and closing.
 */
package pritetra.zalnovio.fragments.selectstake;

public interface SelectStakeSingleGameDialogListener {

    void onNotEnoughChips();

    boolean onGameRoomSelected(long stakeValue, String roomName);

    void onSelectStakeClose();

    boolean onPlayWithAFriend(String friendId, long entryFee, String roomName);

    void onFriendNotEnoughChips(String friendId);
}
