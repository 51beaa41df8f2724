/*
 * Exercises the balance screen's withdraw and transfer panels against the test server's wallet
 * state. open sets the user's balance on the server, builds the screen with the extras the balance
 * tile passes, and waits until the shown balance matches, so each test starts from a known amount.
 * Withdrawals use an SMS code read from server state plus pay password 123456, and the bills
 * screen then shows one line per withdrawal. Transfers check the payee's name before sending and
 * refuse an amount above the balance.
 */
package com.priverix.cityshop.ui.mys.yue;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.type;
import static com.priverix.cityshop.WalletUser.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.UserSteps;
import com.priverix.cityshop.WalletUser;
import com.priverix.cityshop.ui.mys.bill.BillActivity;
import com.priverix.cityshop.ui_new.MoneyPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class YueManageActivityTest {

    /** The balance screen as the my page's balance tile starts it, its balance loaded. */
    static YueManageActivity open(User u, double money) throws Exception {
        // The balance is set on the server user before setup, and the wait below only passes once
        // the screen shows this amount.
        u.money = money;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YueManageActivity.class)
                .putExtra("integral", "30.0").putExtra("coupons", "2").putExtra("is_show_tixian", "1");
        YueManageActivity a = Robolectric.buildActivity(YueManageActivity.class, intent).setup().get();
        // String.format uses the default locale, so 100 gives 100.00, the form tv_money shows.
        until(() -> text(a, R.id.tv_money).equals(String.format("%.2f", money)));
        return a;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawToTheBoundCardAndAlipayWithTheSmsCodeMovesMoneyIntoTheBills() throws Exception {
        // Login seeds one bound card ending in 3445 and one alipay account as JSON strings, given
        // as key and value pairs.
        User u = WalletUser.login("bank_cards", "[{\"bind_id\":\"k1\",\"bank_id\":\"1\",\"card\":\"6222020200112233445\",\"bank_username\":\"王小明\"}]",
                "alipay", "{\"id\":\"A1\",\"card\":\"me@example.com\",\"name\":\"王小明\"}");
        YueManageActivity a = open(u, 100);
        assertEquals("积分：30.0", text(a, R.id.tv_integral));
        tap(a, R.id.btn_recharge);
        Intent recharge = shadowOf(a).getNextStartedActivity();
        assertEquals(MoneyPayment.class.getName(), recharge.getComponent().getClassName());
        assertEquals("1", recharge.getStringExtra("type"));

        tap(a, R.id.btn_tixian);
        // Opening the withdraw panel loads the bound card. The label shows the bank name and the
        // last four digits of the seeded card number.
        until(() -> text(a, R.id.tv_bank).equals("中国工商银行 尾号3445"));
        type(a, R.id.et_money, "150");
        // 150 is over the balance of 100 and is refused while no code has been typed. The code is
        // requested next, and a wrong code (a digit appended) leaves the balance at 100.
        assertEquals("余额不足", tapForToast(a, R.id.btn_sure_tixian));
        assertEquals("验证码已发送", tapForToast(a, R.id.btn_code));
        String code = TestServer.get().state.lastCode(u.phone);
        type(a, R.id.et_money, "60");
        type(a, R.id.et_code, code + "9");
        type(a, R.id.et_pay_pwd, "123456");
        assertEquals("验证码错误", tapForToast(a, R.id.btn_sure_tixian));
        assertEquals(100, u.money, 0.001);

        type(a, R.id.et_code, code);
        assertEquals("提现申请已提交", tapForToast(a, R.id.btn_sure_tixian));
        // Withdrawing 60 from 100 leaves 40.00. The second withdrawal reuses the same code for the
        // alipay account, and 40 - 15 leaves 25.00.
        until(() -> text(a, R.id.tv_money).equals("40.00"));
        tap(a, R.id.btn_tixian);
        // rb_alipay switches the withdraw target from the card to the alipay account.
        tap(a, R.id.rb_alipay);
        type(a, R.id.et_money, "15");
        type(a, R.id.et_code, code);
        type(a, R.id.et_pay_pwd, "123456");
        assertEquals("提现申请已提交", tapForToast(a, R.id.btn_sure_tixian));
        until(() -> text(a, R.id.tv_money).equals("25.00"));

        tap(a, R.id.tv_bill);
        BillActivity bills = Robolectric.buildActivity(BillActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) bills.findViewById(R.id.lv_list)).getRefreshableView();
        // 2 + 2 is the two withdrawals plus two other entries, with one entry ahead of the bills.
        // Rows 1 and 2 are the bills, newest first: the alipay 15, then the card 60.
        until(() -> list.getAdapter().getCount() == 2 + 2);
        assertEquals("提现到支付宝 me@example.com", row(list, 1, R.id.tv_name));
        assertEquals("-15.00", row(list, 1, R.id.tv_value));
        assertEquals("提现到中国工商银行 尾号3445", row(list, 2, R.id.tv_name));
        assertEquals("-60.00", row(list, 2, R.id.tv_value));
    }

    /**
     * Builds the adapter's view for a raw position, header positions included, and reads one
     * TextView from it.
     */
    static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void transferToAnotherUserByPhoneMovesTheMoneyAndAboveTheBalanceIsRefused() throws Exception {
        // The payee is added to server state with a fresh phone before the payer logs in.
        User other = TestServer.get().state.addUser("收款人", UserSteps.newPhone(), "x");
        User u = WalletUser.login();
        YueManageActivity a = open(u, 50);
        tap(a, R.id.btn_zhuanzhang);
        type(a, R.id.et_phone, other.phone);
        tap(a, R.id.btn_check);
        // The check step must show the payee's name before any transfer. 80 is over the balance of
        // 50 and is refused; 20 then succeeds, leaving 30.00 and crediting the payee 20.
        until(() -> text(a, R.id.tv_other).equals("对方：收款人"));
        type(a, R.id.et_zz_money, "80");
        type(a, R.id.et_zz_pwd, "123456");
        assertEquals("余额不足", tapForToast(a, R.id.btn_sure_zhuanzhang));
        type(a, R.id.et_zz_money, "20");
        assertEquals("转账成功", tapForToast(a, R.id.btn_sure_zhuanzhang));
        until(() -> text(a, R.id.tv_money).equals("30.00"));
        assertEquals(20, other.money, 0.001);
    }
}
