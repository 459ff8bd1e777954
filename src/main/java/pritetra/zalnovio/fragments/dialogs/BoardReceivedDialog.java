/*
 * Shows the board identified by the "board_id" argument, with its name and a thumbnail picked by
 * board id, and closes with a sound when the close button is tapped. The board is looked up in the
 * client's board collection when the dialog is built.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.GameBoard;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;

public class BoardReceivedDialog extends ZalnovioDialogFragmentAbstract {
	private int boardId;
	private GameBoard gameBoard;

	private View.OnClickListener mOnClose = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((Main) getActivity()).playSound(R.raw.click_simple);
			dismiss();
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view;

		gameContext = (GameContext) getActivity().getApplicationContext();

		boardId = getArguments().getInt("board_id");
		// findBoardById can return null; the guard below then leaves the layout's own name and
		// image in place.
		gameBoard = gameContext.getClient().getBoards().findBoardById(boardId);

		view = inflater.inflate(R.layout.dialog_board_received, null);
		view.findViewById(R.id.close).setOnClickListener(mOnClose);

		if (gameBoard != null) {
			((TextView) view.findViewById(R.id.name)).setText(gameBoard.getName());
			((ImageView) view.findViewById(R.id.thumb)).setImageResource(getBoardResourceId());
		}
		
		dialog.setContentView(view);
		
		return dialog;
	}

	@Override
	public void onGameEvent(Game game, int eventId, Params params) {
		
	}

	public interface OnBoardReceivedDialogListener {

	}

	private int getBoardResourceId() {
		// The drawable name embeds the id padded to two digits, so board 7 maps to
		// free_bonuses_board_07; getIdentifier returns 0 when no such drawable exists.
		String resourcePathName = String.format("free_bonuses_board_%02d", gameBoard.getId());
		int resoruceId = getResources().getIdentifier(resourcePathName, "drawable", getActivity().getPackageName());

		return resoruceId;
	}
}
