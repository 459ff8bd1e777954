/*
 * Dialog fragment that only shows the dialog_friends_online_empty layout, inflated with the
 * activity's inflater and not attached to the container; it keeps no state.
 */
package pritetra.zalnovio.fragments.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import pritetra.zalnovio.R;

public class FriendsOnlineEmptyFragment extends DialogFragment {
	
	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_friends_online_empty, container, false);
        
        return view;
    }
}
