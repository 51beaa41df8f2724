/*
 * Sends cart requests and turns the replies into callback calls. Each method builds a form string,
 * posts it to Qurl.addcart through QHttpClient, and handles the reply in a Handler it creates. A
 * reply counts only when msg.arg2 is 200 and msg.obj holds a JSONObject. In that case status 1
 * means success, and any other status reports the server's info text as a failure. getCarList,
 * deleteCarList and clearCarList call onComplete before onSuccess or onFailure, while
 * setProductDetail never calls it.
 */
package com.priverix.cityshop.ui_new.shoppingcar.present;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListPresenter {

	public static void getCarList(final Context context, int type,
			final CarListInterface.CarListRequest carListRequest) {
		final ArrayList<ShoppingCarInfo> myList = new ArrayList<ShoppingCarInfo>();
		// A Handler built this way binds to the calling thread's Looper. These methods must
		// therefore be called from a thread that has one, such as the main thread, and the
		// callbacks then run on that thread.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg2 == 200 && msg.obj != null) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						// onComplete fires before parsing, so a JSONException below still reports
						// onFailure after onComplete has already run.
						carListRequest.onComplete();
						if (jsonObject.getInt("status") == 1) {
							JSONObject content = jsonObject.getJSONObject("content");
							JSONArray listarray = content.getJSONArray("list");
							// Flattens the goods_info arrays of every list entry into one list:
							// entries holding 2 and 1 goods give 3 items. Each item starts
							// checked, with type 0.
							for (int j = 0; j < listarray.length(); j++) {
								JSONArray jsonArray = listarray.getJSONObject(j).getJSONArray("goods_info");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									final ShoppingCarInfo info = new ShoppingCarInfo();
									info.setCheck(true);
									info.setNum(json.getInt("count"));
									info.setPrice(json.getDouble("price_single"));
									info.setProductImgUrl(json.getString("picurl"));
									info.setTitle(json.getString("subject"));
									info.setType(0);
									info.setCart_id(json.getString("cart_id"));
									info.setAid(json.getString("aid"));
									myList.add(info);
								}
							}
							// A missing or mistyped field throws before this point. Callers
							// therefore get either the whole list or a failure, never part of it.
							carListRequest.onSuccess(1, myList);
						} else {
							carListRequest.onFailure(0,
									jsonObject.getString("info"));
						}
					} catch (JSONException e) {
						carListRequest.onFailure(0, "网络请求失败，请稍后再试");
						e.printStackTrace();
					}
				} else {
					carListRequest.onComplete();
					carListRequest.onFailure(0, "网络请求失败，请稍后再试");
				}
			}
		};
		String params = "type=" + type;
		QHttpClient.get(context).PostConnection(Qurl.addcart, params, null, 1,
				handler);
	}

	public static void deleteCarList(Context context, int type, String cart_id,
			final CarListInterface.DeleteCarListRequest deleteListRequest) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg2 == 200 && msg.obj != null) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						deleteListRequest.onComplete();
						if (jsonObject.getInt("status") == 1) {
							deleteListRequest.onSuccess(1, "删除成功");
						} else {
							deleteListRequest.onFailure(0,
									jsonObject.getString("info"));
						}
					} catch (JSONException e) {
						deleteListRequest.onFailure(0, "网络请求失败，请稍后再试");
						e.printStackTrace();
					}
				} else {
					deleteListRequest.onComplete();
					deleteListRequest.onFailure(0, "网络请求失败，请稍后再试");
				}
			}
		};
		// The cart id is joined as given, so the view's delete of cart id 17 sends
		// type=2&cart_id=17.
		String params = "type=" + type + "&cart_id=" + cart_id;
		QHttpClient.get(context).PostConnection(Qurl.addcart, params, null, 0,
				handler);
	}

	/**
	 * The caller supplies the whole parameter string. Success passes a null object, so the
	 * callback must not cast or read it.
	 */
	public static void setProductDetail(Context context, String params,
			final CarListInterface.CarListRequest view) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg2 == 200 && msg.obj != null) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						if (jsonObject.getInt("status") == 1) {
							view.onSuccess(1, null);
						} else {
							view.onFailure(0, jsonObject.getString("info"));
						}
					} catch (JSONException e) {
						view.onFailure(0, "网络请求失败，请稍后再试");
						e.printStackTrace();
					}
				} else {
					view.onFailure(0, "网络请求失败，请稍后再试");
				}
			}
		};
		QHttpClient.get(context).PostConnection(Qurl.addcart, params, null, 0,
				handler);
	}

	public static void clearCarList(Context context, int type,
			final CarListInterface.ClearCarList clearListRequest) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg2 == 200 && msg.obj != null) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						clearListRequest.onComplete();
						if (jsonObject.getInt("status") == 1) {
							clearListRequest.onSuccess(1, "成功");
						} else {
							clearListRequest.onFailure(0,
									jsonObject.getString("info"));
						}
					} catch (JSONException e) {
						clearListRequest.onFailure(0, "网络请求失败，请稍后再试");
						e.printStackTrace();
					}
				} else {
					clearListRequest.onComplete();
					clearListRequest.onFailure(0, "网络请求失败，请稍后再试");
				}
			}
		};
		String params = "type=" + type;
		QHttpClient.get(context).PostConnection(Qurl.addcart, params, null, 0,
				handler);
	}

}
