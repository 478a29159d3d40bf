/*
 * Checks LoginData.isSessionValid on logins parsed from JSON wrapped in a data object. A session
 * needs a non-empty key, and an expiration, when one is given, must lie after the current time.
 */
package com.fendavan.sdk.account.model;

import com.fendavan.sdk.json.Json;
import com.fendavan.sdk.tools.RokoTimeTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginDataTest {

    private static LoginData login(String sessionKey, String expiration) {
        // Each value goes through Json.serialize, so it is embedded in the JSON text as a JSON
        // value.
        return Json.parse("{\"data\":{\"sessionKey\":" + Json.serialize(sessionKey)
                + ",\"sessionExpirationDate\":" + Json.serialize(expiration) + "}}", LoginData.class);
    }

    @Test
    public void sessionNeedsAKeyAndAnExpirationNotYetPassed() {
        // The expirations lie one minute before and after now, so the results do not depend on how
        // long the test takes.
        long now = System.currentTimeMillis();
        assertFalse(login(null, null).isSessionValid());
        assertFalse(login("", RokoTimeTools.toTZ(now + 60000)).isSessionValid());
        // A null or empty expiration counts as no expiry, so a key alone is enough.
        assertTrue(login("key", null).isSessionValid());
        assertTrue(login("key", "").isSessionValid());
        assertFalse(login("key", RokoTimeTools.toTZ(now - 60000)).isSessionValid());
        assertTrue(login("key", RokoTimeTools.toTZ(now + 60000)).isSessionValid());
    }
}
