/*
 * Runs SureOrderActivity as a buy-now launch against the test server and checks the totals it
 * shows, the address and coupon screens it opens for results, and the orders the server records.
 * buy opens the screen and waits for the preview. The tests then feed back an address or a coupon
 * as those screens would, pick a pay method and press pay. The balance path goes through a
 * pay-password dialog. Alipay and WeChat orders end unpaid on the failure page. The last test
 * temporarily changes the server's delivery hours and sets them back afterwards.
 */
package com.priverix.cityshop.ui.shoppingcar;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixbenex.datetime.wheelview.WheelView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.UserSteps;
import com.priverix.cityshop.ui.address.AddressActivity;
import com.priverix.cityshop.ui.pay.FailPayActivity;
import com.priverix.cityshop.ui.pay.FinishPayActivity;
import com.priverix.cityshop.ui.shoppingcar.presenter.CarListPresenterTest;
import com.priverix.cityshop.ui_new.PaymentconfirmationTest;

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
public class SureOrderActivityTest {

    /** The screen as ProductDetail2's buy now opens it, its preview loaded. */
    static SureOrderActivity buy(String aid, int count) throws Exception {
        // The extras match a buy-now launch: id packs the aid and count as aid=<aid>||<count>
        // followed by an empty goods_attr_id, from is 2, and aid repeats on its own. The total's
        // fare suffix appears only once the preview has loaded.
        SureOrderActivity screen = Robolectric.buildActivity(SureOrderActivity.class, new Intent()
                .putExtra("id", "aid=" + aid + "||" + count + "&goods_attr_id=").putExtra("from", 2)
                .putExtra("aid", aid).putExtra("goods_attr_id", "")).setup().get();
        waitUntil(() -> text(screen, R.id.tv_sure_price).endsWith("(含运费)"));
        return screen;
    }

    static String text(SureOrderActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void buyingNowWithTheBalanceChargesTheQuantityAndTheFareOfThePickedAddress() throws Exception {
        User u = CarListPresenterTest.buyer(100);
        // Three of 102 come to ¥37.50 of goods. The buyer's saved address adds a fare of 8, so the
        // total is ¥45.50.
        SureOrderActivity screen = buy("102", 3);
        assertEquals("X3", text(screen, R.id.tv_goods_count));
        assertEquals("¥37.50", text(screen, R.id.all_price));
        assertEquals("¥45.50(含运费)", text(screen, R.id.tv_sure_price));

        tap(screen, R.id.layout_normaladdress2);
        Intent toAddresses = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), toAddresses.getComponent().getClassName());
        // The address screen is started for a result and is given the current total, 45.5, and the
        // item as id=aid||102.
        assertEquals("&all_price=45.5&id=aid||102", toAddresses.getStringExtra("transport_id"));
        // Result code 1 carries the chosen address with a fare of 12, so the total becomes 37.50 +
        // 12 = ¥49.50.
        shadowOf(screen).receiveResult(toAddresses, 1, new Intent().putExtra("contact_id", "2").putExtra("contact_name", "李雷")
                .putExtra("address", "天河路1号&3栋").putExtra("area_name", "广东省 广州市 天河区").putExtra("area_id", "440106")
                .putExtra("city_id", "440100").putExtra("phone_num", "13911112222").putExtra("from", "address").putExtra("fare", 12.0));
        assertEquals("¥49.50(含运费)", text(screen, R.id.tv_sure_price));

        tap(screen, R.id.layout_time);
        // A past delivery time is refused, which leaves post_time at 0 as the order shows later.
        PaymentconfirmationTest.confirmAPastTime();
        assertEquals("请选择大于当前时间的日期！", ShadowToast.getTextOfLatestToast());

