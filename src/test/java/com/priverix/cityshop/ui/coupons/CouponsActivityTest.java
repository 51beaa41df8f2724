/*
 * Covers the coupon screen in two modes. The first is the user's own list, with a detail dialog,
 * adding by code and deleting. The second is checkout mode, opened with from=2, which filters
 * coupons by order price and returns the one picked. Both tests log in a user whose coupons are
 * the two in COUPONS. They wait on the adapter count because the list loads asynchronously.
 */
package com.priverix.cityshop.ui.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.WalletUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {
    /**
     * Two unused coupons: c1 is worth 10 with a chufajine of 100, and c2 is worth 30 with a
     * chufajine of 200. In checkout mode chufajine is compared against the order price.
     */
    private static final String COUPONS = "[{\"id\":\"c1\",\"code\":\"\",\"goods_name\":\"通用券\",\"chufajine\":100,\"value\":10,"
            + "\"pay_status\":\"0\",\"time_status\":\"2099-12-31\"},{\"id\":\"c2\",\"code\":\"\",\"goods_name\":\"大额券\","
            + "\"chufajine\":200,\"value\":30,\"pay_status\":\"0\",\"time_status\":\"2099-12-31\"}]";

    @Test
    public void myCouponsTheirDetailAddByCodeAndDelete() throws Exception {
        WalletUser.login("coupons", COUPONS);
        final CouponsActivity a = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.lv_coupons);
        WalletUser.until(() -> lv.getAdapter().getCount() == 2);
        // Clicking a row opens a dialog titled with the coupon's name, whose message starts with
        // its face value.
        lv.performItemClick(null, 0, 0); // its detail
        WalletUser.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog detail = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("通用券", detail.getTitle());
        assertTrue(detail.getMessage().toString().startsWith("面值：¥10"));

        ((EditText) a.findViewById(R.id.et_code)).setText("CITY20");
        a.findViewById(R.id.btn_add).performClick();
        WalletUser.until(() -> lv.getAdapter().getCount() == 3);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_code)).setText("CITY20");
        a.findViewById(R.id.btn_add).performClick();
        WalletUser.until(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));

        // Delete is clicked on a freshly built row view, and the list reloads with two coupons.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_delete).performClick();
        WalletUser.until(() -> lv.getAdapter().getCount() == 2);
    }

    @Test
    public void checkoutOffersOnlyCouponsBelowTheOrderPriceAndReturnsThePick() throws Exception {
        WalletUser.login("coupons", COUPONS);
        // An allprice of 150.0 keeps c1 (chufajine 100) and drops c2 (chufajine 200), so one row
        // shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class)
                .putExtra("from", 2).putExtra("aid", "11").putExtra("allprice", "150.0").putExtra("dijiaquan_id", "");
        CouponsActivity a = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.lv_coupons);
        WalletUser.until(() -> lv.getAdapter().getCount() == 1);

        lv.performItemClick(null, 0, 0);
        // Picking a row sets result code 2. The data carries status 1, the coupon id, its value,
        // and its chufajine as coupons_min.
        assertEquals(2, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        assertEquals(1, data.getIntExtra("status", 0));
        assertEquals("c1", data.getStringExtra("quanid"));
        assertEquals(10.0, data.getDoubleExtra("value", 0), 0.001);
        assertEquals(100.0, data.getDoubleExtra("coupons_min", 0), 0.001);
    }
}
