/*
 * Tests the product list screen: paging, adding to the cart from a row, switching between products
 * and shops, category filters, and reuse of shop rows. The adapter count is the number of rows
 * plus two extra entries, so the waits compare against N + 2. open() logs out and waits for the
 * first page. pick() opens a tab's popup filter and taps a row.
 */
package com.priverix.cityshop.ui_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class ResListActivityTest {

    /** Ten rows, then the rest from "more"; a row adds to the cart and opens its detail by aid. */
    @Test
    public void pagesAddsToCartAndOpensDetail() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), "13800000001");
        User user = TestServer.get().state.byPhone("13800000001");
        user.cart.clear();
        ResListActivity a = Robolectric.buildActivity(ResListActivity.class, new Intent().putExtra("cat_name", "")).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.list);
        // Ten products plus two extra entries; position 1 is the first product and position 11 is
        // the "more" row.
        BrowseSteps.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
        // The header shows the total of 12 before all of them are loaded.
        assertEquals("（12件商品）", ((TextView) a.findViewById(R.id.btn_search)).getText().toString());

        // The "more" row's view is kept, so the test can check that it hides once all 12 are
        // loaded.
        final View more = list.getAdapter().getView(11, null, list);
        more.performClick();
        BrowseSteps.await(() -> list.getAdapter().getCount() == 12 + 2);
        assertEquals(View.GONE, more.getVisibility());

        // Position 2 is product aid 102, since products start at position 1.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_add).performClick(); // 海南香蕉, no specs
        BrowseSteps.await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("102", user.cart.get(0).getString("aid"));
        // The cart badge updates to the new count.
        BrowseSteps.await(() -> "1".equals(((TextView) a.findViewById(R.id.badgeview)).getText().toString()));

        BrowseSteps.pause();
        // btn_sai switches between the product and shop lists; there are two shops.
        a.findViewById(R.id.btn_sai).performClick(); // shops
        BrowseSteps.await(() -> list.getAdapter().getCount() == 2 + 2);
        BrowseSteps.pause();
        a.findViewById(R.id.btn_sai).performClick(); // products again
        BrowseSteps.await(() -> list.getAdapter().getCount() == 10 + 2);
        // Clicking a product row opens its detail, passing the aid.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName().endsWith("ResActivity"));
        assertEquals("101", started.getStringExtra("aid"));
    }

    /** The screen, logged out, once its first page is in. */
    private static ResListActivity open(int listType) throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        ResListActivity a = Robolectric.buildActivity(ResListActivity.class,
                new Intent().putExtra("cat_name", "").putExtra("list_type", listType)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        BrowseSteps.await(() -> list.getAdapter() != null);
        BrowseSteps.pause();
        return a;
    }

    /** Taps row N of the filter popup that the tab opens (the row's inner layout takes the tap). */
    private static ListView pick(ResListActivity a, int tab, int row) throws Exception {
        a.findViewById(tab).performClick();
        // The popup is found as the application's latest popup window, and its list is lv.
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv);
        BrowseSteps.pause();
        ((ViewGroup) rows.getAdapter().getView(row, null, rows)).getChildAt(0).performClick();
        return rows;
    }

    /** A picked category stays picked while its list inflates more rows, and its child filters the products. */
    @Test
    public void aPickedCategoryKeepsItsChildrenAsTheListScrolls() throws Exception {
        ResListActivity a = open(1);
        ListView groups = pick(a, R.id.txt_city, 1); // 粮油
        // Building another row stands in for scrolling; the picked group must stay picked.
        groups.getAdapter().getView(2, null, groups); // a row inflated as the list scrolls
        // The child list lv2 sits in the same popup as the group list.
        ListView children = (ListView) ((View) groups.getParent()).findViewById(R.id.lv2);
        BrowseSteps.pause();
        ((ViewGroup) children.getAdapter().getView(0, null, children)).getChildAt(0).performClick(); // 大米
        ListView list = (ListView) a.findViewById(R.id.list);
        // The picked child narrows the list to two products, and its name replaces the tab text.
        BrowseSteps.await(() -> list.getAdapter().getCount() == 2 + 2);
        assertEquals("大米", ((TextView) a.findViewById(R.id.txt_city)).getText().toString());
    }

    /** A shop row reused for a shop with fewer products opens none of the other shop's products. */
    @Test
    public void aReusedShopRowOpensOnlyItsOwnProducts() throws Exception {
        ResListActivity a = open(2);
        ListView list = (ListView) a.findViewById(R.id.list);
        Object shown = list.getAdapter();
        pick(a, R.id.txt_recommended, 0); // 0-20: the first shop has four products, the second one
        // A new adapter means the filtered reply has been applied.
        BrowseSteps.await(() -> list.getAdapter() != shown);
        View row = list.getAdapter().getView(1, null, list);
        // The row view from position 1 is rebound to position 2, the shop with one product.
        list.getAdapter().getView(2, row, list);
        BrowseSteps.pause();
        row.findViewById(R.id.img2).performClick();
        // That shop has no second product, so its second image starts nothing; the first image
        // opens product 112.
        assertNull(shadowOf(a).getNextStartedActivity());
        row.findViewById(R.id.img1).performClick();
        assertEquals("112", shadowOf(a).getNextStartedActivity().getStringExtra("aid"));
    }
}
