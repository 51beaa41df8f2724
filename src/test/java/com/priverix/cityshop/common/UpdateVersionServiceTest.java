/*
 * Exercises the settings screen's update check against the stub server's app_version record. Each
 * test edits that shared record, taps check_update, and inspects the AlertDialog it brings. The
 * first test then follows the download to the install Intent; the second checks that a forced
 * update can only be taken or the screen left. tearDown puts the record back for other tests.
 */
package com.priverix.cityshop.common;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.ui_new.ShezhiActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The version check of the settings screen against the server's version (the app is 1.0). */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionServiceTest {
    private JSONObject version;
    private ShezhiActivity a;

    @Before
    public void setUp() throws Exception {
        // This is the server's live JSON object, so a put here changes what the next check
        // returns.
        version = TestServer.get().state.data.getJSONObject("app_version");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with an SD card
        a = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // The server outlives every test, so a version left at 1.1 would offer an update in other
        // tests.
        version.put("version", "1.0").put("is_qiangzhi_update", "0");
    }

    /**
     * Taps the check and waits up to about 10 s for a dialog to appear.
     */
    private AlertDialog check() throws Exception {
        tap(a, R.id.check_update);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedAndInstalled() throws Exception {
        version.put("version", "1.1");
        AlertDialog offer = check();
        // The title shows the server's version number.
        assertEquals("版本号:1.1", shadowOf(offer).getTitle().toString());
        assertEquals("发现新版本\n是否更新？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs off the main thread, and this toast marks its end.
        waitUntil(() -> "文件下载完成,正在安装更新".equals(ShadowToast.getTextOfLatestToast()));
        Intent install = shadowOf(a).getNextStartedActivity();
        // The screen asks the system to install the file by its package-archive MIME type.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("Newady-1.1.apk", apk.getName());
        assertEquals(a.getFilesDir(), apk.getParentFile()); // where no other app can replace it
        // The file holds exactly the bytes the server served for version 1.1.
        assertEquals("stand-in APK 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void aForcedUpdateCanOnlyBeTakenOrTheScreenLeft() throws Exception {
        version.put("version", "1.1").put("is_qiangzhi_update", "1");
        AlertDialog offer = check();
        assertEquals("发现新版本\n需要更新才能继续使用。", shadowOf(offer).getMessage().toString());
        // The dialog is not cancelable, so the back key cannot dismiss a forced update.
        assertFalse(shadowOf(offer).isCancelable());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 退出
        // Idling lets work queued by the click run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
