/*
 * Tests the screens that reset or change the login password, change the pay password, change the
 * nickname and send feedback, each against the test server. Most checks go through tapForToast,
 * which taps a button and returns the toast that follows. The server's lastCode gives the latest
 * SMS code sent to a phone. login tries a phone and password and returns 1 when they are accepted
 * and 0 when they are not.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.login;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.common.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

    private static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    @Test
    public void resetThePasswordBySmsAndOnlyTheNewOneLogsIn() throws Exception {
        StubServer server = TestServer.get();
        // The user is created without logIn, so the reset flow starts logged out; the user's
        // starting password is a123456, as the check of u.password further down shows.
        User u = newUser();
        FindPassWordActivity a = open(FindPassWordActivity.class);
        type(a, R.id.NumberEdit, u.phone);
        assertEquals("验证码已发送", tapForToast(a, R.id.NumberBtn));
        // Putting a 1 in front of the real code makes one that cannot match, so the first submit
        // must fail.
        type(a, R.id.SubmitEdit, "1" + server.state.lastCode(u.phone));
        assertEquals("验证码错误", tapForToast(a, R.id.SubmitBtn));
        type(a, R.id.SubmitEdit, server.state.lastCode(u.phone));
        assertEquals("验证成功", tapForToast(a, R.id.SubmitBtn));
        assertEquals(View.VISIBLE, a.findViewById(R.id.thirdstep).getVisibility());
        type(a, R.id.PassEdit, "b654321");
        type(a, R.id.PassEditAgain, "b654321");
        assertEquals("密码重置成功", tapForToast(a, R.id.RegBtn));
        assertTrue(a.isFinishing());
        // A successful reset finishes with result code 1 and saves the phone as the alias in the
        // user preferences.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(u.phone, a.getSharedPreferences("user", 0).getString("alias", ""));
        assertEquals(1, login(u.phone, "b654321"));
        // Only the new password is accepted, and the old a123456 is refused.
        assertEquals(0, login(u.phone, "a123456"));
    }

    @Test
    public void changeTheLoginPasswordBySms() throws Exception {
        User u = logIn(newUser());
        SetpasswordActivity a = open(SetpasswordActivity.class);
        assertEquals("验证码已发送", tapForToast(a, R.id.codebutton));
        // After sending, the code button shows a countdown that ends in 秒后重新获取.
        assertTrue(((Button) a.findViewById(R.id.codebutton)).getText().toString().endsWith("秒后重新获取"));
        type(a, R.id.PassEdit, "c111111");
        type(a, R.id.PassEditAgain, "c111111");
        type(a, R.id.phonecode, TestServer.get().state.lastCode(u.phone));
        assertEquals("密码修改成功", tapForToast(a, R.id.SubmitBtn));
        assertTrue(a.isFinishing());
        assertEquals(1, login(u.phone, "c111111"));
    }

    @Test
    public void passwordFormsAreCheckedInOrderBeforeAnyRequest() throws Exception {
        User u = logIn(newUser());
        SetpasswordActivity a = open(SetpasswordActivity.class);
        // Each check is reached only once the one before it passes: empty password, then mismatch,
        // then missing code, then wrong code.
        assertEquals("请输入密码", tapForToast(a, R.id.SubmitBtn));
        type(a, R.id.PassEdit, "c111111");
        type(a, R.id.PassEditAgain, "c111112");
        assertEquals("两次密码不相同", tapForToast(a, R.id.SubmitBtn));
        type(a, R.id.PassEditAgain, "c111111");
        assertEquals("请输入验证码", tapForToast(a, R.id.SubmitBtn));
        type(a, R.id.phonecode, "123456");
        assertEquals("验证码错误", tapForToast(a, R.id.SubmitBtn));
        // The stored password is still the MD5 of the starting a123456, so none of the failed
        // submits changed it.
        assertEquals(Utils.getMD5("a123456"), u.password);
    }

    @Test
    public void changeThePayPasswordBySms() throws Exception {
        User u = logIn(newUser());
        SetPayPassword a = open(SetPayPassword.class);
        assertEquals("修改支付密码", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertNull(a.findViewById(R.id.btn_submit)); // the set screen's 提交, which does nothing here
        assertEquals("验证码已发送", tapForToast(a, R.id.codebutton));
        type(a, R.id.PassEdit, "246810");
        type(a, R.id.PassEditAgain, "246810");
        type(a, R.id.phonecode, TestServer.get().state.lastCode(u.phone));
        assertEquals("支付密码修改成功", tapForToast(a, R.id.SubmitBtn));
        assertTrue(a.isFinishing());
        assertEquals(Utils.getMD5("246810"), u.payPassword);
    }

    @Test
    public void changeTheNicknameButNotToNothing() throws Exception {
        User u = logIn(newUser());
        // The edit field is filled from BaseApplication.USERALIAS, so the test sets it to the
        // user's alias before the screen opens.
        BaseApplication.USERALIAS = u.alias;
        EditAliasActivity a = open(EditAliasActivity.class);
        assertEquals(u.alias, ((TextView) a.findViewById(R.id.edit_alias)).getText().toString());
        // Whitespace alone is rejected as empty.
        type(a, R.id.edit_alias, " ");
        assertEquals("昵称不能为空", tapForToast(a, R.id.btn_save));
        type(a, R.id.edit_alias, "新昵称&1");
        assertEquals("修改成功", tapForToast(a, R.id.btn_save));
        // The & survives the round trip to both the server and USERALIAS.
        assertEquals("新昵称&1", u.alias);
        assertEquals("新昵称&1", BaseApplication.USERALIAS);
    }

    @Test
    public void sendFeedbackButNotEmpty() throws Exception {
        User u = logIn(newUser());
        Feedback a = open(Feedback.class);
        // The contact is checked before the feedback text.
        assertEquals("联系方式不能为空", tapForToast(a, R.id.btn_feedback));
        type(a, R.id.ed_WriteFeedContact, "+8613912340000");
        assertEquals("反馈意见不能为空", tapForToast(a, R.id.btn_feedback));
        type(a, R.id.ed_WriteFeedBack, "希望多些蔬菜&水果");
        tap(a, R.id.btn_feedback);
        com.priverix.cityshop.UserSteps.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_concent);
        assertEquals("感谢您的反馈，我们会尽快处理", text.getText().toString());
        // Tapping btn1 on the thank-you dialog finishes the screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn1));
        assertTrue(a.isFinishing());
        JSONObject feedback = u.json.getJSONArray("feedback").getJSONObject(0);
        // The server stores the contact under address and the text under content, keeping the plus
        // sign and the &.
        assertEquals("+8613912340000 希望多些蔬菜&水果", feedback.getString("address") + " " + feedback.getString("content"));
    }
}
