/*
 * Holds one coupon's fields as a plain holder. CouponsActivity reads it for its rows and for the
 * result it returns. Nothing here checks or converts the values.
 */
package com.priverix.cityshop.ui.coupons;

/**
 * 优惠券：编号、说明、满减金额、使用状态、截止日期、面值
 */
public class CouponsInfo {

	private String quan_id;
	/**
	 * CouponsActivity sets this when quan_id matches the coupon the order already uses; the row
	 * then shows "(已选)".
	 */
	private boolean check;
	private String describle;
	/**
	 * The threshold, shown as 满minMoney可用 and returned as coupons_min.
	 */
	private double minMoney;
	private String pay_status;
	private String use_status;
	private String use_deadline;
	/**
	 * The face amount, shown with a ¥ prefix and returned as value.
	 */
	private double value;

	public String getQuan_id() {
		return quan_id;
	}

	public void setQuan_id(String quan_id) {
		this.quan_id = quan_id;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getDescrible() {
		return describle;
	}

	public void setDescrible(String describle) {
		this.describle = describle;
	}

	public double getMinMoney() {
		return minMoney;
	}

	public void setMinMoney(double minMoney) {
		this.minMoney = minMoney;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getUse_status() {
		return use_status;
	}

	public void setUse_status(String use_status) {
		this.use_status = use_status;
	}

	public String getUse_deadline() {
		return use_deadline;
	}

	public void setUse_deadline(String use_deadline) {
		this.use_deadline = use_deadline;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
