package com.fendavan.sdk.push.inapp;

/**
 * What an overlay is shown for: a notification or a promo campaign.
 */
public enum InAppType {
	TYPE_OVERLAY, TYPE_PROMO
}
