/*
 * Base class for the game dialogs: on attach it takes the GameContext from the application context
 * and its client, requires the activity to be a GameEventsDispatcher and registers the dialog as a
 * GameListener. On detach it unregisters, so onGameEvent is delivered only between those two
 * calls. Subclasses must call super.onAttach to get gameContext and gameClient set.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.interfaces.GameEventsDispatcher;
import zalnovio.core.interfaces.GameListener;

public abstract class ZalnovioDialogFragmentAbstract extends DialogFragment implements GameListener{
	protected GameEventsDispatcher dispatcher;
	protected GameContext gameContext;
	protected GameClient gameClient;
	/**
	 * Created with the fragment instance and bound to the looper of the thread that constructs it;
	 * subclasses post view updates through it.
	 */
	protected Handler handler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The application object must implement GameContext, or this cast throws.
		gameContext = (GameContext) getActivity().getApplicationContext();
		gameClient = gameContext.getClient();

		if (!(activity instanceof GameEventsDispatcher)) {
			throw new ClassCastException(activity.toString());
		}

		dispatcher = (GameEventsDispatcher) activity;

		dispatcher.addGameListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		dispatcher.removeGameListener(this);
	}
}
