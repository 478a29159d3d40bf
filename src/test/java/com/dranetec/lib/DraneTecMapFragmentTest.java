/*
 * Runs DraneTecMapFragment inside HostActivity under Robolectric, feeds it tracked-user JSON
 * through addTrackedUsers, and checks what each pager page shows and which callbacks its buttons
 * fire. The helpers write the JSON with single quotes, and handIn turns these into double quotes
 * before handing the text in. Times are written as seconds before now, so relative texts such as
 * elapsed or last-updated time come out the same on every run. After every hand-in or tap the main
 * looper is run ahead, so posted work finishes before anything is asserted. Pages are found by the
 * tag "myview" followed by their position.
 */
package com.dranetec.lib;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranetec.lib.internal.common.util.DateTimeUtility;
import com.dranetec.lib.internal.consumer.view.CircularSeekBar;
import com.dranetec.lib.models.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example: an app shows DraneTecMapFragment with the users it tracks, one of them
 * this device's user ("me").
 */
@RunWith(RobolectricTestRunner.class)
public class DraneTecMapFragmentTest {

    /**
     * Both places share a longitude and differ in latitude. HOME is the expected place, so
     * completing there reads as an arrival and completing at PARK does not.
     */
    private static final String HOME = place("12 Lake Road", 12.9), PARK = place("Cubbon Park", 12.95);
    /**
     * Each callback button press in order, with the action id where the callback gets one; the
     * first test compares the whole list at its end.
     */
    private final List<String> taps = new ArrayList<>();
    /**
     * Each test sets this before calling handIn or page, since both read it.
     */
    private DraneTecMapFragment fragment;

