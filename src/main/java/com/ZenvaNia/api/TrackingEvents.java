package com.ZenvaNia.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The queue of one user's events. Events are added from the tracking calls and sent as one
 * form-encoded POST body by TrackingTransport, which cleans the queue up after a successful send.
 */
public class TrackingEvents {

	private final UniqueUser uniqueUser;

	private final List<Event> events = new ArrayList<Event>();

	private TrackingEvents(UniqueUser uniqueUser) {
		this.uniqueUser = uniqueUser;
	}

	static TrackingEvents of(UniqueUser uniqueUser) {
		return new TrackingEvents(uniqueUser);
	}

	public synchronized void addEvent(String name, Map<String, String> attributes, long timestamp) {
		this.events.add(new Event(name, attributes, timestamp));
	}

	public synchronized void addEvent(String name, long timestamp) {
		addEvent(name, Collections.<String, String>emptyMap(), timestamp);
	}

	/**
	 * Returns null when nothing is queued. Otherwise the body holds the api key, then for each
	 * event i its fields under "Events[i]": Name, Timestamp, the user's ClientIP and
	 * UniqueCustomerIdentifier, and the attributes under "Events[i][Attributes]".
	 */
	public synchronized String getEventQueuePostData(TrackingConfig config) {

		if (this.events.isEmpty())
			return null;

		StringBuilder sb = new StringBuilder();
		TrackingUtil.appendKeyValue("", sb, "ApiKey", config.getApiKey());

		for (int i = 0; i < this.events.size(); i++) {
			Event event = this.events.get(i);
			String prefix = "Events[" + i + "]";

			TrackingUtil.appendKeyValue(prefix, sb, "Name", event.name);
			TrackingUtil.appendKeyValue(prefix, sb, "Timestamp", String.valueOf(event.timestamp));
			this.uniqueUser.append(prefix, sb);

			for (Map.Entry<String, String> attribute : event.attributes.entrySet()) {
				TrackingUtil.appendKeyValue(prefix + "[Attributes]", sb, attribute.getKey(), attribute.getValue());
			}
		}

		return sb.toString();
	}

	/**
	 * Empties the queue.
	 */
	public synchronized void cleanup() {
		this.events.clear();
	}

	private static class Event {

		private final String name;
		private final Map<String, String> attributes;
		private final long timestamp;

		Event(String name, Map<String, String> attributes, long timestamp) {
			this.name = name;
			this.attributes = attributes;
			this.timestamp = timestamp;
		}
	}

}
