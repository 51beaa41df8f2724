/*
 * Holds one content item parsed from a JSON object: its id, text, head picture, two links and a
 * list of extra picture URLs.
 */
package com.priverix.cityshop.ui.mylibrary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenanCenterInfo {
	public String id;
	public String subject;
	public String description;
	public String picurl;
	public String href;
	public String href_share;
	public List<Picarr> Picarrs = new ArrayList<Picarr>();
	
	/**
	 * Every key read here must be present, or getString and getJSONArray throw JSONException. The
	 * "content" key fills description, and each element of "picarr" adds one Picarr holding its
	 * "picurl".
	 */
	public static WenanCenterInfo get(JSONObject jo) throws JSONException{
		WenanCenterInfo info = new WenanCenterInfo();
		info.id = jo.getString("id");
		info.picurl = jo.getString("picurl");
		info.subject = jo.getString("subject");
		info.description = jo.getString("content");
		info.href = jo.getString("href");
		info.href_share = jo.getString("href_share");
		JSONArray ja = jo.getJSONArray("picarr");
		for(int i = 0; i < ja.length(); i++){
			Picarr picarr = new Picarr();
			picarr.picurl = ja.getJSONObject(i).getString("picurl");
			info.Picarrs.add(picarr);
		}
		return info;
	}
}
