// Stand-in for the QQ (Tencent Open) SDK (not served by any registry): there is no QQ app, so a
// sign-in is reported as cancelled (on the main looper) and there is never an openid or token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
		return 0;
	}

	public void logout(Context context) {
	}

	public String getOpenId() {
		return null;
	}

	public String getAccessToken() {
		return null;
	}
}
