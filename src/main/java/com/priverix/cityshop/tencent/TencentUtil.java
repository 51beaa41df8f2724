/*
 * Keeps one lazily created Tencent client, used to start QQ sign-in from an activity and to sign
 * out.
 */
package com.priverix.cityshop.tencent;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ 登录: one Tencent instance for the app; its openid and access token are read after a
 * completed sign-in.
 */
public class TencentUtil {
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private static TencentUtil instance;
	private final Context mContext;
	public Tencent mTencent;

	private TencentUtil(Context context) {
		// The application context is stored so the shared instance does not keep an activity
		// alive.
		mContext = context.getApplicationContext();
		mTencent = Tencent.createInstance(APP_ID, mContext);
	}

	public static TencentUtil getInstance(Context context) {
		// Only the first call builds the instance; context arguments on later calls are ignored.
		if (instance == null) {
			instance = new TencentUtil(context);
		}
		return instance;
	}

	public void onClickLogin(Activity activity, IUiListener listener) {
		mTencent.login(activity, "all", listener);
	}

	public void logout() {
		mTencent.logout(mContext);
	}
}
