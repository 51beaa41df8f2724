/*
 * Two lookups post to the mycontact endpoint and parse the reply into picker lists: getShopList
 * builds ShopSelectItemInfo contact entries, and getCityList builds SortModel entries for covered
 * cities and for the full grouped city list. Each handler calls onComplete first. It then calls
 * onSuccess when status is 1, and otherwise onFailure with the same fixed network-failure message,
 * whether the cause is a bad status, a parse error or the transport.
 */
package com.priverix.cityshop.ui.shoppingcar.presenter;

import android.content.Context;

import com.priverix.cityshop.common.sortlistviewdemo.SortModel;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.shoppingcar.ShopSelectItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSelectPresenter {
	public static void getShopList(Context context, String prams,
			final ShopSelectInterface.ShopSelectRequest shopListRequest) {

		// Built per call and handed over only after every contact has parsed.
		final ArrayList<ShopSelectItemInfo> myList = new ArrayList<ShopSelectItemInfo>();

		QHttpClient.PostConnection(context, Qurl.mycontact, prams,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							shopListRequest.onComplete();
							if (jsonObject.getInt("status") == 1) {
								JSONArray array = jsonObject.getJSONArray("my_contact");
								for (int i = 0; i < array.length(); i++) {
									JSONObject data = array.getJSONObject(i);

									ShopSelectItemInfo info = new ShopSelectItemInfo();

									// Only the first contact in the reply is flagged as the
									// default; the rest keep the value the info object starts
									// with.
									if (i == 0) {
										info.setDefult(1);
									}
									info.setJindu(data.getDouble("latitude"));
									info.setWeidu(data.getDouble("longitude"));
									info.setAddress(data.getString("address"));
									info.setDescrible(data
											.getString("companydesc"));
									info.setShop_img_url(data.getString("picurl"));
									info.setPhone_num(data.getString("phone_num"));
									info.setShop_lord(data.getString("contact_name"));
									info.setTitle(data.getString("subject"));
									info.setArea_id(data.getString("area_id"));
									info.setCity_id(data.getString("city_id"));
									info.setContact_id(data.getString("contact_id"));
									info.setArea_name(data.getString("area_name"));
									myList.add(info);
								}

								shopListRequest.onSuccess(1, myList);
							} else {
								// A non-1 status reports the fixed message, not the server's info
								// text.
								shopListRequest.onFailure(0, "网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							shopListRequest.onFailure(0, "网络请求失败，请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						shopListRequest.onComplete();
						shopListRequest.onFailure(0, "网络请求失败，请稍后再试");
					}
				});
	}

	public static void getCityList(Context context, String prams,
			final ShopSelectInterface.CitySelectRequest cityListInfo) {

		// mlist gathers every city and flist the fugai entries; both are filled before onSuccess
		// receives them together.
		final ArrayList<SortModel> mlist = new ArrayList<SortModel>();
		final ArrayList<SortModel> flist = new ArrayList<SortModel>();

		QHttpClient.PostConnection(context, Qurl.mycontact, prams,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							cityListInfo.onComplete();
							if (jsonObject.getInt("status") == 1) {

								// fugai entries carry their id under the key id, while the grouped
								// cities below use cityID.
								JSONArray fugai = jsonObject.getJSONArray("fugai");
								for (int k = 0; k < fugai.length(); k++) {
									JSONObject fugaijson = fugai.getJSONObject(k);
									SortModel model = new SortModel();
									model.setArea_name(fugaijson.getString("city"));
									model.setCity_id(fugaijson.getString("id"));
									flist.add(model);
								}

								JSONObject jsonObject1 = jsonObject.getJSONObject("city");
								// city is an object whose keys each hold an array; all the arrays
								// are flattened into mlist in the order names() returns, e.g. keys
								// holding 2 and 1 cities give 3 entries.
								JSONArray array = jsonObject1.names();
								for (int i = 0; i < array.length(); i++) {
									JSONArray jsonArray = jsonObject1.getJSONArray(array.getString(i));
									for (int j = 0; j < jsonArray.length(); j++) {
										JSONObject json = jsonArray.getJSONObject(j);
										SortModel city = new SortModel();
										city.setArea_name(json.getString("city"));
										city.setCity_id(json.getString("cityID"));
										mlist.add(city);
									}
								}
								cityListInfo.onSuccess(mlist,flist);
							} else {
								cityListInfo.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							cityListInfo.onFailure("网络请求失败，请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						cityListInfo.onComplete();
						cityListInfo.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

}
