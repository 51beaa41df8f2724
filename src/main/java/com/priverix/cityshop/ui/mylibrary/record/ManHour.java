/*
 * Parses one month's sign-in record from JSON: get reads month as a string and copies each entry
 * of the days array, in server order, into days.
 */
package com.priverix.cityshop.ui.mylibrary.record;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到记录: one month ("yyyy-MM") and its signed-in days of the month.
 */
public class ManHour {
	public String month;
	public List<Integer> days = new ArrayList<Integer>();

	public static ManHour get(JSONObject object) throws JSONException {
		ManHour manHour = new ManHour();
		manHour.month = object.getString("month");
		JSONArray days = object.getJSONArray("days");
		for (int i = 0; i < days.length(); i++) {
			manHour.days.add(days.getInt(i));
		}
		return manHour;
	}
}
