/*
 * Tests for the settings screen. Each settings row starts its own screen. Raising the server's app
 * version makes the update check show a BaseDialog. Logging out clears the session, so the main
 * screen's fifth tab then sends the user to login.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.base.BaseDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShezhiTest {

    /**
     * Taps a row and returns the class of the activity it started. Each call takes the intent off
     * the started queue, so successive calls see only their own tap.
     */
    private static String opens(ShezhiActivity a, int row) {
        tap(a, row);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mySettingsOpenTheirScreensAndCheckForUpdates() throws Exception {
        logIn(newUser());
        ShezhiActivity a = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
        assertEquals("v1.0", ((TextView) a.findViewById(R.id.txt_version)).getText().toString());
        assertEquals(paymentconfirmation_admin.class.getName(), opens(a, R.id.setaddress));
        assertEquals(SetpasswordActivity.class.getName(), opens(a, R.id.setpassword));
        assertEquals(SetPayPassword.class.getName(), opens(a, R.id.setpaypassword));
        assertEquals(AboutUs.class.getName(), opens(a, R.id.about_us));
        assertEquals(Feedback.class.getName(), opens(a, R.id.btn_feedback));
        // This is the server's shared state, changed in place. The finally block puts back "1.0"
        // so later tests in the same JVM see the usual version.
        JSONObject version = TestServer.get().state.data.getJSONObject("app_version");
        try {
            version.put("version", "1.1");
            tap(a, R.id.check_update);
            // The update prompt is a BaseDialog, so the wait passes only once that dialog, not
            // some other one, is the latest.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            version.put("version", "1.0");
        }
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        logIn(newUser());
        Session session = Session.get(RuntimeEnvironment.getApplication());
        ShezhiActivity a = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
        // tapForToast taps logout and returns the toast it produced.
        assertEquals("注销成功", tapForToast(a, R.id.goout));
        assertTrue(a.isFinishing());
        assertFalse(session.isLogin());
        assertEquals("", session.getToken());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the session ended, the fifth tab starts the login screen instead of its own page.
        tap(main, R.id.home_tab5);
        Intent gate = shadowOf(main).getNextStartedActivity();
        assertEquals(com.priverix.cityshop.ui.login.LoginActivity.class.getName(), gate.getComponent().getClassName());
    }
}
