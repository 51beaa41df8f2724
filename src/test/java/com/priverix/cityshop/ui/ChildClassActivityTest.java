/*
 * Opens the category list activity with a name and a cid and follows three server answers. These
 * are a category with two products, the whole catalogue when cid is empty, and a category with
 * nothing in it. The helpers only build the activity and fetch its pull-to-refresh list. All
 * loading is asynchronous, so every check goes through BrowseSteps.await.
 */
package com.priverix.cityshop.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.WalletUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The category product list: its products under the category's name, page by page, or the no-data view. */
@RunWith(RobolectricTestRunner.class)
public class ChildClassActivityTest {

    private static ChildClassActivity open(String name, String cid) {
        return Robolectric.buildActivity(ChildClassActivity.class,
                new Intent().putExtra("name", name).putExtra("cid", cid)).setup().get();
    }

    private static PullToRefreshListView list(ChildClassActivity a) {
        return (PullToRefreshListView) a.findViewById(R.id.classlist);
    }

    @Test
    public void listsTheCategorysProductsPageByPage() throws Exception {
        TestServer.get();
        ChildClassActivity a = open("蔬菜", "12");
        ListView rows = list(a).getRefreshableView();
        BrowseSteps.await(() -> WalletUser.texts(rows, R.id.tv_name).equals(Arrays.asList("有机西兰花", "本地小白菜")));
        assertEquals("蔬菜", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.iv_no_data).getVisibility());
        // The click position goes straight to the list's item listener, and the product it reaches
        // must start the detail screen with aid 104.
        rows.performItemClick(null, 1, 0);
        assertEquals("104", shadowOf(a).getNextStartedActivity().getStringExtra("aid"));

        ChildClassActivity all = open("全部", "");
        ListView allRows = list(all).getRefreshableView();
        // An empty cid lists all products ten to a page. The pull with true loads the next page
        // and brings the total to 12, and the pull with false reloads from the start, back to ten.
        BrowseSteps.await(() -> WalletUser.texts(allRows, R.id.tv_name).size() == 10);
        BrowseSteps.pull(list(all), true);
        BrowseSteps.await(() -> WalletUser.texts(allRows, R.id.tv_name).size() == 12);
        BrowseSteps.pull(list(all), false);
        BrowseSteps.await(() -> WalletUser.texts(allRows, R.id.tv_name).size() == 10);

        // Category 99 returns no products, so only the no-data view is checked.
        ChildClassActivity none = open("无", "99");
        BrowseSteps.await(() -> none.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
    }
}
