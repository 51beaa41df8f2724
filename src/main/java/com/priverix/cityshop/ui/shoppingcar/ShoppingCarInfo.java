/*
 * Adds to the new cart model's row the values an order preview carries, each a plain field with no
 * checks or derivation. The setters store exactly what they are given, so all_price is never
 * computed here from order_price and postMoney.
 */
package com.priverix.cityshop.ui.shoppingcar;

/**
 * A cart row of the new cart model plus the order summary that SureOrderActivity reads from the
 * order preview (totals, postage, balance, transport id, delivery time limits).
 */
public class ShoppingCarInfo extends com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarInfo {

	private int xiangou;//限购数量
	private double singel_price;//单价
	private double all_price;//应付总额（含运费）
	private double order_price;//商品总额
	/**
	 * Kept as text and passed on as received.
	 */
	private String transport_id;
	private int all_num;
	/**
	 * Kept in its received form; splitting it is left to readers.
	 */
	private String limit_time;//可选送货时段 "HHMM-HHMM"
	private double remain_money;//账户余额
	private double postMoney;//运费
	/**
	 * May be null until set, so compare with "1".equals(...).
	 */
	private String sea_amoy;//"1" 海淘商品

	/**
	 * xiangou has a setter only in this class.
	 */
	public void setXiangou(int xiangou) {
		this.xiangou = xiangou;
	}

	public double getSingel_price() {
		return singel_price;
	}

	public void setSingel_price(double singel_price) {
		this.singel_price = singel_price;
	}

	public double getAll_price() {
		return all_price;
	}

	public void setAll_price(double all_price) {
		this.all_price = all_price;
	}

	public double getOrder_price() {
		return order_price;
	}

	public void setOrder_price(double order_price) {
		this.order_price = order_price;
	}

	public String getTransport_id() {
		return transport_id;
	}

	public void setTransport_id(String transport_id) {
		this.transport_id = transport_id;
	}

	public int getAll_num() {
		return all_num;
	}

	public void setAll_num(int all_num) {
		this.all_num = all_num;
	}

	public String getLimit_time() {
		return limit_time;
	}

	public void setLimit_time(String limit_time) {
		this.limit_time = limit_time;
	}

	public double getRemain_money() {
		return remain_money;
	}

	public void setRemain_money(double remain_money) {
		this.remain_money = remain_money;
	}

	public double getPostMoney() {
		return postMoney;
	}

	public void setPostMoney(double postMoney) {
		this.postMoney = postMoney;
	}

	public String getSea_amoy() {
		return sea_amoy;
	}

	public void setSea_amoy(String sea_amoy) {
		this.sea_amoy = sea_amoy;
	}
}
