/*
 * Holds one order row as parsed from the server's list JSON by pareserOrderBean, which is the only
 * writer of most fields. The same tips text is copied into every order of one response. It is
 * Serializable, and its goods list is made of GoodBean items.
 */
package com.priverix.cityshop.ui.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表的一行：订单号、状态、金额和商品
 */
public class OrderBean implements Serializable {

	private String order_id;
	private String order_title;
	private int is_pay_status;
	private String status_txt;
	private String actual_pay_money;
	private String total_number;
	private String create_time;
	private String tips;
	/**
	 * Starts empty, so an order built without goods can still be iterated in the list rows.
	 */
	private List<GoodBean> goodsinfo = new ArrayList<GoodBean>();

	/**
	 * 解析订单列表：list为订单数组的JSON文本，tips为服务器的提示语
	 */
	public static List<OrderBean> pareserOrderBean(String list, String tips) throws JSONException {
		List<OrderBean> orders = new ArrayList<OrderBean>();
		// A null, empty or literal "null" list gives an empty result instead of a parse error.
		if (list == null || list.equals("") || list.equals("null")) {
			return orders;
		}
		JSONArray ja = new JSONArray(list);
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			OrderBean bean = new OrderBean();
			// Fields read with getString or getInt are required, and a missing one throws
			// JSONException for the whole list; status_txt, total_number and create_time use
			// optString and become "" when absent.
			bean.setOrder_id(jo.getString("order_id"));
			bean.order_title = jo.getString("order_title");
			bean.is_pay_status = jo.getInt("is_pay_status");
			bean.status_txt = jo.optString("status_txt");
			bean.actual_pay_money = jo.getString("actual_pay_money");
			bean.total_number = jo.optString("total_number");
			bean.create_time = jo.optString("create_time");
			bean.tips = tips;
			List<GoodBean> goods = new ArrayList<GoodBean>();
			// goodsinfo is required for every order, and every field of each item is required too.
			JSONArray jg = jo.getJSONArray("goodsinfo");
			for (int j = 0; j < jg.length(); j++) {
				JSONObject g = jg.getJSONObject(j);
				GoodBean good = new GoodBean();
				good.setAid(g.getInt("aid"));
				good.setSubject(g.getString("subject"));
				good.setSingle_price(g.getDouble("single_price"));
				good.setGoods_number(g.getInt("goods_number"));
				good.setPicurl(g.getString("picurl"));
				goods.add(good);
			}
			bean.setGoodsinfo(goods);
			orders.add(bean);
		}
		return orders;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public List<GoodBean> getGoodsinfo() {
		return goodsinfo;
	}

	public void setGoodsinfo(List<GoodBean> goodsinfo) {
		this.goodsinfo = goodsinfo;
	}

	public String getOrder_title() {
		return order_title;
	}

	public int getIs_pay_status() {
		return is_pay_status;
	}

	public String getStatus_txt() {
		return status_txt;
	}

	public String getActual_pay_money() {
		return actual_pay_money;
	}

	public String getTotal_number() {
		return total_number;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getTips() {
		return tips;
	}
}
