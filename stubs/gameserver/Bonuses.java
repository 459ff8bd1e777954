// Stand-in game server, bonus part: answers the bonus screens' requests from the user's state.
// TIMED_BONUS_ACCEPETED pays a due timed bonus (as INITIATE_BONUS offered it) and starts the next
// one; collectDaysInArow pays the day's calendar value once a day; updateSuperBonusBI is kept.
// Each user keeps the bonus requests it sent, in order; requests() lets the tests read them.
package gameserver;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;

public final class Bonuses {
    private Bonuses() {
    }

    static void answer(StandInGameServer server, StandInGameServer.Session s, StandInGameServer.User u, String cmd,
            ISFSObject p) {
        u.bonusRequests.add(p.containsKey("biData") ? cmd + " " + p.getUtfString("biData") : cmd);
        long now = System.currentTimeMillis();
        long today = now / 86400000L;
        if (cmd.equals("TIMED_BONUS_ACCEPETED") && u.bonusAt <= now) {
            SFSObject offer = u.offer;
            u.chips += offer.getLong("bonusAmount") + offer.getInt("numOfFriends") * offer.getInt("numOfFriendsValue");
            u.newBonus(now + StandInGameServer.BONUS_INTERVAL * 1000);
            server.send(s, "ALTER_CASH", StandInGameServer.obj("updatedCash", u.chips), 0);
            server.send(s, "INITIATE_BONUS", server.bonus(u), 0);
        } else if (cmd.equals("collectDaysInArow") && u.collectedDay != today) {
            u.collectedDay = today;
            u.chips += 1000L * u.streak;
            server.send(s, "ALTER_CASH", StandInGameServer.obj("updatedCash", u.chips), 0);
        }
    }

    /** The bonus requests every user sent, each user's in order, with their BI data. */
    public static List<String> requests(StandInGameServer server) {
        List<String> all = new ArrayList<>();
        synchronized (server) {
            for (StandInGameServer.User u : server.users.values()) {
                all.addAll(u.bonusRequests);
            }
        }
        return all;
    }
}
