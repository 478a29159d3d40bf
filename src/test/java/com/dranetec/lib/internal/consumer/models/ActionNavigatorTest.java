/*
 * Feeds a time-aware polyline to ActionNavigator and records, through its callback, each marker
 * move and the end of the animation as they run on the main looper. It then checks
 * TimeAwarePolylineUtils' decoding and GPXLogList's selection by date.
 */
package com.dranetec.lib.internal.consumer.models;

import android.os.Handler;
import android.os.Looper;

import com.dranetec.lib.internal.consumer.utils.TimeAwarePolylineUtils;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionNavigatorTest {

    /** (38.5, -120.2), (40.7, -120.95), (43.252, -126.453), two seconds apart from Unix time 1500000000 */
    private static final String POLYLINE = "_p~iF~ps|U_ov_lxA_ulLnnqCC_mqNvxq`@C";

    /**
     * Each callback call in order, as user id, point, duration and the size of the point list.
     */
    private final List<String> steps = new ArrayList<>();

    @Test
    public void stepsThroughTheDecodedPointsAndResumesAfterTheLastShown() {
        ActionNavigator navigator = new ActionNavigator("u1", new ActionNavigatorCallback() {
            @Override
            public void moveToLocationWithTimeInterval(String userID, List<LatLng> latLngList, LatLng latLng, long timeDuration) {
                steps.add(userID + " " + latLng.latitude + "," + latLng.longitude + " in " + timeDuration + " of " + latLngList.size());
            }

            @Override
            public void heroMarkerAnimationEnd(String userID, LatLng latLng) {
                steps.add(userID + " end " + latLng.latitude + "," + latLng.longitude);
            }
        }, new Handler(Looper.getMainLooper()));

        navigator.processTimeAwarePolyline(POLYLINE);
        // After 2 s only the move to the first point has run; it asks for 2500 ms and receives all
        // 3 decoded points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(List.of("u1 38.5,-120.2 in 2500 of 3"), steps);
        // Six more seconds finish the moves to the other two points and the end callback at the
        // last point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(List.of("u1 38.5,-120.2 in 2500 of 3", "u1 40.7,-120.95 in 2500 of 3",
                "u1 43.252,-126.453 in 2500 of 3", "u1 end 43.252,-126.453"), steps);

        steps.clear();
        // A longer polyline resumes after the last point shown, so there is one move to the new
        // point, with 5000 ms, over the 4 points.
        navigator.processTimeAwarePolyline(POLYLINE + "_kHvdHC"); // one more point, at (43.3, -126.5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(List.of("u1 43.3,-126.5 in 5000 of 4", "u1 end 43.3,-126.5"), steps);

        List<GPXLog> gpxLogs = TimeAwarePolylineUtils.getDecodedPolyline(POLYLINE);
        // 1500000000 s plus two steps of 2 s gives 1500000004 s, which is 1500000004000 ms.
        assertEquals(1500000004000L, gpxLogs.get(2).getDate().getTime());
        GPXLogList gpxLogList = new GPXLogList();
        gpxLogList.setTimedLocations(gpxLogs);
        // Asking for the logs from the first point's date gives 2 of the 3.
        assertEquals(2, gpxLogList.getGPXLogs(gpxLogs.get(0).getDate()).size());
        // An empty polyline decodes to an empty list.
        assertEquals(0, TimeAwarePolylineUtils.getDecodedPolyline("").size());
    }
}
