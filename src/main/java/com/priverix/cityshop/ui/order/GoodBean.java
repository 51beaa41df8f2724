/*
 * One product line of an order, filled field by field by OrderBean.pareserOrderBean and drawn by
 * OrderActivity's list rows. It is Serializable so it can travel inside a serialized OrderBean.
 */
package com.priverix.cityshop.ui.order;

import java.io.Serializable;

/**
 * 订单中的一件商品
 */
public class GoodBean implements Serializable {

	private int aid;
	private String subject;
	/**
	 * Unit price; OrderActivity prints it with two decimals, e.g. 8.5 as "¥8.50".
	 */
	private double single_price;
	private int goods_number;
	private String picurl;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public double getSingle_price() {
		return single_price;
	}

	public void setSingle_price(double single_price) {
		this.single_price = single_price;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
