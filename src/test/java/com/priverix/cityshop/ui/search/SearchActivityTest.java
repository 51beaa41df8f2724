/*
 * Exercises SearchActivity's suggestion list, search box, filter tabs and back key against the
 * test server. The screen can open on a keyword search, on a category (cid and name extras) or on
 * a shop (jid extra), and these tests check that later sorts, refreshes and picks keep the query
 * that is current at the time. The suggestion and result lists are pull-to-refresh lists, so their
 * adapter counts include a header and a footer. A watched data-set observer marks when a reload
 * has landed when the count alone would not change.
 */
package com.priverix.cityshop.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Joins the Pids of the first n grid entries with spaces. n must not exceed the adapter's
     * count; passing the full count compares the whole list.
     */
    private static String first(GridView grid, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(((Product) grid.getAdapter().getItem(i)).Pid).append(' ');
        }
        return sb.toString().trim();
    }

    /** Typing shows suggested names and picking one searches it, an empty keyword is refused and a keyword search shows mall prices. */
    @Test
    public void suggestionsEmptyKeywordAndSearch() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = (EditText) a.findViewById(R.id.search_edit);
        final ListView words = ((PullToRefreshListView) a.findViewById(R.id.textlist)).getRefreshableView();
        BrowseSteps.await(() -> words.getAdapter().getCount() == 8 + 2); // the hot names, before typing
        box.requestFocus();
        box.setText("米");
        BrowseSteps.await(() -> words.getAdapter().getCount() == 2 + 2); // with the pull list's header and footer
        // Position 0 is the pull list's header, so position 1 is the first suggestion.
        assertEquals("东北大米10kg", words.getAdapter().getItem(1));
        assertTrue(words.isShown());
        // Clicking a suggestion copies it into the box, runs its search (one match) and hides the
        // suggestion list.
        words.performItemClick(null, 1, 0);
        final GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.list)).getRefreshableView();
        BrowseSteps.await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("东北大米10kg", box.getText().toString());
        assertFalse(words.isShown());

        // A keyword of spaces only counts as empty. The toast is read right after the click, so it
        // is raised synchronously by the click.
        box.setText("  ");
        a.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        box.setText("纸");
        a.findViewById(R.id.btn_search).performClick();
        BrowseSteps.await(() -> grid.getAdapter().getCount() == 3);
        // Building the first cell directly through getView lets its price labels be read without a
        // layout pass. A keyword result is labelled with the mall price.
        android.view.View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("商城价", ((TextView) cell.findViewById(R.id.tv_vipText)).getText().toString());
        assertEquals("¥39.90", ((TextView) cell.findViewById(R.id.tv_supply)).getText().toString());

        box.requestFocus();
        box.setText("米"); // after a search, new suggestions replace the old ones
        BrowseSteps.await(() -> words.getAdapter().getCount() == 2 + 2);
    }

    /** The first back hides the suggestions, the second closes the screen. */
    @Test
    public void backHidesSuggestionsThenCloses() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView words = ((PullToRefreshListView) a.findViewById(R.id.textlist)).getRefreshableView();
        // Suggestions are visible on open. The first back press must hide them and must not finish
        // the screen, so both conditions are asserted false together.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(words.isShown() || a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** A category search sorts by sales, after a category pick a refresh stays on that category, and a picked suggestion sorts its own search. */
    @Test
    public void categorySortAndPickKeepTheirQuery() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        // A cid with a name opens a category search of 5 products instead of a keyword search.
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("cid", "1").putExtra("name", "生鲜")).setup().get();
        final PullToRefreshGridView list = (PullToRefreshGridView) a.findViewById(R.id.list);
        final GridView grid = list.getRefreshableView();
        SearchExpandTabView tabs = (SearchExpandTabView) a.findViewById(R.id.expandtab_view);
        BrowseSteps.await(() -> grid.getAdapter().getCount() == 5 && tabs.getChildCount() == 3);

        BrowseSteps.pick(tabs, 1, 1); // 销量最低: the catalogue lists cid 1 by sales, highest first
        // Only the first two Pids are compared. Sorting by lowest sales must put 105 ahead of 104.
        BrowseSteps.await(() -> first(grid, 2).equals("105 104"));

        BrowseSteps.pick(tabs, 0, 0, 2); // 生鲜 > 蔬菜
        BrowseSteps.await(() -> grid.getAdapter().getCount() == 2);
        // A category pick writes the picked category's name into the search box.
        assertEquals("蔬菜", ((EditText) a.findViewById(R.id.search_edit)).getText().toString());
        // watch returns a flag that is set by the observer it registers. The await after the pull
        // therefore passes only once the adapter reports new data, even though the count stays at
        // 2.
        AtomicBoolean reloaded = BrowseSteps.watch(grid.getAdapter()::registerDataSetObserver);
        BrowseSteps.pull(list, false);
        BrowseSteps.await(reloaded::get);
        // The refreshed list still holds the 2 products of the picked category, in the
        // lowest-sales order chosen before it.
        assertEquals("105 104", first(grid, grid.getAdapter().getCount()));

        EditText box = (EditText) a.findViewById(R.id.search_edit);
        box.requestFocus();
        box.setText("米");
        final ListView words = ((PullToRefreshListView) a.findViewById(R.id.textlist)).getRefreshableView();
        BrowseSteps.await(() -> words.getAdapter().getCount() == 2 + 2);
        // Suggestions still appear after a category search. Picking one replaces the category
        // query with a keyword query.
        words.performItemClick(null, 1, 0); // 东北大米10kg: a keyword search, no longer the category
        BrowseSteps.await(() -> first(grid, grid.getAdapter().getCount()).equals("106"));
        // A fresh flag is needed because the earlier one is already set.
        AtomicBoolean sorted = BrowseSteps.watch(grid.getAdapter()::registerDataSetObserver);
        BrowseSteps.pick(tabs, 2, 1); // 价格最低
        BrowseSteps.await(sorted::get);
        // The sort reran the keyword search, so the single result 106 remains and the category's
        // products do not come back.
        assertEquals("106", first(grid, grid.getAdapter().getCount()));
    }

    /** A shop's products (jid) sorted by price are still the shop's. */
    @Test
    public void shopSortKeepsTheShop() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("jid", "2")).setup().get();
        final GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.list)).getRefreshableView();
        SearchExpandTabView tabs = (SearchExpandTabView) a.findViewById(R.id.expandtab_view);
        // With only a jid the screen lists that shop's 7 products.
        BrowseSteps.await(() -> grid.getAdapter().getCount() == 7 && tabs.getChildCount() == 3);
        AtomicBoolean sorted = BrowseSteps.watch(grid.getAdapter()::registerDataSetObserver);
        BrowseSteps.pick(tabs, 2, 1); // 价格最低
        BrowseSteps.await(sorted::get);
        // All 7 Pids, now in lowest-price order, show that the sort kept the jid filter instead of
        // searching the whole catalogue.
        assertEquals("112 111 110 107 106 109 108", first(grid, grid.getAdapter().getCount()));
    }
}
