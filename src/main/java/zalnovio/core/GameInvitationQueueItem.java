/*
 * Pairs a GameConfirmation with the time it was received, and answers timing questions from a
 * clock and timeout supplied by the caller in the same units as receiveTime.
 */
package zalnovio.core;

import zalnovio.core.impl.GameConfirmation;

public class GameInvitationQueueItem {
    private GameConfirmation gameConfirmation;
	private long receiveTime;
	
	public GameInvitationQueueItem(GameConfirmation confirmation, long receiveTime) {
		this.gameConfirmation = confirmation;
		this.receiveTime = receiveTime;
	}

    public GameConfirmation getGameConfirmation() {
		return gameConfirmation;
	}

	public long getReceiveTime() {
		return receiveTime;
	}
	
	/**
	 * Uses >=, so if an item is received at 1000 with a timeout of 500, it already counts as
	 * expired at 1500.
	 */
	public boolean isExpired(long currentTime, long timeout) {
		return (currentTime - receiveTime >= timeout);
	}
	
	/**
	 * Goes negative once expired: with receive time 1000 and timeout 500, time 1600 gives -100.
	 */
	public long getTimeLeft(long currentTime, long timeout) {
		return timeout - (currentTime - receiveTime);
	}
}
