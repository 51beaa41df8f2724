/*
 * Advertisement data holder: a picture URL plus link, link value and link type.
 */
package com.priverix.cityshop.model;

public class Advert {
	/**
	 * 广告数据对象
	 */

	public String picurl;// [图片]
	public String link;
	public String link_value;
	public int link_type;

}
