/*
 * Plain holder for one bank choice: its id, logo address and name, all strings, stored and
 * returned as given with no checks and null until set.
 */
package com.priverix.cityshop.ui.mys.info;

/**
 * 可绑定的银行
 */
public class BankGridViewInfo {

	private String bank_id;
	private String bank_img_url;
	private String bank_name;

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_img_url() {
		return bank_img_url;
	}

	public void setBank_img_url(String bank_img_url) {
		this.bank_img_url = bank_img_url;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
}
