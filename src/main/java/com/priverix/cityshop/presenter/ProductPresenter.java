/*
 * Sends product requests to the server as POSTs, unpacks each JSON reply and hands the result to a
 * callback. GetProductDetail2 turns a reply with status 1 into a Product plus its ordered list of
 * pictures. AddCart passes the server's status and message straight through. Every failure is
 * reported as state 0, whether it is the network, a status other than 1 or a missing key.
 */
package com.priverix.cityshop.presenter;

import android.content.Context;

import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.model.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPresenter {

	/** The product of aid ("content", read by Product.get) and its detail pictures ("imgs"). */
	public static void GetProductDetail2(Context context, String aid, final Function.ProductRequest2 request) {
		QHttpClient.PostConnection(context, Qurl.product_detail, "aid=" + aid, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Any status other than 1 ends here, so content and imgs are read only from a
					// successful reply.
					if (jsonObject.getInt("status") != 1) {
						request.onFailure(0);
						return;
					}
					Product product = new Product().get(jsonObject.getJSONObject("content"));
					ArrayList<String> imgs = new ArrayList<String>();
					JSONArray array = jsonObject.getJSONArray("imgs");
					// Pictures keep the server's order. An empty imgs array gives an empty list,
					// but a missing one throws and lands in the catch.
					for (int i = 0; i < array.length(); i++) {
						imgs.add(array.getString(i));
					}
					request.onSuccess(1, product, imgs);
				} catch (JSONException e) {
					request.onFailure(0);
				}
			}

			@Override
			public void onFailure() {
				request.onFailure(0);
			}
		});
	}

	/** Puts count of aid with the spec ids (comma-joined) in the cart; the state is the server's status. */
	public static void AddCart(Context context, String aid, String goods_attr_id, int count,
			final Function.StateRequest request) {
		// Values are joined as they are. Example: aid 7, spec "3,9" and count 2 give
		// aid=7&goods_attr_id=3,9&count=2.
		String params = "aid=" + aid + "&goods_attr_id=" + goods_attr_id + "&count=" + count;
		QHttpClient.PostConnection(context, Qurl.addcart, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					request.onComplete(jsonObject.getInt("status"), jsonObject.getString("info"));
				} catch (JSONException e) {
					// A reply that lacks status or info is reported as state 0 with a fixed busy
					// message.
					request.onComplete(0, "系统繁忙，请稍候再试");
				}
			}

			@Override
			public void onFailure() {
				request.onComplete(0, "网络连接失败");
			}
		});
	}
}
