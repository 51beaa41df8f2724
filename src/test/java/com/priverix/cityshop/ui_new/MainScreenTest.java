/*
 * Tests how the tab screen starts up and switches tabs. open builds the main activity through its
 * full start-up. tab taps a tab and runs the main looper. page returns a tab's fragment view by
 * its position in the activity's fragment list, from 0 for the home tab to 4 for the my tab. Other
 * tests in the package reuse these three helpers.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui.mys.MyView;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubserver.User;

/** The tab screen: saved login, flags and badge, the login gate of two tabs, each tab's page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a tab; its page shows once the fragment transaction has run. */
    static void tab(MainActivity a, int id) {
        tap(a, id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View page(MainActivity a, int tab) {
        return ((BaseFragment) a.fragments.get(tab)).mView;
    }

    @Test
    public void theSavedLoginIsRestoredWithTheUsersFlagsAndCartCount() throws Exception {
        User u = logIn(newUser());
        u.isManager = 1;
        // The one cart line has a count of 2, yet the badge later reads 1, so it counts lines
        // rather than items.
        u.cart.add(new JSONObject().put("cart_id", "1").put("aid", "102").put("count", 2));
        // Clearing the login flag and saving auto, alias and token in the user preferences leaves
        // the activity's own restore path as the only way loginState can become true.
        BaseApplication.loginState = false;
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putBoolean("auto", true)
                .putString("alias", "小王").putString("token", Session.get(RuntimeEnvironment.getApplication()).getToken())
                .commit();
        MainActivity a = open();
        assertTrue(BaseApplication.loginState);
        // The saved alias is passed to JPush as the push alias.
        assertEquals("小王", JPushInterface.getAlias());
        TextView badge = (TextView) a.findViewById(R.id.tv_shoppingcar_cont);
        waitUntil(() -> "1".equals(badge.getText().toString()) && Session.get(a).isManager() == 1);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出帮帮超市", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCartAndMyTabsAskForLoginAndOpenOnceItSucceeds() throws Exception {
        TestServer.get();
        Session s = Session.get(RuntimeEnvironment.getApplication());
        waitUntil(() -> s.getProvince() != null);
        // Login is switched off only after the session reports a province, so the cart and my tabs
        // meet their login gate.
        s.setLogin(false);
        MainActivity a = open();
        // click_afterList is filled once the server's tab icons arrive, and the tabs are tapped
        // only after that.
        waitUntil(() -> a.click_afterList != null);
        assertEquals(5, a.click_afterList.size()); // the tab icons of the server
        ShadowActivity.IntentForResult login = null;
        for (int tab : new int[]{R.id.home_tab3, R.id.home_tab5}) {
            tap(a, tab);
            // Both tabs start the login screen for a result with request code 1 instead of
            // switching pages.
            login = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(1, login.requestCode);
        }
        assertFalse(a.fragments.get(4).isAdded());
        // The result goes to the last login intent, the my tab's; result code 2 with State true is
        // what leaves the session logged in.
        shadowOf(a).receiveResult(login.intent, 2, new Intent().putExtra("State", true));
        assertTrue(s.isLogin());
        tab(a, R.id.home_tab5);
        assertTrue(a.fragments.get(4).isVisible());
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        User u = logIn(newUser());
        MainActivity a = open();
        tab(a, R.id.home_tab2);
        WebView web = (WebView) page(a, 1).findViewById(R.id.baseweb_webview);
        // The recommendation tab's web view loads Qurl.tuijian_url and sends the session token as
        // a token header.
        assertEquals(Qurl.tuijian_url, shadowOf(web).getLastLoadedUrl());
        assertEquals(Session.get(a).getToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
        tab(a, R.id.home_tab4);
        ExpandableListView categories = ((PullToRefreshExpandableListView) page(a, 3)
                .findViewById(R.id.expandableListView)).getRefreshableView();
        // The category tab's adapter appears only after its load, and the server supplies three
        // groups.
        waitUntil(() -> categories.getExpandableListAdapter() != null
                && categories.getExpandableListAdapter().getGroupCount() == 3);
        tab(a, R.id.home_tab3);
        assertTrue(page(a, 2) instanceof ShoppingCarView);
        tab(a, R.id.home_tab5);
        TextView name = (TextView) page(a, 4).findViewById(R.id.tv_user);
        waitUntil(() -> u.username.equals(name.getText().toString()));
        assertTrue(page(a, 4) instanceof MyView);
    }
}
