package com.fendavan.sdk.analytics;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event: a name and its properties, sent in batches by RokoLogger.
 */
public class Event implements Serializable {
	public String name;
	public Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public Event(String name) {
		this.name = name;
	}

	public Event set(String key, Object value) {
		properties.put(key, value);
		return this;
	}

	public Object get(String key) {
		return properties.get(key);
	}
}
