/*
 * Tests the main screen's home tab against the test server, with every test starting from a
 * session set to 北京市. open builds the main activity and waits until the home fragment holds the
 * server's two blocks, a carousel and a three-cell map, which the tests then tap. opened pulls the
 * next intent the activity started, so each tap pairs with exactly one call. The location tests
 * use the Hangzhou geocoder shadow from CityListTest, which differs from the preset city.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.Zxing.demo.GetCodeActivity;
import com.priverix.cityshop.common.widget.FirstAdvMap;
import com.priverix.cityshop.common.widget.FocusMap;
import com.priverix.cityshop.ui.AppPageActivity;
import com.priverix.cityshop.ui.product.ProductDetail2;
import com.priverix.cityshop.ui.search.SearchActivity;
import com.priverix.cityshop.view.flake.FlakeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home tab: the server's blocks, what a tap on one opens, the city and the location offer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityListTest.HangzhouGeocoder.class)
public class HomeTest {
    private Session session;
    private MainActivity a;
    private Fragment1 home;
    private LinearLayout blocks;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        session = Session.get(RuntimeEnvironment.getApplication());
        // The province is non-null only once the session has been filled in, and the preset city
        // is written after that, so it is the one the home tab shows.
        waitUntil(() -> session.getProvince() != null);
        session.setCityandprovince("北京市", "北京市", "东城区");
    }

    private void open() throws Exception {
        a = MainScreenTest.open();
        home = (Fragment1) a.fragments.get(0);
        blocks = (LinearLayout) home.findViewById(R.id.addlt);
        // Two children means the server's blocks have been added; tests read them by index, 0 for
        // the carousel and 1 for the map.
        waitUntil(() -> blocks.getChildCount() == 2);
    }

    private Intent opened() {
        // Each call takes the next started intent off the activity's queue, so a second call
        // returns the following tap's target.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void theHomeShowsTheServersBlocksUnderSnowAndItsButtonsOpenSearchAndTheScanner() throws Exception {
        open();
        assertTrue(blocks.getChildAt(0) instanceof FocusMap);
        assertEquals(3, ((ViewGroup) blocks.getChildAt(1)).getChildCount());
        // The snow view is the container's first child, so it is drawn before the content.
        assertTrue(((ViewGroup) a.findViewById(R.id.container)).getChildAt(0) instanceof FlakeView);
        assertEquals("北京市", ((TextView) home.findViewById(R.id.diqutv)).getText().toString());
        tap(home.findViewById(R.id.search_btn));
        assertEquals(SearchActivity.class.getName(), opened().getComponent().getClassName());
        tap(home.findViewById(R.id.erweima));
        assertEquals(GetCodeActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void aBlockOpensWhatItsLinkTypeNames() throws Exception {
        open();
        ViewGroup map = (ViewGroup) blocks.getChildAt(1);
        tap(map.getChildAt(0)); // type 2: a category's goods
        Intent search = opened();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("1", search.getStringExtra("cid"));
        assertEquals("水果", search.getStringExtra("name"));
        tap(map.getChildAt(1)); // type 5: a shop
        // A shop link passes its id as an int extra, unlike the string ids used by the other link
        // types.
        assertEquals(1, opened().getIntExtra("shop_id", 0));
        tap(map.getChildAt(2)); // type 1: a page of the shop
        Intent web = opened();
        assertEquals(Child_Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("mobile/tuijian.php", web.getStringExtra("http_url"));
        ViewPager carousel = (ViewPager) ((FirstAdvMap) ((FocusMap) blocks.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // Moving the pager to item 1 and idling the looper lets it build the neighbouring pages,
        // which children 1 and 2 are then read from.
        carousel.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(carousel.getChildAt(1)); // type 6: an app page
        Intent page = opened();
        assertEquals(AppPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("pageid"));
        tap(carousel.getChildAt(2)); // type 3: a product
        Intent product = opened();
        assertEquals(ProductDetail2.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("aid"));
    }

    @Test
    public void aChosenCityReloadsTheHomeUnderItsName() throws Exception {
        open();
        tap(home.findViewById(R.id.diqu));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CityList.class.getName(), pick.intent.getComponent().getClassName());
        session.setCityandprovince("安徽省", "合肥市", ""); // as the city list does (CityListTest)
        // Emptying the blocks first means the final wait for two children can pass only after the
        // home has loaded again.
        blocks.removeAllViews();
        // 101 is the result code the city list finishes with after a choice.
        shadowOf(a).receiveResult(pick.intent, 101, new Intent());
        assertEquals("合肥市", ((TextView) home.findViewById(R.id.diqutv)).getText().toString());
        waitUntil(() -> blocks.getChildCount() == 2);
    }

    @Test
    public void theLocatedCityIsOfferedWhileItIsNotTheChosenOne() throws Exception {
        open();
        CityListTest.locate(a);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer names the located city because it differs from the chosen 北京市.
        assertEquals("定位到您当前在杭州市\n需要切换城市吗", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("浙江省", session.getProvince());
        assertEquals("杭州市", ((TextView) home.findViewById(R.id.diqutv)).getText().toString());
        // Clearing the recorded dialogs lets the second fix show that no new offer appears once
        // the located city is also the chosen one.
        ShadowAlertDialog.reset();
        CityListTest.locate(a);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
