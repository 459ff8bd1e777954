/*
 * Holds the streak counts and sound flag for the daily bonus screen; the three counts are fixed at
 * construction, and the sound flag is set separately afterwards.
 */
package pritetra.zalnovio.dailybonus;

public class DailyBonusData
{
    private boolean isSoundEnabled;
    /**
     * The calendar screen reads this as the day number in animation names such as "day3_idle".
     */
    private int daysInARow;
    private int daysInARowValue;
    private int daysInARowMaxValue;

    public DailyBonusData(
        int a_daysInARow, int a_daysInARowValue, int a_daysInARowMaxValue
    )
    {
        daysInARow = a_daysInARow;
        daysInARowValue = a_daysInARowValue;
        daysInARowMaxValue = a_daysInARowMaxValue;
    }

    public void setIsSoundEnabled(boolean a_isSoundEnabled)
    {
        isSoundEnabled = a_isSoundEnabled;
    }

    public int getDaysInARow()
    {
        return daysInARow;
    }

    public int getDaysInARowValue()
    {
        return daysInARowValue;
    }

    public int getDaysInARowMaxValue()
    {
        return daysInARowMaxValue;
    }

    public boolean getIsSoundEnabled()
    {
        return isSoundEnabled;
    }
}
