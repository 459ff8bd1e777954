package com.ZenvaNia.api;

/**
 * Where and how the events are sent: the tracker URL with the api key, the read timeout and the
 * backup path for events that cannot be sent.
 */
public class TrackingConfig {

	private static final String TRACKER_URI = "/?ApiKey=%1$s";

	private final TrackingUrl trackerUrl;
	private final String apiKey;
	private final int connectionTimeout;
	private final String eventBackupPath;

	/**
	 * connectionTimeout is in seconds. eventBackupPath is a file name prefix (a folder ends with
	 * its separator), or null to send without a backup.
	 */
	public TrackingConfig(String apiKey, int connectionTimeout, String eventBackupPath) throws ConfigException {
		// The tracker's host is a setting: the system property "zenvania.tracker.host", this
		// machine by default. TrackingUrl posts to port 80 of the address it resolves.
		this.trackerUrl = new TrackingUrl(System.getProperty("zenvania.tracker.host", "127.0.0.1"), TRACKER_URI);
		this.trackerUrl.setApiKey(apiKey);
		this.apiKey = apiKey;
		this.connectionTimeout = connectionTimeout;
		this.eventBackupPath = eventBackupPath;
	}

	public TrackingUrl getTrackerUrl() {
		return this.trackerUrl;
	}

	public String getApiKey() {
		return this.apiKey;
	}

	public int getConnectionTimeout() {
		return this.connectionTimeout;
	}

	public String getEventBackupPath() {
		return this.eventBackupPath;
	}

}
