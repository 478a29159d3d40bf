/*
 * Opens an in-app overlay by fetching its record from the API server and, when it has a page URL,
 * starting RokoWebViewActivity on that URL from the application context. The HTTP client is made
 * on first use from the settings' API URL and reused afterwards; failed requests are logged under
 * the class tag.
 */
package com.fendavan.sdk.push.inapp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.base.BaseObject;
import com.fendavan.sdk.base.BaseResponse;
import com.fendavan.sdk.http.Call;
import com.fendavan.sdk.http.Response;
import com.fendavan.sdk.http.RokoHttp;
import com.fendavan.sdk.http.RokoWebViewActivity;
import com.fendavan.sdk.http.annotations.GET;
import com.fendavan.sdk.http.annotations.Path;
import com.fendavan.sdk.http.callbacks.LogOnOnFailureCallback;
import com.fendavan.sdk.http.callbacks.OnSuccessCallback;
import com.fendavan.sdk.tools.ActivityUtils;

/**
 * Shows in-app overlays: loads the overlay from the API server and opens its page.
 */
public class InApp {
	private static final String TAG = "InApp";

	/**
	 * Built on the first call to client() and kept, so all later requests use the API URL read at
	 * that time.
	 */
	private static InAppAPI client;

	public static void show(final long overlayId, final InAppType type) {
		client().loadOverlay(overlayId)
				.onSuccess(new OnSuccessCallback<ResponseOverlay>() {
					@Override
					public void success(ResponseOverlay response) {
						// A missing data object or an empty URL ends the call with a warning; the
						// type appears only in that message.
						if (response.data == null || TextUtils.isEmpty(response.data.url)) {
							Log.w(TAG, "show: " + type + " " + overlayId + " has no page");
							return;
						}
						Context context = RokoMobi.getInstance().getApplicationContext();
						Intent intent = new Intent(context, RokoWebViewActivity.class);
						intent.putExtra(RokoWebViewActivity.URL, response.data.url);
						ActivityUtils.safeStartActivity(context, intent);
					}
				})
				.onFailure(new LogOnOnFailureCallback(TAG));
	}

	interface InAppAPI {
		/**
		 * The overlay id fills the path, so id 42 requests /overlays/42 on the API URL.
		 */
		@GET("/overlays/{overlayId}")
		Call<ResponseOverlay, Response> loadOverlay(@Path("overlayId") long overlayId);
	}

	private static InAppAPI client() {
		if (client == null) {
			client = RokoHttp.client(RokoMobi.getSettings().apiUrl, InAppAPI.class);
		}
		return client;
	}

	static class ResponseOverlay extends BaseResponse {
		Overlay data;
	}

	static class Overlay extends BaseObject {
		String url;
	}
}
