/*
 * Seeds the favourites of the user logged in by phone on the test server, opens ShoucangActivity
 * and checks the list it builds. It also checks that tapping a row starts ProductDetail2 for that
 * product. Rows are maps keyed by field name, and positions count the pull list's header.
 */
package com.priverix.cityshop.ui.shoucang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.ui.product.ProductDetail2;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShoucangActivityTest {

    /** My favourites, newest first; a tap opens the product. */
    @Test
    public void favouritesListAndOpen() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), "13800000002");
        // The favourites are set after login and before launch, so the screen's first load sees
        // them.
        TestServer.get().state.byPhone("13800000002").json.put("favourites", new JSONArray().put("106").put("110"));
        ShoucangActivity a = Robolectric.buildActivity(ShoucangActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.classlist)).getRefreshableView();
        // The count is two favourites plus the pull list's header and footer.
        BrowseSteps.await(() -> list.getAdapter().getCount() == 2 + 2);
        assertEquals("抽纸24包", ((Map<?, ?>) list.getAdapter().getItem(1)).get("subject"));
        // Newest first puts the later-added 110 at position 1, so position 2 is 106, which the
        // started intent must carry as aid.
        list.performItemClick(null, 2, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetail2.class.getName(), started.getComponent().getClassName());
        assertEquals("106", started.getStringExtra("aid"));
    }
}
