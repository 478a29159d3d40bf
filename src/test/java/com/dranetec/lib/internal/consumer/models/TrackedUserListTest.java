/*
 * Checks that a TrackedUserList filled with TrackedUser objects, which Gson parses from JSON of
 * the server's shape, answers lookups of users and actions by ID, reports completed and active
 * actions, and keeps its lookups consistent as actions and users are removed and users are added
 * again. A single test method runs the whole sequence, so each assertion depends on the state that
 * the earlier steps left behind.
 */
package com.dranetec.lib.internal.consumer.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackedUserListTest {

    /**
     * The JSON is written with single quotes for readability, and every ' is then turned into " to
     * make it valid. It holds three users: u1 with two actions whose show_summary differs, u2 with
     * one action that has no display object, and u3 with an empty actions array.
     */
    private static final String JSON = ("[{'user': {'id': 'u1', 'name': 'Asha'}, 'actions': ["
            + "{'id': 'a1', 'display': {'show_summary': true}}, {'id': 'a2', 'display': {'show_summary': false}}]},"
            + "{'user': {'id': 'u2'}, 'actions': [{'id': 'a3'}]},"
            + "{'user': {'id': 'u3'}, 'actions': []}]").replace('\'', '"');

    @Test
    public void answersUsersAndActionsOfTheServersJson() {
        List<TrackedUser> trackedUsers = new Gson().fromJson(JSON, new TypeToken<List<TrackedUser>>() { }.getType());
        TrackedUserList list = new TrackedUserList();
        list.addTrackedUsers(trackedUsers);

        // The user and action ID lists are sorted before they are compared, because the test does
        // not rely on their order. The per-user list on the next line is compared as it comes
        // back, so it keeps the JSON order.
        assertEquals(List.of("u1", "u2", "u3"), sorted(list.getUserIDList()));
        assertEquals(List.of("a1", "a2", "a3"), sorted(list.getActionIDList()));
        assertEquals(List.of("a1", "a2"), list.getActionIDList("u1"));
        // A user whose actions array is empty answers null, not an empty list.
        assertNull(list.getActionIDList("u3"));
        assertEquals("Asha", list.getTrackedUser("u1").getUser().getName());
        // An unknown ID such as a9 is skipped, so the result holds only a3's action.
        assertEquals(List.of(list.getAction("a3")), list.getActionsList(List.of("a3", "a9")));
        assertFalse(list.areAllActionsCompleted());
        // a2 is not completed and a3 has no display
        assertEquals(List.of("a2", "a3"), sorted(list.getActiveActionIDList()));

        assertEquals("a2", list.removeAction("a2", "u1").getId());
        assertEquals(List.of("a1"), list.getActionIDList("u1"));
        // After u2 is removed, a3 still appears in the overall action ID list, so removing a user
        // leaves its actions in place.
        list.removeTrackedUser("u2");
        assertEquals(List.of("a1", "a3"), sorted(list.getActionIDList()));
        // a3 can still be removed after its user is gone. That leaves only a1, which counts as
        // completed, and the active list is then null rather than empty.
        list.removeAction("a3", "u2");
        assertTrue(list.areAllActionsCompleted());
        assertNull(list.getActiveActionIDList());

        // A null action in a user's list has no ID
        list.addTrackedUsers(new Gson().<List<TrackedUser>>fromJson(JSON.replace("\"a3\"}]", "\"a3\"}, null]"),
                new TypeToken<List<TrackedUser>>() { }.getType()));
        // The replace targets the text "a3"}], which occurs only once, so only u2 gains the
        // trailing null action.
        assertEquals(List.of("a3"), list.getActionIDList("u2"));
    }

    private static List<String> sorted(List<String> ids) {
        // A null comparator sorts in natural order, in place, so this changes whatever list the
        // getter returned.
        ids.sort(null);
        return ids;
    }
}
