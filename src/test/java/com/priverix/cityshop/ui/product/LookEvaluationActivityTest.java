/*
 * Robolectric tests for paging through the reviews of product 101, which has 12 reviews served 10
 * to a page. The adapter count always includes the pull list's header and footer, so 12 means one
 * page and 14 means all reviews. The second test breaks page 2 by removing a field from the
 * eleventh review on the stub server, and puts it back in a finally block so later tests get
 * intact data.
 */
package com.priverix.cityshop.ui.product;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LookEvaluationActivityTest {

    @Before
    public void setUp() throws Exception {
        // Logs in with no phone, so reviews are loaded as a guest.
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
    }

    /** Reviews come ten a page with the overall score and count; the page after the last says so. */
    @Test
    public void reviewsPageUntilTheEnd() throws Exception {
        LookEvaluationActivity a = Robolectric.buildActivity(LookEvaluationActivity.class,
                new Intent().putExtra("aid", "101")).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.pull_to_lv_lookEvaluation);
        final ListView rows = list.getRefreshableView();
        // More than 2 means at least one review row besides the header and footer.
        BrowseSteps.await(() -> rows.getAdapter().getCount() > 2);
        assertEquals(10, rows.getAdapter().getCount() - 2); // without the header and footer of the pull list
        assertEquals("顾客点评：（12）", ((TextView) a.findViewById(R.id.count)).getText().toString());

        BrowseSteps.pull(list, true);
        // 14 = 12 reviews + header + footer, so the second page added only the last two.
        BrowseSteps.await(() -> rows.getAdapter().getCount() == 14);

        BrowseSteps.pull(list, true);
        BrowseSteps.await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // After the last page the list is limited to pull-down, so pulling up cannot ask again.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        assertEquals(14, rows.getAdapter().getCount());
    }

    /** A next page that fails is asked for again by the next pull-up. */
    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        LookEvaluationActivity a = Robolectric.buildActivity(LookEvaluationActivity.class,
                new Intent().putExtra("aid", "101")).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.pull_to_lv_lookEvaluation);
        final ListView rows = list.getRefreshableView();
        // 12 = the first 10 reviews plus header and footer.
        BrowseSteps.await(() -> rows.getAdapter().getCount() == 12);

        StubServer server = TestServer.get();
        // Index 10 is the first review on page 2, so only the second page request fails.
        JSONObject eleventh = server.state.data.getJSONArray("products").getJSONObject(0).getJSONArray("reviews").getJSONObject(10);
        Object score;
        // The stub server reads state from its own thread, so changes are made while holding the
        // state's lock.
        synchronized (server.state) {
            score = eleventh.remove("score"); // the server fails on page 2
        }
        try {
            BrowseSteps.pull(list, true);
            BrowseSteps.await(() -> "网络请求失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            synchronized (server.state) {
                eleventh.put("score", score);
            }
        }
        BrowseSteps.pull(list, true);
        // Either condition ends the wait, so if the retry fails the assertion below reports it
        // instead of a timeout.
        BrowseSteps.await(() -> rows.getAdapter().getCount() == 14 || "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, rows.getAdapter().getCount());
    }
}
