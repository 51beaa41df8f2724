/*
 * Drives RecommendResultActivity through its filter tabs against the test server and checks the
 * product grid after each pick. A logged-in session must exist before launch. Every step waits for
 * the grid instead of asserting at once, because replies arrive asynchronously. Tab 0 holds the
 * categories and tabs 1 and 2 the two price sorts. The last pick is made while a pull-down refresh
 * is still pending, and the pick's order must be the one shown.
 */
package com.priverix.cityshop.ui.recommend;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.ui.filterview.ExpandTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendResultActivityTest {

    /**
     * Joins the Pids of every grid entry in adapter order with single spaces and trims the
     * trailing one, so entries 109 then 108 give "109 108". Every adapter item must be a Product,
     * or the cast fails.
     */
    private static String ids(GridView grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(((Product) grid.getAdapter().getItem(i)).Pid).append(' ');
        }
        return sb.toString().trim();
    }

    /** A category pick filters the grid and later sorts keep it, in the order chosen; a pick beats a pending refresh. */
    @Test
    public void categoryAndSortPicksBothApply() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        RecommendResultActivity a = Robolectric.buildActivity(RecommendResultActivity.class).setup().get();
        final GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.homeList)).getRefreshableView();
        final ExpandTabView tabs = (ExpandTabView) a.findViewById(R.id.expandtab_view);
        // Both conditions must hold before any pick: the first page's 10 products and a tab bar
        // with its three tabs.
        BrowseSteps.await(() -> grid.getAdapter().getCount() == 10 && tabs.getChildCount() == 3);

        BrowseSteps.pick(tabs, 0, 1, 2); // 粮油 > 食用油
        BrowseSteps.await(() -> grid.getAdapter().getCount() == 2);
        assertEquals("食用油", tabs.getTitle(0));

        BrowseSteps.pick(tabs, 1, 1); // 商城价最低
        // After the category pick only 108 and 109 remain, so each sort below only swaps their
        // order.
        BrowseSteps.await(() -> ids(grid).equals("109 108"));
        BrowseSteps.pick(tabs, 1, 0); // 商城价最高
        BrowseSteps.await(() -> ids(grid).equals("108 109"));
        BrowseSteps.pick(tabs, 2, 1); // 价格最低
        BrowseSteps.await(() -> ids(grid).equals("109 108"));
        // The pull starts a refresh whose reply is still outstanding when the next pick is made.
        // The await then requires the pick's order to be what ends up shown, not the refresh's.
        BrowseSteps.pull((PullToRefreshGridView) a.findViewById(R.id.homeList), false);
        BrowseSteps.pick(tabs, 2, 0); // 价格最高, before the refresh's reply
        BrowseSteps.await(() -> ids(grid).equals("108 109"));
    }
}
