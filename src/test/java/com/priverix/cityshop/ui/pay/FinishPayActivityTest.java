/*
 * Robolectric tests for the two screens at the end of a payment. FinishPayActivity shows success
 * for a paid order, tries to share it and opens the buyer's orders, then finishes. FailPayActivity
 * returns to MainActivity and clears the activities above it.
 */
package com.priverix.cityshop.ui.pay;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.ui.order.OrderActivity;
import com.priverix.cityshop.ui_new.MainActivity;
import com.priverix.cityshop.ui_new.Paymentconfirmation_lookTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class FinishPayActivityTest {

    @Test
    public void thePaidOrderIsSharedAndTheOrdersOpen() throws Exception {
        User u = logIn(newUser());
        // The order is built through another test's helper; setting status 2 makes it paid before
        // the screen loads it.
        Paymentconfirmation_lookTest.order(u, "821", 30, 0).put("is_pay_status", 2);
        // The screen gets the order only through its order_title extra, here CS followed by the
        // order id.
        FinishPayActivity screen = Robolectric.buildActivity(FinishPayActivity.class,
                new Intent().putExtra("order_title", "CS821")).setup().get();
        assertEquals("支付成功", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
        tap(screen, R.id.iv_wx);
        // the order's share comes from shareorder; WeChat's stand-in refuses it
        waitUntil(() -> "分享失败，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));
        tap(screen, R.id.btn_vieworders);
        Intent orders = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        // The order list is opened with is_seller set to 1.
        assertEquals(1, orders.getIntExtra("is_seller", 0));
        // The finish page closes itself after it opens the orders.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFailurePageGoesHome() throws Exception {
        FailPayActivity screen = Robolectric.buildActivity(FailPayActivity.class).setup().get();
        assertEquals("支付失败", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
        tap(screen, R.id.btn_return);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that this flag is set, whatever other flags
        // the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
