/*
 * A Robolectric test of the after-sale detail screen as one return moves through its states. shown
 * flattens three things into one string: the status label, the return time line (or "gone" when it
 * is hidden) and whether delete is visible. The test files the return through the server, checks
 * that delete is refused while it is open, then sets statuses 9, 10 and 8 on the stub order. A new
 * screen is opened each time so it reads the current status, and the settled order is finally
 * deleted.
 */
package com.priverix.cityshop.ui.order.itemclick;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static com.priverix.cityshop.ui.order.OrderSteps.buyer;
import static com.priverix.cityshop.ui.order.OrderSteps.open;
import static com.priverix.cityshop.ui.order.OrderSteps.order;
import static com.priverix.cityshop.ui.order.OrderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.UserSteps;
import com.priverix.cityshop.common.util.Qurl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.OrdersApi;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class ReturnGoodsItemClickActivityTest {

    /** Status label, the return time line (or "gone") and whether delete is offered. */
    static String shown(ReturnGoodsItemClickActivity screen) {
        // Example: 售后过期 | gone | delete for status 10, where the time line is hidden and delete is
        // shown.
        View time = screen.findViewById(R.id.tv_tui_huo), delete = screen.findViewById(R.id.btn_del_order);
        return text(screen, R.id.tv_order_status) + " | " + (time.getVisibility() == View.VISIBLE ? text(screen, R.id.tv_tui_huo) : "gone")
                + " | " + (delete.getVisibility() == View.VISIBLE ? "delete" : "no delete");
    }

    @Test
    public void aReturnIsInProgressThenSettledAndASettledOneIsDeleted() throws Exception {
        User u = buyer(0, "1001");
        JSONObject o = order(u, "1001").put("personverify_name", "王五").put("personverify_IDCard", "440305199001011234");
        // The return is filed with a type=7 post to the order list URL with an empty note, as the
        // app's return screen would do.
        UserSteps.post(Qurl.orderlist, "type=7&order_title=CS202405010001&reason=商品错发&other=");
        ReturnGoodsItemClickActivity screen = open(ReturnGoodsItemClickActivity.class, u, "1001");
        // The time is read back from the stub order after the post, so the expected text is
        // whatever time the server stamped.
        assertEquals("售后处理中 | 申请退货时间：" + o.getString("back_create_time") + " | no delete", shown(screen));
        assertEquals("¥64.90", text(screen, R.id.tv_tui_kuan));
        assertEquals("真实姓名：王五 身份证号：440305199001011234", text(screen, R.id.txt_real_name) + " " + text(screen, R.id.txt_IDCard));
        waitUntil(() -> text(screen, R.id.tv_express_no).equals("运单编号：SF1000000001"));
        BrowseSteps.settle();
        assertEquals(3, ((ListView) screen.findViewById(R.id.lv_express_info)).getCount());
        // no delete while the return is in progress, on the server either
        assertEquals(0, UserSteps.post(Qurl.orderlist, "type=3&order_title=CS202405010001").getInt("status"));

        // settleReturn gives the return outcome 9, which the screen labels as refused with a
        // back_confirm_time line.
        OrdersApi.settleReturn(o, 9);
        assertEquals("售后被拒绝 | 退货被拒时间：" + o.getString("back_confirm_time") + " | delete",
                shown(open(ReturnGoodsItemClickActivity.class, u, "1001")));
        o.put("is_pay_status", 10);
        assertEquals("售后过期 | gone | delete", shown(open(ReturnGoodsItemClickActivity.class, u, "1001")));
        o.put("is_pay_status", 8);
        ReturnGoodsItemClickActivity done = open(ReturnGoodsItemClickActivity.class, u, "1001");
        assertEquals("退货成功 | 成功退货时间：" + o.getString("back_confirm_time") + " | delete", shown(done));
        tap(done, R.id.btn_del_order);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn1));
        waitUntil(done::isFinishing);
        // A settled return can be deleted, and the order is then gone from the stub store.
        assertNull(order(u, "1001"));
    }
}
