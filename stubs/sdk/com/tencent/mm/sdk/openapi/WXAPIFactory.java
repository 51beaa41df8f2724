// Stand-in for the WeChat SDK (not served by any registry): makes an IWXAPI that behaves as if
// WeChat is not installed, so sign-in, share and pay requests are refused and nothing comes back.
// A test may set payAnswersPaid: WeChat then counts as installed and a pay request is answered
// paid (a PayResp with ERR_OK, handed over by the next handleIntent).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	/** Test hook, see the top of this file. */
	public static boolean payAnswersPaid;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private BaseResp answer;

			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return payAnswersPaid;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (payAnswersPaid && req instanceof PayReq) {
					answer = new PayResp();
					answer.errCode = BaseResp.ErrCode.ERR_OK;
					return true;
				}
				return false;
			}

			// The intent is never read: any intent delivers the one stored pay answer and then
			// clears it, while the WeChat SDK builds the response from the intent's extras.
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (answer == null) {
					return false;
				}
				handler.onResp(answer);
				answer = null;
				return true;
			}
		};
	}
}
