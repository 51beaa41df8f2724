/*
 * Drives the order confirmation screen end to end against the stub server. It seeds a buyer with
 * one coupon and one two-unit cart line, then opens the screen for that order. It checks the
 * totals as the coupon is applied and the address changes, and checks that a past delivery time is
 * refused. It then submits the order and reads back the stub user's stored order, cart and coupon
 * to see what the screen sent. The static helpers are shared with other tests.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbenex.datetime.wheelview.WheelView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.ui.shoppingcar.presenter.CarListPresenterTest;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivityTest;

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
public class PaymentconfirmationTest {

    /**
     * Throws ClassCastException if the id is not a TextView on this screen.
     */
    static String text(Paymentconfirmation screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** In the delivery time picker on top: a year long past, confirmed. */
    public static void confirmAPastTime() {
        // Takes the most recently shown dialog, so this must be called right after the tap that
        // opens the time picker.
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        ((WheelView) time.findViewById(R.id.year)).setCurrentItem(0);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the confirm click, so the refusal toast is in place
        // when the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOrderIsTotalledWithFreightAndCouponsAndSubmittedToPay() throws Exception {
        User u = CarListPresenterTest.buyer(0);
        // One coupon worth 10, so the totals can be checked both with and without it.
        u.json.put("dijiaquan", new JSONArray().put(new JSONObject().put("id", "11").put("name", "新人抵价券").put("value", 10)));
        u.cart.add(ShoppingCarActivityTest.line(1, "106", "", 2));
        Paymentconfirmation screen = Robolectric.buildActivity(Paymentconfirmation.class,
                new Intent().putExtra("orderString", "id||1,")).setup().get();
        // 59 x 2 and the fare to Beijing
        waitUntil(() -> text(screen, R.id.total_spend).equals("￥126.0"));
        // total_price counts goods only, 59 x 2 = 118, so the 126 total includes 8 of freight.
        assertEquals("￥118.0", text(screen, R.id.total_price));

        tap(screen, R.id.trade_ins_btn);
        Dialog coupons = ShadowDialog.getLatestDialog();
        ListView list = coupons.findViewById(R.id.content_list);
        // Clicks the first coupon row through a view taken from the adapter; the dialog's button
        // then applies it: 126 - 10 = 116.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        coupons.findViewById(R.id.button).performClick();
        assertEquals("￥116.0", text(screen, R.id.total_spend));

        // another address: the fare to Guangzhou, the coupon still taken off
        tap(screen, R.id.paymentconfirmation_address_lt);
        // The address row starts the address list for a result; the test answers it directly with
        // result code 1 and a picked address.
        Intent toList = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(toList, 1, new Intent().putExtra("address",
                new Orderaddress("2", "李雷", "440100", "广东省 广州市 天河区", "440106", "天河路1号A&B座", "+8613911112222")));
        // Freight becomes 12, so the total is 118 + 12 - 10 = 120, with the coupon still applied.
        waitUntil(() -> text(screen, R.id.total_freight).equals("￥12.0"));
        assertEquals("￥120.0", text(screen, R.id.total_spend));

        // a delivery time in the past is refused and not sent
        tap(screen, R.id.paymentconfirmation_time_lt);
        confirmAPastTime();
        assertEquals("请选择大于当前时间的日期！", ShadowToast.getTextOfLatestToast());

        // Submitting finishes the screen and starts the pay screen for the new order.
        tap(screen, R.id.order_btn);
        waitUntil(screen::isFinishing);
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        Intent toPay = shadowOf(screen).getNextStartedActivity();
        assertEquals(Paymentconfirmation_look.class.getName(), toPay.getComponent().getClassName());
        JSONObject order = u.orders.get(0);
        assertEquals(order.getString("order_id"), toPay.getStringExtra("order_id"));
        // The stored payable amount matches the 120 shown on screen.
        assertEquals(120.0, order.getDouble("actual_pay_money"), 0.001);
        assertEquals("李雷 +8613911112222 天河路1号A&B座", order.getString("contact_name") + " "
                + order.getString("phone_num") + " " + order.getJSONObject("my_contact").getString("address"));
        // The refused past time left post_time at "0".
        assertEquals("0", order.getString("post_time"));
        // A successful submit empties the cart on the stub server and marks the coupon as used.
        assertTrue(u.cart.isEmpty());
        assertTrue(u.json.getJSONArray("dijiaquan").getJSONObject(0).getBoolean("used"));
    }
}
