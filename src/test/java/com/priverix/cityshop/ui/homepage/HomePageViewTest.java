/*
 * Starts a pull-to-refresh while the home list's first product request is still unanswered. It
 * checks that the list ends with exactly one page of ten products, taken from the pull's reply. A
 * server hook counts requests to the product list so the test knows the first request has arrived.
 * The first product's name is then changed under the server state's lock, so the two replies can
 * be told apart, and it is restored afterwards.
 */
package com.priverix.cityshop.ui.homepage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.model.Product;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageViewTest {

    /** A pull-down while the first page is loading shows the page once, as the pull's reply has it. */
    @Test
    public void aPullDuringTheFirstLoadShowsItsPageOnce() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        final StubServer server = TestServer.get();
        // Counts product-list requests. Each call increments it from the server's side.
        final AtomicInteger asked = new AtomicInteger();
        server.on("/mobile/api/productlist_lemuji.php", r -> {
            asked.incrementAndGet();
            return null;
        });
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The view lives inside a bare activity. Its listener is empty because the test uses no
        // callbacks.
        HomePageView view = new HomePageView(a, cont -> { });
        ((FrameLayout) a.findViewById(android.R.id.content)).addView(view);
        // Polls up to 1000 times with 10 ms sleeps, about ten seconds in all, for the first
        // request to arrive.
        for (int i = 0; asked.get() == 0 && i < 1000; i++) {
            Thread.sleep(10); // the server has the first page's request; the app has no reply yet
        }
        JSONObject apple = server.state.data.getJSONArray("products").getJSONObject(0);
        synchronized (server.state) { // the catalogue changes once the first page is answered
            apple.put("subject", "红富士苹果（新）");
        }
        try {
            PullToRefreshListView list = (PullToRefreshListView) view.findViewById(R.id.homeList);
            final ListView rows = list.getRefreshableView();
            BrowseSteps.pull(list, false);
            // Rows before getHeaderViewsCount are headers, so the first product sits at that
            // position. Its new name shows the pull's reply was the one applied.
            BrowseSteps.await(() -> rows.getItemAtPosition(rows.getHeaderViewsCount()) instanceof Product
                    && ((Product) rows.getItemAtPosition(rows.getHeaderViewsCount())).Name.equals("红富士苹果（新）"));
            // Ten product rows once headers and footers are taken out, so the page was not added
            // twice.
            assertEquals(10, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        } finally {
            synchronized (server.state) {
                apple.put("subject", "红富士苹果");
            }
        }
    }
}
