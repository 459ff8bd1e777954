package zalnovio.models;

/**
 * A tournament room: its stake level, size in players, prizes by place and entry fee in gems.
 */
public class TournamentGameRoom extends GameRoom {

    private int level;

    private Long[] prizes;

    private long gems;

    private int players;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Long[] getPrizes() {
        return prizes;
    }

    public void setPrizes(Long[] prizes) {
        this.prizes = prizes;
    }

    public long getGems() {
        return gems;
    }

    public void setGems(long gems) {
        this.gems = gems;
    }

    public int getPlayers() {
        return players;
    }

    public void setPlayers(int players) {
        this.players = players;
    }
}
