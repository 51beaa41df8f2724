/*
 * Holds a city's area name and city id, each set through its own setter.
 */
package com.priverix.cityshop.common.sortlistviewdemo;

/**
 * One city of the city lists ShopSelectPresenter fills.
 */
public class SortModel {
	private String area_name;
	private String city_id;

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
}
