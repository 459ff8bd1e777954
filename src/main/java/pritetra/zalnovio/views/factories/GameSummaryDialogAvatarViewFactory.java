package pritetra.zalnovio.views.factories;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import zalnovio.core.models.PlayerInfo;

import pritetra.zalnovio.R;

public class GameSummaryDialogAvatarViewFactory extends AvatarViewFactory {

    public GameSummaryDialogAvatarViewFactory(Context context, boolean smallScreen) {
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

        // The branching matches the other factories. Only the layouts inflated and the sizing
        // differ.
        if((playerPlatformType == 1) || (playerPlatformType == 2)) {
            if(playerAccountType == 0) {
                // profile picture
                playerAvatarView = getProfilePictureView(isOpponent);
            }
            else {
                // simple avatar
                playerAvatarView = getSimpleAvatarView();
            }
        }
        else {
            // profile picture
            playerAvatarView = getProfilePictureView(isOpponent);
        }
        fixAvatarViewSize(playerAvatarView);
        return playerAvatarView;
    }

    protected View getSimpleAvatarView() {
        return mInflater.inflate(R.layout.dialog_game_summary_simple_avatar_view, null);
    }

    protected View getProfilePictureView(boolean isOpponent) {
        // isOpponent is ignored, so both players share one layout.
        return mInflater.inflate(R.layout.dialog_game_summary_facebook_avatar_view, null);
    }

    protected void fixAvatarViewSize(View playerAvatarView) {
        int avatarVectorSize;
        RelativeLayout.LayoutParams lp;

        // load avatar width and height
        avatarVectorSize = (int)(mContext.getResources().getDimension(R.dimen.dialog_game_summary_game_stats_me_avatar_width));
        // The avatar is square and takes its width dimension for both sides. No position rule is
        // added, so it sits at the parent's top-left corner unless other rules place it. The
        // small-screen flag has no effect here.
        lp = new RelativeLayout.LayoutParams(avatarVectorSize, avatarVectorSize);
        playerAvatarView.setLayoutParams(lp);
    }

}
