// Stand-in for the Weibo SDK (not served by any registry): told when the user declines installing the Weibo app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
