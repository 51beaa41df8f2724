package com.priverix.cityshop.vo;

/**
 * All fields are Strings, even numeric codes like areaID, so leading zeros such as aid "0001"
 * survive.
 */
public class AreaInfo {
	/*"id": "310116",
    "cat_name": "高新区-北京市  （北京市 南开区）",
    "cid": "000060e1a0",
    "aid": "0001",
    "subject": "高新区",
    "areaID": "310116",
    "fatherID": "310101",
    "area": "高新区"*/
	public String id;
	public String cat_name;
	public String cid;
	public String aid;
	public String subject;
	public String areaID;
	public String fatherID;
	public String area;
}
