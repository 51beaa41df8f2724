/*
 * Holds the details of one order as plain properties, nearly all of them strings, with a getter
 * and setter pair for each. Because the class implements Serializable, instances can be written
 * and read by Java serialization. Callers fill it through the setters or, for the fields declared
 * public, by direct assignment, which skips the setters entirely. The only behaviour beyond
 * storage is showPersonverify, which reads the two verification fields and sets the visibility and
 * text of two TextViews supplied by the caller.
 */
package com.priverix.cityshop.ui.order.itemclick;

import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every String field null and
 * both double fields at 0.0 until something sets them.
 */
public class ItemDetailInfo implements Serializable {

	private String post_time;
	private int change_vip;
	private String need_chuan;
	/**
	 * Unlike the string-typed amounts below, this field and postMoney are doubles, so an unset
	 * value reads as 0.0 rather than null.
	 */
	private double Remain_money;
	/**
	 * Public, like several fields further down, so it can be read or written directly without
	 * going through getOrder_id or setOrder_id.
	 */
	public String order_id;
	private String order_title;
	private String create_time;
	private String pay_method;
	private String aid;
	private String subject;
	private String single_price;
	private String goods_attr;
	private String goods_number;
	private String guige;
	private String order;
	private String personverify_name;
	private String personverify_IDCard;

	private String contact_name;
	private String phone_num;
	private String address;
	private String picurl;
	/**
	 * Counts and prices are kept as text here, so a caller doing arithmetic must parse them and
	 * handle null or non-numeric values itself.
	 */
	private String total_number;;
	private String total_price;;
	private String dijia_value;
	private String actual_pay_money;
	private String contract_num;
	private String invoice_title;
	private double postMoney;

	public String taobaotext;

	public String weixintext;

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public int getChange_vip() {
		return change_vip;
	}

	public void setChange_vip(int change_vip) {
		this.change_vip = change_vip;
	}

	public String getNeed_chuan() {
		return need_chuan;
	}

	public void setNeed_chuan(String need_chuan) {
		this.need_chuan = need_chuan;
	}

	public double getRemain_money() {
		return Remain_money;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the bare
	 * assignment still targets the field without needing this.
	 */
	public void setRemain_money(double remain_money) {
		Remain_money = remain_money;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * Returns a field declared further down the class; inside a method body, Java allows a field
	 * to be used before its declaration.
	 */
	public String getOrder_id_other() {
		return order_id_other;
	}

	public void setOrder_id_other(String order_id_other) {
		this.order_id_other = order_id_other;
	}

	public String getPay_method_other() {
		return pay_method_other;
	}

	public void setPay_method_other(String pay_method_other) {
		this.pay_method_other = pay_method_other;
	}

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

	public String getIs_kaipiao() {
		return is_kaipiao;
	}

	public void setIs_kaipiao(String is_kaipiao) {
		this.is_kaipiao = is_kaipiao;
	}

	/**
	 * These public fields sit between groups of accessors, and a direct write to any of them
	 * bypasses whatever getter or setter exists for it.
	 */
	public String is_kaipiao;

	public String order_id_other;

	public String pay_method_other;

	public String alipayInfo;

	public String back_create_time;

	public String back_confirm_time;

	public String getAlipayInfo() {
		return alipayInfo;
	}

	public void setAlipayInfo(String alipayInfo) {
		this.alipayInfo = alipayInfo;
	}

	public String getContract_num() {
		return contract_num;
	}

	public void setContract_num(String contract_num) {
		this.contract_num = contract_num;
	}

	public String getInvoice_title() {
		return invoice_title;
	}

	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}

	public double getPostMoney() {
		return postMoney;
	}

	public void setPostMoney(double postMoney) {
		this.postMoney = postMoney;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTotal_number() {
		return total_number;
	}

	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getDijia_value() {
		return dijia_value;
	}

	public void setDijia_value(String dijia_value) {
		this.dijia_value = dijia_value;
	}

	public String getActual_pay_money() {
		return actual_pay_money;
	}

	public void setActual_pay_money(String actual_pay_money) {
		this.actual_pay_money = actual_pay_money;
	}

	public String getOrder_title() {
		return order_title;
	}

	public void setOrder_title(String order_title) {
		this.order_title = order_title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getPay_method() {
		return pay_method;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSingle_price() {
		return single_price;
	}

	public void setSingle_price(String single_price) {
		this.single_price = single_price;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGuige() {
		return guige;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getPersonverify_name() {
		return personverify_name;
	}

	public void setPersonverify_name(String personverify_name) {
		this.personverify_name = personverify_name;
	}

	public String getPersonverify_IDCard() {
		return personverify_IDCard;
	}

	public void setPersonverify_IDCard(String personverify_IDCard) {
		this.personverify_IDCard = personverify_IDCard;
	}

	/**
	 * back_create_time and back_confirm_time are public too, so these accessors are only one of
	 * two ways to reach them.
	 */
	public String getBack_create_time() {
		return back_create_time;
	}

	public void setBack_create_time(String back_create_time) {
		this.back_create_time = back_create_time;
	}

	public String getBack_confirm_time() {
		return back_confirm_time;
	}

	public void setBack_confirm_time(String back_confirm_time) {
		this.back_confirm_time = back_confirm_time;
	}

	/**
	 * Shows the verified real name and ID card on the two lines only when both values are present
	 * and not the text "null"; otherwise both lines are hidden together.
	 */
	public void showPersonverify(TextView txt_real_name, TextView txt_IDCard) {
		// An empty string and the literal text "null" both count as missing, so a value that
		// arrived as the word null is hidden as well. For example, name "Li" with ID "null" takes
		// the else branch and hides both lines. Neither TextView may be null, since both branches
		// call methods on them.
		if (personverify_name != null && !personverify_name.equals("") && !personverify_name.equals("null")
				&& personverify_IDCard != null && !personverify_IDCard.equals("null") && !personverify_IDCard.equals("")) {
			txt_real_name.setVisibility(View.VISIBLE);
			txt_IDCard.setVisibility(View.VISIBLE);
			// Visibility is set before the text, and each label is prefixed to the stored value
			// exactly as it is, with no masking or formatting.
			txt_real_name.setText("真实姓名：" + personverify_name);
			txt_IDCard.setText("身份证号：" + personverify_IDCard);
		} else {
			// GONE rather than INVISIBLE, so the hidden lines take up no space in the layout.
			txt_real_name.setVisibility(View.GONE);
			txt_IDCard.setVisibility(View.GONE);
		}
	}

}
