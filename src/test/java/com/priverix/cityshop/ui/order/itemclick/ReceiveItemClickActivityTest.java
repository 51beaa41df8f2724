/*
 * Robolectric tests for the shipping stage of an order. A paid order is shown on
 * DeliverItemClickActivity; OrdersApi.ship then moves it on, and ReceiveItemClickActivity shows
 * its status, the identity lines and the logistics trace. Confirming receipt sets status 4 and
 * opens DealSuccessActivity, which leads on to the order list. trace flattens the trace list into
 * text so one equality check covers every row and their order.
 */
package com.priverix.cityshop.ui.order.itemclick;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static com.priverix.cityshop.ui.order.OrderSteps.buyer;
import static com.priverix.cityshop.ui.order.OrderSteps.open;
import static com.priverix.cityshop.ui.order.OrderSteps.order;
import static com.priverix.cityshop.ui.order.OrderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.ui.order.DealSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.OrdersApi;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class ReceiveItemClickActivityTest {

    /** The logistics trace shown: one "context time" per row. */
    static String trace(ReceiveItemClickActivity screen) {
        // Each row is built with getView and a null convertView, so rows can be read from the
        // adapter without any layout pass.
        ListView lv = (ListView) screen.findViewById(R.id.lv_express_info);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            b.append(((TextView) row.findViewById(R.id.tv_context)).getText()).append(" ")
                    .append(((TextView) row.findViewById(R.id.tv_time)).getText()).append("\n");
        }
        // Returns one line per row, such as the context, a space and the time followed by "\n";
        // three rows give three such lines.
        return b.toString();
    }

    @Test
    public void aPaidOrderAwaitsShipmentThenItsReceiptIsConfirmed() throws Exception {
        User u = buyer(0, "1003");
        // The identity fields are written straight onto the stub order, so both screens must show
        // them from the order detail.
        order(u, "1003").put("personverify_name", "王五").put("personverify_IDCard", "440305199001011234");
        DeliverItemClickActivity deliver = open(DeliverItemClickActivity.class, u, "1003");
        assertEquals("￥114.00 支付方式：微信支付", text(deliver, R.id.tv_real_pay) + " " + text(deliver, R.id.tv_pay_method));
        assertEquals("真实姓名：王五 身份证号：440305199001011234", text(deliver, R.id.txt_real_name) + " " + text(deliver, R.id.txt_IDCard));

        // ship changes the stub order in place, and a new receive screen is opened so it loads the
        // shipped state.
        OrdersApi.ship(order(u, "1003"));
        ReceiveItemClickActivity receive = open(ReceiveItemClickActivity.class, u, "1003");
        assertEquals("已发货", text(receive, R.id.tv_order_status));
        assertEquals("真实姓名：王五 身份证号：440305199001011234", text(receive, R.id.txt_real_name) + " " + text(receive, R.id.txt_IDCard));
        waitUntil(() -> text(receive, R.id.tv_express_no).equals("运单编号：SF1003"));
        tap(receive, R.id.btn_confirm);
        // btn1 confirms the receipt dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn1));
        waitUntil(receive::isFinishing);
        Intent deal = shadowOf(receive).getNextStartedActivity();
        assertEquals(DealSuccessActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("CS202405030003", deal.getStringExtra("order_title"));
        // After receipt the server holds status 4, the same state the received-order tests start
        // from.
        assertEquals(4, order(u, "1003").getInt("is_pay_status"));
        DealSuccessActivity done = Robolectric.buildActivity(DealSuccessActivity.class, deal).setup().get();
        tap(done, R.id.btn_vieworders);
        // View orders opens the order list with current set to 4.
        assertEquals(4, shadowOf(done).getNextStartedActivity().getIntExtra("current", 0));
    }

    @Test
    public void theTraceOfAnOrderOfTwoGoodsShowsOnceAndTheRouteLeadsToTheAddress() throws Exception {
        User u = buyer(0, "1004");
        ReceiveItemClickActivity screen = open(ReceiveItemClickActivity.class, u, "1004");
        waitUntil(() -> text(screen, R.id.tv_express_name).equals("顺丰速运"));
        // The express name arrives first; settle waits for the rest of the replies so the trace is
        // complete before it is read.
        com.priverix.cityshop.BrowseSteps.settle();
        // Rows run newest first: signed, then out for delivery, then left the transfer centre.
        assertEquals("已签收，签收人：本人 2024-05-03 15:20:00\n快件到达深圳南山营业点，正在派送 2024-05-03 08:10:00\n"
                + "快件已从广州转运中心发出 2024-05-02 20:30:00\n", trace(screen));
        tap(screen, R.id.liner_guide);
        // The route intent is a geo URI that puts the address's coordinates both in the position
        // and in the q query.
        assertEquals("geo:22.5431,113.9465?q=22.5431,113.9465", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
