/*
 * Checks the pay password: setting it on SetPayPasswordActivity, the input rules, and how
 * DialogUtil's balance pay dialog reacts with and without one. payByBalance opens the dialog from
 * a bare activity and waits for either a new toast or a dialog with a password box. Each caller
 * then checks which of the two happened. The last test only checks the invite-code toggle on the
 * registration screen.
 */
package com.priverix.cityshop.ui.login;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.type;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /** Paying by balance: the pay dialog asks for the pay password, or first sends the user to set one. */
    private static Activity payByBalance() throws Exception {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        // The toast count is taken before the call, so a toast from an earlier step cannot end the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        // The callbacks do nothing. The tests look only at toasts, dialogs and started activities.
        DialogUtil.showPayDialog(order, new DialogUtil.Pay() {
            public void surePay(String pwd, Dialog dialog) {
            }

            public void toModifyPwdAcitivity() {
            }
        });
        waitUntil(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_pwd) != null);
        return order;
    }

    /**
     * Builds a new set screen and types both boxes without submitting, so each caller chooses when
     * to tap.
     */
    private static SetPayPasswordActivity fill(String pwd, String again) {
        SetPayPasswordActivity a = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        type(a, R.id.et_pay_pwd, pwd);
        type(a, R.id.et_pay_pwd_again, again);
        return a;
    }

    @Test
    public void setTheFirstPayPasswordAndThePayDialogSeesIt() throws Exception {
        User u = logIn(newUser());
        Activity order = payByBalance();
        // Without a pay password the dialog shows a toast and opens the set screen instead of
        // asking for one.
        assertEquals("请先设置支付密码", ShadowToast.getTextOfLatestToast());
        assertEquals(SetPayPasswordActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        SetPayPasswordActivity a = fill("abc123", "abc123");
        // The set screen names the logged-in account by its phone.
        assertEquals("您的账号为" + u.phone, ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
        assertNull(a.findViewById(R.id.codebutton)); // nor the change screen's controls, which do nothing here
        assertNull(a.findViewById(R.id.SubmitBtn));
        assertNull(a.findViewById(R.id.btn_back));
        assertEquals("支付密码设置成功", tapForToast(a, R.id.btn_submit));
        assertTrue(a.isFinishing());
        // The server keeps the MD5 of the password. The next pay dialog shows the password box
        // instead of the toast.
        assertEquals(Utils.getMD5("abc123"), u.payPassword);
        payByBalance();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edit_pwd));
    }

    @Test
    public void payPasswordRulesAndStates() throws Exception {
        logIn(newUser());
        // Each fill is a new screen. The rules are checked in this order: empty, then 123456
        // refused, then two different entries, and finally a matching pair that succeeds.
        assertEquals("请输入支付密码", tapForToast(fill("", ""), R.id.btn_submit));
        assertEquals("请输入6位以上密码", tapForToast(fill("123456", "123456"), R.id.btn_submit));
        assertEquals("两次密码不相同", tapForToast(fill("abc123", "abc124"), R.id.btn_submit));
        assertEquals("支付密码设置成功", tapForToast(fill("abc123", "abc123"), R.id.btn_submit));
        // Once a pay password exists, a second one is refused and the screen stays open.
        SetPayPasswordActivity again = fill("xyz789", "xyz789");
        assertEquals("已设置支付密码", tapForToast(again, R.id.btn_submit));
        assertTrue(!again.isFinishing());
        // With the token cleared, the pay dialog shows a toast and opens nothing.
        Session.get(RuntimeEnvironment.getApplication()).setToken("");
        assertNull(shadowOf(payByBalance()).getNextStartedActivity());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOldRegistrationScreenOnlyShowsTheInviteCodeBox() throws Exception {
        RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertEquals("注册", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // Each tap on the checkbox switches the invite code box between shown and gone.
        tap(a, R.id.cb_invite_code);
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_invite_code).getVisibility());
        tap(a, R.id.cb_invite_code);
        assertEquals(View.GONE, a.findViewById(R.id.et_invite_code).getVisibility());
    }
}
