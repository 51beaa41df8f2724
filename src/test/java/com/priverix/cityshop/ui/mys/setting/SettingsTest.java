/*
 * Walks the settings screen once while logged in, covering cache size and clearing, the service
 * phone dial, the platform and about entries, and logout back to the main tabs. A 2 MiB file
 * written into the app's cache dir before the screen is built sets the size the screen reports.
 * Logout goes through a confirm dialog and must clear the session and restart MainActivity on a
 * cleared task, where the last tab then asks for login.
 */
package com.priverix.cityshop.ui.mys.setting;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.ui_new.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsClearTheCacheCallServiceAndLogOutToTheLoggedOutTabs() throws Exception {
        logIn(newUser());
        Session session = Session.get(RuntimeEnvironment.getApplication());
        // The file holds 2 * 1024 * 1024 zero bytes and is closed before setup, so the size label
        // reads 2.00MB; after clearing it reads 0.00MB.
        FileOutputStream cache = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pics"));
        cache.write(new byte[2 * 1024 * 1024]);
        cache.close();
        // without the share fields (the my page test opens it from the tile, with them)
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("is_show_tixian", "1")
                .putExtra("contact_num", "0").putExtra("service_tel", "400-800-1234")).setup().get();
        assertEquals("v 1.0", text(a, R.id.tv_version_name));
        assertEquals("2.00MB", text(a, R.id.tv_cache_size));
        assertEquals("清空缓存完成", tapForToast(a, R.id.linear_clear));
        assertEquals("0.00MB", text(a, R.id.tv_cache_size));
        tap(a, R.id.tv_service_tel);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dashes in 400-800-1234 are stripped before it becomes the tel: URI. ACTION_DIAL only
        // opens the dialer and does not place the call.
        assertEquals("tel:4008001234", dial.getDataString());
        // Tapping the platform image here expects the busy toast, not a started activity.
        assertEquals("系统繁忙，请稍候再试", tapForToast(a, R.id.img_wxplatform_url));
        tap(a, R.id.linear_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        tap(a, R.id.btn_logout);
        // The logout button only opens a confirm dialog. The toast comes from tapping btn1 in the
        // latest dialog, and after that the session must report logged out.
        assertEquals("注销成功", tapForToast(ShadowDialog.getLatestDialog().findViewById(R.id.btn1)));
        assertFalse(session.isLogin());
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the restart intent means no screen from before logout stays
        // on the back stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Building MainActivity from that same intent and tapping home_tab5 must send the
        // logged-out user to LoginActivity.
        tap(main, R.id.home_tab5);
        assertEquals(com.priverix.cityshop.ui.login.LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
