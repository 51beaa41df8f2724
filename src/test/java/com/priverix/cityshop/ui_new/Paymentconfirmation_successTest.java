/*
 * Checks that the payment success screen loads a paid order by id and fills its rows. The order is
 * created with the pay screen test's helper, then marked paid with a method. The rows are added
 * after the screen's load reply, so the test waits until there are three before reading them.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priverix.cityshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class Paymentconfirmation_successTest {

    @Test
    public void thePaidOrderShowsItsShareCard() throws Exception {
        User u = logIn(newUser());
        Paymentconfirmation_lookTest.order(u, "811", 30, 0).put("is_pay_status", 2).put("pay_method", "余额支付");
        Paymentconfirmation_success screen = Robolectric.buildActivity(Paymentconfirmation_success.class,
                new Intent().putExtra("order_id", "811")).setup().get();
        ViewGroup rows = screen.findViewById(R.id.addlt);
        // The rows arrive after the screen's load reply, so the test waits for all three.
        waitUntil(() -> rows.getChildCount() == 3);
        assertEquals("支付成功", ((TextView) screen.findViewById(R.id.info)).getText().toString());
        // The first row holds the order title, "CS" plus the id as built by the helper; the third
        // row holds the pay method.
        assertEquals("CS811", ((TextView) rows.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("余额支付", ((TextView) rows.getChildAt(2).findViewById(R.id.text)).getText().toString());
    }
}
