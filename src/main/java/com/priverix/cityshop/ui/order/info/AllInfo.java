/*
 * Holds one entry's values as plain strings, with no parsing or checks: subject, picture url,
 * actual pay money, counts, create time, title, tuihuo, daifukuan, yiqueren and daishouhuo. Every
 * field except contact_num is public, so it can be read or written directly as well as through its
 * getter and setter.
 */
package com.priverix.cityshop.ui.order.info;

public class AllInfo {
	/**
	 * The public fields and their accessors share the same storage, so a direct write is seen by
	 * the getter.
	 */
	public String subject;
	public String picurl;
	public String actual_pay_money;
	public String num;
	public String goods_number;
	public String is_pay_change;
	public String create_time;
	public String order_title;
	public String tuihuo;
	public String daifukuan;
	public String yiqueren;
	public String daishouhuo;

	/**
	 * The only field without public access. Its getter returns whatever was last set, or null by
	 * default.
	 */
	private String contact_num;

	public String getContact_num() {
		return contact_num;
	}

	public void setContact_num(String contact_num) {
		this.contact_num = contact_num;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * Returned as stored text, not a number. Arithmetic needs parsing first.
	 */
	public String getActual_pay_money() {
		return actual_pay_money;
	}

	public void setActual_pay_money(String actual_pay_money) {
		this.actual_pay_money = actual_pay_money;
	}

	public String getIs_pay_change() {
		return is_pay_change;
	}

	public void setIs_pay_change(String is_pay_change) {
		this.is_pay_change = is_pay_change;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getOrder_title() {
		return order_title;
	}

	public void setOrder_title(String order_title) {
		this.order_title = order_title;
	}

	public String getTuihuo() {
		return tuihuo;
	}

	public void setTuihuo(String tuihuo) {
		this.tuihuo = tuihuo;
	}

	public String getDaifukuan() {
		return daifukuan;
	}

	public void setDaifukuan(String daifukuan) {
		this.daifukuan = daifukuan;
	}

	public String getYiqueren() {
		return yiqueren;
	}

	public void setYiqueren(String yiqueren) {
		this.yiqueren = yiqueren;
	}

	public String getDaishouhuo() {
		return daishouhuo;
	}

	public void setDaishouhuo(String daishouhuo) {
		this.daishouhuo = daishouhuo;
	}
}
