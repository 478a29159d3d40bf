/*
 * Buffers analytics events, sends them in batches to the /events endpoint, and matches each
 * incoming event against server-defined event actions that can open a conversation or load a
 * notification. addEvents appends to the shared pendingEvents buffer and checks the actions. A
 * single-thread scheduler runs sendEvents every five seconds, and also right away once 50 events
 * are pending. The scheduler, created in start or set through setScheduledExecutorService, must
 * exist before that threshold is reached. updateEventActions refreshes the action list in settings
 * at start and every fifteen minutes while the app is in the foreground, and sendEvents sends
 * nothing until the first refresh succeeds.
 */
package com.fendavan.sdk.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.http.Call;
import com.fendavan.sdk.http.Response;
import com.fendavan.sdk.http.RokoHttp;
import com.fendavan.sdk.http.annotations.Body;
import com.fendavan.sdk.http.annotations.GET;
import com.fendavan.sdk.http.annotations.POST;
import com.fendavan.sdk.http.annotations.Path;
import com.fendavan.sdk.http.callbacks.LogOnOnFailureCallback;
import com.fendavan.sdk.http.callbacks.OnFailureCallback;
import com.fendavan.sdk.http.callbacks.OnSuccessCallback;
import com.fendavan.sdk.instabot.Instabot;
import com.fendavan.sdk.json.Json;
import com.fendavan.sdk.push.inapp.InApp;
import com.fendavan.sdk.push.inapp.InAppType;
import com.fendavan.sdk.rokomobi.AppLifecycle;
import com.fendavan.sdk.rokomobi.RokoLifecycle;
import com.fendavan.sdk.rokomobi.Settings;
import com.fendavan.sdk.tools.RokoTools;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RokoLogger {
	private static final String TAG = "RokoLogger";
	
	/**
	 * Period of the scheduled send, in seconds, paired with TimeUnit.SECONDS in start.
	 */
	private static final long TRACKING_INTERVAL = 5; // seconds
	/**
	 * Pending-event count at or above which addEvents triggers an immediate send instead of
	 * waiting for the next tick.
	 */
	private static final int MAX_EVENTS_COUNT = 50;

	private static ScheduledExecutorService scheduledExecutorService;
	private static RokoLoggerAPI client;
	/**
	 * Shared buffer of unsent events. Its inner list is the lock for every compound read and write
	 * on the buffer, and setEventStorage can replace it.
	 */
	private static EventStorage pendingEvents = new EventStorage();

	private static final String APP_OPEN = "appOpen";

	/**
	 * Set after the first successful action download. Until then sendEvents leaves events
	 * buffered, and appOpen conversations may be auto-shown.
	 */
	static boolean firstEventsActionsDownloaded = false;

	private static Timer updateEventActionsTimer;
	/**
	 * Refresh period in milliseconds: 1000 * 60 * 15 = 900000, which is fifteen minutes.
	 */
	private static int UPDATE_EVENT_ACTIONS_INTERVAL = 1000 * 60 * 15;

	/**
	 * Builds the foreground refresh timer, and setTimerFactory can replace it.
	 */
	private static TimerFactory timerFactory = new TimerFactory();

	/**
	 * Condition properties that checkConditions skips and treats as passed. They are compared
	 * against the lower-cased property name.
	 */
	private static Set<String> ignoreConditions = new HashSet<String>() {{
		add("city");
		add("region");
		add("country");
		add("ipadress");
	}};

	/**
	 * A null array is ignored, and any other array is passed on as a list.
	 */
	public static void addEvents(Event... events) {
		if (events != null) {
			addEvents(Arrays.asList(events));
		}
	}

	/**
	 * Appending and checking the size under the buffer lock keeps a concurrent sendEvents from
	 * clearing the list between those two steps. For example, 48 pending events plus 3 new ones
	 * make 51, which queues an extra send on the scheduler.
	 */
	public static void addEvents(Collection<Event> events) {
		if (events != null) {
			synchronized (pendingEvents.events) {
				pendingEvents.addAll(events);
				checkEventActions(events);

				if (pendingEvents.size() >= MAX_EVENTS_COUNT) {
					// Send immediately
					scheduledExecutorService.execute(loggerTask());
				}
			}
		}
	}

	/**
	 * For each event, every action with the same event name and a current time window fires. An
	 * action without a conversation loads its notification. An action with a showable conversation
	 * opens it through Instabot, but only if all its conditions pass, so conditions are checked
	 * only in that case.
	 */
	private static void checkEventActions(Collection<Event> events) {
		if (events == null) return;

		List<ResponseEventActions.EventAction> eventActionList = RokoMobi.getSettings().eventActionList;

		for (Event event : events) {
			synchronized (RokoLogger.class) {
				for (ResponseEventActions.EventAction eventAction : eventActionList) {
					// The action's eventName is compared to the event name with equals, so the
					// match is case-sensitive.
					if (eventAction != null && eventAction.eventName.equals(event.name) && eventAction.isTimeInRange()) {
						if (eventAction.conversation == null) {
							showEventAction(eventAction);
						} else if (eventAction.conversation.isShowable() && checkConditions(event, eventAction.conditions)) {
							new Instabot().show(eventAction.conversation.objectId, eventAction.objectId);
						}
					}
				}
			}
		}
	}

	/**
	 * All conditions must pass, and the first failing one returns false. A null or empty list
	 * passes. System properties are read from settings by name, with carrier and networktype read
	 * from Settings at call time. Other properties come from the event's own properties map.
	 */
	static boolean checkConditions(Event event, List<ResponseEventActions.Condition> conditions) {
		if (conditions != null) {
			for (ResponseEventActions.Condition condition : conditions) {
				String operator = condition.getOperator();
				if (ignoreConditions.contains(condition.getProperty())) {
					continue;
				}

				Object eventPropertyValue;
				boolean checkResult;
				if (condition.isSystemProperty) {
					eventPropertyValue = RokoMobi.getSettings().getString(condition.getProperty(), null);
					if ("carrier".equalsIgnoreCase(condition.getProperty())) {
						eventPropertyValue = Settings.getCarrier();
					} else if ("networktype".equalsIgnoreCase(condition.getProperty())) {
						eventPropertyValue = Settings.getNetworkType();
					}
					checkResult = checkValue(eventPropertyValue, operator, condition.value, condition.valueType);
				} else {
					// The case-insensitive copy lets condition.property match a key such as
					// "Price" or "price" whatever its case.
					Map<String, Object> propertiesMap = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
					propertiesMap.putAll(event.properties);
					eventPropertyValue = propertiesMap.get(condition.property);
					checkResult = checkValue(eventPropertyValue, operator, condition.value, condition.valueType);
				}

				if (!checkResult) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Dispatches on valueType (string, boolean or decimal), ignoring case. A null property passes
	 * only for the isnotset operator. Any other null value, an unknown valueType or an unparsable
	 * decimal gives false.
	 */
	private static boolean checkValue(Object eventPropertyValue, String operator, String value, String valueType) {
		boolean checkResult = false;
		if (eventPropertyValue == null && "isnotset".equalsIgnoreCase(operator)) {
			checkResult = true;
		} else if (eventPropertyValue != null) {
			String stringEventPropertyValue = eventPropertyValue.toString();
			if ("string".equalsIgnoreCase(valueType)) {
				checkResult = checkStringValues(stringEventPropertyValue, operator, value);
			} else if ("boolean".equalsIgnoreCase(valueType)) {
				// Boolean.valueOf yields true only for "true" in any case, so any other text
				// compares as false.
				checkResult = checkBooleanValue(Boolean.valueOf(stringEventPropertyValue), operator, Boolean.valueOf(value));
			} else if ("decimal".equalsIgnoreCase(valueType)) {
				try {
					// Both sides must parse as doubles. For example, "3.5" greaterThan "2" gives
					// true, while "abc" lands in the catch and leaves the result false.
					checkResult = checkDecimalValue(Double.parseDouble(stringEventPropertyValue), operator, Double.parseDouble(value));
				} catch (NumberFormatException ignored) {}
			}
		}

		return checkResult;
	}

	/**
	 * An operator outside the listed ones keeps the default true, so it passes. equals uses
	 * Double.equals, which compares exact values.
	 */
	private static boolean checkDecimalValue(Double eventPropertyValue, String operator, Double value) {
		boolean checkResult = true;

		if ("isNotSet".equalsIgnoreCase(operator)) {
			checkResult = eventPropertyValue == null;
		} else if ("equals".equalsIgnoreCase(operator)) {
			checkResult = eventPropertyValue.equals(value);
		} else if ("notEquals".equalsIgnoreCase(operator)) {
			checkResult = (!eventPropertyValue.equals(value));
		} else if ("isSet".equalsIgnoreCase(operator)) {
			checkResult = eventPropertyValue != null;
		} else if ("greaterThan".equalsIgnoreCase(operator)) {
			checkResult = eventPropertyValue > value;
		} else if ("lessThan".equalsIgnoreCase(operator)) {
			checkResult = eventPropertyValue < value;
		} else if ("greaterThanOrEquals".equalsIgnoreCase(operator)) {
			checkResult = eventPropertyValue >= value;
		} else if ("lessThanOrEquals".equalsIgnoreCase(operator)) {
			checkResult = eventPropertyValue <= value;
		}

		return checkResult;
	}

	/**
	 * Value comparisons ignore case, and an unrecognised operator passes.
	 */
	private static boolean checkStringValues(String eventPropertyValue, String operator, String value) {
		boolean checkResult = true;

		if ("isNotSet".equalsIgnoreCase(operator)) {
			checkResult = TextUtils.isEmpty(eventPropertyValue);
		} else if ("equals".equalsIgnoreCase(operator)) {
			checkResult = eventPropertyValue.equalsIgnoreCase(value);
		} else if ("notEquals".equalsIgnoreCase(operator)) {
			checkResult = (!eventPropertyValue.equalsIgnoreCase(value));
		} else if ("isSet".equalsIgnoreCase(operator)) {
			checkResult = !TextUtils.isEmpty(eventPropertyValue);
		}

		return checkResult;
	}

	/**
	 * The Booleans are boxed and compared by reference. Boolean.valueOf returns the shared TRUE
	 * and FALSE instances, so == gives the value comparison for arguments built in checkValue.
	 */
	private static boolean checkBooleanValue(Boolean eventPropertyValue, String operator, Boolean value) {
		boolean checkResult = true;

		if ("isNotSet".equalsIgnoreCase(operator)) {
			checkResult = eventPropertyValue == null;
		} else if ("equals".equalsIgnoreCase(operator)) {
			checkResult = eventPropertyValue == value;
		} else if ("notEquals".equalsIgnoreCase(operator)) {
			checkResult = eventPropertyValue != value;
		} else if ("isSet".equalsIgnoreCase(operator)) {
			checkResult = eventPropertyValue != null;
		}

		return checkResult;
	}

	/**
	 * Removes, in place, every event with an empty name. From the remaining events it removes any
	 * property whose key is empty or longer than 256 characters. The collection and the property
	 * maps must support removal through their iterators.
	 */
	private static void filterInvalidEvents(Collection<Event> events) {
		Event event;
		Iterator<Event> eventIterator = events.iterator();
		while (eventIterator.hasNext()) {
			event = eventIterator.next();
			if (TextUtils.isEmpty(event.name)) {
				eventIterator.remove();
			} else if (event.properties != null) {
				Map.Entry<String, Object> propertyItem;
				Iterator<Map.Entry<String, Object>> propertyIterator = event.properties.entrySet().iterator();
				while (propertyIterator.hasNext()) {
					propertyItem = propertyIterator.next();
					if (TextUtils.isEmpty(propertyItem.getKey())  || propertyItem.getKey().length() > 256) {
						propertyIterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Takes the whole buffer and posts it with the current session id. On failure the batch is put
	 * back at the front, so it keeps its order ahead of newer events on the next tick.
	 */
	static void sendEvents() {
		if (firstEventsActionsDownloaded) {
			final Analytics analytics = new Analytics();

			synchronized (pendingEvents.events) {
				// The copy is needed because clear() empties the shared list. Events added during
				// the request then go into a fresh batch. It is filtered rather than the list, whose
				// copy-on-write iterator cannot remove.
				List<Event> eventsCopy = new ArrayList<Event>(pendingEvents.asList());
				pendingEvents.clear();
				filterInvalidEvents(eventsCopy);

				// Returning inside the block releases the lock and skips the request when nothing
				// valid is pending.
				if (eventsCopy.size() == 0) return;

				analytics.events = eventsCopy;
			}

			analytics.applicationSessionUUID = RokoMobi.getSettings().getSessionId();

			client().sendEvents(analytics)
					.onSuccess(new OnSuccessCallback<Response>() {
						@Override
						public void success(Response response) {
							if (response.code == HttpURLConnection.HTTP_OK) {
								Log.i(TAG, "Sent events\n" + Json.serialize(analytics));
							}
						}
					})
					.onFailure(new OnFailureCallback<Response>() {
						@Override
						public void failure(Response response) {
							Log.e(TAG, "Error " + response.code + " " + response.body);
							// A 400–499 response empties the batch, so the following addAll
							// inserts nothing and those events are dropped. Any other failure
							// re-queues them.
							if (response.code >= 400 && response.code < 500) {
								analytics.events.clear();
							}
							// Add events back at the top
							synchronized (pendingEvents.events) {
								pendingEvents.addAll(0, analytics.events);
							}
						}
					});
		}
	}

	static void setScheduledExecutorService(
			ScheduledExecutorService scheduledExecutorService) {
		RokoLogger.scheduledExecutorService = scheduledExecutorService;
	}

	/**
	 * Wrapper over a CopyOnWriteArrayList. Callers lock on the events field for compound
	 * operations, and asList returns the live list rather than a copy.
	 */
	static class EventStorage {
		private final CopyOnWriteArrayList<Event> events = new CopyOnWriteArrayList<Event>();

		public void add(Event event) {
			events.add(event);
		}

		public void remove(Event event) {
			events.remove(event);
		}

		public void addAll(Collection<Event> events) {
			this.events.addAll(events);
		}

		public void addAll(int position, Collection<Event> events) {
			this.events.addAll(position, events);
		}

		public void addAll(Event[] events) {
			this.events.addAll(Arrays.asList(events));
		}

		public void addAll(int position, Event[] events) {
			this.events.addAll(position, Arrays.asList(events));
		}

		public void clear() {
			events.clear();
		}

		public List<Event> asList() {
			return events;
		}

		public int size() {
			return events.size();
		}
	}

	/**
	 * Schedules sendEvents at a fixed 5-second rate starting at once, registers the foreground and
	 * background listener for the refresh timer, and fetches actions once right away. Each call
	 * adds another periodic task and another listener.
	 */
	public static void start() {
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		}
		scheduledExecutorService.scheduleAtFixedRate(loggerTask(), 0, TRACKING_INTERVAL, TimeUnit.SECONDS);

		AppLifecycle.addListener(new RokoLifecycle.Callback() {
			@Override
			public void appForeground() {
				// Cancelling any earlier timer before building a new one keeps a single refresh
				// timer. The new timer fetches at once and then every 15 minutes.
				if (updateEventActionsTimer != null) {
					updateEventActionsTimer.cancel();
				}

				updateEventActionsTimer = timerFactory.buildTimer();
				updateEventActionsTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						updateEventActions();
					}
				}, 0, UPDATE_EVENT_ACTIONS_INTERVAL);
			}

			@Override
			public void appBackground() {
				// Stops the refresh while the app is in the background.
				updateEventActionsTimer.cancel();
				updateEventActionsTimer = null;
			}
		});

		updateEventActions();
	}

	@Deprecated
	public static void start(Context context) {
		start();
	}

	/**
	 * Fetches the actions for the current session, with their conversations resolved. On success
	 * the settings list is rebuilt in place, keeping only actions whose window includes now, and
	 * the Instabot conversation map is cleared and refilled. A failure is only logged, and the old
	 * list stays.
	 */
	public static void updateEventActions() {
		client().updateEventActions(RokoMobi.getSettings().getSessionId())
				.onSuccess(new OnSuccessCallback<ResponseEventActions>() {
					@Override
					public void success(ResponseEventActions result) {
						if (result.data != null) {
							Log.d(TAG, "updateEventActions: " + result.data.size() + " events received");

							List<ResponseEventActions.EventAction> eventActionList = RokoMobi.getSettings().eventActionList;

							eventActionList.clear();
							Instabot.instabots.clear();

							for (ResponseEventActions.EventAction eventAction : result.data) {
								if (eventAction.isTimeInRange()) {
									eventActionList.add(eventAction);

									if (eventAction.conversation != null) {

										synchronized (RokoLogger.class) {
											Instabot.instabots.put(eventAction.conversation.objectId, eventAction.conversation);

											// An appOpen conversation is auto-shown only during
											// the first successful download. Its send limit must
											// not be reached, and the app must be in the
											// foreground.
											if (APP_OPEN.equals(eventAction.type) && !firstEventsActionsDownloaded
													&& !eventAction.conversation.isSentLimitReached &&
													RokoTools.isAppOnForeground(RokoMobi.getInstance().getApplicationContext())) {
												new Instabot().show(eventAction.conversation.objectId, eventAction.objectId);
											}
										}
									}
								}
							}

							synchronized (RokoLogger.class) {
								RokoMobi.getSettings().eventActionList = eventActionList;
							}

							// From here on, sendEvents posts batches, and later downloads no
							// longer auto-show appOpen conversations.
							RokoLogger.firstEventsActionsDownloaded = true;
						}
					}
				})
				.onFailure(new LogOnOnFailureCallback(TAG));
	}

	private static void showEventAction(final ResponseEventActions.EventAction eventAction) {
		// Uses the notification's id when present, otherwise the promo campaign's. The same test
		// later picks TYPE_OVERLAY or TYPE_PROMO for the loaded overlay.
		long notificationId = eventAction.notification == null ? eventAction.promoCampaign.objectId : eventAction.notification.objectId;

		client().loadNotification(notificationId)
				.onSuccess(new OnSuccessCallback<ResponseNotification>() {
					@Override
					public void success(ResponseNotification response) {
						if (response.data.overlay != null) {
							InApp.show(response.data.overlay.objectId, eventAction.notification != null ? InAppType.TYPE_OVERLAY : InAppType.TYPE_PROMO);
						}
					}
				})
				.onFailure(new LogOnOnFailureCallback(TAG));
	}

	private interface RokoLoggerAPI {
		@POST("/events")
		Call<Response, Response> sendEvents(
				@Body Analytics analytics);

		@GET("/eventactions/?applicationSessionUUID={sessionId}&resolve=conversation,conversation.conversationTree,conversation.MessageStyle")
		Call<ResponseEventActions, Response> updateEventActions(@Path("sessionId") String sessionId);

		@GET("/notifications/{notificationId}")
		Call<ResponseNotification, Response> loadNotification(@Path("notificationId") long notificationId);
	}

	/**
	 * Built on first use from the API URL in settings and then reused, so a later URL change does
	 * not reach it.
	 */
	private static RokoLoggerAPI client() {
		if (client == null) {
			client = RokoHttp.client(RokoMobi.getSettings().apiUrl, RokoLoggerAPI.class);
		}
		return client;
	}

	/**
	 * Returns a new Runnable on each call. Both the periodic schedule and the immediate send in
	 * addEvents use it.
	 */
	private static Runnable loggerTask() {
		return new Runnable() {
			@Override
			public void run() {
				sendEvents();
			}
		};
	}

	/**
	 * Replaces the shared buffer. Events held in the old storage are not carried over.
	 */
	static void setEventStorage(EventStorage eventStorage) {
		pendingEvents = eventStorage;
	}

	static void setTimerFactory(TimerFactory timerFactory) {
		RokoLogger.timerFactory = timerFactory;
	}

	static class TimerFactory {
		Timer buildTimer() {
			return new Timer();
		}
	}
}
