/*
 * Plain holder for one bound card: holder name, bank id, bank name, tail and logo address, all
 * strings stored as given and null until set.
 */
package com.priverix.cityshop.ui.mys.personalinfo;

/**
 * 已绑定的银行卡
 */
public class BankCardListInfo {

	private String bank_user_name;
	private String bankId;
	private String bankName;
	/**
	 * BankCardListAdapter prints this after the fixed 尾号 prefix, so a null shows as the text null.
	 */
	private String bankWeihao;
	private String imgUrl;

	public String getBank_user_name() {
		return bank_user_name;
	}

	public void setBank_user_name(String bank_user_name) {
		this.bank_user_name = bank_user_name;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankWeihao() {
		return bankWeihao;
	}

	public void setBankWeihao(String bankWeihao) {
		this.bankWeihao = bankWeihao;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
