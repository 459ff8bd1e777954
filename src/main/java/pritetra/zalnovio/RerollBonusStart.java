/*
 * Entry point that holds the request handler and bonus data and opens the first screen, telling
 * Menu1Screen whether the super bonus is inactive; screens read the handler and data back through
 * the two getters.
 */
package pritetra.zalnovio;

import com.badlogic.gdx.Game;

public class RerollBonusStart extends Game {
    private IActivityRequestHandler requestHandler;
    private SpecialBonusDataReroll mSpecialBonusDataReroll;
    private SuperBonusDataReroll mSuperBonusDataReroll;

    public RerollBonusStart(IActivityRequestHandler requestHandler, SpecialBonusDataReroll specialBonusDataReroll) {
        this.requestHandler = requestHandler;
        mSpecialBonusDataReroll = specialBonusDataReroll;
        mSuperBonusDataReroll = mSpecialBonusDataReroll.getSuperBonusDataReroll();
    }

    @Override
    public void create() {
        // Inactive unless both the status and the active flag equal 1; status 1 with active 0
        // still counts as inactive.
        boolean superBonusInactive = (mSuperBonusDataReroll.getSuperBonusStatus() != 1) ||
                (mSuperBonusDataReroll.getSuperBonusActive() != 1);
        requestHandler.logFromCore("class RerollBonusStart::create()");
        setScreen(new Menu1Screen(RerollBonusStart.this, superBonusInactive));
    }

    public void setSpecialBonusDataReroll(SpecialBonusDataReroll specialBonusDataReroll) {
        // Replaces only this reference; the super-bonus data cached by the constructor stays
        // unchanged.
        mSpecialBonusDataReroll = specialBonusDataReroll;
    }

    public IActivityRequestHandler getIActivityRequestHandler() { return requestHandler; }
    public SpecialBonusDataReroll getSpecialBonusDataReroll() { return mSpecialBonusDataReroll; }
}
