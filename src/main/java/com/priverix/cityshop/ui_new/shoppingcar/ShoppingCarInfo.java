/*
 * Holds one cart row, with its product, cart id, selected attributes, price, count, display mode
 * and check state, together with default contact and address fields. It is Serializable, and every
 * field is a String, number, boolean or ArrayList of String, so the whole object can be
 * serialized. ShoppingCarAdapter reads and changes the type, check and count fields directly on
 * the shared instances.
 */
package com.priverix.cityshop.ui_new.shoppingcar;

import java.io.Serializable;
import java.util.ArrayList;

public class ShoppingCarInfo implements Serializable{

	private String productImgUrl;
	private String title;
	private String taobaotext;
	private String weixintext;
	private String aid;//产品id

	private String cart_id;//购物车id
	/**
	 * ShoppingCarAdapter uses the attribute layout only for 0 and treats every other value as
	 * quantity editing.
	 */
	private int type;//0=显示规格 1=修改数量
	/**
	 * Set by the row checkbox and read by calculate and getCheckList to choose what is priced and
	 * ordered.
	 */
	private boolean isCheck;//是否选中
	/**
	 * Written by the row's stepper, and multiplied by price for the subtotal and total.
	 */
	private int num;//数量
	/**
	 * Starts as an empty list, so joining it for display works before any set. setAttr can replace
	 * it with any list, including null.
	 */
	private ArrayList<String> attr=new ArrayList<String>();//规则
	private String verify_order;
	private String rule;//具体的规则

	public String getWeixintext() {
		return weixintext;
	}

	public void setWeixintext(String weixintext) {
		this.weixintext = weixintext;
	}

	public String getTaobaotext() {
		return taobaotext;
	}

	public void setTaobaotext(String taobaotext) {
		this.taobaotext = taobaotext;
	}

	private String default_phone_num;
	private String default_contact_name;
	private String default_area_name;
	private String default_area_id;
	private String default_city_id;
	private String defalut_address;
	/**
	 * Starts true, while the other address fields start null.
	 */
	private boolean isExitDefaultAddress =true;
	public String getDefalut_address() {
		return defalut_address;
	}

	public void setDefalut_address(String defalut_address) {
		this.defalut_address = defalut_address;
	}

	/**
	 * A double, so totals built from price × count carry floating-point rounding.
	 */
	private double price;//价钱

	public String getDefault_phone_num() {
		return default_phone_num;
	}

	public void setDefault_phone_num(String default_phone_num) {
		this.default_phone_num = default_phone_num;
	}

	public String getDefault_contact_name() {
		return default_contact_name;
	}

	public void setDefault_contact_name(String default_contact_name) {
		this.default_contact_name = default_contact_name;
	}

	public String getDefault_area_name() {
		return default_area_name;
	}

	public void setDefault_area_name(String default_area_name) {
		this.default_area_name = default_area_name;
	}

	public String getDefault_area_id() {
		return default_area_id;
	}

	public void setDefault_area_id(String default_area_id) {
		this.default_area_id = default_area_id;
	}

	public String getDefault_city_id() {
		return default_city_id;
	}

	public void setDefault_city_id(String default_city_id) {
		this.default_city_id = default_city_id;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getProductImgUrl() {
		return productImgUrl;
	}

	public void setProductImgUrl(String productImgUrl) {
		this.productImgUrl = productImgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getPrice() {
		return price;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isExitDefaultAddress() {
		return isExitDefaultAddress;
	}

	public void setExitDefaultAddress(boolean isExitDefaultAddress) {
		this.isExitDefaultAddress = isExitDefaultAddress;
	}
	
	public ArrayList<String> getAttr() {
		return attr;
	}

	public void setAttr(ArrayList<String> attr) {
		this.attr = attr;
	}

	public String getVerify_order() {
		return verify_order;
	}

	public void setVerify_order(String verify_order) {
		this.verify_order = verify_order;
	}
}
