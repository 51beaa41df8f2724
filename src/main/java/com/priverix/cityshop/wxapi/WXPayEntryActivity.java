/*
 * Runs one WeChat payment. onCreate copies the serialized order into a PayReq and sends it. When
 * WeChat returns, onResume passes the returning Intent to the SDK, and onResp turns the pay
 * response into the activity result and finishes. A refused send ends the screen at once.
 */
package com.priverix.cityshop.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.priverix.cityshop.vo.WechatPayInfoVO;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands the prepaid order ("wechatPayInfoVO") to WeChat and gives WeChat's answer back as the
 * result: RESULT_OK when paid, RESULT_CANCELED otherwise (also when WeChat refuses the request).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API is created and registered with Constants.APP_ID before any request goes out.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		WechatPayInfoVO vo = (WechatPayInfoVO) getIntent().getSerializableExtra("wechatPayInfoVO");
		PayReq req = new PayReq();
		req.appId = vo.getAppid();
		req.partnerId = vo.getPartnerid();
		req.prepayId = vo.getPrepayid();
		req.nonceStr = vo.getNoncestr();
		req.timeStamp = vo.getTimestamp();
		req.packageValue = vo.getPackageStr();
		req.sign = vo.getSign();
		// When sendReq refuses, the caller gets RESULT_CANCELED immediately instead of the screen
		// waiting for a response.
		if (!api.sendReq(req)) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// WeChat's answer comes with the intent that brings this screen back.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses end the screen; responses of any other type leave it open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Every errCode other than ERR_OK maps to RESULT_CANCELED, so a caller cannot tell a
			// user cancel from an error.
			setResult(resp.errCode == BaseResp.ErrCode.ERR_OK ? RESULT_OK : RESULT_CANCELED);
			finish();
		}
	}
}
