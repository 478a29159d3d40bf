/*
 * Replays a decoded time-aware polyline as a timed series of marker moves for one user.
 * processTimeAwarePolyline decodes the string, stores the points in gpxLogList, asks it for the
 * logs from a start date, cancels any pending steps and starts navigateToNextLog at index 0. Each
 * step posts the move to mHandler, then schedules the next index on navigationHandler after the
 * per-step delay. Past the end it reports the batch's last point as animation end. lastLog carries
 * the last shown point from one batch to the next, and stopPollers cancels pending steps.
 */
package com.dranetec.lib.internal.consumer.models;

import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;
import com.dranetec.lib.internal.common.logging.HTLog;
import com.dranetec.lib.internal.common.util.DateTimeUtility;
import com.dranetec.lib.internal.consumer.utils.TimeAwarePolylineUtils;

import java.util.Date;
import java.util.List;

/**
 * Triggers callback to move to specific locations during Navigation
 */
public class ActionNavigator {

    private static final String TAG = ActionNavigator.class.getSimpleName();

    /**
     * Milliseconds that one batch of points is spread over, and also the delay used when a batch
     * has two or fewer points.
     */
    public static final int NAVIGATION_INTERVAL = 5000;

    private String userID;
    private Handler mHandler;
    private GPXLog lastLog;
    private GPXLogList gpxLogList;
    /**
     * Built on the constructing thread's looper and holds only scheduled steps, so clearing it
     * never removes work posted to mHandler.
     */
    private Handler navigationHandler = new Handler();
    private ActionNavigatorCallback callback;
    private List<LatLng> latLngList;

    public ActionNavigator(String userID, ActionNavigatorCallback callback, Handler mHandler) {
        this.userID = userID;
        this.mHandler = mHandler;
        this.gpxLogList = new GPXLogList();
        this.callback = callback;
    }

    public String getUserID() {
        return userID;
    }

    public void processTimeAwarePolyline(String timeAwarePolyLine) {
        List<GPXLog> timedLocations = TimeAwarePolylineUtils.getDecodedPolyline(timeAwarePolyLine);

        if(timedLocations.size() > 0) {
            gpxLogList.setTimedLocations(timedLocations);

            // The last decoded point's date sets the start window only when no point has been
            // shown yet.
            Date animStartDate = timedLocations.get(timedLocations.size() - 1).getDate();
            List<GPXLog> gpxLogsForNavigation = gpxLogsForNavigation(animStartDate.getTime());
            latLngList = TimeAwarePolylineUtils.getLatLngList(gpxLogList.getTimedLocations());

            if (gpxLogsForNavigation.size() != 0) {
                // Cancels steps left from the previous batch so two chains never move the marker
                // at once.
                stopNavigationToNextLog();
                int timeForNavigation = timeIntervalForGPXLogs(gpxLogsForNavigation);
                navigateToNextLog(gpxLogsForNavigation, timeForNavigation, 0);
            } else {
                HTLog.i(TAG, "No GPXlogs available for current navigation");
            }
        } else {
            HTLog.i(TAG, "No GPXlogs available");
        }
    }

    public void navigateToNextLog(final List<GPXLog> gpxLogsForNavigation, final int timeForNavigation, int indexForNavigation) {

        if (indexForNavigation < gpxLogsForNavigation.size()) {

            final GPXLog gpxLog = gpxLogsForNavigation.get(indexForNavigation);

            // A log older than lastLog is skipped but still scheduled past, so later points in the
            // batch keep playing.
            if(callback != null && isValidGPXLog(gpxLog)) {
                lastLog = gpxLog;
                callAnimation(gpxLog, timeForNavigation);
            } else {
                HTLog.e(TAG, "Error occurred while navigateToLogs: GPXLog is not valid!");
            }

            scheduleNavigationToNextLog(gpxLogsForNavigation, indexForNavigation + 1, timeForNavigation);

        } else {
            if(callback != null) {
                // The end position is the batch's last log even if that log was skipped as not
                // valid.
                GPXLog gpxLog = gpxLogsForNavigation.get(gpxLogsForNavigation.size() - 1);
                callback.heroMarkerAnimationEnd(userID, new LatLng(gpxLog.getLat(), gpxLog.getLng()));
            }
        }

    }

    /**
     * Scheduling next Point on a Polyline to the location to be tracked
     * showing a directed linear path as if being navigated to destination
     */
    private void scheduleNavigationToNextLog(final List<GPXLog> gpxLogsForNavigation, final int indexForNavigation, final int timeForNavigation) {

        Runnable navigationRunnable = new Runnable() {
            @Override
            public void run() {
                navigateToNextLog(gpxLogsForNavigation, timeForNavigation, indexForNavigation);
            }
        };

        navigationHandler.postDelayed(navigationRunnable, timeForNavigation);

    }

    /**
     * Moves the hero location Marker to the location specified from GPXLog
     * along with the timeInterval
     */
    private void callAnimation(final GPXLog location, final long timeDuration) {

        // The callback runs on mHandler's thread and reads latLngList when it runs, so a newer
        // batch may already have replaced it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                logPointDisplayed(location);
                callback.moveToLocationWithTimeInterval(userID, latLngList, new LatLng(location.getLat(), location.getLng()), timeDuration);
            }
        });

    }

    private void logPointDisplayed(GPXLog gpxLog) {
        String server = "Production";
        HTLog.a("Point displayed: User " + userID + ", Display time " + DateTimeUtility
                .getCurrentTime() + ", Recorded at " + DateTimeUtility
                .getFormattedTime(gpxLog.getDate()) + ", Agent Android, Server " + server);
    }

    private List<GPXLog> gpxLogsForNavigation(long trackedDate) {
        // On the first batch the window starts one interval before the newest point, e.g. newest
        // at 100000 ms gives 95000 ms.
        Date date = lastLog != null ? lastLog.getDate() : new Date(trackedDate - NAVIGATION_INTERVAL);
        return gpxLogList.getGPXLogs(date);
    }

    private int timeIntervalForGPXLogs(List<GPXLog> gpxLogs) {
        int size = gpxLogs.size();
        int timeInterval = NAVIGATION_INTERVAL; // default timeInterval

        if(size > 2) {
            // Example: 6 logs give 5000 / 5 = 1000 ms per step, so the whole batch still takes
            // about 5000 ms.
            timeInterval = NAVIGATION_INTERVAL / (size -1);
        }

        return timeInterval;
    }

    private boolean isValidGPXLog(GPXLog gpxLog) {
        // Equal timestamps count as valid, as does any log when no earlier date is known.
        return lastLog == null || (lastLog.getDate() == null)
                || ((gpxLog.getDate().getTime() - lastLog.getDate().getTime()) >= 0);
    }

    public void stopPollers() {
        stopNavigationToNextLog();
    }

    private void stopNavigationToNextLog() {

        if (navigationHandler != null) {
            // A null token removes every pending callback and message on this handler.
            navigationHandler.removeCallbacksAndMessages(null);
        }

    }
}
