// Stand-in for the Weibo SDK (not served by any registry): a Weibo sign-in token; with no Weibo sign-in there is no uid or token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String uid;
	private String token;

	/** The token of a granted sign-in's values ("uid", "access_token"). */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.uid = values.getString("uid");
		t.token = values.getString("access_token");
		return t;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
