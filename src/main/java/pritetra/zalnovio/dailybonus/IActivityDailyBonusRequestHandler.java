/*
 * Callbacks the hosting activity supplies: bonus acceptance and log forwarding.
 */
package pritetra.zalnovio.dailybonus;

public interface IActivityDailyBonusRequestHandler
{
    void onDailyBonusAccepted();
    void logFromCore(String a_msg);
}
