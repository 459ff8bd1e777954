/*
 * Carries one snapshot of super bonus state as a plain mutable record. The constructor fills all
 * thirteen fields at once, and each field then has its own setter and getter. There is no
 * validation, no derived value and no cross-field check, so nothing keeps the fields consistent
 * with each other as callers overwrite them one at a time.
 */
package pritetra.zalnovio;

public class SuperBonusDataReroll {
    /**
     * Status and activity are stored as int rather than boolean, so their meaning depends entirely
     * on the values callers write, and nothing here restricts the range.
     */
    private int superBonusStatus;

    private int superBonusActive;

    /**
     * The int flags here and below accept any int, and only isShowAreYouSureDialog is a real
     * boolean.
     */
    private int isDoubleAmountFlag;

    private int isSaleFlag;

    private boolean isShowAreYouSureDialog;

    private int isHalfTimeFlag;

    private String storeItem;

    /**
     * Price is kept as text and never parsed, so getPrice returns whatever formatting the caller
     * supplied, unchanged.
     */
    private String price;

    private int  superBonusMultiplier;

    /**
     * The four long values from here on share one type, and their units come only from whoever
     * creates or updates the object.
     */
    private long superBonusLastActivation;

    private long superBonusWinUpTo;

    private long superBonusTimeLeft;

    private long superBonusInterval;

    //конструктор данных суперБонус
    public SuperBonusDataReroll(int superBonusStatus, int superBonusActive, int isDoubleAmountFlag, int isSaleFlag,
                         boolean isShowAreYouSureDialog,   int isHalfTimeFlag,  String storeItem, String price,
                         int superBonusMultiplier, long superBonusLastActivation, long superBonusWinUpTo,
                         long superBonusTimeLeft, long superBonusInterval) {

        // Arguments are assigned positionally, and several neighbours share a type: four ints, two
        // Strings and four longs. Swapping two of them at a call site still compiles and silently
        // stores the values in the wrong fields.
        this.superBonusStatus = superBonusStatus;

        this.superBonusActive = superBonusActive;

        this.isDoubleAmountFlag = isDoubleAmountFlag;

        this.isSaleFlag = isSaleFlag;

        this.isShowAreYouSureDialog = isShowAreYouSureDialog;

        this.isHalfTimeFlag = isHalfTimeFlag;

        this.storeItem = storeItem;              //артикул для покупки

        this.price = price;

        this.superBonusMultiplier = superBonusMultiplier;

        this.superBonusLastActivation = superBonusLastActivation;

        this.superBonusWinUpTo = superBonusWinUpTo;

        this.superBonusTimeLeft = superBonusTimeLeft;

        this.superBonusInterval = superBonusInterval;
    }

    /**
     * Each setter overwrites a single field and leaves the rest untouched, so a partial update can
     * leave status, activity and timing out of step.
     */
    public void setSuperBonusStatus(int superBonusStatus) {
        this.superBonusStatus = superBonusStatus;
    }

    public void setSuperBonusActive(int superBonusActive) {
        this.superBonusActive = superBonusActive;
    }

    public void setIsDoubleAmountFlag(int isDoubleAmountFlag) {
        this.isDoubleAmountFlag = isDoubleAmountFlag;
    }

    public void setIsSaleFlag(int isSaleFlag) {
        this.isSaleFlag = isSaleFlag;
    }

    public void setIsShowAreYouSureDialog(boolean isShowAreYouSureDialog) {
        this.isShowAreYouSureDialog = isShowAreYouSureDialog;
    }

    public void setIsHalfTimeFlag(int isHalfTimeFlag) {
        this.isHalfTimeFlag = isHalfTimeFlag;
    }

    public void setStoreItem(String storeItem) {
        this.storeItem = storeItem;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSuperBonusMultiplier(int superBonusMultiplier) {
        this.superBonusMultiplier = superBonusMultiplier;
    }

    public void setSuperBonusLastActivation(long superBonusLastActivation) {
        this.superBonusLastActivation = superBonusLastActivation;
    }

    public void setSuperBonusWinUpTo(long superBonusWinUpTo) {
        this.superBonusWinUpTo = superBonusWinUpTo;
    }

    public void setSuperBonusTimeLeft(long superBonusTimeLeft) {
        this.superBonusTimeLeft = superBonusTimeLeft;
    }

    public void setSuperBonusInterval(long superBonusInterval) {
        this.superBonusInterval = superBonusInterval;
    }

    //ГЕТТЕРЫ ДЛЯ МОДЕЛИ SUPERBONUS

        public int getSuperBonusStatus() {
            return superBonusStatus;
        }

        public int getSuperBonusActive() {
            return superBonusActive;
        }

        public int getIsDoubleAmountFlag() {
            return isDoubleAmountFlag;
        }

        public int getIsSaleFlag() {
        return isSaleFlag;
    }

        public boolean getIsShowAreYouSureDialog() {
        return isShowAreYouSureDialog;
    }

        public int getIsHalfTimeFlag() {
        return isHalfTimeFlag;
    }
        public String getStoreItem() {
            return storeItem;
        }

        public String getPrice() {
            return price;
        }

        public int getSuperBonusMultiplier() {
            return superBonusMultiplier;
        }

        public long getSuperBonusLastActivation() {
            return superBonusLastActivation;
        }

        public long getSuperBonusWinUpTo() {
            return superBonusWinUpTo;
        }

        public long getSuperBonusTimeLeft() {
            return superBonusTimeLeft;
        }

        public long getSuperBonusInterval() {
            return superBonusInterval;
        }

}
