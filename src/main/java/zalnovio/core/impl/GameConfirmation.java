/*
 * Holds a request id, a Facebook id and a stake. All three are set once in the constructor and are
 * only read after that.
 */
package zalnovio.core.impl;

public class GameConfirmation {
	private String requestId;
	private String facebookId;
	private long stake;
	
	public GameConfirmation(String requestId, String facebookId, long stake) {
		this.requestId 	= requestId;
		this.facebookId = facebookId;
		this.stake	 	= stake;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public long getStake() {
		return stake;
	}    
}
