// Stand-in for the WeChat SDK (not served by any registry): the request type the app checks in a response.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_SENDAUTH = 1;
	int COMMAND_PAY_BY_WX = 5;
}
