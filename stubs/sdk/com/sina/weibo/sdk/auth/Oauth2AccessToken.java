// Stand-in for the Weibo SDK (not served by any registry): a Weibo sign-in token; with no Weibo sign-in there is no uid or token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private String uid;
	private String token;

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
