/*
 * ArrayList that also carries paging counters (page, total, epage, total_page) alongside its
 * items.
 */
package com.priverix.cityshop.base;

import java.util.ArrayList;

/**
 * 列表基类
 */
public class CommonList<T> extends ArrayList<T>{

	private static final long serialVersionUID = -1911205674136151829L;
	public int page;
	public int total;
	public int epage;
	public int total_page;

}
