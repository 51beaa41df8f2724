/*
 * Checks which screens open when a push notification is tapped. The tap helper delivers the extra
 * JSON through JPushInterface, runs the main looper, and collects every started Intent by class
 * name. Type 9 opens a page at Qurl.hothuodong, type 7 opens the order list with a tab index, and
 * other types open only the main screen.
 */
package com.priverix.cityshop.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.order.OrderActivity;
import com.priverix.cityshop.ui_new.Child_Activity;
import com.priverix.cityshop.ui_new.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** A tapped push notification opens the screen it names, over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The user taps a push with that extra: the screens started, by class name. */
    private Map<String, Intent> tap(String extra) {
        // Simulates the tap with the given extra JSON.
        JPushInterface.deliverNotificationOpened(app, extra);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Intent> started = new HashMap<String, Intent>();
        // Drains every started Intent. Keying by class name means two starts of one class keep
        // only the last.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.put(i.getComponent().getClassName(), i);
        }
        return started;
    }

    @Test
    public void aTappedPushOpensTheScreenItNamesOverTheMainScreen() throws Exception {
        // Sets the server URL before Qurl is read.
        TestServer.get();
        Map<String, Intent> hot = tap("{\"type\":9,\"info\":\"\"}");
        // Two screens start: the main screen and the named page.
        assertEquals(2, hot.size());
        assertTrue(hot.containsKey(MainActivity.class.getName()));
        assertEquals(Qurl.hothuodong, hot.get(Child_Activity.class.getName()).getStringExtra("http_url"));
        Map<String, Intent> orders = tap("{\"type\":7,\"info\":\"2\"}");
        // The info string "2" reaches OrderActivity as the int extra current.
        assertEquals(2, orders.get(OrderActivity.class.getName()).getIntExtra("current", 0));
        Map<String, Intent> other = tap("{\"type\":3,\"info\":\"x\"}");
        // An unhandled type starts the main screen alone.
        assertEquals(1, other.size());
        assertTrue(other.containsKey(MainActivity.class.getName()));
    }
}
