package pritetra.zalnovio.views.factories;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import zalnovio.core.models.PlayerInfo;

import pritetra.zalnovio.R;

public class GameInfoPanelAvatarViewFactory extends AvatarViewFactory {


    public GameInfoPanelAvatarViewFactory(Context context, boolean smallScreen) {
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
    public View getAvatarView(PlayerInfo playerInfo, boolean isOpponent){
        View playerAvatarView;
        int playerPlatformType = playerInfo.getPlatformType();
        int playerAccountType = playerInfo.getAccountType();

        // Platform types 1 and 2 get a profile picture only for account type 0. Every other
        // platform always gets a profile picture, whatever its account type.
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
        // The views are inflated with a null root, so the layout root's own layout_ attributes are
        // dropped. This call must set the params before the view is added to a RelativeLayout.
        fixAvatarViewSize(playerAvatarView);
        return playerAvatarView;
    }

    protected View getSimpleAvatarView() {
        return mInflater.inflate(R.layout.game_info_simple_avatar_view, null);
    }

    protected View getProfilePictureView(boolean isOpponent) {
        View playerAvatarView;
        // Only this factory has a separate opponent layout. The other factories ignore isOpponent.
        if(isOpponent) {
            playerAvatarView = mInflater.inflate(R.layout.game_info_facebook_opponent_avatar_view, null);
        }
        else {
            playerAvatarView = mInflater.inflate(R.layout.game_info_facebook_avatar_view, null);
        }
        return playerAvatarView;
    }

    protected void fixAvatarViewSize(View playerAvatarView) {
        int avatarVectorSize;
        int marginTop;
        RelativeLayout.LayoutParams lp;
        // load avatar width and height
        avatarVectorSize = (int)(mContext.getResources().getDimension(R.dimen.player_avatar_width));
        // The avatar is square: the width dimension is used for both sides. The float is
        // truncated, so 48.7px becomes 48.
        lp = new RelativeLayout.LayoutParams(avatarVectorSize, avatarVectorSize);

        // fix avatar layout in the center
        if(mSmallScreen) {
            // On small screens the avatar is centred only horizontally and pushed down by the top
            // margin. Other screens centre it on both axes with no margin.
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Add margin for small screen only
            marginTop = (int)(mContext.getResources().getDimension(R.dimen.player_avatar_margingTop));
            lp.setMargins(0, marginTop, 0, 0);
        }
        else {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        playerAvatarView.setLayoutParams(lp);
    }

}
