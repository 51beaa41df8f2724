/*
 * Runs Weibo SSO authorization on this activity. When the user grants it, the returned Bundle is
 * turned into an access token for onWbComplete. An error or a cancel only shows a toast, so
 * onWbComplete is not called for them.
 */
package com.priverix.cityshop.sina;

import android.os.Bundle;

import com.priverix.cityshop.base.BaseActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权登录: WbLogin() asks Weibo for a token; a granted token goes to onWbComplete, which the
 * login screen overrides.
 */
public class WeiboLoginActivity extends BaseActivity {

	protected void WbLogin() {
		new SsoHandler(this, WeiboUtil.APP_KEY, WeiboUtil.REDIRECT_URL, WeiboUtil.SCOPE)
				.authorize(new WeiboAuthListener() {

					@Override
					public void onComplete(Bundle values) {
						onWbComplete(Oauth2AccessToken.parseAccessToken(values));
					}

					@Override
					public void onWeiboException(WeiboException e) {
						showCustomToast("授权失败");
					}

					@Override
					public void onCancel() {
						showCustomToast("取消授权");
					}
				});
	}

	/**
	 * Empty by default; subclasses put their sign-in step here.
	 */
	public void onWbComplete(Oauth2AccessToken oauth2AccessToken) {
	}
}
