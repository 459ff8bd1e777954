/*
 * Splash screen fragment that shows loading progress as a seek bar the user cannot drag, plus a
 * percent label; setProgress updates both from outside.
 */
package pritetra.zalnovio.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import pritetra.zalnovio.R;

public class SplashFragment extends Fragment {

    private SeekBar loadingProgress;
    private TextView loadingProgressValue;

    /**
     * Returned from the touch listener: true consumes every touch so the bar cannot be dragged,
     * and no shown code sets it to false.
     */
    private boolean blockSeekBar = true;

    public SplashFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);

        loadingProgress = (SeekBar)rootView.findViewById(R.id.loading_progress);
        loadingProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return blockSeekBar;
            }
        });
        loadingProgressValue = (TextView)rootView.findViewById(R.id.loading_progress_value);

        return rootView;
    }

    /**
     * Does nothing before onCreateView has run. A value of 42 sets the bar to 42 and the label to
     * "42%"; the label shows the raw value whatever the bar's range.
     */
    public void setProgress(int value) {
        if (loadingProgress != null) {
            loadingProgress.setProgress(value);
        }
        if (loadingProgressValue != null) {
            loadingProgressValue.setText(String.valueOf(value) + "%");
        }
    }

}
