/*
 * Holds the client IP and customer identifier attached to a user's events, keeping the IP only in
 * masked form. append writes both into a request body as key-value pairs through TrackingUtil.
 */
package com.ZenvaNia.api;

final class UniqueUser {

	private static final String _127_0_0_XXX = "127.0.0.xxx";

	private final String clientIP;
	private final String uniqueCustomerIdentifier;

	private UniqueUser(String clientIP, String uniqueCustomerIdentifier) {

		this.clientIP = clientIP;
		this.uniqueCustomerIdentifier = uniqueCustomerIdentifier;
	}

	protected static UniqueUser of(String clientIP, String uniqueCustomerIdentifier) {
		return new UniqueUser(makeAnonym(clientIP), uniqueCustomerIdentifier);
	}

	/* never use this except for testing. it is adding wrong clientIP! */
	protected static UniqueUser of(String uniqueCustomerIdentifier) {
		// Uses the fixed masked loopback value in place of a real client address.
		return new UniqueUser(_127_0_0_XXX, uniqueCustomerIdentifier);
	}

	public static String makeAnonym(String address) {

		if (address.equals("127.0.0.1")) {
			return _127_0_0_XXX;
		} else if (address.lastIndexOf('.') >= 0) {
			// ipv4
			return address.substring(0, address.lastIndexOf('.')) + ".xxx";
		} else if (address.lastIndexOf(':') >= 0) {
			// ipv6
			return address.substring(0,  address.lastIndexOf(':')) + ":xxxx";
		} else {
			return address;
		}

	}

	public String getClientIP() {
		return this.clientIP;
	}

	public String getUniqueCustomerIdentifier() {
		return this.uniqueCustomerIdentifier;
	}

	public void append(String append, StringBuilder sb) {

		TrackingUtil.appendKeyValue(append, sb, "ClientIP", this.clientIP);
		TrackingUtil.appendKeyValue(append, sb, "UniqueCustomerIdentifier", this.uniqueCustomerIdentifier);
	}

}
