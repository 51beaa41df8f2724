/*
 * Checks BillActivity's bill list. Twelve bills load as a first page of ten, newest first, and one
 * pull-up loads the last two. Another pull-up finds none and leaves only pull-from-start, and
 * tapping a row shows a detail alert.
 */
package com.priverix.cityshop.ui.mys.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.WalletUser;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BillActivityTest {

    @Test
    public void billsArePagedNewestFirstAndOpenTheirDetail() throws Exception {
        JSONArray bills = new JSONArray();
        for (int i = 1; i <= 12; i++) {
            bills.put(StubServer.json("id", "b" + i, "title", "账单" + i, "money", "-" + i + ".00",
                    "time", "2024-05-01 10:00:00", "balance", "100.00"));
        }
        WalletUser.login("bills", bills.toString());
        BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
        final PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.lv_list);
        final ListView list = lv.getRefreshableView();
        // Only data rows are counted: header and footer views are subtracted from the adapter's
        // count.
        WalletUser.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        // Position 1 is the first data row after the header. Bill 12, the last seeded, comes
        // first.
        assertEquals("账单12", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText());

        // The pull-up listener is read from the library's private field and called directly, in
        // place of a gesture.
        PullToRefreshBase.OnRefreshListener2<ListView> more = ReflectionHelpers.getField(lv, "mOnRefreshListener2");
        more.onPullUpToRefresh(lv);
        WalletUser.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 12);
        // A pull-up with nothing left switches pull-up off.
        more.onPullUpToRefresh(lv);
        WalletUser.until(() -> lv.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);

        // Position 1 again means the first bill; its detail appears as an AlertDialog.
        list.performItemClick(null, 1, 0);
        WalletUser.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getShownDialogs().size() > 0);
    }
}
