/*
 * Holds one achievement's definition and progress: a name, two trigger strings, balance and
 * experience rewards, a goal and a current value. It counts as unlocked only when value equals
 * goal, and unlock() forces that state by copying goal into value.
 */
package zalnovio.models;

public class Achievement {

    private int id;

    private String name;

    private String trigger;

    private long balanceReward;

    private long experienceReward;

    private long goal;

    private long value;

    private String completionTrigger;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public long getBalanceReward() {
        return balanceReward;
    }

    public void setBalanceReward(long balanceReward) {
        this.balanceReward = balanceReward;
    }

    public long getExperienceReward() {
        return experienceReward;
    }

    public void setExperienceReward(long experienceReward) {
        this.experienceReward = experienceReward;
    }

    public long getGoal() {
        return goal;
    }

    public void setGoal(long goal) {
        this.goal = goal;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    /**
     * Equality decides, not >=: goal 10 with value 10 is unlocked, while value 9 or 12 is not.
     */
    public boolean isUnlocked() {
        return goal == value;
    }

    public String getCompletionTrigger() {
        return completionTrigger;
    }

    public void setCompletionTrigger(String completionTrigger) {
        this.completionTrigger = completionTrigger;
    }

    /**
     * Copying goal into value makes isUnlocked() true until setValue changes value again.
     */
    public void unlock() {
        value = goal;
    }

}
