/*
 * Drives the bank-card screen from start to finish using the test server's user data. One seeded
 * card is listed. Tapping it starts the card detail for a result, and unbinding there empties the
 * user's card array. The result, fed back by hand, makes the list show its empty-list alert, and
 * then the back arrow closes it. The detail activity is built from the intent the list started, so
 * the two screens share only that intent and the server state.
 */
package com.priverix.cityshop.ui.tuangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.WalletUser;
import com.priverix.cityshop.ui.mys.personalinfo.BankDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class PaywayActivityTest {

    @Test
    public void boundCardShownOnceUnbindEmptiesTheListAndBackCloses() throws Exception {
        User u = WalletUser.login("bank_cards", "[{\"bind_id\":\"k1\",\"bank_id\":\"1\",\"card\":\"6222020200112233445\",\"bank_username\":\"王小明\"}]");
        PaywayActivity a = Robolectric.buildActivity(PaywayActivity.class).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.lv_bank_card);
        WalletUser.until(() -> lv.getAdapter().getCount() == 1);
        // The pause and the always-true wait give a second load time to land, so a card listed
        // twice would show here as a count of 2.
        Thread.sleep(300);
        WalletUser.until(() -> true);
        assertEquals(1, lv.getAdapter().getCount());

        lv.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
        // The extra holds the card number's last four digits: 6222020200112233445 ends in 3445.
        assertEquals("3445", detail.getStringExtra("bank_weihao"));
        BankDetailActivity d = Robolectric.buildActivity(BankDetailActivity.class, detail).setup().get();
        d.findViewById(R.id.btn_unbind).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WalletUser.until(() -> d.isFinishing());
        assertEquals(1, shadowOf(d).getResultCode());
        assertEquals(0, u.json.getJSONArray("bank_cards").length());

        // Result code 1 is the code the detail screen finished with, handed back to the list by
        // hand.
        shadowOf(a).receiveResult(detail, 1, null);
        WalletUser.until(() -> a.findViewById(R.id.tv_show_alert).getVisibility() == View.VISIBLE);

        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
