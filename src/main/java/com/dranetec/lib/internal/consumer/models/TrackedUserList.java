package com.dranetec.lib.internal.consumer.models;

import com.dranetec.lib.models.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Indexes tracked users by user ID and their actions by action ID. The action map is shared by all
 * users, so changes there do not touch each user's own action list.
 */
public class TrackedUserList {

    private String lookupId;
    private HashMap<String, TrackedUser> trackedUsersList;
    private HashMap<String, Action> trackedActionsList;

    public TrackedUserList() {
        lookupId = null;
        trackedUsersList = new HashMap<>();
        trackedActionsList = new HashMap<>();
    }

    /**
     * @return lookUpID for the lookup
     */
    public String getLookupId() {
        return lookupId;
    }

    /**
     * @return User ID list for all the User Ids found for particular tracked users
     */
    public ArrayList<String> getUserIDList() {
        return new ArrayList<>(trackedUsersList.keySet());
    }

    /**
     * @return Action ID list for all the Actions found for particular tracked users
     */
    public ArrayList<String> getActionIDList() {
        // Unlike getUserIDList, this returns null instead of an empty list when no actions are
        // tracked.
        return trackedActionsList.keySet().isEmpty() ? null : new ArrayList<>(trackedActionsList.keySet());
    }

    /**
     * @param userID - ID of user for which actionIDLIst has to be searched
     * @return Action ID list for all the Actions found for the given userID
     */
    public ArrayList<String> getActionIDList(String userID) {
        TrackedUser trackedUser = trackedUsersList.get(userID);
        return trackedUser != null ? trackedUser.getActionIds() : null;
    }

    /**
     * @return trackedUsersList for all trackedUsers
     */
    public ArrayList<TrackedUser> getTrackedUsersList() {
        return new ArrayList<>(trackedUsersList.values());
    }

    /**
     * @return trackedActionsList for tracked user
     */
    public ArrayList<Action> getActionsList() {
        return new ArrayList<>(trackedActionsList.values());
    }

    /**
     * @param actionIDList list for which actions are to be returned
     * @return list of actions having same id as those in actionIDList
     */
    public ArrayList<Action> getActionsList(List<String> actionIDList) {

        ArrayList<Action> actionsList = null;

        // Null or empty input gives null. IDs with no tracked action are skipped, so non-empty
        // input can still give an empty list, and repeated IDs give repeated actions.
        if (!(actionIDList == null || actionIDList.size() == 0)) {
            actionsList = new ArrayList<Action>();
            for (String actionID : actionIDList) {
                if (trackedActionsList.get(actionID) != null) {
                    actionsList.add(trackedActionsList.get(actionID));
                }
            }
        }
        return actionsList;

    }

    /**
     * @param userID - ID of user
     * @return - TrackedUser object for the specified user
     */
    public TrackedUser getTrackedUser(String userID) {
        return trackedUsersList == null ? null : trackedUsersList.get(userID);
    }

    /**
     * Removes the tracked user for provided user_id
     *
     * @param userID - ID of user
     */
    public void removeTrackedUser(String userID) {
        if (trackedUsersList != null) {
            trackedUsersList.remove(userID);
        }
    }

    /**
     * Gives the action object for provided actionID.
     *
     * @param actionID - ID of action for which object is seeked
     * @return Action object for provided actionID
     */
    public Action getAction(String actionID) {
        return trackedActionsList == null ? null : trackedActionsList.get(actionID);
    }

    /**
     * Adds the lookupId corresponding to the model
     *
     * @param lookupId lookUpIDfor the user
     */
    public void addLookupId(String lookupId) {
        this.lookupId = lookupId;
    }

    /**
     * Add list of trackedUsers, and updates action list, for the model
     *
     * @param trackedUsersList corresponding to the user
     */
    public void addTrackedUsers(List<TrackedUser> trackedUsersList ) {
        if(trackedUsersList != null && trackedUsersList.size() != 0) {
            for (TrackedUser trackedUser : trackedUsersList) {
                if(trackedUser != null) {
                    String userId = trackedUser.getUser() != null ? trackedUser.getUser().getId() : null;
                    // A user without an ExpandedUser is stored under the null key. A later user
                    // with the same ID replaces the earlier entry, but the earlier user's actions
                    // stay in the action map.
                    this.trackedUsersList.put(userId, trackedUser);
                    addActions(trackedUser.getActionsList());
                }
            }
        }
    }

    /**
     * Removes action with specified actionID
     *
     * @param actionID specific to user
     * @param userID ID of the user the action is removed from
     * @return Action that was removed
     */
    public Action removeAction(String actionID, String userID) {
        // Removed from the shared map first so the same object can then be taken out of the user's
        // list. An untracked actionID yields null, which the user's removeAction ignores.
        Action action = trackedActionsList.remove(actionID);

        if(trackedUsersList.get(userID) != null) {
            trackedUsersList.get(userID).removeAction(action);
        }

        return action;
    }

    /**
     * Removes lookupid and return the object.
     *
     * @return lookupId of list of all tracked users and actions
     */
    public String removeLookupId() {
        String temp = lookupId;
        lookupId = null;
        return temp;
    }

    /**
     * Clears the trackedActionsList in particular
     */
    public void clearAllActions() {
        // Users' own action lists are kept, so getActionIDList(userID) still returns their IDs.
        trackedActionsList.clear();
    }

    /**
     * @return true if all actions for the tracked users are Completed
     */
    public boolean areAllActionsCompleted() {
        // An action counts as completed only when its display shows the summary. With no actions
        // this returns true, and null entries are skipped.
        boolean allActionsCompleted = true;
        if (trackedActionsList.size() != 0) {
            for (Action action : trackedActionsList.values()) {
                if (action != null) {
                    if (action.getActionDisplay() == null || !action.getActionDisplay().isShowSummary()) {
                        allActionsCompleted = false;
                        break;
                    }
                }
            }
        }
        return allActionsCompleted;
    }

    /**
     * @return IDs of actions whose summary is not shown, or null if there are none
     */
    public ArrayList<String> getActiveActionIDList() {
        ArrayList<String> activeActionIDList = new ArrayList<>();

        for (String actionID : trackedActionsList.keySet()) {
            Action action = trackedActionsList.get(actionID);
            // Null actions and actions without a display count as active here, unlike in
            // areAllActionsCompleted.
            if (!(action != null && action.getActionDisplay() != null && action.getActionDisplay().isShowSummary())) {
                activeActionIDList.add(actionID);
            }
        }

        // Returns null rather than an empty list when every action shows its summary.
        return activeActionIDList.isEmpty() ? null : activeActionIDList;
    }

    /**
     * Adds a list of actions to the tracked actions
     *
     * @param trackedActionsList - actions to be added
     */
    private void addActions (List<Action> trackedActionsList ) {

        if(trackedActionsList != null && trackedActionsList.size() != 0) {
            for (Action action : trackedActionsList) {
                String actionID = action != null ? action.getId() : null;
                // A null action is stored under the null key. An ID seen again, even from another
                // user, keeps only the latest Action.
                this.trackedActionsList.put(actionID, action);
            }

        }

    }

}
