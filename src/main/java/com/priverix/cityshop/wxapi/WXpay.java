/*
 * Starts WeChat login and, through its Handler, the WeChat payment step for a host activity. The
 * constructor creates the API with the app id and registers it. login sends an authorization
 * request whose answer comes back to WXEntryActivity, while login2 opens that activity directly.
 * When a message with arg1 1 reaches aHandler, it closes the loading dialog. If arg2 is 200 and
 * the JSON has retcode 0, it copies the prepay fields into a WechatPayInfoVO and starts
 * WXPayEntryActivity for a result.
 */
package com.priverix.cityshop.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.priverix.cityshop.common.FlippingLoadingDialog;
import com.priverix.cityshop.vo.WechatPayInfoVO;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXpay {
	private IWXAPI api;
	Activity mContext;
	FlippingLoadingDialog dialog;
	
	public WXpay(Activity context, FlippingLoadingDialog dialog){
		this.dialog = dialog;
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		
		mContext = context;
	}
	
	
	public void login(){
		// A supported API level of zero is taken to mean WeChat is missing or too old, so the user
		// is asked to install it instead.
		if (api.getWXAppSupportAPI() == 0) {
			Toast.makeText(mContext, "请下载最新微信", Toast.LENGTH_SHORT).show();
		} else {
			SendAuth.Req req = new SendAuth.Req();  
			// The snsapi_userinfo scope asks for the user's profile information. The state value
			// is returned unchanged in the response.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);  
		}
	}
	
	public void login2() {
		if (api.getWXAppSupportAPI() == 0) {
			Toast.makeText(mContext, "请下载最新微信", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(mContext, WXEntryActivity.class);
			intent.putExtra("type", "login");
			mContext.startActivity(intent);
		}
	}
	
	
	
	/**
	 * Handles the prepay response: arg1 1 is an HTTP result, arg2 200 is success.
	 */
	@SuppressLint("HandlerLeak")
	Handler aHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages whose arg1 is not 1 are ignored.
			switch (msg.arg1) {
			case 1:
				// The dialog is dismissed before the status is checked, so it closes on both
				// success and failure.
				dismissLoadingDialog();
				switch (msg.arg2) {
				case 200:
					try {
						JSONObject json = null;
						// A null obj leaves json null, which leads to the "server busy" toast
						// below.
						if (msg.obj != null) {
							json = (JSONObject) msg.obj;
						}
						// For example, arg2 200 with {"retcode":0,...} builds the VO and opens the
						// pay screen, while retcode 1 shows the busy toast.
						if (json != null && json.getInt("retcode") == 0) {
							WechatPayInfoVO localWechatPayInfoVO = new WechatPayInfoVO();
							localWechatPayInfoVO.setAppid(Constants.APP_ID);
							localWechatPayInfoVO.setPartnerid(Constants.PARTNER_ID);
							localWechatPayInfoVO.setPrepayid(json.getString("prepayid"));
							localWechatPayInfoVO.setNoncestr(json.getString("noncestr"));
							localWechatPayInfoVO.setTimestamp(json.getString("timestamp"));
							localWechatPayInfoVO.setPackageStr(json.getString("package"));
							localWechatPayInfoVO.setSign(json.getString("sign"));
							Intent localIntent = new Intent(mContext, WXPayEntryActivity.class);
							Bundle localBundle = new Bundle();
							localBundle.putSerializable("wechatPayInfoVO", localWechatPayInfoVO);
							localIntent.putExtras(localBundle);
							// Request code 1 routes the pay result to the host activity's
							// onActivityResult.
							mContext.startActivityForResult(localIntent, 1);
						} else {
							Toast.makeText(mContext, "服务器繁忙，请重试", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {}
					// Returning here keeps the 200 case from falling through to the
					// network-failure toast.
					return;
				default:
					break;
				}
				// Reached for any arg2 other than 200.
				Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
				break;
			}
			return;
		}
	};
	
	protected void showLoadingDialog(String text) {
		// A null text keeps the dialog's current text.
		if (text != null)
			dialog.setText(text);
		dialog.show();
	}

	protected void dismissLoadingDialog() {
		if (dialog.isShowing())
			dialog.dismiss();
	}
}
