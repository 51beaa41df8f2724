package com.priverix.cityshop.vo;

/**
 * This is the top level: unlike CityInfo and AreaInfo it has no fatherID.
 */
public class ProvinceInfo {
	/*"id": "北京市",
    "cat_name": "（北京市 北京市）",
    "cid": "000060b300",
    "subject": "北京市",
    "provinceID": "110000",
    "province": "北京市"*/
	public String id;
	public String cat_name;
	public String cid;
	public String provinceID;
	public String province;

}
