/*
 * Test steps for a user. They create accounts and phone numbers on the stub server, log in by
 * writing a server-issued token straight into Session, post forms and wait for replies, and tap
 * views with the double-tap guard cleared. Replies and toasts are awaited by pumping the main
 * looper through BrowseSteps.await.
 */
package com.priverix.cityshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.User;

/** What a user does in the app's tests: a fresh account, logging in, typing, tapping, reading toasts. */
public class UserSteps {
    /**
     * The counters keep numbers unique within the JVM. Accounts use 1370000 and spare phones use
     * 1360000, so a new phone never belongs to an account.
     */
    private static int accounts, phones;

    static {
        try {
            // Loading this class is enough to start the server before any test builds an activity.
            TestServer.get(); // before the app reads its server's address
        } catch (Exception e) {
            // A static initializer cannot throw a checked exception, so it is wrapped.
            throw new IllegalStateException(e);
        }
    }

    /** A new account on the stub server: phone 1370000NNNN, password a123456. */
    public static User newUser() throws Exception {
        // The third call gives 13700000003; past 9999 the number grows a fifth digit.
        String phone = String.format("1370000%04d", ++accounts);
        // The server stores the MD5 of the password, which is the form the app posts at login.
        return TestServer.get().state.addUser(phone, phone, Utils.getMD5("a123456"));
    }

    /** A phone number no account has: 1360000NNNN. */
    public static String newPhone() {
        return String.format("1360000%04d", ++phones);
    }

    /** Logged in as the app is after a password login: the server's token in Session. */
    public static User logIn(User u) throws Exception {
        final Session session = Session.get(RuntimeEnvironment.getApplication());
        waitUntil(() -> session.getProvince() != null); // its first read of the saved settings is over
        session.setUsername(u.username);
        // The token comes straight from the server's state, so logging in sends no request.
        session.setToken(TestServer.get().state.issueToken(u));
        session.setLogin(true);
        // The static flags mirror the session for screens that read BaseApplication instead of
        // Session.
        BaseApplication.loginState = true;
        BaseApplication.USERNAME = u.username;
        return u;
    }

    /** Not logged in (the session of an earlier test ended). */
    public static void logOut() throws Exception {
        final Session session = Session.get(RuntimeEnvironment.getApplication());
        waitUntil(() -> session.getProvince() != null);
        // Waiting for the settings read first keeps that read from overwriting the logout.
        session.logout();
        BaseApplication.loginState = false;
        BaseApplication.USERNAME = "";
    }

    /** A reply of the server to a form the app posts. */
    public static JSONObject post(String url, String params) throws Exception {
        final JSONObject[] reply = {null};
        QHttpClient.PostConnection(RuntimeEnvironment.getApplication(), url, params, new QHttpClient.ConnectionHandler() {
            public void onSuccess(JSONObject jsonObject) {
                reply[0] = jsonObject;
            }

            public void onFailure() {
            }
        });
        // A failure reply never fills reply[0], so the wait ends in AssertionError after about 10
        // s.
        waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * A tap, a second after the last. The app ignores double taps by a static time that outlives a
     * test while the clock restarts with each, so the time is cleared before and after.
     */
    public static void tap(View v) {
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
        // Running a second of the looper lets delayed messages queued before the tap finish first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        // Clearing the guard again means the next tap, or the next test, never sees this tap's
        // time.
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Lets the main looper run until the condition holds (replies come from the server's thread). */
    public static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
        // Adapts the BooleanSupplier to the Callable that BrowseSteps.await takes.
        BrowseSteps.await(condition::getAsBoolean);
    }

    /** The login endpoint's status for the login screen's form. */
    public static int login(String username, String password) throws Exception {
        // The leading '&' matches the login screen's own form; the password goes over the wire as
        // its MD5.
        return post(Qurl.login, "&username=" + username + "&password=" + Utils.getMD5(password)).getInt("status");
    }

    /** Taps and returns the toast the tap brings. */
    public static String tapForToast(Activity a, int id) throws Exception {
        return tapForToast(a.findViewById(id));
    }

    public static String tapForToast(View v) throws Exception {
        // Counting toasts rather than comparing their text still detects a new toast that repeats
        // the last one.
        int before = ShadowToast.shownToastCount();
        tap(v);
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }
}
