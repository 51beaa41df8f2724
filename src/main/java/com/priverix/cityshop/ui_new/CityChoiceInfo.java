/*
 * One city-picker row: its index title, city, province and districts, and whether the title header
 * shows.
 */
package com.priverix.cityshop.ui_new;

import java.util.ArrayList;

/**
 * 城市选择数据结构
 */
public class CityChoiceInfo {
	
	public String title; //标题
	public String city = new String(); //城市
	public String province = new String(); //省
	public boolean havetitle; //是否显示标题
	public ArrayList<String> district = new ArrayList<String>();; //区域
	
}
