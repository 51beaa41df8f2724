/*
 * Home-page advert row: two image strings, background style, product and row ID.
 */
package com.priverix.cityshop.model;

public class HomeAdv {

	public String img, img2;

	public int background;// [样式]
	public Product product;
	public String id;//行ID

}