        tap(screen, R.id.layout_invoice);
        // The invoice texts contain & and +, which would break or alter a form field if sent
        // unescaped. The order later shows them unchanged.
        UserSteps.type(screen, R.id.edit_invoice_title, "甲&乙+丙公司");
        UserSteps.type(screen, R.id.edit_contract_num, "HT+01&2");
        tap(screen, R.id.layout_remain_pay2);
        tap(screen, R.id.btn_pay);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edit_pwd) != null);
        // Confirming with an empty password is refused with a toast, and no order reaches the
        // server.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn1)); // no password: nothing is ordered
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        assertTrue(u.orders.isEmpty());
        // Clears the recorded dialogs so that the next wait sees the new password dialog, not the
        // one just dismissed.
        ShadowDialog.reset();
        tap(screen, R.id.btn_pay);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edit_pwd) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((TextView) pay.findViewById(R.id.edit_pwd)).setText("123456");
        tap(pay.findViewById(R.id.btn1));
        waitUntil(screen::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        JSONObject order = u.orders.get(0);
        Intent finished = shadowOf(screen).getNextStartedActivity();
        assertEquals(FinishPayActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals(order.getString("order_title"), finished.getStringExtra("order_title"));
        assertEquals(49.5, order.getDouble("actual_pay_money"), 0.001);
        // is_pay_status 2 marks the order as paid.
        assertEquals(2, order.getInt("is_pay_status"));
        assertEquals("李雷", order.getString("contact_name"));
        assertEquals("广东省 广州市 天河区天河路1号&3栋", order.getString("address")); // typed text arrives as typed
        assertEquals("甲&乙+丙公司", order.getString("kaipiaoinfo"));
        assertEquals("HT+01&2", order.getString("partner_num"));
        assertEquals("0", order.getString("post_time"));
        // The balance of 100 less the 49.5 paid leaves 50.5.
        assertEquals(50.5, u.money, 0.001);
    }

    @Test
    public void aBuyNowCouponCountsTheQuantityTowardsItsMinimum() throws Exception {
        // A zero balance is enough because nothing is paid. Only the coupon's effect on the total
        // is checked.
        User u = CarListPresenterTest.buyer(0);
        u.json.put("coupons", new JSONArray().put(CarListPresenterTest.coupon("Q1", 100, 10))
                .put(CarListPresenterTest.coupon("Q2", 120, 20)));
        SureOrderActivity screen = buy("106", 2); // 118 of goods, fare 8
        assertEquals("¥126.00(含运费)", text(screen, R.id.tv_sure_price));
        // Q1 needs 100 of goods and takes 10 off. 118 qualifies, so the total is 126 - 10 = 116.
        pickCoupon(screen, "Q1", 100, 10);
        waitUntil(() -> text(screen, R.id.tv_sure_price).equals("¥116.00(含运费)"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relayout_modifyconpons).getVisibility());
        pickCoupon(screen, "Q2", 120, 20); // its minimum is above the goods, though not the fare too
        // Q2's minimum of 120 is compared against the 118 of goods alone. It is refused, the total
        // returns to ¥126.00 and the coupon line shows the no-coupon text.
        waitUntil(() -> text(screen, R.id.tv_sure_price).equals("¥126.00(含运费)"));
        assertEquals("暂无可用优惠券，去看看帮帮超市活动吧", text(screen, R.id.tv_conpons_cont));
    }

    /** CouponsActivity's answer when a coupon is picked. */
    static void pickCoupon(SureOrderActivity screen, String id, double min, double value) {
        // Tapping the coupon row starts the coupon screen for a result. Result code 2 returns the
        // coupon's id, minimum and value, as that screen's answer would.
        tap(screen, R.id.relayout_useconpons);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 2, new Intent()
                .putExtra("status", 1).putExtra("quanid", id).putExtra("value", value).putExtra("coupons_min", min)
                .putExtra("useStatus", "1").putExtra("coupons_describle", "通用券").putExtra("deadline", "2099-12-31"));
    }

    @Test
    public void alipayAndWeChatAnswerUnpaidAndTheFailurePageOpens() throws Exception {
        User u = CarListPresenterTest.buyer(0);
        // Each pay method gets a fresh screen for the same buyer, so the two orders accumulate on
        // that buyer.
        for (int method : new int[] {R.id.layout_zifubao_pay, R.id.layout_wx_pay}) {
            SureOrderActivity screen = buy("102", 1);
            tap(screen, method);
            tap(screen, R.id.btn_pay);
            waitUntil(screen::isFinishing);
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertEquals(FailPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(2, u.orders.size());
        // Both orders stay at is_pay_status 1, unpaid, because neither payment answered paid.
        assertEquals(1, u.orders.get(0).getInt("is_pay_status"));
        assertEquals(1, u.orders.get(1).getInt("is_pay_status"));
    }

    @Test
    public void withoutAnAddressOrAPayMethodNothingIsOrdered() throws Exception {
        // A brand-new user has no saved address, so the screen has none selected.
        User u = UserSteps.logIn(UserSteps.newUser());
        SureOrderActivity screen = buy("102", 1);
        // tapForToast returns the toast raised by the tap. The address is checked before the pay
        // method.
        assertEquals("请选择寄送地址", tapForToast(screen, R.id.btn_pay));
        tap(screen, R.id.layout_normaladdress1);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 1, new Intent().putExtra("contact_name", "李雷")
                .putExtra("address", "天河路1号").putExtra("area_name", "广东省 广州市 天河区").putExtra("area_id", "440106")
                .putExtra("city_id", "440100").putExtra("phone_num", "13911112222").putExtra("from", "address").putExtra("fare", 12.0));
        // With an address but no method, the pay method is refused next. Neither attempt created
        // an order.
        assertEquals("请选择支付方式", tapForToast(screen, R.id.btn_pay));
        assertEquals(0, u.orders.size());
    }

    @Test
    public void theDeliveryHoursStartMinuteLimitsOnlyTheFirstHour() throws Exception {
        // limit_time sits in the server's shared cart data, so the finally block restores the
        // default for the other tests.
        JSONObject cart = TestServer.get().state.data.getJSONObject("cart");
        cart.put("limit_time", "0930-2100");
        try {
            CarListPresenterTest.buyer(0);
            SureOrderActivity screen = buy("102", 1);
            tap(screen, R.id.layout_time);
            AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
            WheelView hours = time.findViewById(R.id.hour), minutes = time.findViewById(R.id.mins);
            // With hours 0930-2100, hour index 1 is 10 and its minutes start at 00.
            hours.setCurrentItem(1);
            assertEquals("10", hours.getAdapter().getItem(1));
            assertEquals("00", minutes.getAdapter().getItem(0));
            // Index 0, the first hour, starts its minutes at 30, the start minute of limit_time.
            hours.setCurrentItem(0);
            assertEquals("30", minutes.getAdapter().getItem(0));
        } finally {
            cart.put("limit_time", "0900-2100");
        }
    }
}
