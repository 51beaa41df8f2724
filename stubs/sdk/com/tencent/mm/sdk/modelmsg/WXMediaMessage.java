// Stand-in for the WeChat SDK (not served by any registry): the shared message (title, text, thumbnail, web page).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	/**
	 * Typed as WXWebpageObject, so only a web page can be attached here, whereas the WeChat SDK
	 * declares this field as its IMediaObject interface and accepts other media kinds too.
	 */
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
