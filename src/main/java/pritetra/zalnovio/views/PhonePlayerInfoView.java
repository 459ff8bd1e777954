/*
 * Phone variant of the player panel that shows the active state by swapping the image of the
 * avatar foreground view, instead of the background of a separate highlight area.
 */
package pritetra.zalnovio.views;

import android.view.View;
import android.widget.ImageView;

import pritetra.zalnovio.R;

/**
 * This class highlights the player by the image of the avatar foreground.
 */
public class PhonePlayerInfoView extends PlayerInfoView {
    public PhonePlayerInfoView(final View view, final boolean opponent) {
        super(view, opponent);
        // Replaces the highlight area found by the base constructor; setActive casts it, so this
        // id must be an ImageView.
        highlightArea = view.findViewById(R.id.avatar_fg);
    }

    @Override
    public void setActive(final boolean active) {
        // Same drawable choice and timer/action-text switching as the base class, but the drawable
        // is set as image content.
        final ImageView imageView = (ImageView) highlightArea;
        if (active) {
            if (opponent) {
                imageView.setImageResource(R.drawable.opponent_field_highlight);
            } else {
                imageView.setImageResource(R.drawable.player_field_highlight);
            }

            timeProgress.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.GONE);
        } else {
            if (opponent) {
                imageView.setImageResource(R.drawable.opponent_field);
            } else {
                imageView.setImageResource(R.drawable.player_field);
            }
            timeProgress.setVisibility(View.GONE);
            actionText.setVisibility(View.VISIBLE);
        }
    }
}
