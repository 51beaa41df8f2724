/*
 * Drives a WeChat payment for its subclasses. Wxpay checks that WeChat is installed, remembers the
 * order id and VIP flag, and posts a prepay request whose reply goes to WXpay's handler.
 * onActivityResult reports the outcome once per pending order through PaySuccess or PayFailure.
 */
package com.priverix.cityshop.wxapi;

import android.content.Intent;

import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Base of the screens that can pay by WeChat. Wxpay asks the server for a prepaid order (with the
 * notify URL WeChat reports the payment to), WXpay hands it to WXPayEntryActivity, and its result
 * ends in PaySuccess or PayFailure.
 */
public abstract class WxPayActivity extends BaseActivity {
	/** Request code WXpay starts WXPayEntryActivity with. */
	private static final int WX_PAY = 1;
	/**
	 * This is a relative path; QHttpClient resolves it against the server base URL.
	 */
	private static final String PREPAY = "weizhifu/prepay.php";
	private String wxOrderId;
	private int wxChangeVip;

	public void Wxpay(String orderId, String money, String url) {
		// The short form pays with no VIP change and an empty body.
		Wxpay(orderId, 0, money, "", url);
	}

	public void Wxpay(String orderId, int changeVip, String money, String subject, String url) {
		// When WeChat is missing, the method fails before any network call, and the subclass still
		// gets PayFailure.
		if (!WXAPIFactory.createWXAPI(this, Constants.APP_ID).isWXAppInstalled()) {
			showCustomToast("请先安装微信");
			PayFailure();
			return;
		}
		wxOrderId = orderId;
		wxChangeVip = changeVip;
		WXpay wxpay = new WXpay(this, mLoadingDialog);
		wxpay.showLoadingDialog("请稍候");
		// Tag 1 marks this reply for WXpay's handler.
		QHttpClient.get(this).PostConnection(PREPAY, "order_id=" + orderId + "&total_fee=" + money
				+ "&body=" + subject + "&notify_url=" + url, null, 1, wxpay.aHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are ignored when no order is pending. Clearing the id before calling back makes
		// a repeated result do nothing.
		if (requestCode == WX_PAY && wxOrderId != null) {
			String orderId = wxOrderId;
			wxOrderId = null;
			if (resultCode != RESULT_OK) {
				PayFailure();
				return;
			}
			// A changeVip of 1 ends the login after a paid membership; a failed payment never
			// reaches this branch.
			if (wxChangeVip == 1) {
				// 购买了会员资格: the session ends so the next login brings the new membership.
				showCustomToast("您已经购买了会员资格,请重新登录");
				mSession.setLogin(false);
			}
			PaySuccess(orderId);
		}
	}

	public abstract void PaySuccess(String Order_id);

	public abstract void PayFailure();
}
