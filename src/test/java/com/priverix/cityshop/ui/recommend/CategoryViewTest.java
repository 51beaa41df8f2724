/*
 * Robolectric tests that host CategoryView inside a bare Activity. The category tree has 3 groups;
 * a pull-down reloads it, a child opens SearchActivity with its category id, and the search bar
 * opens SearchActivity too. The second test removes the categories from the stub server so the
 * refresh fails, then checks that the pull indicator still stops; the data is put back in finally.
 */
package com.priverix.cityshop.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryViewTest {

    /** The tree loads, a refresh replaces it, a child opens its products and the bar opens search. */
    @Test
    public void categoriesRefreshAndOpenTheirProducts() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is built with null as its second argument.
        CategoryView view = new CategoryView(a, null);
        ((FrameLayout) a.findViewById(android.R.id.content)).addView(view);
        PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) view.findViewById(R.id.expandableListView);
        final ExpandableListView tree = list.getRefreshableView();
        BrowseSteps.await(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 3);

        // The returned flag is set once the adapter reports a change, and it is awaited as proof
        // that the refresh reloaded the tree.
        AtomicBoolean reloaded = BrowseSteps.watch(tree.getExpandableListAdapter()::registerDataSetObserver);
        BrowseSteps.pull(list, false);
        BrowseSteps.await(reloaded::get);
        assertEquals(3, tree.getExpandableListAdapter().getGroupCount());

        // Child 1 of group 1 carries category id 22, which is passed on to the search.
        tree.getExpandableListAdapter().getChildView(1, 1, true, null, tree).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("22", started.getStringExtra("cid"));

        view.findViewById(R.id.rl_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A refresh that the server fails still ends the pull indicator. */
    @Test
    public void aFailedRefreshEndsThePull() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryView view = new CategoryView(a, null);
        ((FrameLayout) a.findViewById(android.R.id.content)).addView(view);
        final PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) view.findViewById(R.id.expandableListView);
        final ExpandableListView tree = list.getRefreshableView();
        BrowseSteps.await(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 3);

        StubServer server = TestServer.get();
        Object categories;
        synchronized (server.state) {
            categories = server.state.data.remove("categories"); // the server fails
        }
        try {
            list.setRefreshing(true); // a pull down let go: the indicator spins and the tree reloads
            BrowseSteps.pull(list, false);
            // Only the failure path can end the refresh here, so the wait shows that it clears the
            // spinning indicator.
            BrowseSteps.await(() -> !list.isRefreshing());
        } finally {
            // Restored under the state lock, even if the wait fails, so the other tests keep their
            // categories.
            synchronized (server.state) {
                server.state.data.put("categories", categories);
            }
        }
    }
}
