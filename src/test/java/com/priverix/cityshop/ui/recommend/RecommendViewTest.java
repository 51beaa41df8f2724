/*
 * Builds a RecommendView by itself inside a plain Activity, with a callback that does nothing, and
 * adds it to the content frame. It then checks that a sort picked while a pull-down refresh is
 * pending replaces the grid with that sort's first page, instead of mixing in the refresh's reply.
 */
package com.priverix.cityshop.ui.recommend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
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
public class RecommendViewTest {

    /** A price sort picked while a pull-down's reply is pending shows that sort's first page alone. */
    @Test
    public void aSortPickedDuringARefreshShowsItsPageAlone() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendView view = new RecommendView(a, cont -> { });
        ((FrameLayout) a.findViewById(android.R.id.content)).addView(view);
        PullToRefreshGridView list = (PullToRefreshGridView) view.findViewById(R.id.homeList);
        final GridView grid = list.getRefreshableView();
        final ExpandTabView tabs = (ExpandTabView) view.findViewById(R.id.expandtab_view);
        // The view loads its first page of 10 and its three tabs by itself, so the test waits for
        // both before pulling.
        BrowseSteps.await(() -> grid.getAdapter().getCount() == 10 && tabs.getChildCount() == 3);

        BrowseSteps.pull(list, false);
        BrowseSteps.pick(tabs, 1, 1); // 商城价最低
        // 105 at the top shows that the lowest-mall-price order has arrived. The count of 10, a
        // single page, shows that the refresh's reply was not appended to it.
        BrowseSteps.await(() -> ((Product) grid.getAdapter().getItem(0)).Pid.equals("105"));
        assertEquals(10, grid.getAdapter().getCount());
    }
}
