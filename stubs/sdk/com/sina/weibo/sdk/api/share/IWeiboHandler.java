// Stand-in for the Weibo SDK (not served by any registry): receives the Weibo app's share response.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
