/*
 * Strips the query string from a URL, so "a.php?x=1" becomes "a.php".
 */
package com.priverix.cityshop.common.util;

public class StringUtils {
	public static String GetBasicsURL(String url) {
		return url.indexOf("?") != -1 ? url.substring(0, url.indexOf("?"))
				: url;
	}
}
