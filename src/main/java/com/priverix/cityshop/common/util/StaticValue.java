/*
 * Holds mutable global values shared across the app: a launch flag and a 3000 ms duration.
 */
package com.priverix.cityshop.common.util;

public class StaticValue {

	/**
	 * app是否第一次启动
	 */
	public static int snowshow = 0;
	
	/**
	 *文字为3秒
	 **/
	public static int time =3000;
	
}
