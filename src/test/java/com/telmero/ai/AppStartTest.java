/*
 * Runs the app's start end to end with native graphics. The SDK starts, ActivityMain launches, a
 * Firebase notification message reaches FCMMessagingService, and the last row of the main list
 * must show that message's body. The list is read only after the activity is paused and resumed
 * and the main looper is idled, which lets work posted by the service run. The screen is then
 * drawn into a bitmap and written out as a PNG file.
 */
package com.telmero.ai;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fendavan.sdk.analytics.TestSdk;
import com.google.firebase.messaging.RemoteMessage;
import com.telmero.ai.activity.ActivityMain;
import com.telmero.ai.services.FCMMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import android.support.v7.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the README runs it: with the SDK's API stand-in running, launches ActivityMain,
 * delivers a push and saves what the screen shows as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launchesReceivesAPushAndShowsIt() throws Exception {
        TestSdk.start();
        ActivityController<ActivityMain> app = Robolectric.buildActivity(ActivityMain.class).setup();

        Bundle push = new Bundle();
        // gcm.n.e set to 1 marks the bundle as a notification message, so
        // RemoteMessage.getNotification() exposes the title and body keys.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.notification.title", "Telmero AI");
        push.putString("gcm.notification.body", "Your car is due for service");
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage(push));
        shadowOf(Looper.getMainLooper()).idle();
        app.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = app.get().findViewById(R.id.recyclerView);
        // The newest notification is expected in the last child of the RecyclerView.
        TextView last = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_address);
        assertEquals("Your car is due for service", last.getText().toString());

        View screen = app.get().getWindow().getDecorView();
        // The decor view must already be laid out, because a width or height of zero makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/app-start.png");
        // mkdirs creates target/ when it is missing. Each run overwrites the previous PNG.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
    }
}
