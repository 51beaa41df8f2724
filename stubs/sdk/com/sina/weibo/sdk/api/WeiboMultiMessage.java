// Stand-in for the Weibo SDK (not served by any registry): a multi-object share message (only the media part is used).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public WebpageObject mediaObject;
}
