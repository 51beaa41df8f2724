package com.priverix.cityshop.ui.mys.personalinfo;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void saveTheRealNameAndTheOtherPhoneButNotEmpty() throws Exception {
        User u = logIn(newUser());
        Session session = Session.get(RuntimeEnvironment.getApplication());
        EditRealNameActivity name = Robolectric.buildActivity(EditRealNameActivity.class).setup().get();
        type(name, R.id.et_real_name, "  ");
        assertEquals("请输入真实姓名", tapForToast(name, R.id.btn_save));
        type(name, R.id.et_real_name, "王小明");
        assertEquals("修改成功", tapForToast(name, R.id.btn_save));
        assertTrue(name.isFinishing());
        assertEquals("王小明", session.getRealname());
        assertEquals("王小明", u.json.getString("user_name"));
        assertEquals(u.username, u.alias); // the nickname stays
        EditOtherPhoneActivity phone = Robolectric.buildActivity(EditOtherPhoneActivity.class).setup().get();
        assertEquals("请输入联系方式", tapForToast(phone, R.id.btn_save));
        type(phone, R.id.et_phone_num, "02088886666");
        assertEquals("修改成功", tapForToast(phone, R.id.btn_save));
        assertEquals("02088886666", session.getOther_phone());
        assertEquals("02088886666", u.json.getString("tel"));
    }

    @Test
    public void submitTheIdCheckOnlyWithAValidIdNumber() throws Exception {
        User u = logIn(newUser());
        RealNameCheckActivity a = Robolectric.buildActivity(RealNameCheckActivity.class,
                new Intent().putExtra("isAlreadyCheck", 0)).setup().get();
        assertEquals("提交", ((TextView) a.findViewById(R.id.tv_realname_submit)).getText().toString());
        assertEquals("请输入真实姓名", tapForToast(a, R.id.tv_realname_submit));
        type(a, R.id.edit_real_name, "王小明");
        assertEquals("请输入身份证号", tapForToast(a, R.id.tv_realname_submit));
        type(a, R.id.edit_ICNUM, "44010619900101123");
        assertEquals("请输入有效身份证号", tapForToast(a, R.id.tv_realname_submit));
        assertFalse(u.json.has("personverify"));
        type(a, R.id.edit_ICNUM, "44010619900101123X");
        assertEquals("认证成功", tapForToast(a, R.id.tv_realname_submit));
        assertTrue(a.isFinishing());
        assertEquals("44010619900101123X", u.json.getJSONObject("personverify").getString("IDCard"));
    }
}
