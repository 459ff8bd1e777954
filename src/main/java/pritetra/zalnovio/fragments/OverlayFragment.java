/*
 * Fragment that only inflates the splash overlay layout and has no state or behavior of its own.
 */
package pritetra.zalnovio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import pritetra.zalnovio.R;

public class OverlayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the view.
        View rootView = inflater.inflate(R.layout.fragment_splash_overlay_layout, container, false);
        return rootView;
    }

}
