package com.fendavan.sdk.analytics;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.rokomobi.Settings;

import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK for a test, on the test's application, with its API url setting pointing at the
 * stand-in API server serving stubs/apiserver/data.json. Every test that starts the SDK goes
 * through here: the SDK's clients keep the first server they talk to, so there is one server for
 * the run (tests may add to its data). RokoLogger's periodic send is kept here instead of being
 * scheduled, so tests run it themselves.
 */
public class TestSdk {
    public static ApiServer server;
    public static Runnable periodicTask;
    public static long periodMillis;

    public static ApiServer start() throws Exception {
        if (server == null) {
            server = ApiServer.start(new FileReader("stubs/apiserver/data.json"), 0);
        }
        RokoLogger.setScheduledExecutorService(new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long delay, long period, TimeUnit unit) {
                periodicTask = task;
                periodMillis = unit.toMillis(period);
                return null;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString(Settings.META_API_URL, server.url());
        info.metaData.putString(Settings.META_API_KEY, "demo-key");
        // The SDK keeps the application of its first start; each test has its own.
        Field instance = RokoMobi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RokoMobi.start(app, null);
        awaitDownload();
        return server;
    }

    /** Waits for the event actions' download that the start asked for, and its handling. */
    public static void awaitDownload() throws InterruptedException {
        for (int i = 0; i < 250 && RokoMobi.getSettings().eventActionList.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
    }
}
