/*
 * Opens the group-buy list with type 0 after a login, waits for its rows, and checks that tapping
 * a product starts the product detail with that product's id.
 */
package com.priverix.cityshop.ui.tuangou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.ui.product.ProductDetail2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TuangouListActivityTest {

    /** The group-buy products under the tip line; a tap opens the product. */
    @Test
    public void groupBuysOpenTheirProduct() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        TuangouListActivity a = Robolectric.buildActivity(TuangouListActivity.class, new Intent().putExtra("type", 0)).setup().get();
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.classlist)).getRefreshableView();
        BrowseSteps.await(() -> list.getAdapter().getCount() == 3 + 3); // the tip and the pull list's header and footer
        // The pull list's header and the tip sit above the products, so position 2 is the first
        // product, and the server serves its aid as 101.
        list.performItemClick(null, 2, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity only reads the recorded intent, so the test checks just the
        // target class and its aid extra.
        assertEquals(ProductDetail2.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("aid"));
    }
}
