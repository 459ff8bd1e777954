/*
 * Base for factories that build a player's avatar view: it stores the context and small-screen
 * flag and fetches a layout inflater, which subclasses use to inflate a simple or profile-picture
 * view and then size it.
 */
package pritetra.zalnovio.views.factories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import zalnovio.core.models.PlayerInfo;

public abstract class AvatarViewFactory {

    protected LayoutInflater mInflater;
    
    protected Context mContext;
    
    protected boolean mSmallScreen;

    protected AvatarViewFactory(Context context, boolean smallScreen) {
        this.mContext = context;
        this.mSmallScreen = smallScreen;
        // Fetched once so every later inflate reuses it; a null context throws here.
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public abstract View getAvatarView(PlayerInfo playerInfo, boolean isOpponent);
    
    protected abstract View getSimpleAvatarView();
    
    protected abstract View getProfilePictureView(boolean isOpponent);
    
    protected abstract void fixAvatarViewSize(View playerAvatarView);

}
