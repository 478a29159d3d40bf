/*
 * Checks that the presenter fills {CUSTPROP:name} placeholders in a conversation's first message
 * from values given to setCustomProperty, and removes other placeholders. The conversation goes
 * straight into Instabot.instabots. The view is a reflection proxy that keeps whatever balloons
 * showBalloonsWithDelay receives, so the test reads the built text without any real UI. The
 * properties are set before initConversation, since that call builds the balloons.
 */
package com.fendavan.sdk.instabot;

import com.fendavan.sdk.analytics.TestSdk;
import com.fendavan.sdk.instabot.balloons.Balloon;
import com.fendavan.sdk.instabot.balloons.TextBalloon;
import com.fendavan.sdk.json.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InstabotPresenterImplTest {

    @Test
    public void customPropertiesFillTheirPlaceholdersAsNumbersDatesAndListsAndOtherPlaceholdersGo() throws Exception {
        TestSdk.start();
        Instabot.instabots.put(5L, Json.parse("{'objectId': 5, 'conversationTree': [{'objectId': 51, 'promptType': 'multipleChoice',"
                + " 'messageText': '{CUSTPROP:N}|{CUSTPROP:HALF}|{CUSTPROP:D}|{CUSTPROP:L}|{custprop:n}{OTHER:X}|mailto:a@b.co|{CUSTPROP:PRICE}|{CUSTPROP:A(B}',"
                + " 'actions': [{'objectId': 511, 'buttonText': 'OK'}]}]}", InstabotResponse.Data.class));
        final List<Balloon> shown = new ArrayList<>();
        InstabotPresenterImpl presenter = new InstabotPresenterImpl();
        // Every call on the proxy returns null. Only showBalloonsWithDelay is recorded, and its
        // second argument is the balloon array.
        presenter.attachView((InstabotView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{InstabotView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showBalloonsWithDelay")) {
                        shown.addAll(Arrays.asList((Balloon[]) args[1]));
                    }
                    return null;
                }));
        presenter.setCustomProperty("n", 3.0);
        presenter.setCustomProperty("half", 2.5f);
        presenter.setCustomProperty("d", "2024-01-05T10:00:00Z");
        presenter.setCustomProperty("l", new String[]{"a", "b"});
        // The dollar sign and backslash are special in java.util.regex replacement strings, so the
        // assertion shows whether they come through literally.
        presenter.setCustomProperty("price", "$5 \\ off");
        presenter.setCustomProperty("a(b", "y");
        presenter.initConversation(5, 50);
        // Tracing each segment between the bars: 3.0 gives "3", 2.5f gives "2.5", the ISO
        // timestamp gives month/day/year and the array gives "a, b". The lowercase tag and the
        // unknown OTHER tag both vanish, leaving an empty segment. The link loses its mailto:
        // scheme. The price comes through unchanged, and the name with a parenthesis still
        // matches.
        assertEquals("3|2.5|01/05/2024|a, b||a@b.co|$5 \\ off|y", ((TextBalloon) shown.get(0)).message);
    }
}
