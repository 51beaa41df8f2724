package com.priverix.cityshop.model;

import java.util.List;

public class Sort {

	public String cat_name;
	public String cid;

	/**
	 * Child categories of this one, forming a tree of Sort nodes.
	 */
	public List<Sort> list;
}
