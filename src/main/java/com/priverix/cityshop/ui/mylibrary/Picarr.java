/*
 * Holds a single picture URL string.
 */
package com.priverix.cityshop.ui.mylibrary;

class Picarr {
	public String picurl;
}
