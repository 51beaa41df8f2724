/*
 * On every broadcast it receives, it creates a WeChat API instance and registers the APP_ID from
 * Constants with it. The intent's contents are not read.
 */
package com.priverix.cityshop.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		
		api.registerApp(Constants.APP_ID);
	}
}
