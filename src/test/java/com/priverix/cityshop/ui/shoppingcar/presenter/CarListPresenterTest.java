/*
 * Calls CarListPresenter.generateOrder directly with hand-built order forms and checks the
 * server's answers, the buyer's balance, orders and coupons. buyer and coupon seed a user on the
 * server and are shared with SureOrderActivityTest. order builds the form that the screen would
 * send, and place blocks until the callback fills the two-slot reply. The Alipay test then pays
 * the created order through AliPayUtil and checks that the payment notice marks it paid.
 */
package com.priverix.cityshop.ui.shoppingcar.presenter;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.priverix.cityshop.alipay.AliPayUtil;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.ui.pay.PayInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.User;

/** The direct buy's rules (SureOrderActivity's presenter): the pay password, balance and total, the pay notice. */
@RunWith(RobolectricTestRunner.class)
public class CarListPresenterTest {
    /**
     * Slot 0 holds the pay info and slot 1 the message. A non-null slot 1 signals that a reply has
     * come.
     */
    private final Object[] reply = new Object[2];

    /** A logged-in user with an address in Beijing (fare 8), a pay password and a balance. */
    public static User buyer(double money) throws Exception {
        // The pay password is stored as the MD5 of 123456, the same form in which the order tests
        // send it.
        User u = logIn(newUser());
        u.payPassword = Utils.getMD5("123456");
        u.money = money;
        u.json.put("addresses", new JSONArray().put(new JSONObject().put("contact_id", "1").put("contact_name", "王小明")
                .put("city_id", "110100").put("area_id", "110105").put("area_name", "北京市 北京市 朝阳区")
                .put("address", "建国路88号").put("phone_num", "13800000001")));
        return u;
    }

    /** An unused wallet coupon, usable from min of goods. */
    public static JSONObject coupon(String id, double min, double value) throws Exception {
        // chufajine is the goods minimum, pay_status 0 marks the coupon unused and time_status is
        // a far-future expiry.
        return new JSONObject().put("id", id).put("goods_name", "通用券").put("chufajine", min).put("value", value)
                .put("pay_status", "0").put("time_status", "2099-12-31");
    }

    /** SureOrderActivity's order form for count of aid, payable allPrice, a coupon and a pay method. */
    static String order(String aid, int count, double allPrice, String coupon, String payMethod) {
        // all_price is the payable amount that the caller declares. pay_method 3 is used below for
        // the balance, with a pay_password appended, and 1 for Alipay.
        return "contact_name=王小明&post_method=2&all_price=" + allPrice + "&address=建国路88号&area_name=北京市 北京市 朝阳区"
                + "&area_id=110105&phone_num=13800000001&post_time=0&express_time=0&is_jifen_order=0&is_tuangou_order=0"
                + "&is_real_order=1&dijiaquan_id=" + coupon + "&city_id=110100&is_kaipiao=0&kaipiaoinfo=&id=aid||" + aid
                + "&count=" + count + "&goods_attr_id=&need_chuan=0&verify_order=1&personverifyid=&pay_method=" + payMethod;
    }

    /** Places the order; the reply is {payinfo, toast} on success, {null, info} on failure. */
    void place(String params) throws Exception {
        // Both slots are cleared first so that the previous call's reply cannot end the wait
        // early.
        reply[0] = reply[1] = null;
        CarListPresenter.generateOrder(RuntimeEnvironment.getApplication(), params, com.priverix.cityshop.common.util.Qurl.addorder,
                new CarListInterface.ProductAllInfo() {
                    public void onSuccess(Object payinfo, String... toast) {
                        reply[0] = payinfo;
                        // A success without a toast still stores an empty string, so the wait
                        // ends.
                        reply[1] = toast.length > 0 ? toast[0] : "";
                    }

                    public void onFailure(String msg) {
                        // On failure slot 0 stays null.
                        reply[1] = msg;
                    }

                    public void onComplete() {
                    }
                });
        waitUntil(() -> reply[1] != null);
    }

    @Test
    public void theBalancePaysOnlyWithThePayPasswordAndEnoughMoneyAndTakesTheCoupon() throws Exception {
        User u = buyer(50);
        u.json.put("coupons", new JSONArray().put(coupon("Q9", 20, 5)));
        // The wrong password is refused even though the amount is correct.
        place(order("102", 2, 33.0, "Q9", "3") + "&pay_password=" + Utils.getMD5("654321"));
        assertEquals("支付密码错误", reply[1]);
        // One of 106 plus the fare comes to 59 + 8 = 67, above the balance of 50.
        place(order("106", 1, 67.0, "", "3") + "&pay_password=" + Utils.getMD5("123456"));
        assertEquals("余额不足", reply[1]);
        // Two of 102 come to 25, plus a fare of 8 gives 33 before the coupon. Declaring 32 is
        // refused as a wrong amount.
        place(order("102", 2, 32.0, "Q9", "3") + "&pay_password=" + Utils.getMD5("123456"));
        assertEquals("订单金额有误，请重新下单", reply[1]);
        // None of the three refused attempts created an order.
        assertEquals(0, u.orders.size());

        place(order("102", 2, 33.0, "Q9", "3") + "&pay_password=" + Utils.getMD5("123456"));
        assertEquals("支付成功", reply[1]);
        // Q9 takes 5 off, so 33 - 5 = 28 is charged, leaving 50 - 28 = 22. The coupon's pay_status
        // turns to 1.
        assertEquals(22.0, u.money, 0.001);
        assertEquals(2, u.orders.get(0).getInt("is_pay_status"));
        assertEquals(28.0, u.orders.get(0).getDouble("actual_pay_money"), 0.001);
        assertEquals("1", u.json.getJSONArray("coupons").getJSONObject(0).getString("pay_status"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anAlipayOrderIsPaidByTheNoticeOfAPaymentTheStandInAnswersPaid() throws Exception {
        User u = buyer(0);
        // One of 102 plus the fare of 8 is 20.5. With Alipay the order is created unpaid, and the
        // reply carries a list of PayInfo.
        place(order("102", 1, 20.5, "", "1"));
        PayInfo pay = ((ArrayList<PayInfo>) reply[0]).get(0);
        assertEquals("20.5", pay.getMoney());
        assertEquals(1, u.orders.get(0).getInt("is_pay_status"));
        // answerPaid(true) makes the payment report paid. It is switched back after the reply so
        // that later payments are answered unpaid again.
        PayTask.answerPaid(true);
        // Slot 1 still holds place's message, so it is cleared to wait for the payment's own
        // answer.
        reply[1] = null;
        new AliPayUtil(Robolectric.buildActivity(Activity.class).setup().get(), new AliPayUtil.onAliPayListener() {
            public void onSuccess(String msg) {
                reply[1] = "paid";
            }

            public void onFailure(String msg) {
                reply[1] = msg;
            }
        }).pay(pay.sign);
        waitUntil(() -> reply[1] != null);
        PayTask.answerPaid(false);
        assertEquals("paid", reply[1]);
        // Only after the payment notice does the order turn to 2, paid, with 支付宝 as its method.
        assertEquals(2, u.orders.get(0).getInt("is_pay_status"));
        assertEquals("支付宝", u.orders.get(0).getString("pay_method"));
    }
}
