/*
 * Covers the personal-info screens: changing the avatar through gallery pick and crop, the
 * profile's links to its edit screens, saving the real name and the contact phone, and the ID
 * check. profile builds PersonalInfoSettingActivity with the three string extras the my page
 * passes. started taps a view and returns, and consumes, the intent it started. Each test logs in
 * a new user, so server-side fields such as personverify start absent.
 */
package com.priverix.cityshop.ui.mys.personalinfo;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.ui.address.AddressActivity;
import com.priverix.cityshop.ui_new.SetpasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** The profile as the my page opens it. */
    private static PersonalInfoSettingActivity profile(String contactNum, String verified, String showTixian) {
        // The three flags arrive as the strings "0" or "1", matching the extras the my page
        // passes.
        return Robolectric.buildActivity(PersonalInfoSettingActivity.class, new Intent().putExtra("contact_num", contactNum)
                .putExtra("is_personverify", verified).putExtra("is_show_tixian", showTixian)).setup().get();
    }

    private static Intent started(Activity a, int id) {
        tap(a, id);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void changeTheAvatarFromTheGalleryAndTheServerKeepsIt() throws Exception {
        User u = logIn(newUser());
        PersonalInfoSettingActivity a = profile("1", "0", "1");
        tap(a, R.id.linear_set_head_img);
        TextView gallery = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn1);
        // The avatar dialog's first button is the gallery.
        assertEquals("相册", gallery.getText().toString());
        tap(gallery);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a picked MediaStore image makes the activity ask for a crop next, so crop can
        // only be read after this result.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The crop result carries a 150x150 bitmap in the data extra, which the activity uploads.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps an avatar path keyed by the user's uid.
        assertTrue(u.avatar.startsWith("mobile/upload/avatar.php?uid=" + u.uid));
        // A PNG file begins with one signature byte and then the letters PNG. ISO-8859-1 maps each
        // byte to one char, so characters 1..3 of the decoded upload are those letters.
        assertEquals("PNG", new String(Base64.getDecoder().decode(u.json.getString("avatar_png")), "ISO-8859-1").substring(1, 4));
    }

    @Test
    public void theProfileOpensItsScreens() throws Exception {
        logIn(newUser());
        PersonalInfoSettingActivity a = profile("0", "0", "0");
        // With all three flags 0, the status label is shown, the bank-card and Alipay row is gone,
        // and the real-name hint reads unverified.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_status).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.linear_manage_bankcard_alipay).getVisibility());
        assertEquals("未认证", ((TextView) a.findViewById(R.id.tv_isAlreadyReaLNameCheck)).getHint().toString());
        assertEquals(EditRealNameActivity.class.getName(), started(a, R.id.liner_real_name).getComponent().getClassName());
        assertEquals(EditOtherPhoneActivity.class.getName(), started(a, R.id.liner_phone_num).getComponent().getClassName());
        assertEquals(AddressActivity.class.getName(), started(a, R.id.linear_adderss).getComponent().getClassName());
        assertEquals(SetpasswordActivity.class.getName(), started(a, R.id.linear_change_pwd).getComponent().getClassName());
    }

    @Test
    public void saveTheRealNameAndTheOtherPhoneButNotEmpty() throws Exception {
        User u = logIn(newUser());
        Session session = Session.get(RuntimeEnvironment.getApplication());
        EditRealNameActivity name = Robolectric.buildActivity(EditRealNameActivity.class).setup().get();
        // A name of only spaces is treated as empty and refused.
        type(name, R.id.et_real_name, "  ");
        assertEquals("请输入真实姓名", tapForToast(name, R.id.btn_save));
        type(name, R.id.et_real_name, "王小明");
        assertEquals("修改成功", tapForToast(name, R.id.btn_save));
        assertTrue(name.isFinishing());
        // The name is saved both in the local Session and as the server's user_name.
        assertEquals("王小明", session.getRealname());
        assertEquals("王小明", u.json.getString("user_name"));
        assertEquals(u.username, u.alias); // the nickname stays
        EditOtherPhoneActivity phone = Robolectric.buildActivity(EditOtherPhoneActivity.class).setup().get();
        // An empty phone is refused. A number with a leading + and a country code is kept exactly
        // as typed, on both sides.
        assertEquals("请输入联系方式", tapForToast(phone, R.id.btn_save));
        type(phone, R.id.et_phone_num, "+862088886666");
        assertEquals("修改成功", tapForToast(phone, R.id.btn_save));
        assertEquals("+862088886666", session.getOther_phone());
        assertEquals("+862088886666", u.json.getString("tel"));
    }

    @Test
    public void submitTheIdCheckOnlyWithAValidIdNumber() throws Exception {
        User u = logIn(newUser());
        RealNameCheckActivity a = Robolectric.buildActivity(RealNameCheckActivity.class,
                new Intent().putExtra("isAlreadyCheck", 0)).setup().get();
        assertEquals("提交", ((TextView) a.findViewById(R.id.tv_realname_submit)).getText().toString());
        // The checks run in order: the name first, then whether an ID number exists, then whether
        // it is valid.
        assertEquals("请输入真实姓名", tapForToast(a, R.id.tv_realname_submit));
        type(a, R.id.edit_real_name, "王小明");
        assertEquals("请输入身份证号", tapForToast(a, R.id.tv_realname_submit));
        // Seventeen characters is one short of an 18-character ID number, so it is refused and
        // personverify never reaches the server. The 18-character one ending in X is accepted.
        type(a, R.id.edit_ICNUM, "44010619900101123");
        assertEquals("请输入有效身份证号", tapForToast(a, R.id.tv_realname_submit));
        assertFalse(u.json.has("personverify"));
        type(a, R.id.edit_ICNUM, "44010619900101123X");
        assertEquals("认证成功", tapForToast(a, R.id.tv_realname_submit));
        assertTrue(a.isFinishing());
        assertEquals("44010619900101123X", u.json.getJSONObject("personverify").getString("IDCard"));
        // Opened with is_personverify 1, the profile shows verified. Its row opens the check
        // screen with isAlreadyCheck 1 and the saved name.
        PersonalInfoSettingActivity profile = profile("1", "1", "1");
        assertEquals("已认证", ((TextView) profile.findViewById(R.id.tv_isAlreadyReaLNameCheck)).getHint().toString());
        tap(profile, R.id.liner_ReaLNameCheck);
        waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(1, edit.getIntExtra("isAlreadyCheck", 0));
        assertEquals("王小明", edit.getStringExtra("name"));
    }
}
