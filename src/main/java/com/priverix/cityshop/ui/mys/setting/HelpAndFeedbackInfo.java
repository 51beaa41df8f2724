/*
 * Plain holder for one support-conversation message, read by OpinionFeedbackAdapter to choose the
 * row's side and image.
 */
package com.priverix.cityshop.ui.mys.setting;

/**
 * One message of the conversation with support: its sender (uid "0" is support), its text and the
 * user's picture.
 */
public class HelpAndFeedbackInfo {
	/**
	 * Compared with "0" by the adapter; null counts as the user's side.
	 */
	private String uid;
	private String content;
	private String picurl;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
