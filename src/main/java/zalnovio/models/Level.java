/*
 * Holds a level number and the balance reward granted for it, both fixed at construction.
 */
package zalnovio.models;

import java.util.List;

public class Level {

    private int number;

    private List<LevelReward> rewards;

    private long balanceReward;

    public Level(int number, long balanceReward) {
        this.number = number;
        this.balanceReward = balanceReward;
    }

    public int getNumber() {
        return number;
    }

    public long getBalanceReward() {
        return balanceReward;
    }
}
