/*
 * Describes one chip package offered for purchase: chip amount, price, bonus ratio and bonus
 * count, boost figures, and a set of board ids. getBoardsToShow() consults the GameClient's board
 * list on every call and narrows the stored ids to boards whose isAvailable() is false. Dropped
 * ids return only if setBoardsToShow is called again.
 */
package zalnovio.models;

import android.util.Log;

import zalnovio.core.GameClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Chips {

    private int id;

    private int chipsAmount;

    private int price;

    private float bonusRatio;

    private int bonus;

    private int xpBoost;

    private int chipBoost;

    private float chipBoostPercentage;

    private float xpBoostBonus;

    private GameClient gameClient;

    private int boardsToShow[] = {};

    public Chips(int id, int chipsAmount, int price, float bonusRatio, int bonus, GameClient gameClient) {
        this.id = id;
        this.chipsAmount = chipsAmount;
        this.price = price;
        this.bonusRatio = bonusRatio;
        this.bonus = bonus;
        this.gameClient = gameClient;
    }

    public float getXpBoostBonus() {
        return xpBoostBonus;
    }

    public int getXpBoost() {
        return xpBoost;
    }

    public float getChipBoostPercentage() {
        return chipBoostPercentage;
    }

    public int getChipBoost() {
        return chipBoost;
    }

    public int getChips() {
        return chipsAmount;
    }

    /**
     * Returns the ratio, not the bonus count that getTotal adds.
     */
    public float getBonus() {
        return bonusRatio;
    }

    /**
     * A zero ratio makes the bonus count ignored: chipsAmount 100 with bonus 20 totals 100 at
     * ratio 0 and 120 at any other ratio.
     */
    public int getTotal() {
        if(bonusRatio == 0) {
            return chipsAmount;
        }
        return bonus + chipsAmount;
    }

    public int getPrice() {
        return price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBoardsToShow(Collection<Integer> boardsToShow) {
        // Copies the ids into a fresh array in the collection's iteration order; a null element
        // would fail on unboxing.
        this.boardsToShow = new int[boardsToShow.size()];
        int i = 0;
        for(int boardId : boardsToShow) {
            this.boardsToShow[i] = boardId;
            i++;
        }
    }


    // keeps only the boards that are not yet available to the player
    private void recalculateBoardsToShow() {
        List<Integer> addNewBoards = new ArrayList<Integer>();

        Log.d("MYTEST", "Chips, recalculateBoardsToShow()  - 1");
        GameBoardList boardList = gameClient.getBoards();
        for(int i = 0; i < boardsToShow.length; i++) {
            // Each stored id must exist in the client's board list, because findBoardById returns
            // null for an unknown id and isAvailable() then throws.
            if(!boardList.findBoardById(boardsToShow[i]).isAvailable()) {
                addNewBoards.add(boardsToShow[i]);
                Log.d("MYTEST", "Chips, recalculateBoardsToShow()  - 2 addNewBoards");
            }
        }

        // Replacing the array makes the filtering persist across calls.
        boardsToShow = new int[addNewBoards.size()];
        for(int i = 0; i < addNewBoards.size(); i++) {
            boardsToShow[i] = addNewBoards.get(i);
        }

    }

    public int[] getBoardsToShow() {
        Log.d("MYTEST", "Chips, getBoardsToShow() - 1");
        recalculateBoardsToShow();
        return this.boardsToShow;
    }

    public void setXpBoostBonus(float xpBoostBonus) {
        this.xpBoostBonus = xpBoostBonus;
    }

    public void setXpBoost(int xpBoost) {
        this.xpBoost = xpBoost;
    }

    public void setChipBoostPercentage(float chipBoostPercentage) {
        this.chipBoostPercentage = chipBoostPercentage;
    }

    public void setChipBoost(int chipsBoost) {
        this.chipBoost = chipsBoost;
    }
}
