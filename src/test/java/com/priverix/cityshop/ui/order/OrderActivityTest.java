/*
 * Tests the order list: paging, tabs, a refused load, which detail screen each order state opens,
 * and cancelling an unpaid order. Each test seeds a buyer with copies of the server's seed orders,
 * opens OrderActivity with is_seller 1 and a starting tab, and waits for the loading dialog to
 * close. rows joins each row's title and status so a whole page is compared at once. tapRow clicks
 * a row past the header and returns the intent started for result, which a test can feed back
 * through receiveResult.
 */
package com.priverix.cityshop.ui.order;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static com.priverix.cityshop.WalletUser.texts;
import static com.priverix.cityshop.ui.order.OrderSteps.buyer;
import static com.priverix.cityshop.ui.order.OrderSteps.order;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.UserSteps;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.order.itemclick.ConfirmItemClickActivity;
import com.priverix.cityshop.ui.order.itemclick.DeliverItemClickActivity;
import com.priverix.cityshop.ui.order.itemclick.PayItemClickActivity;
import com.priverix.cityshop.ui.order.itemclick.ReceiveItemClickActivity;
import com.priverix.cityshop.ui.order.itemclick.ReturnGoodsItemClickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    /** My orders as the my page (current 0) or a push (current = tab) opens them, the first page loaded. */
    static OrderActivity open(int current) throws Exception {
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("is_seller", 1)
                .putExtra("current", current)).setup().get();
        // The dialog is taken right after setup, while it is still the latest one. The wait ends
        // when that dialog closes.
        Dialog loading = ShadowDialog.getLatestDialog(); // shown until the first page's reply
        waitUntil(() -> !loading.isShowing());
        return a;
    }

    static ListView list(OrderActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_order)).getRefreshableView();
    }

    /** The rows shown: "order title status". */
    static List<String> rows(OrderActivity a) {
        // texts gives one string per row for each view id. The titles list is changed in place to
        // add the status, so both lists must line up row for row.
        List<String> rows = texts(list(a), R.id.tv_order_title), states = texts(list(a), R.id.tv_status);
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, rows.get(i) + " " + states.get(i));
        }
        return rows;
    }

    static Intent tapRow(OrderActivity a, int i) {
        ListView lv = list(a);
        // Header views come first in the adapter, so data row i sits at getHeaderViewsCount() + i.
        // That same number is passed as both position and id.
        int p = lv.getHeaderViewsCount() + i;
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void tabsListTheirOrdersPageByPageUntilAnEmptyPage() throws Exception {
        // Seven orders with a zero balance. The first page shows five, newest order number first.
        buyer(0, "1001", "1002", "1003", "1004", "1005", "1006", "1007");
        OrderActivity a = open(0);
        assertEquals(Arrays.asList("订单编号：CS202405070007 待评价", "订单编号：CS202405060006 待付款",
                "订单编号：CS202405050005 待付款", "订单编号：CS202405040004 已发货", "订单编号：CS202405030003 待发货"), rows(a));
        PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.lv_order);
        // The first pull brings the list to seven rows. The second finds an empty page, after
        // which the mode returns to PULL_FROM_START and no more pulling up is offered.
        BrowseSteps.pull(lv, true);
        waitUntil(() -> rows(a).size() == 7);
        assertEquals("订单编号：CS202405010001 待评价", rows(a).get(6));
        BrowseSteps.pull(lv, true);
        waitUntil(() -> lv.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(7, rows(a).size());

        // rb_daifukuan shows only the two unpaid orders, with 1006 first.
        tap(a, R.id.rb_daifukuan);
        waitUntil(() -> rows(a).size() == 2);
        assertEquals("订单编号：CS202405060006 待付款", rows(a).get(0));
        // a push's tab: after-sale
        assertEquals(Arrays.asList("订单编号：CS202405020002 退货成功"), rows(open(5)));
    }

    @Test
    public void aRefusedListEndsItsSpinnerWithTheServersMessage() throws Exception {
        // With no login the list request is refused. open still returns because the loading dialog
        // closes on the refusal, and the server's message is left as the latest toast.
        UserSteps.logOut();
        open(0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachStateOpensItsDetailScreenWithTheExtrasItReads() throws Exception {
        User u = buyer(0, "1001", "1002", "1003", "1004", "1005");
        // Order 1001's server copy is set to status 5 before the list loads, so its row opens the
        // confirm screen.
        order(u, "1001").put("is_pay_status", 5);
        OrderActivity a = open(0);
        // newest first: 1005 unpaid, 1004 shipped, 1003 paid, 1002 after-sale, 1001 reviewed
        Class<?>[] screens = {PayItemClickActivity.class, ReceiveItemClickActivity.class, DeliverItemClickActivity.class,
                ReturnGoodsItemClickActivity.class, ConfirmItemClickActivity.class};
        // Each expected is_pay_status lines up with screens at the same index.
        int[] states = {1, 3, 2, 8, 5};
        for (int i = 0; i < 5; i++) {
            Intent detail = tapRow(a, i);
            // Row i holds order 1005 - i; for example, row 0 is 1005 and row 4 is 1001.
            String id = String.valueOf(1005 - i);
            assertEquals(screens[i].getName(), detail.getComponent().getClassName());
            assertEquals(order(u, id).getString("order_title"), detail.getStringExtra("order_title"));
            assertEquals(id, detail.getStringExtra("id"));
            assertEquals(states[i], detail.getIntExtra("is_pay_status", 0));
            assertEquals(1, detail.getIntExtra("is_seller", 0));
        }
    }

    @Test
    public void aCancelledOrderLeavesTheListAndOnlyAnUnpaidOrderCancels() throws Exception {
        User u = buyer(0, "1003", "1006");
        OrderActivity a = open(0);
        Intent toDetail = tapRow(a, 0);
        PayItemClickActivity pay = Robolectric.buildActivity(PayItemClickActivity.class, toDetail).setup().get();
        // Row 0 is 1006, the newer order. The detail screen is ready once its title ends with that
        // order's number.
        waitUntil(() -> OrderSteps.text(pay, R.id.tv_order_title).endsWith("CS202405060006"));
        tap(pay, R.id.btn_cancel_order1);
        // The cancel button only opens a confirm dialog, and its btn1 sends the cancel. The server
        // copy's status then becomes 6 and the screen finishes.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn1));
        waitUntil(pay::isFinishing);
        assertEquals(6, order(u, "1006").getInt("is_pay_status"));
        // The detail's result code is forwarded by hand so the list reloads without the cancelled
        // order.
        shadowOf(a).receiveResult(toDetail, shadowOf(pay).getResultCode(), null);
        waitUntil(() -> rows(a).size() == 1);
        // Only the paid order 1003 remains. A direct type=4 post for it must then get status 0
        // back.
        assertEquals("订单编号：CS202405030003 待发货", rows(a).get(0));
        // the server cancels an unpaid order only
        assertEquals(0, UserSteps.post(Qurl.orderlist, "type=4&order_title=CS202405030003").getInt("status"));
    }
}
