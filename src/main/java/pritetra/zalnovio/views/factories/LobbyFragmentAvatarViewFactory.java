package pritetra.zalnovio.views.factories;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import zalnovio.core.models.PlayerInfo;

import pritetra.zalnovio.R;

public class LobbyFragmentAvatarViewFactory extends AvatarViewFactory {


    public LobbyFragmentAvatarViewFactory(Context context, boolean smallScreen) {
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

        // Platform types 1 and 2 show a profile picture only for account type 0. All other
        // platforms always show one.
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
        return mInflater.inflate(R.layout.lobby_fragment_simple_avatar_view, null);
    }

    protected View getProfilePictureView(boolean isOpponent) {
        // Opponent and player share this layout.
        return mInflater.inflate(R.layout.lobby_fragment_facebook_avatar_view, null);
    }

    protected void fixAvatarViewSize(View playerAvatarView) {
        int avatarVectorSize;
        RelativeLayout.LayoutParams lp;
        // load avatar width and height
        if (mSmallScreen) {
            avatarVectorSize = (int) (mContext.getResources().getDimension(R.dimen.lobby_avatar_layout_height));
            lp = new RelativeLayout.LayoutParams(avatarVectorSize, avatarVectorSize);
        } else {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        // fix avatar layout in the center
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        playerAvatarView.setLayoutParams(lp);
    }
}
