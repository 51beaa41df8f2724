/*
 * Tests registration by phone code and by email, and the phone form's input checks, against the
 * test server. The server state supplies the SMS code that was sent and the users that were
 * created. Each test logs out first, so the screen starts as a guest. The phone flow reveals its
 * steps in order (number, code, password), and the first test also checks that the login screen
 * takes the new account from the registration result.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.logOut;
import static com.priverix.cityshop.UserSteps.login;
import static com.priverix.cityshop.UserSteps.newPhone;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.type;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private static RegistrationActivity open() {
        return Robolectric.buildActivity(RegistrationActivity.class).setup().get();
    }

    private static String code(String phone) throws Exception {
        // Reads the last code the server sent to that phone, so the test does not depend on how
        // codes are made.
        return TestServer.get().state.lastCode(phone);
    }

    @Test
    public void registerByPhoneWithTheSmsCodeAndTheNewAccountLogsIn() throws Exception {
        logOut();
        String phone = newPhone();
        RegistrationActivity a = open();
        type(a, R.id.NumberEdit, phone);
        // Ticks the terms box before asking for a code.
        tap(a, R.id.reg_radio);
        assertEquals("验证码已发送", tapForToast(a, R.id.NumberBtn));
        assertEquals(View.VISIBLE, a.findViewById(R.id.secondstep).getVisibility());
        // After a code is sent, a countdown runs and the resend button stays disabled.
        assertTrue(((TextView) a.findViewById(R.id.time)).getText().toString().endsWith("秒后重获验证码"));
        assertFalse(a.findViewById(R.id.timebtn).isClickable());
        // Sixty seconds of main-looper time lets the countdown finish, which makes resend
        // clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(a.findViewById(R.id.timebtn).isClickable());
        assertEquals("验证码已发送", tapForToast(a, R.id.timebtn));
        // The code is read after the resend, so it is the latest one sent.
        type(a, R.id.SubmitEdit, code(phone));
        assertEquals("验证成功", tapForToast(a, R.id.SubmitBtn));
        assertEquals(View.VISIBLE, a.findViewById(R.id.thirdstep).getVisibility());
        type(a, R.id.PassEdit, "abc123");
        type(a, R.id.PassEditAgain, "abc124");
        // Mismatched passwords are refused and the form stays on the third step.
        assertEquals("两次密码不相同", tapForToast(a, R.id.RegBtn));
        type(a, R.id.PassEditAgain, "abc123");
        assertEquals("注册成功", tapForToast(a, R.id.RegBtn));
        assertTrue(a.isFinishing());
        // Result code 1 is what the login screen expects back from registration, as used below.
        assertEquals(1, shadowOf(a).getResultCode());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_register);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), started.getComponent().getClassName());
        // Even with a null data intent, the login screen fills in the newly registered phone.
        shadowOf(login).receiveResult(started, 1, null);
        assertEquals(phone, ((TextView) login.findViewById(R.id.et_username)).getText().toString());
        type(login, R.id.et_password, "abc123");
        tap(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        // A successful login finishes with result code 2.
        assertEquals(2, shadowOf(login).getResultCode());
    }

    @Test
    public void registerByEmailAndLogInWithIt() throws Exception {
        logOut();
        RegistrationActivity a = open();
        tap(a, R.id.stypetext2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.stype2).getVisibility());
        // newPhone makes the address unique for each run.
        type(a, R.id.EmailEdit, "reader+" + newPhone() + "@example.com");
        type(a, R.id.EmailPassWord, "abc123");
        type(a, R.id.EmailPassWordAgain, "abc123");
        // The terms box is still unticked, so registration is refused.
        assertEquals("请确认条款", tapForToast(a, R.id.EmailBtn));
        tap(a, R.id.reg_radio2);
        tap(a, R.id.Invitation_radio2);
        // The invitation code is stored on the new user as yaoqingma, checked below.
        type(a, R.id.InvitationEdit2, "1");
        assertEquals("注册成功", tapForToast(a, R.id.EmailBtn));
        String email = ((TextView) a.findViewById(R.id.EmailEdit)).getText().toString();
        // The email is saved as the alias in the "user" preferences.
        assertEquals(email, a.getSharedPreferences("user", 0).getString("alias", ""));
        // The email is URL-encoded before it is passed to the login helper.
        assertEquals(1, login(URLEncoder.encode(email), "abc123"));
        assertEquals("1", TestServer.get().state.byName(email).json.getString("yaoqingma"));
    }

    @Test
    public void phoneCodeAndTermsChecks() throws Exception {
        logOut();
        RegistrationActivity a = open();
        tap(a, R.id.reg_radio);
        assertEquals("请输入电话号码", tapForToast(a, R.id.NumberBtn));
        // A seven-digit number fails the format check; the next number is already registered on
        // the test server.
        type(a, R.id.NumberEdit, "1381234");
        assertEquals("请输入正确格式的手机号码", tapForToast(a, R.id.NumberBtn));
        type(a, R.id.NumberEdit, "13800000001");
        assertEquals("该手机号已注册", tapForToast(a, R.id.NumberBtn));
        String phone = newPhone();
        type(a, R.id.NumberEdit, phone);
        assertEquals("验证码已发送", tapForToast(a, R.id.NumberBtn));
        assertEquals("请输入验证码", tapForToast(a, R.id.SubmitBtn));
        // Picks a code that surely differs from the one sent.
        type(a, R.id.SubmitEdit, code(phone).equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", tapForToast(a, R.id.SubmitBtn));
        tap(a, R.id.reg_radiotv);
        // The terms link opens Child_Activity with the terms URL.
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(Child_Activity.class.getName(), terms.getComponent().getClassName());
        assertEquals(Qurl.tiaokuan, terms.getStringExtra("http_url"));
    }
}
