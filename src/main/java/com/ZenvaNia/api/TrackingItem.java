package com.ZenvaNia.api;

import java.util.Map;

/**
 * A bought item, described by its attributes. The attributes are encoded into the single "Item"
 * attribute of a VirtualGoods::Item::Buy event.
 */
public class TrackingItem {

	private final Map<String, String> map;

	public TrackingItem(Map<String, String> map) {
		this.map = map;
	}

	public Map<String, String> getMap() {
		return this.map;
	}

}
