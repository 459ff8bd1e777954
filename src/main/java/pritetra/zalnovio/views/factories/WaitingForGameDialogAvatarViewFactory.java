package pritetra.zalnovio.views.factories;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import zalnovio.core.models.PlayerInfo;

import pritetra.zalnovio.R;

public class WaitingForGameDialogAvatarViewFactory extends AvatarViewFactory {


    public WaitingForGameDialogAvatarViewFactory(Context context, boolean smallScreen) {
        super(context, smallScreen);
    }

    /**
     * Returns the appropriate Android view element depending on the platform type
     * and account type of the player
     *
     * @param playerInfo         player info
     * @param isOpponent         is the view being returned for the opponent information panel
     * @return view element       Android view element which defines the user avatar
     */
    public View getAvatarView(PlayerInfo playerInfo, boolean isOpponent) {
        View playerAvatarView;
        int playerPlatformType = playerInfo.getPlatformType();
        int playerAccountType = playerInfo.getAccountType();

        // Platform types 1 and 2 use the profile picture only with account type 0. Other platforms
        // always use it.
        if ((playerPlatformType == 1) || (playerPlatformType == 2)) {
            if (playerAccountType == 0) {
                // profile picture
                playerAvatarView = getProfilePictureView(isOpponent);
            } else {
                // simple avatar
                playerAvatarView = getSimpleAvatarView();
            }
        } else {
            // profile picture
            playerAvatarView = getProfilePictureView(isOpponent);
        }
        fixAvatarViewSize(playerAvatarView);
        return playerAvatarView;
    }

    protected View getSimpleAvatarView() {
        return mInflater.inflate(R.layout.waiting_for_game_dialog_simple_avatar_view, null);
    }

    protected View getProfilePictureView(boolean isOpponent) {
        // isOpponent is not used; both players get the same layout.
        return mInflater.inflate(R.layout.waiting_for_game_dialog_facebook_avatar_view, null);
    }

    protected void fixAvatarViewSize(View playerAvatarView) {
        int avatarVectorSize;
        RelativeLayout.LayoutParams lp;
        // load avatar width and height
        avatarVectorSize = (int) (mContext.getResources().getDimension(R.dimen.dialog_waiting_for_game_avatar_width));
        // The avatar is a square of the width dimension, truncated to whole pixels, on every
        // screen size. The small-screen flag is ignored.
        lp = new RelativeLayout.LayoutParams(avatarVectorSize, avatarVectorSize);
        // fix avatar layout in the center
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        playerAvatarView.setLayoutParams(lp);
    }

}
