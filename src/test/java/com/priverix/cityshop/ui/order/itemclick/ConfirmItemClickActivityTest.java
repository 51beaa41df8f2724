/*
 * Robolectric tests that drive the detail screen of a received order against the stub server. The
 * first test reads the price and the logistics trace, then walks a return request through
 * ReturnGoodsActivity and feeds its result back to the detail screen. The second test deletes the
 * order and checks that an unfinished order cannot be deleted. Both screens reach the order
 * through the app's requests, and the stub User from buyer holds it, so order(u, ...) shows what
 * the server stored after each step.
 */
package com.priverix.cityshop.ui.order.itemclick;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static com.priverix.cityshop.ui.order.OrderSteps.buyer;
import static com.priverix.cityshop.ui.order.OrderSteps.open;
import static com.priverix.cityshop.ui.order.OrderSteps.order;
import static com.priverix.cityshop.ui.order.OrderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.UserSteps;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.returngoods.ReturnGoodsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class ConfirmItemClickActivityTest {

    @Test
    public void aReceivedOrderShowsItsTraceOnceAndAsksForAReturnWithAReason() throws Exception {
        // buyer's first argument is the balance (the pay test shows 100 as 可用余额100.00元), followed
        // by the order ids the user owns.
        User u = buyer(0, "1001");
        ConfirmItemClickActivity screen = open(ConfirmItemClickActivity.class, u, "1001");
        assertEquals("￥64.90", text(screen, R.id.tv_real_pay));
        // The waybill line fills in after its own request, so the test waits for it instead of
        // reading it straight after open.
        waitUntil(() -> text(screen, R.id.tv_express_no).equals("运单编号：SF1000000001"));
        BrowseSteps.settle();
        // settle lets pending replies finish first, so a count of 3 shows the trace is listed once
        // and not added a second time.
        assertEquals(3, ((ListView) screen.findViewById(R.id.lv_express_info)).getCount());

        tap(screen, R.id.btn_tui_kuan);
        // The return screen is started for a result; building that same intent into a live
        // activity lets its result code be handed back below.
        Intent toReturn = shadowOf(screen).getNextStartedActivityForResult().intent;
        ReturnGoodsActivity ask = Robolectric.buildActivity(ReturnGoodsActivity.class, toReturn).setup().get();
        assertEquals("¥64.90", text(ask, R.id.tv_price));
        assertEquals("请选择退货原因", tapForToast(ask, R.id.btn_modify));
        // A submit without a reason is only refused locally: the order keeps status 4.
        assertEquals(4, order(u, "1001").getInt("is_pay_status"));
        tap(ask, R.id.lt_reason);
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        // Clicking row 0 of the dialog's list picks the first reason; the last assertion shows
        // which reason text the server received.
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        // The note holds & and +, which would split the form body or turn into a space if they
        // went unencoded; the final assertion proves they arrive intact.
        UserSteps.type(ask, R.id.et_says, "外包装破了&少了1+1件");
        assertEquals("退货申请已提交", tapForToast(ask, R.id.btn_modify));
        assertTrue(ask.isFinishing());
        // Handing the return screen's result code to the detail screen is what makes the detail
        // screen finish.
        shadowOf(screen).receiveResult(toReturn, shadowOf(ask).getResultCode(), null);
        assertTrue(screen.isFinishing());
        JSONObject o = order(u, "1001");
        assertEquals("7 商品破损 外包装破了&少了1+1件", o.getInt("is_pay_status") + " " + o.getString("reason") + " " + o.getString("other"));
    }

    @Test
    public void aReceivedOrderIsDeletedButNotAnUnfinishedOne() throws Exception {
        // Order 1003 is not finished; its title CS202405030003 is the one the server refuses to
        // delete at the end.
        User u = buyer(0, "1007", "1003");
        ConfirmItemClickActivity screen = open(ConfirmItemClickActivity.class, u, "1007");
        tap(screen, R.id.btn_del_order);
        // btn1 is the confirm button of the delete dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn1));
        waitUntil(screen::isFinishing);
        assertNull(order(u, "1007"));
        // the detail of the deleted order, opened again from a list shown before, says why it is empty
        Robolectric.buildActivity(ConfirmItemClickActivity.class, screen.getIntent()).setup();
        waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // the server deletes received, reviewed and settled after-sale orders only
        assertEquals(0, UserSteps.post(Qurl.orderlist, "type=3&order_title=CS202405030003").getInt("status"));
    }
}
