/*
 * Holds the session data returned by a login and decides from the session key and expiry text
 * whether that session is still usable.
 */
package com.fendavan.sdk.account.model;

import android.text.TextUtils;

import com.fendavan.sdk.base.BasicResult;
import com.fendavan.sdk.referrals.ReferralProgram;
import com.fendavan.sdk.tools.RokoTimeTools;

public class LoginData extends BasicResult {

	public Data data;

	public class Data {
		public String sessionKey;
		public String sessionExpirationDate;
		public String currentDate;
		public User user;
		public ReferralProgram referralProgram;
	}

	/**
	 * An empty key makes the session invalid, and an empty expiry date counts as never expiring.
	 * Otherwise the expiry, parsed by RokoTimeTools.parseTZ, must lie after the current clock
	 * time. The method reads data directly, so data must be set.
	 */
	public boolean isSessionValid() {
		if (TextUtils.isEmpty(data.sessionKey)) return false;
		if (TextUtils.isEmpty(data.sessionExpirationDate)) return true;
		long date = RokoTimeTools.parseTZ(data.sessionExpirationDate);
		return date > System.currentTimeMillis();
	}
}
