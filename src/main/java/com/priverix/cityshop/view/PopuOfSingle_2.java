/*
 * Shows a full-screen dropdown popup under an anchor view, listing a JSON array through
 * PopThreeAdapter_2. That adapter receives the handler and the city string directly. The window
 * and the popupwindow_other layout are built on the first showWindow and reused afterwards, so
 * hideWindow must follow at least one show. getcity is a standalone lookup that showWindow does
 * not use.
 */
package com.priverix.cityshop.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.priverix.cityshop.R;
import com.priverix.cityshop.ui_new.PopThreeAdapter_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopuOfSingle_2 {

	Context context;
	PopupWindow popupWindow;
	PopThreeAdapter_2 popWindowsListviewAdapter;
	View locationview;
	JSONArray jsonArray;
	String city;
	Handler handler;
	View parentview;

	public PopuOfSingle_2(Context context, View view, Handler handler,
			String city, JSONArray jsonArray) {
		this.context = context;
		this.locationview = view;
		this.jsonArray = jsonArray;
		this.handler = handler;
		this.city = city;
	}

	public void showWindow() {
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			parentview = inflater.inflate(R.layout.popupwindow_other, null);
			popupWindow = new PopupWindow(parentview,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		ListView mListView = (ListView) parentview.findViewById(R.id.lv);
		// With no entries, no adapter is created and the list keeps whatever adapter it already
		// had.
		if (jsonArray.length() > 0) {
			popWindowsListviewAdapter = new PopThreeAdapter_2(context, jsonArray,
					handler, city);
			mListView.setAdapter(popWindowsListviewAdapter);
		}
		mListView.setItemsCanFocus(false);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);
		// For a window already on screen, update pushes the changed touch and focus flags to it
		// before it is shown again.
		popupWindow.update();

		popupWindow.showAsDropDown(locationview, 0, 0);

	}

	public void hideWindow() {
		popupWindow.dismiss();
	}

	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};

	/**
	 * Finds the first object whose JSON text contains org as a substring, matching keys as well as
	 * values, and returns -1 when none does. An unreadable entry is logged and skipped, and a null
	 * org cannot be searched.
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
