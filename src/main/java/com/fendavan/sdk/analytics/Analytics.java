package com.fendavan.sdk.analytics;

import java.util.List;

/**
 * Body of POST /events: a batch of events from one application session.
 */
public class Analytics {
	public List<Event> events;
	public String applicationSessionUUID;
}