    @Test
    public void showsACardPerTrackedUserAndHandsTheButtonsToTheApp() {
        // The key and the user id are set statically on DraneTec; the user id "me" marks which
        // tracked user is this device's own.
        DraneTec.setPublishableKey("pk_test_123");
        DraneTec.setUserId("me");
        // setup() takes the activity through create, start and resume, so the fragment can be
        // committed into a running activity.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        fragment = new DraneTecMapFragment();
        // With live location sharing enabled and my own user not tracked, page 0 is the share card
        // and the tracked users' cards follow it.
        fragment.setMapAdapter(new DraneTecMapAdapter() {
            @Override
            public boolean enableLiveLocationSharingView() {
                return true;
            }
        });
        // Each callback appends a label and, where it gets one, the action id, so the final list
        // checks both the order of the taps and which action each tap reported.
        fragment.setMapFragmentCallback(new MapFragmentCallback() {
            @Override
            public void onCallButtonClicked(DraneTecMapFragment draneTecMapFragment, String actionID) {
                taps.add("call");
            }

            @Override
            public void onLiveLocationShareButtonClicked(Action action) {
                taps.add("share " + action.getId());
            }

            @Override
            public void onLiveLocationStopButtonClicked(Action action) {
                taps.add("stop " + action.getId());
            }

            @Override
            public void onShareLinkButtonClicked(Action action) {
                taps.add("link " + action.getId());
            }
        });
        // commitNow attaches the fragment at once, so its view exists before the first hand-in.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Only Ravi is tracked: the first page offers to share my location
        handIn(user("u2", "Ravi Kumar", "{'id': 'a2', 'started_at': '" + ago(1800) + "', 'distance': 1609.344, 'display': "
                + "{'status_text': 'On the way', 'duration_remaining': 600, 'distance_remaining': 2575, 'distance_unit': 'mi'}}"));
        // Page 0 is the share card and page 1 is Ravi's card.
        View share = page(0), ravi = page(1);
        assertEquals(View.VISIBLE, share.findViewById(R.id.location_sharing_button).getVisibility());
        // The share tap passes Ravi's action a2 to the app, which is recorded as "share a2".
        tap(share, R.id.share_button);
        assertEquals("Sharing live location...", text(share, R.id.share_button_textView));
        // Worked values: a remaining duration of 600 s gives 10 min; 2575 m remaining is 2575 /
        // 1609.344 = 1.6 mi; 1609.344 m travelled is 1.0 mi; a speed of 10 m/s is about 22.4 mph,
        // shown as 22; the heartbeat was 150 s ago, which shows as 2 minutes. The status reads as
        // the first name followed by the status text in lower case.
        assertEquals(List.of("Ravi is on the way", "ETA 10 min", "( 1.6 mi left )", "22 mph", "80%", "1.0 mi",
                "Last updated 2 minutes ago"), texts(ravi, R.id.action_status, R.id.time, R.id.distance, R.id.speed,
                R.id.battery, R.id.distance_travelled, R.id.last_updated_time_separate));
        // The ring follows time: 1800 s elapsed out of 1800 + 600 s gives 75, while the distance
        // share would give about 38.
        assertEquals(75, ((CircularSeekBar) ravi.findViewById(R.id.circle_progress_bar)).getProgress());
        // The detail view toggles the expanded layout, so the second tap closes what the first tap
        // opened.
        tap(ravi, R.id.detail_view);
        assertEquals(View.VISIBLE, ravi.findViewById(R.id.expanded_layout).getVisibility());
        tap(ravi, R.id.detail_view);
        assertEquals(View.GONE, ravi.findViewById(R.id.expanded_layout).getVisibility());
        // The contact tap records "call" for the app and also starts a dial intent for the user's
        // phone number; Robolectric records that intent instead of launching it.
        tap(ravi, R.id.user_contact_number_ripple_view);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(List.of(Intent.ACTION_DIAL, "tel:+15550100"), List.of(dial.getAction(), dial.getDataString()));

        // I share my location while Ravi has arrived
        handIn(user("me", "Asha", "{'id': 'a1', 'started_at': '" + ago(60) + "', 'display': {'status_text': 'Leaving now'}}"),
                user("u2", "Ravi Kumar", "{'id': 'a2', 'started_at': '" + ago(3000) + "', 'completed_at': '" + ago(300)
                        + "', 'distance': 5000, 'expected_place': " + HOME + ", 'started_place': " + PARK
                        + ", 'completed_place': " + HOME + ", 'display': {'show_summary': true}}"));
        // My own user is now tracked, so page 0 is my card instead of the share card. Both pages
        // are fetched again after the hand-in.
        View mine = page(0);
        ravi = page(1);
        // Ravi completed at the expected place, so he has arrived. 3000 s - 300 s = 2700 s, shown
        // as 45 min. 5000 m with no distance unit shows in km. The start and end addresses come
        // from PARK and HOME. My card reads "You are" followed by my status text in lower case.
        assertEquals(List.of("You are leaving now", "Ravi has arrived", "45 min", "( 5.0 km )", "Cubbon Park", "12 Lake Road"),
                List.of(text(mine, R.id.action_status), text(ravi, R.id.action_status), text(ravi, R.id.time),
                        text(ravi, R.id.distance), text(ravi, R.id.action_start_address), text(ravi, R.id.action_end_address)));
        // A completed action fills the ring to 100.
        assertEquals(100, ((CircularSeekBar) ravi.findViewById(R.id.circle_progress_bar)).getProgress());
        // My own card has no contact button.
        assertEquals(View.GONE, mine.findViewById(R.id.user_contact_number_ripple_view).getVisibility());
        assertTrue("my status text has room beside the ring", mine.findViewById(R.id.action_status).getWidth() > 0);
        // Stop and share-link on my card report my action a1, so they are recorded as "stop a1"
        // and "link a1".
        tap(mine, R.id.stop_sharing);
        tap(mine, R.id.share_link);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.loading_image).getVisibility());

        // My sharing stopped away from where I was going
        handIn(user("me", "Asha", "{'id': 'a1', 'started_at': '" + ago(600) + "', 'completed_at': '" + ago(60)
                + "', 'expected_place': " + HOME + ", 'completed_place': " + PARK + ", 'display': {'show_summary': true}}"));
        // The sharing completed at PARK, not at the expected HOME, so the card reports stopped
        // sharing instead of an arrival.
        assertEquals("Location sharing stopped", text(mine, R.id.action_status));
        // Starting again from my card records "share a1" last.
        tap(mine, R.id.start_sharing);
        assertEquals(List.of("share a2", "call", "stop a1", "link a1", "share a1"), taps);
    }

    @Test
    public void eachPageTicksItsOwnTimeAndGetsItsPhotoWhenBuiltAgainTillTheScreenCloses() throws Exception {
        DraneTec.setUserId("me");
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        fragment = new DraneTecMapFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A 3x2 PNG in a temporary file. Its width of 3 shows later whether the page really loaded
        // it.
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", photo);
        String[] users = new String[3];
        for (int i = 0; i < users.length; i++) {
            // The photo's file URI is added as a 'photo' key just before the 'name' key of each
            // user object; only user objects have a 'name' key.
            users[i] = user("u" + i, "User " + i, "{'id': 'a" + i + "', 'started_at': '" + ago(60)
                    + "', 'display': {'distance_unit': 'km'}}").replace("'name'", "'photo': '" + photo.toURI() + "', 'name'");
        }
        handIn(users);
        // Two seconds of main-looper time let each page's elapsed-time ticker write its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View first = page(0);
        assertNotEquals("", text(first, R.id.elapsed_time));
        assertNotEquals("", text(page(1), R.id.elapsed_time));

        // The pager drops the first page and builds it again
        ViewPager pager = (ViewPager) first.getParent();
        // With three pages and ViewPager's default off-screen limit of one, page 2 being current
        // leaves page 0 out of the kept range, so page 0 is built again when it becomes current.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        ImageView image = page(0).findViewById(R.id.user_profile_image);
        // The photo arrives through work that does not finish with the looper alone, so the loop
        // sleeps real time and drains the main looper, up to 50 times 100 ms, until the bitmap is
        // 3 pixels wide.
        for (int i = 0; i < 50 && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() != 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // page(0) reads the fragment's view, which the destroy removes, so the page is taken
        // beforehand.
        View page = page(0);
        host.pause().stop().destroy();
        String elapsed = text(page, R.id.elapsed_time);
        // After three more seconds the text is still the same, so the page's ticker stopped when
        // the screen closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(elapsed, text(page, R.id.elapsed_time));
    }

    /**
     * Joins the users into one JSON array and swaps every single quote for a double quote, so no
     * value may contain an apostrophe. One second of looper time lets the fragment process the
     * array.
     */
    private void handIn(String... trackedUsers) {
        fragment.addTrackedUsers(("[" + String.join(",", trackedUsers) + "]").replace('\'', '"'));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Each user gets the same phone number, a heartbeat 150 s ago, a point with longitude first, a
     * speed of 10 and a battery of 80; only the id, the name and the action differ.
     */
    private static String user(String id, String name, String action) {
        return "{'user': {'id': '" + id + "', 'name': '" + name + "', 'phone': '+15550100', 'last_heartbeat_at': '" + ago(150)
                + "', 'last_location': {'type': 'Point', 'coordinates': [77.6, 12.9]}, 'display': {'speed': 10, 'battery': 80}},"
                + " 'actions': [" + action + "]}";
    }

    /**
     * GeoJSON point with longitude 77.6 first, then the given latitude.
     */
    private static String place(String address, double latitude) {
        return "{'address': '" + address + "', 'location': {'type': 'Point', 'coordinates': [77.6, " + latitude + "]}}";
    }

    /**
     * The 1000L keeps the multiplication in long arithmetic.
     */
    private static String ago(int seconds) {
        return DateTimeUtility.getFormattedTime(new Date(System.currentTimeMillis() - seconds * 1000L));
    }

    /**
     * Returns null if the pager has not built the page at that position.
     */
    private View page(int position) {
        return fragment.getView().findViewWithTag("myview" + position);
    }

    /**
     * Three seconds of looper time let the click's posted work finish.
     */
    private static void tap(View page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View page, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(page, id));
        }
        return texts;
    }
}
