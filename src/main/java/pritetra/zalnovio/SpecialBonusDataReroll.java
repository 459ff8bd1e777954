/*
 * Holds the inputs for one bonus roll: the two dice values, streak and friend counts with their
 * per-unit values, the balance before the bonus, sound and guest settings, plus links to the
 * user-state and super-bonus objects that the screens read. Fields other than the dice stay at
 * zero, false or null until their setters run.
 */
package pritetra.zalnovio;

public class SpecialBonusDataReroll extends BonusDataReroll {
    private int dice1;
    private int dice2;
    private int daysInARow;
    private int daysInARowValue;
    private int numOfFriends;
    private int numOfFriendsValue;
    private long balanceBeforeBonus;
    private boolean isSoundEnabled;
    private boolean isGuestMode;

    private StateUserInBonusReroll mStateUserInBonusReroll;
    private SuperBonusDataReroll mSuperBonusDataReroll;

    /**
     * @param dice1 - first dice
     * @param dice2 - second dice
     */
    public SpecialBonusDataReroll(long bonus, int dice1, int dice2, long val_0, long val_1) {
        super(bonus, val_0, val_1);
        this.dice1 = dice1;
        this.dice2 = dice2;
    }

    public int getDice1() { return dice1; }
    public int getDice2() { return dice2; }

    public void setDaysInARow(int daysInARow) { this.daysInARow = daysInARow; }
    public void setDaysInARowValue(int daysInARowValue) {
        this.daysInARowValue = daysInARowValue;
    }
    public void setNumOfFriends(int numOfFriends) { this.numOfFriends = numOfFriends; }
    public void setNumOfFriendsValue(int numOfFriendsValue) {
        this.numOfFriendsValue = numOfFriendsValue;
    }
    public void setBalanceBeforeBonus(long balanceBeforeBonus) {
        this.balanceBeforeBonus = balanceBeforeBonus;
    }
    public void setIsSoundEnabled(boolean isSoundEnabled) {
        this.isSoundEnabled = isSoundEnabled;
    }
    public void setGuestMode(boolean isGuestMode) { this.isGuestMode = isGuestMode; }

    public void setStateUserInBonusReroll(StateUserInBonusReroll stateUserInBonusReroll) {
        mStateUserInBonusReroll = stateUserInBonusReroll;
    }

    /**
     * Must be set before RerollBonusStart is built, since its constructor reads this object right
     * away.
     */
    public void setSuperBonusDataReroll(SuperBonusDataReroll superBonusDataReroll) {
        mSuperBonusDataReroll = superBonusDataReroll;
    }

    public int getDaysInARow() { return daysInARow; }
    public int getDaysInARowValue() { return daysInARowValue; }
    public int getNumOfFriends() { return numOfFriends; }
    public int getNumOfFriendsValue() { return numOfFriendsValue; }

    /**
     * Adds the friend and streak bonuses to bonusAmount: 1000 with 3 friends at 50 and 2 days at
     * 100 gives 1000 + 150 + 200 = 1350. Each product is an int multiplication that wraps on
     * overflow before it is widened to long.
     */
    public long getValue() { return bonusAmount + numOfFriends * numOfFriendsValue + daysInARow *
            daysInARowValue; }
    public long getBalanceBeforeBonus() { return balanceBeforeBonus; }
    public long getRawBonusValue() { return bonusAmount; }
    /**
     * Same sum without the friend part, so the example above gives 1200.
     */
    public long getValueForGuest() { return bonusAmount + daysInARow * daysInARowValue; }
    public boolean getGuestMode() { return isGuestMode; }
    public boolean getIsSoundEnabled() { return isSoundEnabled; }

    public StateUserInBonusReroll getStateUserInBonusReroll() { return mStateUserInBonusReroll; }
    public SuperBonusDataReroll getSuperBonusDataReroll() { return mSuperBonusDataReroll; }
}
