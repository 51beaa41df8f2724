/*
 * Holds WeChat app and merchant settings as string constants, read by the classes in this package.
 */
package com.priverix.cityshop.wxapi;

public class Constants {
	
	// appId
	public static final String APP_ID = "YOUR_WX_APP_ID";
	
	
	// 应用秘钥AppSecret
	public static final String APP_SECRET = "YOUR_WX_APP_SECRET";

	// 商户号
	public static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
	
    //api秘钥            
	public static final String API_KEY = "YOUR_WX_API_KEY";
	
	
    /**
     * Holds the same string as PARTNER_ID.
     */
    public static final String MCH_ID = "YOUR_WX_PARTNER_ID";
    
}
