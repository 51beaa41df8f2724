/*
 * Plain holder of one payment's values with no checks: sign is a public field read and written
 * directly, while the rest go through accessors. money stays text, so a caller that computes with
 * it must parse it, and change_vip is 0 until set.
 */
package com.priverix.cityshop.ui.pay;

/**
 * An order waiting for a third-party payment: the server-signed Alipay order string, the order id,
 * the amount still to pay and the first product's name.
 */
public class PayInfo {
	public String sign;
	private int change_vip;
	private String money;
	private String order_id;
	private String subject;

	public int getChange_vip() {
		return change_vip;
	}

	public void setChange_vip(int change_vip) {
		this.change_vip = change_vip;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
