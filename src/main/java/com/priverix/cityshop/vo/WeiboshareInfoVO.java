/*
 * Carries share content as title, description, image URL and link URL, and is Serializable so it
 * can be put in a Bundle.
 */
package com.priverix.cityshop.vo;

import java.io.Serializable;

public class WeiboshareInfoVO implements Serializable {

	private static final long serialVersionUID = -8624728318162196445L;
	
    public String title;
	
	public String description;
	
	public String imgurl;
	
	public String linkurl;
}
