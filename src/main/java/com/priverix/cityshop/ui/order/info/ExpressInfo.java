/*
 * Holds one tracking entry as five strings behind plain getters and setters with no checks, so
 * each field stays null until set; time is kept as the text received, not parsed, and
 * express_picurl is only stored, never loaded here.
 */
package com.priverix.cityshop.ui.order.info;

/**
 * 一条物流跟踪信息：快递公司、运单号、公司图标、内容和时间
 */
public class ExpressInfo {

	private String nu;
	private String com;
	private String express_picurl;
	private String context;
	private String time;

	public String getNu() {
		return nu;
	}

	public void setNu(String nu) {
		this.nu = nu;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getExpress_picurl() {
		return express_picurl;
	}

	public void setExpress_picurl(String express_picurl) {
		this.express_picurl = express_picurl;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
