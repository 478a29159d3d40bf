package com.dranetec.lib.internal.consumer.models;

import com.google.gson.annotations.SerializedName;
import com.dranetec.lib.models.Action;
import com.dranetec.lib.models.ExpandedUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Represents Tracked User
 */
public class TrackedUser implements Serializable{

    /**
     * Expanded representation of User
     */
    @SerializedName("user")
    private ExpandedUser user;

    /**
     * ArrayList of Actions that are shared with
     * the tracker
     */
    @SerializedName("actions")
    private ArrayList<Action> actionsList;

    /**
     * @return user for the tracked user
     */
    public ExpandedUser getUser() {
        return user;
    }

    /**
     * @return list of actions for the tracked user
     */
    public ArrayList<Action> getActionsList() {
        return actionsList;
    }

    /**
     * @return Action IDs for the tracked user
     */
    public ArrayList<String> getActionIds() {

        // Returns null, not an empty list, when there are no actions.
        ArrayList<String> actionIdList = null;
        if (!(actionsList == null || actionsList.size() == 0)) {
            actionIdList = new ArrayList<>();
            for (Action action : actionsList) {
                // A null entry, which TrackedUserList also stores, has no ID to give.
                if (action != null) {
                    actionIdList.add(action.getId());
                }
            }
        }
        return actionIdList;
    }

    /**
     * Remove an action
     *
     * @param action Action to be removed
     */
    public void removeAction(Action action) {
        // Uses List.remove(Object), so the first element equal to action under Action's equals is
        // removed. An action that is not in the list is ignored.
        if (action != null && actionsList != null && !actionsList.isEmpty()) {
            actionsList.remove(action);
        }
    }

    @Override
    public String toString() {
        return "TrackedUser{" +
                "user=" + user +
                ", actionsList=" + actionsList +
                '}';
    }
}
