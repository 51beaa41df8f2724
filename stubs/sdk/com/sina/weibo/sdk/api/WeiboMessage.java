// Stand-in for the Weibo SDK (not served by any registry): a single-object share message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public WebpageObject mediaObject;
}
