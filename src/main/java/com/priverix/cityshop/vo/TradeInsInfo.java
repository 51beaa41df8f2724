package com.priverix.cityshop.vo;

/*
"id": "693",
"value": 0,
"choice": true,
"name": "文甜"
*/
public class TradeInsInfo {
	public String id;
	/**
	 * value is an int and choice a boolean, matching the sample's unquoted JSON values.
	 */
	public int value;
	public boolean choice;
	public String name;
}
