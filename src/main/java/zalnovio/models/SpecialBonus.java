/*
 * Bonus that adds a dice pair fixed at construction, plus streak and friend counters set
 * afterwards, each with a per-unit value. getValue and getValueForGuest combine the base amount
 * with those products, and getRawBonusValue returns the base alone.
 */
package zalnovio.models;

import pritetra.zalnovio.SuperBonusDataReroll;

public class SpecialBonus extends Bonus
{
    private int dice1;
    private int dice2;
    private int daysInARow;
    private int daysInARowValue;
    private int numOfFriends;
    private int numOfFriendsValue;
    private SuperBonusDataReroll mSuperBonusDataReroll;

    public int getDice1()
    {
        return dice1;
    }

    public int getDice2()
    {
        return dice2;
    }

    public SpecialBonus(long bonusAmount, int dice1, int dice2, long fullInterval, long timeLeft)
    {
        super(bonusAmount, fullInterval, timeLeft);
        this.dice1 = dice1;
        this.dice2 = dice2;
    }

    public void setDaysInARow(int daysInARow)
    {
        this.daysInARow = daysInARow;
    }

    public void setDaysInARowValue(int daysInARowValue)
    {
        this.daysInARowValue = daysInARowValue;
    }

    public void setSuperBonusDataReroll(SuperBonusDataReroll superBonusDataReroll)
    {
        mSuperBonusDataReroll = superBonusDataReroll;
    }

    public void setNumOfFriendsValue(int numOfFriendsValue)
    {
        this.numOfFriendsValue = numOfFriendsValue;
    }

    public void setNumOfFriends(int numOfFriends)
    {
        this.numOfFriends = numOfFriends;
    }

    public int getDaysInARow()
    {
        return daysInARow;
    }

    public int getDaysInARowValue()
    {
        return daysInARowValue;
    }

    public int getNumOfFriends()
    {
        return numOfFriends;
    }

    public int getNumOfFriendsValue()
    {
        return numOfFriendsValue;
    }

    public long getValue()
    {
        // Example: base 100, 3 friends at 10 each and 2 days at 50 each give 100 + 30 + 100 = 230.
        // Unset counters stay zero, so before any setter runs this equals the base amount.
        return bonusAmount + numOfFriends * numOfFriendsValue + daysInARow * daysInARowValue;
    }
    
    public long getRawBonusValue()
    {
    	return bonusAmount;
    }
    
    public long getValueForGuest()
    {
        // Same sum without the friends term, so the example above gives 100 + 100 = 200.
        return bonusAmount + daysInARow * daysInARowValue;
    }

    public SuperBonusDataReroll getSuperBonusDataReroll()
    {
        return mSuperBonusDataReroll;
    }
}
