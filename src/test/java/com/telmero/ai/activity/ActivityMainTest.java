/*
 * Checks that launching ActivityMain sets up the RealmController singleton, and that saved
 * notifications get consecutive IDs and a stamped date. It also checks that the main list shows
 * each message with its date once the activity resumes.
 */
package com.telmero.ai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telmero.ai.R;
import com.telmero.ai.realm.RealmController;
import com.telmero.ai.realm.table.NotificationRealm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void launcherCreatesTheStoreAndListsSavedNotificationsWithTheirDates() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // What a push handler finds once the app has started.
        RealmController store = RealmController.getInstance();
        assertNotNull(store);
        NotificationRealm first = new NotificationRealm();
        first.setMessage("Recall: brake hoses");
        store.saveNotification(first);
        NotificationRealm second = new NotificationRealm();
        second.setMessage("Service due");
        store.saveNotification(second);
        // Each save hands out an ID one above the previous one, for example 7 and then 8.
        assertEquals(first.getNotificationID() + 1, second.getNotificationID());
        // The test sets neither the time in millis nor the formatted date, so saveNotification
        // must fill both.
        assertTrue(second.getDateInmillis() > 0 && !second.getDate().isEmpty());

        // Rows saved while the activity is running show up only after a pause and resume, followed
        // by idling the looper so the list lays out.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // Rows are matched by message text rather than by position, so the list's order does not
        // matter. A repeated message would overwrite its entry.
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.tv_address);
            TextView date = list.getChildAt(i).findViewById(R.id.textView_date);
            shown.put(message.getText().toString(), date.getText().toString());
        }
        assertEquals(first.getDate(), shown.get("Recall: brake hoses"));
        assertEquals(second.getDate(), shown.get("Service due"));
    }
}
