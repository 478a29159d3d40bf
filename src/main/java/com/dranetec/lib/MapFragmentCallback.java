package com.dranetec.lib;

import com.dranetec.lib.models.Action;

/**
 * Handed to DraneTecMapFragment by the app to hear of taps on the action cards' buttons;
 * override the ones needed.
 */
public abstract class MapFragmentCallback {

    public void onCallButtonClicked(DraneTecMapFragment draneTecMapFragment, String actionID) {
    }

    /**
     * @param action the action of the card, or null on the share page when no action is tracked
     */
    public void onLiveLocationShareButtonClicked(Action action) {
    }

    public void onLiveLocationStopButtonClicked(Action action) {
    }

    public void onShareLinkButtonClicked(Action action) {
    }
}
