package com.priverix.cityshop.model;

public class User {
	
	public String UserName;
	public String Uid;
	public String Alias;
	public String HeadUrl;
	
	/**
	 * The arguments come in the order id, name, alias, picture, which differs from the field
	 * order.
	 */
	public User(String id,String name,String alia,String pic) {
		this.Uid = id;
		this.UserName = name;
		this.Alias = alia;
		this.HeadUrl = pic;
	}

}
