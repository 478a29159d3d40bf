package com.fendavan.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.account.model.LoginData;
import com.fendavan.sdk.account.model.User;
import com.fendavan.sdk.json.Json;

/**
 * The logged-in user, kept with its session in the app's preferences.
 */
public class RokoAccount {
	private static final String PREFERENCES = "com.fendavan.sdk.account";
	private static final String LOGIN = "login";

	private static LoginData loginData;

	/**
	 * @return the user of a stored login whose session is still valid, else null
	 */
	public static synchronized User getLoginUser(RokoMobi rokoMobi) {
		if (loginData == null) {
			String stored = preferences(rokoMobi).getString(LOGIN, null);
			loginData = stored == null ? null : Json.parse(stored, LoginData.class);
		}
		return loginData != null && loginData.data != null && loginData.isSessionValid() ? loginData.data.user : null;
	}

	public static User getLoginUser() {
		return getLoginUser(RokoMobi.getInstance());
	}

	/**
	 * Sets a property of the logged-in user and stores it; without a login it does nothing.
	 */
	public static synchronized void setUserCustomProperty(String key, Object value) {
		User user = getLoginUser();
		if (user != null) {
			user.customProperties.put(key, value);
			preferences(RokoMobi.getInstance()).edit().putString(LOGIN, Json.serialize(loginData)).apply();
		}
	}

	private static SharedPreferences preferences(RokoMobi rokoMobi) {
		return rokoMobi.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
