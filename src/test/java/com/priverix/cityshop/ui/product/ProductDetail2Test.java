/*
 * Robolectric tests for the product detail screen. They cover member pricing, zooming pictures in
 * LookupBigPicActivity and copying the description, then buy-now for a guest going through login,
 * the spec dialog and SureOrderActivity or the cart. The last test toggles the favourite. open
 * waits for the product name before any test reads the screen, and the cart and favourite checks
 * read the stub user the server changes.
 */
package com.priverix.cityshop.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui.shoppingcar.SureOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class ProductDetail2Test {

    /**
     * The detail loads asynchronously; a non-empty name shows the reply has been bound to the
     * views.
     */
    private static ProductDetail2 open(String aid) throws Exception {
        final ProductDetail2 a = Robolectric.buildActivity(ProductDetail2.class, new Intent().putExtra("aid", aid)).setup().get();
        BrowseSteps.await(() -> ((TextView) a.findViewById(R.id.tv_name)).getText().length() > 0);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A member sees the member price with the mall price beside it and the detail pictures; pictures zoom; the text copies. */
    @Test
    public void detailShowsPricesZoomsAndCopies() throws Exception {
        // This phone belongs to a member, as the member price below shows.
        BrowseSteps.login(RuntimeEnvironment.getApplication(), "13800000002");
        ProductDetail2 a = open("108");
        assertEquals("花生油", text(a.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("¥79.00", text(a.getWindow().getDecorView(), R.id.tv_price));
        assertEquals("商城价：¥109.00", text(a.getWindow().getDecorView(), R.id.tv_market_price));
        // For a member the member price is shown in tv_price, so the separate member price view
        // stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_vip_price).getVisibility());
        ListView details = (ListView) a.findViewById(R.id.borrow_contents);
        BrowseSteps.await(() -> details.getAdapter() != null && details.getAdapter().getCount() == 1);

        // The picture pager is reached by child position inside productMap.
        ViewPager pager = (ViewPager) ((FrameLayout) ((FrameLayout) a.findViewById(R.id.productMap)).getChildAt(0)).getChildAt(0);
        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        Intent zoom = shadowOf(a).getNextStartedActivity();
        assertEquals(LookupBigPicActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(1, zoom.getIntExtra("current", -1));
        assertEquals(2, zoom.getStringArrayListExtra("piclist").size());
        LookupBigPicActivity big = Robolectric.buildActivity(LookupBigPicActivity.class, zoom).setup().get();
        FrameLayout bigRoot = (FrameLayout) ((FrameLayout) big.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pictures = (ViewPager) bigRoot.getChildAt(0);
        assertEquals(1, pictures.getCurrentItem());
        // The counter is the 1-based current position over the count: item 1 of 2 shows 2/2.
        assertEquals("2/2", ((TextView) bigRoot.getChildAt(1)).getText().toString());

        a.findViewById(R.id.tv_description).performLongClick();
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text begins with the product name.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("花生油"));
    }

    /** Buy now asks a guest to log in, then asks for the specs, then orders; the specs also go to the cart. */
    @Test
    public void loginThenSpecsThenBuyOrAdd() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        ProductDetail2 a = open("108");
        a.findViewById(R.id.tv_buynow).performClick();
        // A guest's buy-now only opens LoginActivity.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        BrowseSteps.login(RuntimeEnvironment.getApplication(), "13800000001");
        User user = TestServer.get().state.byPhone("13800000001");
        // The cart is emptied so the badge shows exactly 1 after the single add below.
        user.cart.clear();
        // Returning the login result with State true resumes buy-now, which then asks for the
        // specs.
        shadowOf(a).receiveResult(login, 2, new Intent().putExtra("State", true));
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        Dialog spec = ShadowDialog.getLatestDialog();
        assertTrue(spec.isShowing());

        LinearLayout groups = (LinearLayout) spec.findViewById(R.id.selectlt);
        ((RadioGroup) groups.getChildAt(1)).getChildAt(1).performClick(); // 10L
        ((RadioGroup) groups.getChildAt(3)).getChildAt(0).performClick(); // 简装
        // The price shown follows the chosen specs.
        assertEquals("¥134.00", text(spec.getWindow().getDecorView(), R.id.price));
        spec.findViewById(R.id.tv_buynow).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(SureOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the product id and the chosen attribute ids, 602 and 611, in one
        // id extra.
        assertEquals("aid=108||1&goods_attr_id=602,611", order.getStringExtra("id"));

        spec.findViewById(R.id.tv_addcar).performClick();
        // The badge counts cart lines after the add request returns.
        BrowseSteps.await(() -> "1".equals(text(a.getWindow().getDecorView(), R.id.tv_shoppingcar_cont)));
        assertEquals("602,611", user.cart.get(0).getString("goods_attr_id"));
    }

    /** The heart adds the product to the favourites and takes it out again. */
    @Test
    public void favouriteToggles() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), "13800000001");
        User user = TestServer.get().state.byPhone("13800000001");
        ProductDetail2 a = open("104");
        // Each tap flips the state on the server and the toast reports which way it went; the
        // second tap removes 104 again.
        a.findViewById(R.id.iv_collection).performClick();
        BrowseSteps.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.json.getJSONArray("favourites").toString().contains("104"));
        a.findViewById(R.id.iv_collection).performClick();
        BrowseSteps.await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, user.json.getJSONArray("favourites").toString().indexOf("104"));
    }
}
