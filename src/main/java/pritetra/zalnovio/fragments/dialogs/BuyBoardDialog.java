/*
 * Asks the player to confirm buying the board named by the "board_id" argument, showing its name
 * and price. Pressing buy hands the board to the hosting activity's BuyBoardDialogListener and
 * leaves the dialog open, so closing after a purchase is up to the listener or the close button,
 * which only dismisses.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.GameBoard;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;

public class BuyBoardDialog extends ZalnovioDialogFragmentAbstract {
	private GameClient client;
	private GameBoard board;
	private Button buy;
	private Button close;
	private TextView message;
	private ImageView boardThumb;
	
	private BuyBoardDialogListener listener;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog;
		View view;
		LayoutInflater inflater;
		Bundle arguments;
		
		gameContext = (GameContext) getActivity().getApplicationContext();
		client = gameContext.getClient();
		dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		inflater = LayoutInflater.from(getActivity());
		arguments = getArguments();
		// The id must name an existing board, since its name and price are read right away for the
		// message.
		board = client.getBoards().findBoardById(arguments.getInt("board_id"));
		view = inflater.inflate(R.layout.dialog_buy_board, null);
		
		message = (TextView) view.findViewById(R.id.message);
		message.setText(getResources().getString(R.string.msg_buy_board, board.getName(), Utils.pointsToStr(board.getPrice())));
		boardThumb = (ImageView) view.findViewById(R.id.board_thumb);
		buy = (Button) view.findViewById(R.id.buy);
		buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// listener is set in onAttach and cleared in onDetach, so this relies on the
				// fragment being attached when the button is tapped.
				listener.onBuyBoardPressed(board);
			}
		});
		close = (Button) view.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		dialog.setContentView(view);
		
		return dialog;
	}

	@Override
	public void onGameEvent(Game game, int eventId, Params params) {
		
	}
	
	/**
	 * Runs after the base class has registered this dialog as a game listener and checked the
	 * dispatcher.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if (!(activity instanceof BuyBoardDialogListener)) {
			throw new ClassCastException(activity.toString());
		}
		listener = (BuyBoardDialogListener) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	public interface BuyBoardDialogListener {
		void onBuyBoardPressed(GameBoard gameBoard);
	}
}
