/*
 * Collects the user's choices during the bonus flow as integer flags and turns them into a
 * comma-separated BI string for the request handler. Setters only change flags; biData is null
 * until updateBiData runs and keeps its old text until it runs again, so callers set flags, call
 * updateBiData and only then read getBiData.
 */
package pritetra.zalnovio;

public class StateUserInBonusReroll {
    /**
     * All flags start at 0, so any flag never set appears as 0 in the BI string.
     */
    private int clickRegularRoll = 0;
    private int collectRegularBonus = 0;
    private int buySuperBonus = 0;
    private int collectSuperBonus = 0;
    private int declineSuperBonus = 0;
    private int areYouSureVerification = 0;
    private int finalDecline = 0;
    private int superBonusStatus = 0;
    private String biData;

    public void setClickRegularRoll(int clickRegularRoll) { this.clickRegularRoll = clickRegularRoll; }
    public void setCollectRegularBonus(int collectRegularBonus) {
        this.collectRegularBonus = collectRegularBonus;
    }
    public void setBuySuperBonus(int buySuperBonus) { this.buySuperBonus = buySuperBonus; }
    public void setCollectSuperBonus(int collectSuperBonus) {
        this.collectSuperBonus = collectSuperBonus;
    }
    public void setDeclineSuperBonus(int declineSuperBonus) {
        this.declineSuperBonus = declineSuperBonus;
    }
    public void setAreYouSureVerification(int areYouSureVerification) {
        this.areYouSureVerification = areYouSureVerification;
    }
    public void setFinalDecline(int finalDecline) { this.finalDecline = finalDecline; }

    public void setSuperBonusStatus(int superBonusStatus) {
        this.superBonusStatus = superBonusStatus;
    }

    /**
     * Builds the comma-separated BI string from the current state flags.
     */
    public void updateBiData() {
        // Field order is fixed at eight values; after the roll-now button sets buySuperBonus and
        // areYouSureVerification to 1 on a fresh object, the result is 0,0,1,0,0,1,0,0.
        biData =
                String.valueOf(clickRegularRoll) + "," +
                String.valueOf(collectRegularBonus) + "," +
                String.valueOf(buySuperBonus) + "," +
                String.valueOf(collectSuperBonus) + "," +
                String.valueOf(declineSuperBonus) + "," +
                String.valueOf(areYouSureVerification) + "," +
                String.valueOf(finalDecline) + "," +
                String.valueOf(superBonusStatus);
    }

    public int getClickRegularRoll() { return clickRegularRoll; }
    public int getCollectRegularBonus() { return collectRegularBonus; }
    public int getBuySuperBonus() { return buySuperBonus; }
    public int getCollectSuperBonus() { return collectSuperBonus; }
    public int getDeclineSuperBonus() { return declineSuperBonus; }
    public int getAreYouSureVerification() { return areYouSureVerification; }
    public int getFinalDecline() { return finalDecline; }
    public int getSuperBonusStatus() { return superBonusStatus; }
    public String getBiData() { return biData; }
}
