/*
 * Immutable holder for four day-streak counts that are fixed in the constructor and read back
 * through getters. There are no setters and the constructor stores the values unchecked, so any
 * range rules rest with whoever builds it.
 */
package zalnovio.models;

public class RewardCalendar
{
    private int daysInARow;
    private int daysInARowValue;
    private int daysInARowMaxValue;
    private int maxDaysinARow;

    public RewardCalendar(int daysInARow, int daysInARowValue, int daysInARowMaxValue, int maxDaysinARow)
    {
        this.daysInARow = daysInARow;
        this.daysInARowValue = daysInARowValue;
        this.daysInARowMaxValue = daysInARowMaxValue;
        this.maxDaysinARow = maxDaysinARow;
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
    
    public int getMaxDaysinARow()
    {
        return maxDaysinARow;
    }
}
