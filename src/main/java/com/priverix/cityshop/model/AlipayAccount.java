/*
 * Alipay account record built from a JSON object; the constructor copies card, name, id and
 * picurl, and throws JSONException if any of them is missing.
 */
package com.priverix.cityshop.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayAccount {
	public String name;
	public String account;
	public String id;
	public String picurl;

	public AlipayAccount(JSONObject jsonObject) throws JSONException {
		// 支付宝账号
		account = jsonObject.getString("card");
		// 支付宝姓名
		name = jsonObject.getString("name");
		// 支付宝ID
		id = jsonObject.getString("id");

		picurl = jsonObject.getString("picurl");
	}
}
