/*
 * Opens DistributorInviteActivity with the user's uid as the yaoqingma extra. It checks that the
 * code label and the invitation letter, which loads afterwards, both carry that uid. The share
 * button opens ProductShareDialog, and its btn_wx_f button ends in the toast asking to install
 * WeChat.
 */
package com.priverix.cityshop.ui.mys.distributorinvite;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.WalletUser.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.WalletUser;
import com.priverix.cityshop.ui.product.ProductShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class DistributorInviteActivityTest {

    @Test
    public void myInviteCodeAndLetterSharedThroughTheShareDialog() throws Exception {
        User u = WalletUser.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DistributorInviteActivity.class).putExtra("yaoqingma", u.uid + "");
        DistributorInviteActivity a = Robolectric.buildActivity(DistributorInviteActivity.class, intent).setup().get();
        assertEquals("我的邀请码：" + u.uid, ((TextView) a.findViewById(R.id.tv_yaoqingma)).getText().toString());
        TextView doc = (TextView) a.findViewById(R.id.tv_doc);
        // The letter arrives after a request, so the test waits for any text before checking its
        // content.
        until(() -> doc.length() > 0);
        assertTrue(doc.getText().toString().contains("使用我的邀请码" + u.uid + "注册"));
        tap(a, R.id.btn_share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProductShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wx_f).performClick();
        // WeChat is not installed under Robolectric, so sharing ends in the failure toast. The
        // wait polls because the toast can come after a background step.
        until(() -> "分享失败，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }
}
