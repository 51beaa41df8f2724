package com.priverix.cityshop.ui.login;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.type;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.presenter.UserPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /** The pay-password state the pay dialog asks for: {state, message}. */
    private static Object[] checkPayPassword() throws Exception {
        final Object[] reply = {null, null};
        UserPresenter.CheckPayPassWord(RuntimeEnvironment.getApplication(), (state, message) -> {
            reply[0] = state;
            reply[1] = message;
        });
        waitUntil(() -> reply[0] != null);
        return reply;
    }

    private static SetPayPasswordActivity fill(String pwd, String again) {
        SetPayPasswordActivity a = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        type(a, R.id.et_pay_pwd, pwd);
        type(a, R.id.et_pay_pwd_again, again);
        return a;
    }

    @Test
    public void setTheFirstPayPasswordAndThePayDialogSeesIt() throws Exception {
        User u = logIn(newUser());
        assertEquals(1, checkPayPassword()[0]);
        SetPayPasswordActivity a = fill("abc123", "abc123");
        assertEquals("您的账号为" + u.phone, ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("支付密码设置成功", tapForToast(a, R.id.btn_submit));
        assertTrue(a.isFinishing());
        assertEquals(Utils.getMD5("abc123"), u.payPassword);
        assertEquals(2, checkPayPassword()[0]);
    }

    @Test
    public void payPasswordRulesAndStates() throws Exception {
        logIn(newUser());
        assertEquals("请输入支付密码", tapForToast(fill("", ""), R.id.btn_submit));
        assertEquals("请输入6位以上密码", tapForToast(fill("123456", "123456"), R.id.btn_submit));
        assertEquals("两次密码不相同", tapForToast(fill("abc123", "abc124"), R.id.btn_submit));
        assertEquals("支付密码设置成功", tapForToast(fill("abc123", "abc123"), R.id.btn_submit));
        SetPayPasswordActivity again = fill("xyz789", "xyz789");
        assertEquals("已设置支付密码", tapForToast(again, R.id.btn_submit));
        assertTrue(!again.isFinishing());
        Session.get(RuntimeEnvironment.getApplication()).setToken("");
        assertEquals(0, checkPayPassword()[0]);
        assertEquals("请先登录", checkPayPassword()[1]);
    }

    @Test
    public void theOldRegistrationScreenOnlyShowsTheInviteCodeBox() throws Exception {
        RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertEquals("注册", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        tap(a, R.id.cb_invite_code);
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_invite_code).getVisibility());
        tap(a, R.id.cb_invite_code);
        assertEquals(View.GONE, a.findViewById(R.id.et_invite_code).getVisibility());
    }
}
