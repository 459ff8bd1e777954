/*
 * Shows the bonuses attached to a chip package: a chips boost, an XP boost and up to four boards.
 * onCreateDialog reads these from the fragment arguments and fills them into the views of a
 * full-screen translucent dialog. Board names come from the client's board list, and board
 * pictures come from drawables looked up by board id. The buy button reports the chosen package to
 * the hosting activity, records its price with Trackers, and closes both this dialog and the one
 * held in Main.saveAddChipsDialog. The host is captured in onAttach and cleared in onDetach.
 */
package pritetra.zalnovio.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.Game;
import zalnovio.core.models.Params;
import zalnovio.models.ChipsList;
import zalnovio.models.GameBoard;
import zalnovio.models.GameBoardList;
import zalnovio.utils.Utils;

import pritetra.zalnovio.R;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.utils.Trackers;

public class FreeBonusesDialog extends ZalnovioDialogFragmentAbstract {

    /**
     * Set from the hosting activity in onAttach and cleared in onDetach, so it is only valid while
     * the fragment is attached.
     */
    private FreeBonusesDialogListener listener;
    private Button close, buyChips;
    private View.OnClickListener mCloseOnClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private GameBoardList boardList;
    
    /**
     * Board ids from the arguments, with at most four supported: one per slot in boards and
     * boardsTitles.
     */
    private int[] boardsToShow;
    private ImageView[] boards = new ImageView[4];
    private TextView[] boardsTitles = new TextView[4];

    private int xpBoostToShow;
    private float xpBoostBonusToShow;

    private int chipsBoostToShow;
    private float chipsBoostPercentageToShow;
    private int chipsId;

    private TextView chipsBoost;
    private TextView xpBoost;
    private TextView chipsBoostTitle;
    private TextView xpBoostBonus;
    private TextView chipsBoostPercentage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        gameContext = (GameContext) getActivity().getApplicationContext();

        boardList = gameContext.getClient().getBoards();
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_free_bonuses, null);

        // The caller must supply the keys read here; a missing int or float key reads as 0.
        Bundle args = getArguments();

        chipsId                     = args.getInt("chipsIdToBuy");
        boardsToShow                = args.getIntArray("boards_to_show");
        boards[0]                   = (ImageView) view.findViewById(R.id.board_1);
        boardsTitles[0]             = (TextView) view.findViewById(R.id.title_board_1);

        boards[1]                   = (ImageView) view.findViewById(R.id.board_2);
        boardsTitles[1]             = (TextView) view.findViewById(R.id.title_board_2);

        boards[2]                   = (ImageView) view.findViewById(R.id.board_3);
        boardsTitles[2]             = (TextView) view.findViewById(R.id.title_board_3);

        boards[3]                   = (ImageView) view.findViewById(R.id.board_4);
        boardsTitles[3]             = (TextView) view.findViewById(R.id.title_board_4);

        chipsBoostPercentageToShow  = args.getFloat("chips_boost_percentage");
        chipsBoostToShow            = args.getInt("chips_boost");

        xpBoostBonusToShow          = args.getFloat("xp_boost_bonus");
        xpBoostToShow               = args.getInt("xp_boost");
        
        chipsBoostPercentage = (TextView) view.findViewById(R.id.chips_boost_value);
        // The float is truncated, not rounded, so 12.7 shows as "12%".
        chipsBoostPercentage.setText(Integer.toString((int) chipsBoostPercentageToShow) + "%");

        chipsBoost = (TextView) view.findViewById(R.id.chips_boost_text);
        chipsBoost.setText(getResources().getString(R.string.add_chips_dialog_bonuses_chips_boost, Integer.toString(chipsBoostToShow)));

        chipsBoostTitle = (TextView) view.findViewById(R.id.exp_bonuses);
        chipsBoostTitle.setText(getResources().getString(R.string.add_chips_dialog_bonuses_chips_boost_title, Integer.toString((int) chipsBoostPercentageToShow)));

        xpBoostBonus = (TextView) view.findViewById(R.id.xp_boost_bonus_value);
        // The multiplier is truncated the same way, so 2.5 shows as "x2".
        xpBoostBonus.setText("x" + Integer.toString((int) xpBoostBonusToShow));

        xpBoost = (TextView) view.findViewById(R.id.xp_boost_text);
        xpBoost.setText(getResources().getString(R.string.add_chips_dialog_bonuses_xp_boost, Integer.toString(xpBoostToShow)));

        GameBoard board;
        // Slot i shows board boardsToShow[i]. A slot is made visible even when its id is not
        // found, and then keeps its default title and image. An array longer than four throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < boardsToShow.length; i++) {
            boards[i].setVisibility(View.VISIBLE);
            boardsTitles[i].setVisibility(View.VISIBLE);

            board = boardList.findBoardById(boardsToShow[i]);
            if (board != null) {
                Log.d("FREE_BONUSES_BOARDS", String.format("i = %d name = %s id = %d", i, board.getName(), board.getId()));
                boardsTitles[i].setText(board.getName());

                // Drawable names are zero-padded to two digits: id 7 looks up
                // free_bonuses_board_07, and id 12 looks up free_bonuses_board_12.
                String identifierString = String.format("free_bonuses_board_%02d", board.getId());
                int id = getResources().getIdentifier(identifierString, "drawable", getActivity().getPackageName());
                boards[i].setImageResource(id);
            }
        }
        
        // Hides the unused slots; with two boards, slots 2 and 3 are set to GONE so the layout
        // collapses them.
        for (int i = boardsToShow.length; i < 4; i++) {
            boards[i].setVisibility(View.GONE);
            boardsTitles[i].setVisibility(View.GONE);
        }

        close = (Button) view.findViewById(R.id.close);
        close.setOnClickListener(mCloseOnClicked);

        buyChips = (Button) view.findViewById(R.id.buyChips);
        buyChips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The host is told first, then the price is recorded, and only then are this
                // dialog and the add-chips dialog held statically in Main both closed.
                listener.onBuyChipsFromFreeBonuses(chipsId);
                setChoosenPrice(chipsId);

                dismiss();
                Main.saveAddChipsDialog.dismiss();
            }
        });

        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the listener fails here at attach time, with the
        // activity's toString as the message, instead of later on a button tap.
        try {
            this.listener = (FreeBonusesDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.listener = null;
    }

    /**
     * Picks the chip list that matches the client's current special offer type: MORE_CHIPS and
     * DISCOUNT use the special-offer list, and every other type uses the normal list. It then
     * stores the price of the entry with chipsId, converted by Utils.centsToDollars, as the last
     * price in Trackers.
     */
    private void setChoosenPrice(int chipsId) {
        ChipsList chipsList;

        switch (gameClient.getSpecialOfferType()) {
            case MORE_CHIPS:
            case DISCOUNT:
                chipsList = gameContext.getClient().getSpecialOfferChipsList();
                break;

            default:
                chipsList = gameContext.getClient().getNormalChipsList();
                break;
        }

        Trackers.setLastPrice(Utils.centsToDollars(chipsList.getById(chipsId).getPrice()));
    }

    @Override
    public void onGameEvent(Game game, int eventCode, Params params) {

    }

    public interface FreeBonusesDialogListener {
        void onBuyChipsFromFreeBonuses(int chipId);
    }
}
