/*
 * Game entry point for the daily bonus flow: it keeps the host's request handler and bonus data,
 * and on create opens the calendar screen, which reads both back through the getters.
 */
package pritetra.zalnovio.dailybonus;

import com.badlogic.gdx.Game;

public class DailyBonusStart extends Game
{
    private IActivityDailyBonusRequestHandler requestHandler;
    private DailyBonusData mDailyBonusData;

    public DailyBonusStart(
            IActivityDailyBonusRequestHandler a_requestHandler,
            DailyBonusData a_DailyBonusData)
    {
        requestHandler = a_requestHandler;
        mDailyBonusData = a_DailyBonusData;
    }

    @Override
    public void create()
    {
        setScreen(new MenuScreenCalendar(this));
    }

    public IActivityDailyBonusRequestHandler getRequestHandler()
    {
        return requestHandler;
    }

    public DailyBonusData getDailyBonusData()
    {
        return mDailyBonusData;
    }
}
