package com.priverix.cityshop.wxapi;

import android.content.Intent;

import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

/**
 * Base of the screens that pay through WeChat: asks the server for a prepaid order, which WXpay
 * hands to WeChat through WXPayEntryActivity (request 1); the answer ends in PaySuccess or PayFailure.
 */
public class WxPayActivity extends BaseActivity {
    private String payOrderId;

    protected void Wxpay(String order_id, String price, String notify_url) {
        Wxpay(order_id, 0, price, "", notify_url);
    }

    protected void Wxpay(String order_id, int change_vip, String price, String subject, String notify_url) {
        payOrderId = order_id;
        showLoadingDialog("请稍候");
        WXpay wxpay = new WXpay(this, mLoadingDialog);
        QHttpClient.get(mContext).PostConnection(Qurl.url + "weizhifu/prepay.php", "order_id=" + order_id
                + "&total_fee=" + price + "&body=" + subject + "&notify_url=" + notify_url, null, 1, wxpay.aHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data == null && payOrderId != null) {
            if (resultCode == RESULT_OK) {
                PaySuccess(payOrderId);
            } else {
                PayFailure();
            }
            payOrderId = null;
        }
    }

    public void PaySuccess(String Order_id) {
        showCustomToast("支付成功");
    }

    public void PayFailure() {
        showCustomToast("支付失败");
    }
}
