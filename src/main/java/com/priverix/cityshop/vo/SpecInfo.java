/*
 * Holds a spec option's id and its attribute price as a float.
 */
package com.priverix.cityshop.vo;

/*
"attr_price": "0.00",
"id": "1"
*/
public class SpecInfo {
	public float attr_price;
	public String id;
}
