// Stand-in for the Weibo SDK (not served by any registry): a request the app hands to IWeiboShareAPI.sendRequest.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
