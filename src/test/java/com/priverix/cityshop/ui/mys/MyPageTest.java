package com.priverix.cityshop.ui.mys;

import static com.priverix.cityshop.UserSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.priverix.cityshop.R;
import com.priverix.cityshop.ui.mys.personalinfo.BankCardListActivity;
import com.priverix.cityshop.ui.mys.personalinfo.BindAlipayAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @Test
    public void thePayMethodsPageOpensTheCardsAndAlipay() throws Exception {
        PaywayActivity a = Robolectric.buildActivity(PaywayActivity.class).setup().get();
        tap(a, R.id.linear_bind_bank_card);
        Intent cards = shadowOf(a).getNextStartedActivity();
        assertEquals(BankCardListActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals(1, cards.getIntExtra("isManageBank", 0));
        tap(a, R.id.linear_alipay_account);
        assertEquals(BindAlipayAccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
