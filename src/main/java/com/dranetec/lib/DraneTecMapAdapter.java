package com.dranetec.lib;

/**
 * The app's choices of what DraneTecMapFragment shows; override to change them. By default each
 * action card shows its detail, user info, call button and summary, without the live location
 * sharing view.
 */
public class DraneTecMapAdapter {

    /**
     * Status, progress, ETA and distance of the action
     */
    public boolean showActionDetailForActionID(DraneTecMapFragment draneTecMapFragment, String actionID) {
        return true;
    }

    /**
     * Speed, elapsed time, distance travelled, battery and last update of the action's user
     */
    public boolean showUserInfoForActionID(DraneTecMapFragment draneTecMapFragment, String actionID) {
        return true;
    }

    /**
     * A button that dials the action's user
     */
    public boolean showCallButtonForActionID(DraneTecMapFragment draneTecMapFragment, String actionID) {
        return true;
    }

    /**
     * Start and end of a completed action
     */
    public boolean showActionSummaryForActionID(DraneTecMapFragment draneTecMapFragment, String actionID) {
        return true;
    }

    /**
     * Cards that speak to this device's user about sharing their own live location, with share,
     * start, stop and share-link buttons
     */
    public boolean enableLiveLocationSharingView() {
        return false;
    }
}
