package com.priverix.cityshop.vo;

public class ShopMenuItem {
	//"link_value": "298",   0普通分类， 1热销，2热推，3周边店，11推荐   12精选
	//"pro_subject": "主糖果"
	public String link_value;
	public String pro_subject;
}
