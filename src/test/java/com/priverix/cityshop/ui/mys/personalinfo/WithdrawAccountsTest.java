/*
 * Drives the withdraw-account screens end to end under Robolectric against the in-process test
 * server. One test binds a bank card through the card list and bind screens, and the other adds
 * and then edits the alipay account. Each test logs in a wallet user first. It then builds each
 * child screen from the Intent the parent started for result, and hands the child's result code
 * back with receiveResult so the parent reloads. Assertions check both the views and the user's
 * JSON on the server.
 */
package com.priverix.cityshop.ui.mys.personalinfo;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.type;
import static com.priverix.cityshop.WalletUser.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.WalletUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class WithdrawAccountsTest {

    @Test
    public void bindACardFromTheBankGridWithTheSmsCodeAndSeeItListed() throws Exception {
        User u = WalletUser.login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BankCardListActivity.class).putExtra("isManageBank", 1);
        BankCardListActivity list = Robolectric.buildActivity(BankCardListActivity.class, start).setup().get();
        until(() -> list.findViewById(R.id.tv_show_alert).getVisibility() == View.VISIBLE);
        // The add tap waits until tv_show_alert turns visible, so it comes only after the list
        // screen has finished its first load.
        tap(list, R.id.tv_addbank);
        Intent bind = shadowOf(list).getNextStartedActivityForResult().intent;
        BindBankCardActivity a = Robolectric.buildActivity(BindBankCardActivity.class, bind).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gv_bank);
        // The grid must hold four banks before position 1 is clicked. performItemClick passes a
        // null view, so the bind screen's listener can rely only on the position and id.
        until(() -> grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, 1, 1);
        type(a, R.id.et_card, "6227001234567890");
        type(a, R.id.et_name, "王小明");
        assertEquals("验证码已发送", tapForToast(a, R.id.btn_code));
        // The SMS code is read from the stub server's state for this user's phone. Appending a
        // digit gives a code that cannot match, so the first bind must fail: the screen stays open
        // and bank_cards stays empty.
        String code = TestServer.get().state.lastCode(u.phone);
        type(a, R.id.et_code, code + "9");
        tapForToast(a, R.id.btn_bind);
        assertFalse(a.isFinishing());
        assertEquals(0, u.json.getJSONArray("bank_cards").length());

        // With the right code the bind succeeds with result code 1. That code is fed to the list
        // by hand, because Robolectric does not deliver a child's result to its parent on its own.
        type(a, R.id.et_code, code);
        assertEquals("绑定成功", tapForToast(a, R.id.btn_bind));
        assertEquals(1, shadowOf(a).getResultCode());
        shadowOf(list).receiveResult(bind, 1, null);
        ListView cards = (ListView) list.findViewById(R.id.lv_bank_card);
        until(() -> cards.getAdapter().getCount() == 1);
        // The row view is built straight from the adapter. The bank name must match the bank
        // picked at grid position 1, and the tail shows the last four digits of the typed card
        // number, 7890.
        View row = cards.getAdapter().getView(0, null, cards);
        assertEquals("中国建设银行", ((TextView) row.findViewById(R.id.tv_bank_name)).getText().toString());
        assertEquals("尾号7890", ((TextView) row.findViewById(R.id.tv_weihao)).getText().toString());
    }

    @Test
    public void addThenEditTheAlipayAccount() throws Exception {
        User u = WalletUser.login();
        BindAlipayAccountActivity a = Robolectric.buildActivity(BindAlipayAccountActivity.class).setup().get();
        Button btn = (Button) a.findViewById(R.id.btn);
        // The button label is 添加 while there is no account and 修改 once one exists. Waiting on the
        // label shows that the account lookup has returned.
        until(() -> btn.getText().toString().equals("添加"));
        tap(btn);
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        AddAlipayActivity adding = Robolectric.buildActivity(AddAlipayActivity.class, add).setup().get();
        type(adding, R.id.et_account_name, "me+1@example.com");
        type(adding, R.id.et_name, "王小明");
        assertEquals("添加成功", tapForToast(adding, R.id.btn_modify));
        // The add screen returns result code 2. Passing it back with receiveResult makes the
        // screen reload, switch the button to edit, and show the new account name.
        assertEquals(2, shadowOf(adding).getResultCode());
        shadowOf(a).receiveResult(add, 2, null);
        until(() -> btn.getText().toString().equals("修改"));
        assertEquals("me+1@example.com", ((TextView) a.findViewById(R.id.tv_account_name)).getText().toString());

        tap(btn);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        EditAlipayActivity editing = Robolectric.buildActivity(EditAlipayActivity.class, edit).setup().get();
        type(editing, R.id.et_account_name, "13700009999");
        assertEquals("修改成功", tapForToast(editing, R.id.btn_modify));
        assertEquals(2, shadowOf(editing).getResultCode());
        // The edit is checked on the server side, where the user's alipay object now holds the new
        // value in card.
        assertEquals("13700009999", u.json.getJSONObject("alipay").getString("card"));
    }
}
