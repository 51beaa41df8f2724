/*
 * Robolectric tests that host BBRecommendView inside a bare Activity and drive its product grid:
 * sorting from the ExpandTabView, quick-adding from a cell, consigning all products, and a sort
 * picked during a pull-down. The view reports the cart count through its callback. Results are
 * awaited because every list change comes from an asynchronous request to the stub server.
 */
package com.priverix.cityshop.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.ui.filterview.ExpandTabView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class BBRecommendViewTest {

    /** A member sorts by sales, adds the top seller to the cart from its cell and consigns all at once. */
    @Test
    public void sortQuickAddAndConsign() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), "13800000002");
        User vip = TestServer.get().state.byPhone("13800000002");
        vip.cart.clear();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the callback lambda store the latest cart count, starting at -1
        // until the first report.
        final int[] badge = {-1};
        BBRecommendView view = new BBRecommendView(a, cont -> badge[0] = cont);
        ((FrameLayout) a.findViewById(android.R.id.content)).addView(view);
        final GridView grid = ((PullToRefreshGridView) view.findViewById(R.id.homeList)).getRefreshableView();
        // The first page holds 10 products.
        BrowseSteps.await(() -> grid.getAdapter().getCount() == 10);

        // Tab 1, item 0 is the by-sales sort, which puts product 110 first.
        BrowseSteps.pick((ExpandTabView) view.findViewById(R.id.expandtab_view), 1, 0); // 销量最高
        BrowseSteps.await(() -> ((Product) grid.getAdapter().getItem(0)).Pid.equals("110"));
        android.view.View cell = grid.getAdapter().getView(0, null, grid);
        // A member's cell shows the member price label and price.
        assertEquals("会员价", ((TextView) cell.findViewById(R.id.tv_vipText)).getText().toString());
        assertEquals("¥35.90", ((TextView) cell.findViewById(R.id.tv_supply)).getText().toString());

        cell.findViewById(R.id.v_buy).performClick();
        // The cell's buy button opens the spec dialog, and its add button puts the product in the
        // cart.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_addcar).performClick();
        BrowseSteps.await(() -> badge[0] == 1);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        JSONObject line = vip.cart.get(0);
        assertEquals("110", line.getString("aid"));
        assertEquals(1, line.getInt("count"));

        view.findViewById(R.id.iv_one_step_to_delegate).performClick();
        BrowseSteps.await(() -> ShadowToast.getTextOfLatestToast().startsWith("已加入我的代卖"));
        // Consigning all adds every product to the member's list, so it grows to at least 12.
        assertTrue(vip.json.getJSONArray("products").length() >= 12);
    }

    /** A sort picked while a pull-down's reply is pending shows that sort's first page alone. */
    @Test
    public void aSortPickedDuringARefreshShowsItsPageAlone() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        BBRecommendView view = new BBRecommendView(a, cont -> { });
        ((FrameLayout) a.findViewById(android.R.id.content)).addView(view);
        PullToRefreshGridView list = (PullToRefreshGridView) view.findViewById(R.id.homeList);
        final GridView grid = list.getRefreshableView();
        BrowseSteps.await(() -> grid.getAdapter().getCount() == 10);

        // false pulls down to refresh; the sort is picked before that refresh's reply is handled.
        BrowseSteps.pull(list, false);
        BrowseSteps.pick((ExpandTabView) view.findViewById(R.id.expandtab_view), 1, 1); // 销量最低
        BrowseSteps.await(() -> ((Product) grid.getAdapter().getItem(0)).Pid.equals("105"));
        // Exactly 10 rows means the pending refresh reply was not mixed into the new sort's first
        // page.
        assertEquals(10, grid.getAdapter().getCount());
    }
}
