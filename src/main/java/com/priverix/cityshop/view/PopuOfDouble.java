/*
 * Shows a full-screen dropdown popup under an anchor view, listing a JSON array through
 * PopOneAdapter. The window and its layout are built on the first showWindow and reused on later
 * calls. Each show finds the entry matching the city with getcity and hands that index, the
 * handler and the city to a fresh adapter. hideWindow only works after a first show, because the
 * window is created there.
 */
package com.priverix.cityshop.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.priverix.cityshop.R;
import com.priverix.cityshop.ui_new.PopOneAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopuOfDouble {

	Context context;
	PopupWindow popupWindow;
	PopOneAdapter popWindowsListviewAdapter;
	View locationview;
	JSONArray jsonArray;
	JSONArray concentArray;
	String city;
	Handler handler;
	View parentview;

	public PopuOfDouble(Context context, View view, Handler handler,
			String city, JSONArray jsonArray) {
		this.context = context;
		this.locationview = view;
		this.jsonArray = jsonArray;
		this.handler = handler;
		this.city = city;
	}

	public void showWindow() {
		if (popupWindow == null) {

			LayoutInflater inflater = LayoutInflater.from(context);
			parentview = inflater.inflate(R.layout.popupwindow, null);
			popupWindow = new PopupWindow(parentview,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		// The value -1 tells the adapter that nothing matched. It is also kept when city is null,
		// since getcity cannot search for null.
		int temporg = -1;
		if (city != null) {
			temporg = getcity(city);
		}

		ListView mListView = (ListView) parentview.findViewById(R.id.lv);
		// An empty array sets no new adapter, so the list keeps whatever adapter an earlier show
		// left on it.
		if (jsonArray.length() > 0) {
			popWindowsListviewAdapter = new PopOneAdapter(context, jsonArray,
					parentview, handler, temporg, city);
			mListView.setAdapter(popWindowsListviewAdapter);
		}
		mListView.setItemsCanFocus(false);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);
		popupWindow.update();

		popupWindow.showAsDropDown(locationview, 0, 0);

	}

	public void hideWindow() {
		popupWindow.dismiss();
	}

	/**
	 * Compares org as a substring of each object's whole JSON text, keys included, and returns the
	 * first matching index or -1. Entries that cannot be read are skipped.
	 */
	public int getcity(String org) {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject tempoObject;
			try {
				tempoObject = jsonArray.getJSONObject(i);
				String temp = tempoObject.toString();
				if (temp.indexOf(org) >= 0) {
					return i;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

}
