/*
 * Test steps that act as a user against the stub server. login resets the session and, given a
 * phone, posts the login form and stores the returned token. await and settle pump the Robolectric
 * main looper while server replies arrive from other threads. watch, pull and pick drive adapters,
 * pull-to-refresh lists and filter tabs directly, without real touch gestures.
 */
package com.priverix.cityshop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import org.json.JSONObject;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.priverix.cityshop.ui.filterview.ExpandTabView;
import com.priverix.cityshop.ui.filterview.ViewLeft;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/** What the browse tests do as a user: log in, wait for the server's replies, pull a list. */
public class BrowseSteps {

    /** Logs the seed user of the phone in (password a123456), or logs out with null. */
    public static void login(Context context, String phone) throws Exception {
        // Starts the stub server and sets its URL before Session or QHttpClient touch the network.
        TestServer.get();
        final Session session = Session.get(context);
        await(() -> session.getProvince() != null); // its first read of the saved settings is over
        // The token, the login flag and the static flag are all cleared first, so a null phone or
        // a failed login leaves the app logged out.
        session.setToken("");
        session.setLogin(false);
        BaseApplication.loginState = false;
        if (phone == null) {
            return;
        }
        // A one-element array lets the callback, which runs on the main looper, hand its reply
        // back to this method.
        final JSONObject[] reply = new JSONObject[1];
        QHttpClient.PostConnection(context, Qurl.login, "username=" + phone + "&password=" + Utils.getMD5("a123456"),
                new QHttpClient.ConnectionHandler() {
                    public void onSuccess(JSONObject json) {
                        reply[0] = json;
                    }

                    public void onFailure() {
                    }
                });
        // onFailure leaves reply[0] null, so a rejected login ends here with AssertionError after
        // about 10 s.
        await(() -> reply[0] != null);
        session.setToken(reply[0].getString("token"));
        session.setLogin(true);
        BaseApplication.loginState = true;
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    public static void await(Callable<Boolean> done) throws Exception {
        // The loop allows 1000 rounds of 10 ms, about 10 s. The looper is idled before each check,
        // so a condition already met by queued messages returns without any sleep.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no reply");
    }

    /** Lets the server's replies of the last step arrive. */
    public static void settle() throws Exception {
        // This has no condition: it always runs 30 rounds, about 300 ms, and returns whether or
        // not a reply came.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A pause between two taps (the apps ignore fast double taps). */
    public static void pause() throws InterruptedException {
        Thread.sleep(600); // the double-tap guard reads the wall clock
        // Both the clock setting and the looper move a second ahead, so delayed messages due
        // within that second run.
        SystemClock.setCurrentTimeMillis(SystemClock.currentThreadTimeMillis() + 1000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Becomes true once a reply changes the adapter's data, which may come back the same as before. */
    public static AtomicBoolean watch(Consumer<DataSetObserver> adapter) {
        // The flag stays readable after the observer fires on the main looper.
        final AtomicBoolean changed = new AtomicBoolean();
        // The caller supplies the registration, for example adapter::registerDataSetObserver.
        adapter.accept(new DataSetObserver() {
            public void onChanged() {
                changed.set(true);
            }
        });
        return changed;
    }

    /** The user pulls the list up (true) or down (false) far enough to load. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(PullToRefreshBase view, boolean up) throws Exception {
        // The private listener is read by reflection and called directly. OnRefreshListener2 is
        // tried first because only it tells up from down.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
        if (l != null) {
            if (up) {
                l.onPullUpToRefresh(view);
            } else {
                l.onPullDownToRefresh(view);
            }
            return;
        }
        // With only the one-way listener set, up is ignored and onRefresh runs; a view with
        // neither listener throws NullPointerException here.
        f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener) f.get(view)).onRefresh(view);
    }

    /** Opens a filter tab and taps rows: on a category tab a group then (if given) one of its rows. */
    public static void pick(ExpandTabView tabs, int tab, int... rows) {
        tabs.getChildAt(tab).performClick();
        // The tab's click shows a popup, and the latest popup Robolectric recorded is taken to be
        // that tab's.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // ViewLeft content holds its list as its first child; other tab contents are searched for
        // R.id.listView.
        ListView list = content instanceof ViewLeft ? (ListView) ((LinearLayout) content).getChildAt(0)
                : (ListView) content.findViewById(R.id.listView);
        // The row view is built through the adapter and clicked itself, so the row's own click
        // listener runs instead of the ListView item click.
        list.getAdapter().getView(rows[0], null, list).performClick();
        if (rows.length > 1) {
            // A second row needs content that is a LinearLayout whose second child is the list of
            // the chosen group.
            list = (ListView) ((LinearLayout) content).getChildAt(1);
            list.getAdapter().getView(rows[1], null, list).performClick();
        }
    }
}
