package com.fendavan.sdk.rokomobi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.analytics.ResponseEventActions;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's settings: the API server from the app's manifest meta-data, the device values sent in
 * the request headers and read by event-action conditions, and this start's session id.
 */
public class Settings {
	private static final String TAG = "Settings";
	public static final String SDK_VERSION = "1.0";
	/**
	 * Manifest meta-data names.
	 */
	public static final String META_API_URL = "com.fendavan.sdk.ApiUrl";
	public static final String META_API_KEY = "com.fendavan.sdk.ApiKey";
	public static final String META_INSTABOT_ACTIVITY = "com.fendavan.sdk.InstabotActivity";

	public String apiUrl;
	/**
	 * The user's session key; the Authorization header carries it when set.
	 */
	public String authSession;
	public List<ResponseEventActions.EventAction> eventActionList = new CopyOnWriteArrayList<ResponseEventActions.EventAction>();

	/**
	 * Keyed by lower-case name.
	 */
	private final Map<String, String> values = new HashMap<String, String>();
	private final String sessionId = UUID.randomUUID().toString();
	private final String instabotActivity;

	public Settings(Context context) {
		Bundle metaData = null;
		String applicationVersion = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			metaData = info.metaData;
			applicationVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Settings: package not found", e);
		}
		if (metaData == null) {
			metaData = new Bundle();
		}
		apiUrl = metaData.getString(META_API_URL);
		String activity = metaData.getString(META_INSTABOT_ACTIVITY);
		instabotActivity = TextUtils.isEmpty(activity) ? context.getPackageName() + ".APP_PAGE" : activity;

		put("apiKey", metaData.getString(META_API_KEY));
		put("deviceType", context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone");
		put("deviceModel", Build.MODEL);
		put("operatingSystem", "Android");
		put("operatingSystemVersion", Build.VERSION.RELEASE);
		put("applicationVersion", applicationVersion);
		put("rokoSdkVersion", SDK_VERSION);
		put("timezone", TimeZone.getDefault().getID());
	}

	private void put(String key, String value) {
		values.put(key.toLowerCase(Locale.US), value);
	}

	public String getString(String key, String defaultValue) {
		String value = values.get(key.toLowerCase(Locale.US));
		return value == null ? defaultValue : value;
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * The intent action of the app's page that conversations open.
	 */
	public String getInstabotActivity() {
		return instabotActivity;
	}

	/**
	 * @return the mobile network's operator, or null without one
	 */
	public static String getCarrier() {
		TelephonyManager manager = (TelephonyManager) RokoMobi.getInstance().getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String carrier = manager == null ? null : manager.getNetworkOperatorName();
		return TextUtils.isEmpty(carrier) ? null : carrier;
	}

	/**
	 * @return the active network's type ("WIFI", "MOBILE", ...), or null when offline
	 */
	public static String getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) RokoMobi.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
			return info == null || !info.isConnected() ? null : info.getTypeName();
		} catch (SecurityException e) {
			// Without ACCESS_NETWORK_STATE the type is unknown.
			return null;
		}
	}
}
