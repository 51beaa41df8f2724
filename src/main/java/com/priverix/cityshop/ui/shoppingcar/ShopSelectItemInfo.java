/*
 * Holds one shop's values, set field by field through setters with no checks.
 */
package com.priverix.cityshop.ui.shoppingcar;

/**
 * One shop (contact) of the list ShopSelectPresenter fills.
 */
public class ShopSelectItemInfo {
	/**
	 * defult is an int and 0 until set.
	 */
	private int defult;
	/**
	 * Both doubles default to 0 until set, so a 0 here may mean not set.
	 */
	private double jindu, weidu;
	/**
	 * Every string, contact_id included, stays null until its setter runs; ids are kept as text.
	 */
	private String address, describle, shop_img_url, phone_num, shop_lord, title, area_id, city_id, contact_id,
			area_name;

	public void setDefult(int defult) {
		this.defult = defult;
	}

	public void setJindu(double jindu) {
		this.jindu = jindu;
	}

	public void setWeidu(double weidu) {
		this.weidu = weidu;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDescrible(String describle) {
		this.describle = describle;
	}

	public void setShop_img_url(String shop_img_url) {
		this.shop_img_url = shop_img_url;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public void setShop_lord(String shop_lord) {
		this.shop_lord = shop_lord;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
}
