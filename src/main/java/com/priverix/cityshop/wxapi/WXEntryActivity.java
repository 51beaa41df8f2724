/*
 * Receives the results that the WeChat app sends back and turns them into app actions. onCreate
 * and onNewIntent both pass the intent to the API's handleIntent, which calls back onReq or onResp
 * on this activity. onResp closes the activity first. For a send-auth response it forwards the
 * returned code to LoginActivity. Any other response is treated as a share result: it shows a
 * toast and, on success with a pending order title in Session, posts that title to
 * Qurl.sharegetquan and clears the title once the post succeeds.
 */
package com.priverix.cityshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.priverix.cityshop.Session;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one the activity
		// was started with.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent paramIntent) {
		api.handleIntent(paramIntent, this);
	}

	@Override
	public void onReq(BaseReq req) {		
	}

	@Override
	public void onResp(BaseResp resp) {
		// finish only marks the activity to close, so the code below still runs and can still
		// start activities and show toasts using this context.
		finish();
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			// 第三方登录返回信息
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Intent intent = new Intent(this, LoginActivity.class);
				// With SINGLE_TOP, a LoginActivity already at the top receives the code through
				// onNewIntent instead of a second instance being created.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The cast follows from the COMMAND_SENDAUTH check above; the code is the
				// authorization result handed on to the login screen.
				intent.putExtra("code", ((SendAuth.Resp) resp).code);
				startActivity(intent);
				break;
			default:
				Toast.makeText(WXEntryActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
				break;
			}
		} else { // 第三方分享返回信息
			switch (resp.errCode) {
			// 分享成功
			case BaseResp.ErrCode.ERR_OK:
				final Session mSession = Session.get(this);
				String ordertitle = mSession.getShareOrderTitle();
				// A null title means there is no pending share order. The title is cleared only
				// when the post succeeds, so a failed post leaves it in place for a later share.
				if (ordertitle != null) {
					QHttpClient.PostConnection(this, Qurl.sharegetquan,
							"order_title=" + ordertitle + "&type=wx",
							new QHttpClient.ConnectionHandler() {
								@Override
								public void onSuccess(JSONObject result) {
									mSession.setShareOrderTitle(null);
								}

								@Override
								public void onFailure() {

								}
							});
				}
				// The toast appears at once, without waiting for the request above.
				Toast.makeText(WXEntryActivity.this,"分享成功", Toast.LENGTH_SHORT).show();
				break;
			// 分享取消
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(WXEntryActivity.this,"取消分享", Toast.LENGTH_SHORT).show();
				break;
			// 分享拒绝
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(WXEntryActivity.this,"分享失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(WXEntryActivity.this,"default分享失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
