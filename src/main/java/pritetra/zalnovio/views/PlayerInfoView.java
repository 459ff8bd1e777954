/*
 * Binds one player's info panel. The constructor looks up its child views once from an inflated
 * layout, and the setters then push player data, turn state and timer values into them. set fills
 * the name, points, level and chip from a PlayerInfo and can also build an avatar, whose picture
 * source depends on account and platform type. setActive switches between a highlighted state
 * showing the timer and a plain state showing the action text, with separate drawables for the
 * opponent. setTime, setProgress and setGlobal update the turn timer display.
 */
package pritetra.zalnovio.views;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import zalnovio.core.models.Color;
import zalnovio.core.models.PlayerInfo;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.views.factories.GameInfoPanelAvatarViewFactory;

public class PlayerInfoView {
    protected RelativeLayout avatarContainer;
    /**
     * The application context is cast to AppContext, so the app's Application class must be
     * AppContext; it supplies the small-screen flag and profile picture loading.
     */
    private AppContext appContext;
    private TextView pips;
    protected TextView name;
    protected TextView level;
    protected TextView points;
    protected TextView actionText;
    protected TextView time;
    protected SeekBar progress;
    protected View highlightArea;
    protected ImageView avatarChip;
    protected View avatar;
    protected View timeProgress;
    /**
     * Selects the opponent drawables in setActive and the avatar rules in setAvatar.
     */
    protected boolean opponent;

    public PlayerInfoView(final View view, final boolean isOpponent) {
        appContext = (AppContext) view.getContext().getApplicationContext();
        time = (TextView) view.findViewById(R.id.time);
        name = (TextView) view.findViewById(R.id.name);
        points = (TextView) view.findViewById(R.id.points);
        avatarContainer = (RelativeLayout) view.findViewById(R.id.avatarContainer);
        highlightArea = view.findViewById(R.id.highlight_area);
        progress = (SeekBar) view.findViewById(R.id.progress);
        // to prevent by user changing progress of seek bar
        progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // Returning true consumes every touch, so the seek bar never handles drags and
                // changes only through setProgress.
                return true;
            }
        });
        actionText = (TextView) view.findViewById(R.id.action_text);
        level = (TextView) view.findViewById(R.id.level);
        timeProgress = view.findViewById(R.id.time_progress);
        avatarChip = (ImageView) view.findViewById(R.id.avatar_chip);
        pips = (TextView) view.findViewById(R.id.pips);
        opponent = isOpponent;
    }

    public void setActive(final boolean active) {
        // Active shows the timer and hides the action text; inactive does the reverse.
        if (active) {
            if (opponent) {
                highlightArea.setBackgroundResource(R.drawable.opponent_field_highlight);
            } else {
                highlightArea.setBackgroundResource(R.drawable.player_field_highlight);
            }
            timeProgress.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.GONE);
        } else {
            if (opponent) {
                highlightArea.setBackgroundResource(R.drawable.opponent_field);
            } else {
                highlightArea.setBackgroundResource(R.drawable.player_field);
            }
            timeProgress.setVisibility(View.GONE);
            actionText.setVisibility(View.VISIBLE);
        }
    }

    public void set(final PlayerInfo pI,
                    final boolean updateAvatar,
                    final int whiteChipResource,
                    final int blackChipResource) {
        // Any color other than WHITE gets the black chip resource.
        if (pI.getColor() == Color.WHITE) {
            avatarChip.setImageResource(whiteChipResource);
        } else {
            avatarChip.setImageResource(blackChipResource);
        }
        name.setText(pI.getName());
        points.setText(Utils.pointsToStr(pI.getPoints()));
        // Callers pass false to update the text without building another avatar view, since
        // setAvatar adds a new child on each call.
        if (updateAvatar) {
            setAvatar(pI);
        }
        level.setText(Integer.toString(pI.getLevel()));
    }

    /**
     * Takes an already formatted string, unlike set, which formats through Utils.pointsToStr.
     */
    public void setPoints(final String points) {
        this.points.setText(points);
    }

    private void setAvatar(final PlayerInfo pI) {
        // A new avatar view is built on each call and then filled by the rules below.
        avatar = new GameInfoPanelAvatarViewFactory(name.getContext(), appContext.isSmallScreen())
                .getAvatarView(pI, opponent);
        final int accountType = pI.getAccountType();
        final int platformType = pI.getPlatformType();

        // A zero in either type falls back to the profile picture keyed by the Facebook id.
        if (accountType == 0 || platformType == 0) {
            appContext.setProfilePicture(avatar, pI.getFacebookId());
        } else  {
            // platform type 2 is Android, 1 is iOS; account type 4 is a Google account
            switch (platformType) {
                case 2:
                    // The opponent always gets the generic Android portrait; the local player with
                    // account type 4 gets the photo URL of the signed-in Google account held by
                    // App.
                    if (opponent) {
                        avatar.setBackgroundResource(R.drawable.portrait_android_8);
                    } else {
                        if (accountType != 4){
                            avatar.setBackgroundResource(R.drawable.portrait_android_8);
                        }else{
                            appContext.setProfilePicture(avatar, App.getInstance().mGoogleSignInAccount.getPhotoUrl());
                        }
                    }
                    break;
                case 1:
                    // This case sets image content rather than a background, so the avatar view
                    // must be an ImageView here.
                    final ImageView iosAvatar = ((ImageView)avatar);
                    iosAvatar.setImageResource(R.drawable.portrait_apple);
                    break;
                default: //nothing to do
            }
        }

        if (appContext.isSmallScreen()) {
            // for small screens set avatar image to very background.
            avatarContainer.addView(avatar, 0);
        } else {
            // Otherwise the avatar is appended last and is drawn above the container's other
            // children.
            avatarContainer.addView(avatar);
        }
    }

    public void setTime(final int timeInSeconds) {
        // Utils.secondsToStr turns the whole seconds into display text.
        time.setText(Utils.secondsToStr(timeInSeconds));
    }

    public void setProgress(final int progress) {
        this.progress.setProgress(progress);
    }

    public void setPips(final int pips) {
        this.pips.setText(Integer.toString(pips));
    }

    public void setGlobal(final boolean moreThen10s,
                          final Drawable small,
                          final Drawable big) {
        // Over ten seconds the text turns red and the big progress drawable is used; otherwise the
        // fixed hex color and the small drawable are used.
        if (moreThen10s) {
            time.setTextColor(android.graphics.Color.RED);
            progress.setProgressDrawable(big);
        } else {
            time.setTextColor(android.graphics.Color.parseColor("#f3c731"));
            progress.setProgressDrawable(small);
        }
    }

}
