/*
 * Tests the pay screen for one unpaid order: balance with a pay password, balance plus Alipay,
 * WeChat and agreement-code payment, and points orders. order() puts the order straight into the
 * stub user's orders and returns that same object, so the tests read the server's changes back
 * from it. open() waits for the order id to show, so every test acts only after the screen's first
 * load. The dialog helpers wait for the latest showing dialog that holds a given view, then tap
 * its confirm button.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class Paymentconfirmation_lookTest {

    /** An unpaid order of the user, in the orders area's form. */
    public static JSONObject order(User u, String id, double pay, int points) throws Exception {
        // is_pay_status 1 is unpaid and the tests expect 2 once paid; freight and coupon are 0, so
        // the price shown equals pay; points set to 1 makes it a points order.
        JSONObject o = new JSONObject().put("order_id", id).put("order_title", "CS" + id).put("is_pay_status", 1)
                .put("create_time", "2026-01-01 10:00:00").put("total_price", pay).put("order_freight", 0).put("dijia_value", 0)
                .put("actual_pay_money", pay).put("pay_method", "").put("contact_name", "王小明").put("phone_num", "13800000001")
                .put("address", "建国路88号").put("post_method", "2").put("is_jifen_order", points)
                .put("goods", new JSONArray().put(new JSONObject().put("aid", "102").put("subject", "海南香蕉")
                        .put("picurl", "img/ffca28.png").put("single_price", pay).put("goods_number", 1)));
        // The stored object is returned, so later asserts see what the server changed in place.
        u.orders.add(o);
        return o;
    }

    static Paymentconfirmation_look open(String orderId) throws Exception {
        Paymentconfirmation_look screen = Robolectric.buildActivity(Paymentconfirmation_look.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        // The order id appearing means the screen's load reply has been applied.
        waitUntil(() -> ((TextView) screen.findViewById(R.id.tvorder_id)).getText().toString().equals(orderId));
        return screen;
    }

    /** The dialog showing the view, once it is there. */
    static Dialog dialogWith(int id) throws Exception {
        // Requires the dialog to be showing and to hold the view, so an older or closing dialog,
        // such as a spinner, is not taken.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** Taps the dialog's 确定, its btn2 (btn1 only closes it). */
    static void confirm(Dialog d) {
        // Checking both labels makes sure btn2 is the confirm button in this dialog's layout.
        assertEquals("取消", ((TextView) d.findViewById(R.id.btn1)).getText().toString());
        assertEquals("确定", ((TextView) d.findViewById(R.id.btn2)).getText().toString());
        tap(d.findViewById(R.id.btn2));
    }

    /** Picks the named method in the third-party pay method list. */
    static void payBy(Paymentconfirmation_look screen, String name) throws Exception {
        tap(screen, R.id.paymentconfirmation_paytype);
        Dialog chooser = dialogWith(R.id.dialog_lt);
        // These views belong to the pay password dialog; finding them would mean the wrong dialog
        // was picked up.
        assertNull(chooser.findViewById(R.id.edit_pwd)); // the pay password dialog's own views
        assertNull(chooser.findViewById(R.id.forget_pwd));
        ViewGroup methods = chooser.findViewById(R.id.dialog_lt);
        // Each row's btn1 shows a method name; every matching row is tapped, and none is tapped if
        // no name matches.
        for (int i = 0; i < methods.getChildCount(); i++) {
            TextView method = methods.getChildAt(i).findViewById(R.id.btn1);
            if (method.getText().toString().equals(name)) {
                tap(method);
            }
        }
    }

    @Test
    public void theBalancePaysAfterThePayPasswordIsSetAndChecked() throws Exception {
        User u = logIn(newUser());
        // A balance of 100 against a 30 order should leave 70 after paying.
        u.money = 100;
        JSONObject o = order(u, "801", 30, 0);
        Paymentconfirmation_look screen = open("801");
        assertEquals("￥30.0", ((TextView) screen.findViewById(R.id.tvorder_price)).getText().toString());
        tap(screen, R.id.yue_check);
        // The user has no pay password yet, so paying first asks to set one.
        tap(screen, R.id.pay_btn);

        Dialog set = dialogWith(R.id.ed_password_2);
        assertEquals("您还没有设置支付密码，请先设置支付密码", ShadowToast.getTextOfLatestToast());
        type(set, R.id.ed_password_1, "123456");
        type(set, R.id.ed_password_2, "123456");
        confirm(set);
        Dialog pay = dialogWith(R.id.ed_password);
        assertEquals("设置支付密码成功！", ShadowToast.getTextOfLatestToast());
        // After setting the password, only the pay password dialog is still showing.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count()); // its spinner is gone
        // The server keeps the MD5 of the password, not the password itself.
        assertEquals(Utils.getMD5("123456"), u.payPassword);

        // A wrong password brings up a refusal dialog and leaves the order unpaid.
        type(pay, R.id.ed_password, "654321");
        confirm(pay);
        Dialog refused = dialogWith(R.id.txt_concent);
        assertEquals("支付密码错误", ((TextView) refused.findViewById(R.id.txt_concent)).getText().toString());
        assertEquals(1, o.getInt("is_pay_status"));

        // The same pay dialog is used again for the retry.
        type(pay, R.id.ed_password, "123456");
        confirm(pay);
        waitUntil(screen::isFinishing);
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(Paymentconfirmation_success.class.getName(), success.getComponent().getClassName());
        assertEquals("801", success.getStringExtra("order_id"));
        assertEquals(2, o.getInt("is_pay_status"));
        assertEquals(70.0, u.money, 0.001);
    }

    @Test
    public void aShortBalanceLeavesTheRestToAlipayAndTheCancelledPaymentLeavesTheOrderUnpaid() throws Exception {
        User u = logIn(newUser());
        u.payPassword = Utils.getMD5("123456");
        // A balance of 10 against 30 leaves 20 for Alipay, which is shown in paytype2 once the
        // balance box is ticked.
        u.money = 10;
        JSONObject o = order(u, "802", 30, 0);
        Paymentconfirmation_look screen = open("802");
        payBy(screen, "支付宝");
        tap(screen, R.id.yue_check);
        assertEquals("￥20.0", ((TextView) screen.findViewById(R.id.paymentconfirmation_paytype2)).getText().toString());
        tap(screen, R.id.pay_btn);
        Dialog pay = dialogWith(R.id.ed_password);
        type(pay, R.id.ed_password, "123456");
        confirm(pay);
        // The Alipay step ends with the cancel toast; neither the order status nor the balance
        // changes.
        waitUntil(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, o.getInt("is_pay_status"));
        assertEquals(10.0, u.money, 0.001);
    }

    @Test
    public void weChatPayWithoutWeChatLeavesTheOrderUnpaidAndAnAgreementCodePaysIt() throws Exception {
        User u = logIn(newUser());
        JSONObject o = order(u, "803", 30, 0);
        Paymentconfirmation_look screen = open("803");
        payBy(screen, "微信支付");
        tap(screen, R.id.pay_btn);
        // The WeChat attempt ends with the unfinished-payment toast and the order stays unpaid.
        waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, o.getInt("is_pay_status"));

        payBy(screen, "协议支付");
        tap(screen, R.id.pay_btn);
        Dialog bill = dialogWith(R.id.bill_code);
        type(bill, R.id.bill_code, "XY0000");
        confirm(bill);
        // A wrong agreement code is refused, and paying again opens a new code dialog.
        waitUntil(() -> "协议号错误".equals(ShadowToast.getTextOfLatestToast()));
        tap(screen, R.id.pay_btn);
        bill = dialogWith(R.id.bill_code);
        type(bill, R.id.bill_code, "XY20240001");
        confirm(bill);
        waitUntil(screen::isFinishing);
        assertEquals(2, o.getInt("is_pay_status"));
        // The pay method is stored by the name picked in the list.
        assertEquals("协议支付", o.getString("pay_method"));
    }

    @Test
    public void aPointsOrderIsPaidFromThePointsWhenThereAreEnough() throws Exception {
        User u = logIn(newUser());
        // 20 points against a 30-point order is refused; with 50, paying leaves 20.
        u.json.put("jifen", 20);
        JSONObject o = order(u, "804", 30, 1);
        Paymentconfirmation_look screen = open("804");
        // A points order shows its price as points instead of money.
        assertEquals("30.0点积分", ((TextView) screen.findViewById(R.id.tvorder_price)).getText().toString());
        tap(screen, R.id.pay_btn);
        Dialog refused = dialogWith(R.id.txt_concent);
        assertEquals("积分不足", ((TextView) refused.findViewById(R.id.txt_concent)).getText().toString());
        u.json.put("jifen", 50);
        tap(screen, R.id.pay_btn);
        waitUntil(screen::isFinishing);
        assertEquals(2, o.getInt("is_pay_status"));
        assertEquals(20, u.json.getInt("jifen"));
    }
}
