/*
 * Checks how the SDK starts. After TestSdk has started it against the local API server, a second
 * start runs its callback and keeps the same singleton. The settings then hold the server's URL
 * and the device model, and the event-actions download that the logger started carries the session
 * ID both as a query parameter and in the SDK's request headers.
 */
package com.fendavan.sdk;

import android.os.Build;

import com.fendavan.sdk.analytics.TestSdk;
import com.fendavan.sdk.rokomobi.Settings;
import com.sun.net.httpserver.Headers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RokoMobiTest {

    @Test
    public void startSetsUpOnceThenRequestsCarryTheSdkHeaders() throws Exception {
        // TestSdk.start clears the singleton, puts the server URL and an API key into the app's
        // metadata, starts the SDK and waits for the first event-actions download.
        ApiServer server = TestSdk.start();
        RokoMobi first = RokoMobi.getInstance();
        // The one-element array lets the anonymous callback set a flag that the test reads
        // afterwards.
        final boolean[] called = {false};
        RokoMobi.start(RuntimeEnvironment.getApplication(), new RokoMobi.CallbackStart() {
            @Override
            public void start() {
                called[0] = true;
            }
        });
        // The flag is checked with no wait, so the callback must have run before start returned.
        assertTrue(called[0]);
        // A later start keeps the instance that the first one created.
        assertSame(first, RokoMobi.getInstance());

        Settings settings = RokoMobi.getSettings();
        assertEquals(server.url(), settings.apiUrl);
        assertEquals(Build.MODEL, settings.getString("deviceModel", null));
        // A key that the settings lack answers the default that was passed in.
        assertEquals("fallback", settings.getString("unknown", "fallback"));

        // RokoLogger started: the event actions were downloaded with the headers of RokoHeadersApplier.
        List<ApiServer.Call> downloads = server.received("GET", "/eventactions/", 1, 5000);
        // The server is shared by the whole run, so earlier starts may also have downloaded. The
        // last GET is the most recent one.
        ApiServer.Call download = downloads.get(downloads.size() - 1);
        Headers headers = download.headers;
        // params holds the request's query parameters.
        assertEquals(settings.getSessionId(), download.params.get("applicationSessionUUID"));
        assertEquals("demo-key", headers.getFirst("X-ROKO-Mobi-Api-Key"));
        assertEquals(settings.getSessionId(), headers.getFirst("X-ROKO-Mobi-Application-Session-Uuid"));
        assertEquals("Android", headers.getFirst("X-ROKO-Mobi-OS"));
        assertEquals(Build.VERSION.RELEASE, headers.getFirst("X-ROKO-Mobi-OS-Version"));
        assertEquals(Settings.SDK_VERSION, headers.getFirst("X-ROKO-Mobi-SDK-Version"));
    }
}
