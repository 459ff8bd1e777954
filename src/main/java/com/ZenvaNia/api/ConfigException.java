package com.ZenvaNia.api;

/**
 * Thrown when the tracker's configuration cannot be used, e.g. its host does not resolve.
 */
public class ConfigException extends Exception {

	public ConfigException(String message) {
		super(message);
	}

}
