package com.ZenvaNia.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

final class TrackingUtil {

	private TrackingUtil() {
	}

	/**
	 * Encodes a map as "key=value" pairs joined by '&', keys and values URL-encoded, e.g.
	 * {Gold=5, Gems=1} gives "Gold=5&Gems=1". An empty map gives "".
	 */
	public static String encode(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			appendKeyValue("", sb, entry.getKey(), entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * Appends one form field, preceded by '&' unless sb is empty. With a prefix the field name is
	 * prefix[key], e.g. "Events[0]" and "Name" give "Events%5B0%5D%5BName%5D=...". Everything is
	 * URL-encoded, so the result is plain ASCII and its length is its byte count.
	 */
	public static void appendKeyValue(String prefix, StringBuilder sb, String key, String value) {
		if (sb.length() > 0)
			sb.append('&');

		String name = (prefix == null || prefix.length() == 0) ? key : prefix + "[" + key + "]";
		sb.append(urlEncode(name));
		sb.append('=');
		sb.append(urlEncode(value));
	}

	private static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
	}

}
