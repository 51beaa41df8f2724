/*
 * Reviews only the first good of the order. Its title, picture, id and unit price, together with
 * the order id, go as a JSON string into the "json" extra of this activity's own intent.
 */
package com.priverix.cityshop;

import android.os.Bundle;

import com.priverix.cityshop.ui.order.GoodBean;
import com.priverix.cityshop.ui.order.OrderBean;
import com.priverix.cityshop.ui_new.WriteReviews;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价订单中的商品：把extra "goodList"(OrderBean)的商品交给点评页WriteReviews
 */
public class OederEvalActivity extends WriteReviews {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		OrderBean bean = (OrderBean) getIntent().getSerializableExtra("goodList");
		GoodBean good = bean.getGoodsinfo().get(0);
		try {
			JSONObject json = new JSONObject();
			json.put("title", good.getSubject());
			json.put("order_id", bean.getOrder_id());
			json.put("picurl", good.getPicurl());
			json.put("id", good.getAid() + "");
			json.put("price", good.getSingle_price());
			getIntent().putExtra("json", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The extra is put before super.onCreate, so it is already in the intent while
		// WriteReviews' onCreate runs.
		super.onCreate(savedInstanceState);
	}
}
