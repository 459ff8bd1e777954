/*
 * Holds one game room's name, stake, timer value, experience multiplier and fee, each read and
 * written through plain accessors.
 */
package zalnovio.models;

public class GameRoom {

    /**
     * The literal placeholder text stays until setRoomName replaces it.
     */
    protected String roomName = "%room_name%";

    /**
     * Subclasses can reach these protected fields directly, while fee is private and goes through
     * its accessors.
     */
    protected long stakeValue;

    protected long timerValue;

    protected float expirienceMultiplier;

    private long fee;

    public long getStakeValue() {
        return stakeValue;
    }

    public void setStakeValue(long stakeValue) {
        this.stakeValue = stakeValue;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public long getTimerValue() {
        return timerValue;
    }

    public void setTimerValue(long timerValue) {
        this.timerValue = timerValue;
    }

    public float getExpirienceMultiplier() {
        return expirienceMultiplier;
    }

    public void setExpirienceMultiplier(float expirienceMultiplier) {
        this.expirienceMultiplier = expirienceMultiplier;
    }

    public long getFee() {
        return fee;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }
}
