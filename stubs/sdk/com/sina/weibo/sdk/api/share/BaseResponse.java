// Stand-in for the Weibo SDK (not served by any registry): a share response from the Weibo app; with no Weibo app none is delivered.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
