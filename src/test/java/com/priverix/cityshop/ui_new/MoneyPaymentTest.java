/*
 * Tests the balance top-up screen twice, once with a prepaid card and once with an online charge
 * left unpaid. It also tests the recharge screen's demand for a pay password. shown reads the
 * message dialog's text without failing when there is no dialog or text view yet, so it can sit
 * inside a wait.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.type;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static com.priverix.cityshop.ui_new.Paymentconfirmation_lookTest.dialogWith;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class MoneyPaymentTest {

    /** The text of the message dialog on top, or "". */
    static String shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d == null ? null : d.findViewById(R.id.txt_concent);
        // Returning an empty string instead of null keeps the equals checks inside waits free of
        // null handling.
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void aCardCreditsTheBalanceOnceAndAnAlipayChargeLeftUnpaidDoesNot() throws Exception {
        User u = logIn(newUser());
        MoneyPayment screen = Robolectric.buildActivity(MoneyPayment.class, new Intent().putExtra("type", "1")).setup().get();
        // rlt3 becomes visible once the screen has loaded, and box3 then selects the card option.
        waitUntil(() -> screen.findViewById(R.id.rlt3).getVisibility() == View.VISIBLE);
        tap(screen, R.id.box3);
        type(screen, R.id.Cardet, "8800000002");
        type(screen, R.id.Pwdet, "123456");
        tap(screen, R.id.order_btn);
        Dialog done = dialogWith(R.id.txt_concent);
        assertEquals("充值成功，已充入50.0元", ((TextView) done.findViewById(R.id.txt_concent)).getText().toString());
        // The user's balance rises by the card's 50.0, and submitting the same card again is
        // refused because it is already used.
        assertEquals(50.0, u.money, 0.001);
        tap(screen, R.id.order_btn);
        waitUntil(() -> "该充值卡已使用".equals(shown()));

        tap(screen, R.id.box1);
        type(screen, R.id.editText1, "30");
        tap(screen, R.id.order_btn);
        waitUntil(() -> screen.findViewById(R.id.lt_step_2).getVisibility() == View.VISIBLE);
        // An amount of 30 moves the screen to its second step, which shows the price as ￥30.0.
        assertEquals("￥30.0", ((TextView) screen.findViewById(R.id.tvorder_price)).getText().toString());
        tap(screen, R.id.order_sure);
        // Confirming finishes the screen with a 支付失败 toast, and the balance stays at the 50.0 from
        // the card.
        waitUntil(screen::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(50.0, u.money, 0.001);
    }

    @Test
    public void rechargeAsksForAPayPasswordFirst() throws Exception {
        User u = logIn(newUser());
        Recharge screen = Robolectric.buildActivity(Recharge.class).setup().get();
        Dialog set = dialogWith(R.id.ed_password_2);
        assertEquals("您还没有设置支付密码，请先设置支付密码", ShadowToast.getTextOfLatestToast());
        ((TextView) set.findViewById(R.id.ed_password_1)).setText("123456");
        ((TextView) set.findViewById(R.id.ed_password_2)).setText("123456");
        Paymentconfirmation_lookTest.confirm(set);
        waitUntil(() -> "设置支付密码成功！".equals(shown()));
        // The server stores the pay password as the MD5 of what was typed, not the plain digits.
        assertEquals(Utils.getMD5("123456"), u.payPassword);
    }
}
