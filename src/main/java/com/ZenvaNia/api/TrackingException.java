package com.ZenvaNia.api;

/**
 * Thrown when an event cannot be tracked or the tracking data cannot be sent.
 */
public class TrackingException extends Exception {

	public TrackingException(String message) {
		super(message);
	}

	public TrackingException(String message, Throwable cause) {
		super(message, cause);
	}

}
