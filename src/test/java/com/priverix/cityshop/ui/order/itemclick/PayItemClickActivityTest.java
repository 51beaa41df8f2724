/*
 * Robolectric tests for the screen of an unpaid order. They cover paying from the balance with a
 * pay password, the two third-party methods ending on FailPayActivity, and cancelling an order
 * that was paid in the meantime. payByBalance and enter are used as a pair: the first selects the
 * balance and waits for the password dialog, the second fills it in and returns the toast from
 * confirming. Status 1 on the stub order means unpaid and 2 means paid, as the assertions show.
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
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.ui.pay.FailPayActivity;
import com.priverix.cityshop.ui.pay.FinishPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class PayItemClickActivityTest {

    /** Taps pay by balance and waits for the pay password dialog. */
    static Dialog payByBalance(PayItemClickActivity screen) throws Exception {
        tap(screen, R.id.layout_remain_pay2);
        tap(screen, R.id.btn_pay);
        // The dialog appears only after a request, so the wait needs the latest dialog to be
        // showing and to contain edit_pwd; that rules out an older dialog or one of another kind.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_pwd) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the password text and taps the dialog's btn1. It returns the toast tapForToast caught,
     * for example 请输入支付密码 when the password is empty.
     */
    static String enter(Dialog pay, String password) throws Exception {
        ((TextView) pay.findViewById(R.id.edit_pwd)).setText(password);
        return tapForToast(pay.findViewById(R.id.btn1));
    }

    @Test
    public void theBalancePaysWithThePayPasswordAndTheServerDeducts() throws Exception {
        User u = buyer(100, "1006");
        PayItemClickActivity screen = open(PayItemClickActivity.class, u, "1006");
        assertEquals("¥29.80", text(screen, R.id.tv_real_pay));
        assertEquals("可用余额100.00元", text(screen, R.id.radiotv_remain_pay));

        Dialog pay = payByBalance(screen);
        assertEquals("请输入支付密码", enter(pay, ""));
        // A wrong password leaves the order unpaid on the server.
        assertEquals("支付密码错误", enter(pay, "654321"));
        assertEquals(1, order(u, "1006").getInt("is_pay_status"));
        // A new password dialog is requested for the correct attempt instead of reusing the one
        // that failed.
        assertEquals("支付成功", enter(payByBalance(screen), "123456"));
        waitUntil(screen::isFinishing);
        Intent finished = shadowOf(screen).getNextStartedActivity();
        assertEquals(FinishPayActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals("CS202405060006", finished.getStringExtra("order_title"));
        assertEquals(2, order(u, "1006").getInt("is_pay_status"));
        // The balance drops by the order total: 100 − 29.80 = 70.20, compared with a tolerance
        // because the value is a double.
        assertEquals(70.2, u.money, 0.001);
    }

    @Test
    public void alipayAndWeChatLeftUnpaidOpenTheFailurePage() throws Exception {
        User u = buyer(0, "1006");
        PayItemClickActivity screen = open(PayItemClickActivity.class, u, "1006");
        // Pay with no method selected is refused by a toast before any request is sent.
        assertEquals("请选择支付方式", tapForToast(screen, R.id.btn_pay));
        tap(screen, R.id.layout_remain_pay2); // the buyer changes mind: the method tapped last pays
        for (int method : new int[] {R.id.layout_zifubao_pay, R.id.layout_wx_pay}) {
            tap(screen, method);
            tap(screen, R.id.btn_pay);
            // The failure page starts after an asynchronous step. getNextStartedActivity then
            // takes that intent off the queue, so the next loop turn waits for a new one.
            waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(FailPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // The screen stays open and the order stays at status 1. The latest toast is the one from
        // the second method, the last one tried.
        assertFalse(screen.isFinishing());
        assertEquals(1, order(u, "1006").getInt("is_pay_status"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderPaidMeanwhileIsNotCancelledAndTheServerSaysWhy() throws Exception {
        User u = buyer(0, "1006");
        PayItemClickActivity screen = open(PayItemClickActivity.class, u, "1006");
        order(u, "1006").put("is_pay_status", 2); // paid from another phone
        tap(screen, R.id.btn_cancel_order1);
        // The cancel is confirmed but the server refuses it, and its refusal message becomes the
        // toast.
        assertEquals("该订单不能取消", tapForToast(ShadowDialog.getLatestDialog().findViewById(R.id.btn1)));
        assertFalse(screen.isFinishing());
    }
}
