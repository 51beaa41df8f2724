package com.priverix.cityshop.vo;

/**
 * fatherID points one level up, as cityID 310100 to fatherID 310000 in the sample.
 */
public class CityInfo {
	/*"id": "天津市",
    "cat_name": "（北京市 天津市）",
    "aid": "0001",
    "subject": "天津市",
    "cityID": "310100",
    "fatherID": "310000",
    "city": "天津市"*/
	public String id;
	public String cat_name;
	public String aid;
	public String subject;
	public String cityID;
	public String fatherID;
	public String city;
}
