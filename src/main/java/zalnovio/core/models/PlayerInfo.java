/*
 * Extends Player with per-seat game data: a seat number, checker color, avatar, experience
 * progress, guest flag, account type and platform type. An instance is built empty, from a number,
 * from a number and color, or as a copy of another PlayerInfo, and the rest is filled in through
 * setters. The copy constructor carries over only color, number, avatar and a name derived from
 * the source, so the copy's experience, guest flag, account type and platform type go back to
 * their defaults.
 */
package zalnovio.core.models;

import zalnovio.utils.Utils;

public class PlayerInfo extends Player {

    private Color color;
    protected int number;
    private String avatar;
    /**
     * These are boxed so a setter may store null, and the getters then report 1, the same value
     * both fields start with.
     */
    private Long currentLevelExperience = 1L;
    private Long experienceToNextLevel = 1L;
    private boolean isGuest = false;
    private int accountType = 1;
    private int platformType = 2;

    public PlayerInfo() {
    }

    public PlayerInfo(int number) {
        this.number = number;
    }


    public PlayerInfo(int number, Color color) {
        this.number = number;
        this.color = color;
    }

    public PlayerInfo(PlayerInfo other) {
        this.color = other.color;
        this.number = other.number;
        // The name is the other player's full name passed through
        // Utils.getUsernameWithoutGuestPart, so the copy's name can differ from the source's.
        this.name = Utils.getUsernameWithoutGuestPart(other.getFullName());
        this.avatar = other.avatar;
    }

    public Color getColor() {
        return color;
    }

    public int getNumber() {
        return number;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return String.format("player number = %d name = %s color = %s", number, getFullName(), color);
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setCurrentLevelExperience(Long currentLevelExperience) {
        this.currentLevelExperience = currentLevelExperience;
    }

    public void setExperienceToNextLevel(Long experienceToNextLevel) {
        this.experienceToNextLevel = experienceToNextLevel;
    }

    public long getCurrentLevelExperience() {
        // Null falls back to 1, so the primitive return never unboxes null.
        return currentLevelExperience == null ? 1 : currentLevelExperience;
    }

    public long getExperienceToNextLevel() {
        return experienceToNextLevel == null ? 1 : experienceToNextLevel;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    @Override
    public int getAccountType() {
        return accountType;
    }

    @Override
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }
}
