// Stand-in for the WeChat SDK (not served by any registry): the web page link inside a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
