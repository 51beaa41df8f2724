/*
 * Serializable holder for one search result: its id, name, image URL, price and sales count, each
 * kept as a String and reached through plain getters and setters.
 */
package com.priverix.cityshop.ui.search;

import java.io.Serializable;

public class SearchInfo implements Serializable {

	private String aid;
	private String product_name;
	private String productImgUrl;
	private String price;
	private String sell_num;
	
	public String getaId() {
		return aid;
	}
	public void setaId(String aid) {
		this.aid = aid;
	}
	public String getproductImgUrl() {
		return productImgUrl;
	}
	public void setproductImgUrl(String productImgUrl) {
		this.productImgUrl = productImgUrl;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getproduct_name() {
		return product_name;
	}
	public void setproduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getsell_num() {
		return sell_num;
	}
	public void setsell_num(String sell_num) {
		this.sell_num = sell_num;
	}
	
}
