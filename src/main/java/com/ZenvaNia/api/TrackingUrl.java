/*
 * Builds the tracker URL from the host resolved to an IP address chosen at random. The DNS result
 * is cached and looked up again once refreshDNSInterval seconds have passed. setApiKey must be
 * called before getUrl, because a null key makes String.replace throw NullPointerException.
 */
package com.ZenvaNia.api;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class TrackingUrl {

	private String host = "tracker.honeytracks.com";
	private String uri = "/?ApiKey=%1$s";
	private InetAddress[] HostAddresses;
	private String apiKey;
	/**
	 * Zero makes the first validateLookup resolve the host.
	 */
	private long LastDNSRefresh = 0;
	private int refreshDNSInterval = 60;

	public TrackingUrl() throws ConfigException {
		super();
	}

	public TrackingUrl(String host, String uri) throws ConfigException {
		super();
		this.host = host;
		this.uri = uri;
	}

	public void refreshDNSInterval(int refreshDNSInterval) {
		this.refreshDNSInterval = refreshDNSInterval;
	}

	public String getIpAddress() throws ConfigException {

		this.validateLookup();

		// pick one of the resolved addresses at random
		int randNum = random(0,  this.HostAddresses.length);
		
		InetAddress address = this.HostAddresses[randNum];
		return address.getHostAddress();
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getUrl() throws ConfigException {
		// %1$s is replaced literally, not through String.format.
		return "http://" + getIpAddress() + "/" + this.uri.replace("%1$s", this.apiKey);
	}

	private void validateLookup() throws ConfigException {

		// With the default interval of 60, a new lookup happens once at least 60000 ms have passed
		// since the last one.
		if (this.LastDNSRefresh <= (System.currentTimeMillis() - (this.refreshDNSInterval * 1000))) {

			try{

				this.HostAddresses = InetAddress.getAllByName(this.host);
				this.LastDNSRefresh = System.currentTimeMillis();

			} catch (UnknownHostException e) {
				throw new ConfigException(e.getMessage());
			}

		}

	}

	/**
	 * Math.random is below 1, so the result runs from low to high - 1; for three addresses it is
	 * 0, 1 or 2.
	 */
	private static int random(int low, int high) {
	  return (int) (Math.random() * (high - low) + low);
	}

}
