/*
 * Holds one product cell's strings: id, picture URL, current and old price, title, and a link type
 * and value, each set and read through plain accessors.
 */
package com.priverix.cityshop.vo;

/**
 * One product cell of a shop page (ShopActvitiy's prolist rows).
 */
public class ShopItem {
	/**
	 * Every value stays the string it was set with, and each one is null until it is set; prices
	 * are not parsed here.
	 */
	private String aid, picurl, price, price_old, title, link_type, link_value;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_old() {
		return price_old;
	}

	public void setPrice_old(String price_old) {
		this.price_old = price_old;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink_type() {
		return link_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

	public void setLink_value(String link_value) {
		this.link_value = link_value;
	}
}
