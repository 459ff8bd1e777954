/*
 * Holds a player's profile: name, facebookId, points, level, account type and platform. setName
 * passes the name through Utils.getUsernameWithoutGuestPart first, getName returns the part before
 * the first space, and isFake is true while no facebookId is set.
 */
package zalnovio.core.models;

import zalnovio.utils.Utils;

public class Player {
	protected String name = "";
	private String facebookId;
	private long points;
	private int level;
	private int accountType;
	private int platform;
	
	public void setName(String name) {
		this.name = Utils.getUsernameWithoutGuestPart(name);
	}
	
	public String getName() {
		// Only a space after position 0 splits the name: "ab cd" gives "ab", while " ab" is
		// returned whole.
		int ind = name.indexOf(" ");
		if(ind>0)
			return name.substring(0, ind);
		return name;
	}
	
	public String getFullName() {
		return name;
	}

	public void setPoints(long points) {
		this.points = points;
	}
	
	public long getPoints() {
		return points;
	}

	public String getFacebookId() {
		return facebookId;
	}
	
	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}
	
	public boolean isFake() {
		return facebookId == null;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}
}
