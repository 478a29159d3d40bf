package com.dranetec.lib.internal.consumer;

import android.content.Context;
import android.location.Location;

import com.dranetec.lib.internal.consumer.models.TrackedUser;
import com.dranetec.lib.internal.consumer.models.TrackedUserList;
import com.dranetec.lib.models.Action;
import com.dranetec.lib.models.ActionDisplay;
import com.dranetec.lib.models.GeoJSONLocation;
import com.dranetec.lib.models.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the users being tracked and their actions, and answers what the action cards show of
 * them.
 */
public class ConsumerClient {

    /**
     * A completed action ended at its expected place when it ended no farther than this from it.
     */
    private static final float ARRIVAL_RADIUS_METRES = 100;

    private final TrackedUserList trackedUserList = new TrackedUserList();

    /**
     * Adds the tracked users of the server's JSON, an array of objects with "user" and "actions";
     * a user already tracked is replaced.
     */
    public void addTrackedUsers(String trackedUsersJson) {
        List<TrackedUser> trackedUsers = new Gson().fromJson(trackedUsersJson,
                new TypeToken<List<TrackedUser>>() { }.getType());
        trackedUserList.addTrackedUsers(trackedUsers);
    }

    public ArrayList<String> getUserIDs() {
        return trackedUserList.getUserIDList();
    }

    /**
     * @return ids of all tracked actions, or null when there are none
     */
    public ArrayList<String> getActionIDs() {
        return trackedUserList.getActionIDList();
    }

    public User getUser(String userID) {
        TrackedUser trackedUser = trackedUserList.getTrackedUser(userID);
        return trackedUser != null ? trackedUser.getUser() : null;
    }

    public Action getAction(String actionID) {
        return trackedUserList.getAction(actionID);
    }

    /**
     * @return id of the last action in the user's list, or null when the user has none
     */
    public String getLastActionID(String userID) {
        List<String> actionIDs = trackedUserList.getActionIDList(userID);
        return actionIDs != null ? actionIDs.get(actionIDs.size() - 1) : null;
    }

    /**
     * An action is completed once the server shows its summary.
     */
    public boolean isActionCompleted(String actionID) {
        ActionDisplay display = getActionDisplay(actionID);
        return display != null && display.isShowSummary();
    }

    /**
     * @return false when the action ended within ARRIVAL_RADIUS_METRES of its expected place;
     * true when it ended farther, or when either place is unknown (e.g. sharing without a
     * destination)
     */
    public boolean isExpectedPlaceAndCompletedPlaceAway(String actionID) {
        Action action = getAction(actionID);
        if (action == null || action.getExpectedPlace() == null || action.getCompletedPlace() == null) {
            return true;
        }
        GeoJSONLocation expected = action.getExpectedPlace().getLocation();
        GeoJSONLocation completed = action.getCompletedPlace().getLocation();
        if (expected == null || completed == null) {
            return true;
        }
        float[] distance = new float[1];
        Location.distanceBetween(expected.getLatitude(), expected.getLongitude(),
                completed.getLatitude(), completed.getLongitude(), distance);
        return distance[0] > ARRIVAL_RADIUS_METRES;
    }

    /**
     * @return percent of the trip's time gone: elapsed / (elapsed + remaining); 100 once
     * completed, 0 while the remaining time is unknown
     */
    public int getActionProgress(String actionID) {
        if (isActionCompleted(actionID)) {
            return 100;
        }
        ActionDisplay display = getActionDisplay(actionID);
        if (display == null || display.getDurationRemaining() == null) {
            return 0;
        }
        long elapsed = getAction(actionID).getCurrentDurationInMilliSeconds() / 1000;
        long total = elapsed + display.getDurationRemaining();
        return total > 0 ? (int) (100 * elapsed / total) : 0;
    }

    /**
     * @return the status the server gives, e.g. "On the way"; empty when none
     */
    public String getActionDisplayStatusText(String actionID) {
        ActionDisplay display = getActionDisplay(actionID);
        return display != null && display.getStatusText() != null ? display.getStatusText() : "";
    }

    /**
     * @return time the action took, or has taken so far, e.g. "1 hr 5 min"
     */
    public String getActionDurationString(Context context, String actionID) {
        Action action = getAction(actionID);
        return action != null ? formatDuration(action.getCurrentDurationInMilliSeconds() / 1000) : null;
    }

    /**
     * @return distance travelled, e.g. "3.2 km"; null when unknown
     */
    public String getActionDistanceString(Context context, String actionID) {
        Action action = getAction(actionID);
        return action != null && action.getDistance() != null
                ? formatDistance(action.getDistance(), action.getDistanceUnit()) : null;
    }

    /**
     * @return time left until the expected place is reached, e.g. "12 min"; null when unknown
     */
    public String getFormattedETA(Context context, String actionID) {
        ActionDisplay display = getActionDisplay(actionID);
        return display != null && display.getDurationRemaining() != null
                ? formatDuration(display.getDurationRemaining()) : null;
    }

    /**
     * @return distance left to the expected place, e.g. "2.5 km"; null when unknown
     */
    public String getActionRemainingDistance(Context context, String actionID) {
        ActionDisplay display = getActionDisplay(actionID);
        return display != null && display.getDistanceRemaining() != null
                ? formatDistance(display.getDistanceRemaining(), display.getDistanceUnit()) : null;
    }

    private ActionDisplay getActionDisplay(String actionID) {
        Action action = getAction(actionID);
        return action != null ? action.getActionDisplay() : null;
    }

    /**
     * Whole minutes, with hours from 60 minutes on: 300 s gives "5 min", 3900 s "1 hr 5 min".
     */
    private static String formatDuration(long seconds) {
        long minutes = seconds / 60;
        return minutes >= 60 ? (minutes / 60) + " hr " + (minutes % 60) + " min" : minutes + " min";
    }

    /**
     * Metres in miles when the unit is "mi", else in kilometres, with one decimal.
     */
    private static String formatDistance(double metres, String unit) {
        return "mi".equalsIgnoreCase(unit)
                ? String.format(Locale.US, "%.1f mi", metres / 1609.344)
                : String.format(Locale.US, "%.1f km", metres / 1000);
    }
}
