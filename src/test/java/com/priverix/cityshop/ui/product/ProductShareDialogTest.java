package com.priverix.cityshop.ui.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductShareDialogTest {

    /** Sharing to a friend reaches WeChat, whose stand-in refuses, and the user is told. */
    @Test
    public void refusedShareIsReported() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ProductShareDialog dialog = new ProductShareDialog(a, WXAPIFactory.createWXAPI(a, "YOUR_WX_APP_ID"),
                "花生油", "花生油 仅售￥89.00", "http://127.0.0.1:1/img/ffb300.png", "http://127.0.0.1:1/goods");
        dialog.show();
        dialog.findViewById(R.id.btn_wx_f).performClick();
        BrowseSteps.await(() -> "分享失败，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }
}
