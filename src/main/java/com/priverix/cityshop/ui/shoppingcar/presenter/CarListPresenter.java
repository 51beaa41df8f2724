/*
 * Static helpers that post shopping-cart and order requests through QHttpClient and turn each JSON
 * reply into ShoppingCarInfo, PayInfo or Product objects for a caller-supplied callback. Most
 * handlers check status == 1 first: any other status passes the server's info text to onFailure,
 * and a JSONException or a transport failure reports a fixed message. Most handlers call
 * onComplete before success or failure, so the caller can end its loading state first. Listing,
 * deleting and clearing the cart and the two product-detail calls all post to the addcart endpoint
 * and differ only in the parameters sent, while order confirmation and settlement use verifycart
 * or mallbuy.
 */
package com.priverix.cityshop.ui.shoppingcar.presenter;

import android.content.Context;

import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.presenter.Function;
import com.priverix.cityshop.ui.pay.PayInfo;
import com.priverix.cityshop.ui.shoppingcar.ShoppingCarInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListPresenter {
	/**
	 * Fetches the cart; type is posted as the only form field and picks the server action on the
	 * shared addcart endpoint.
	 */
	public static void getCarList(final Context context, int type, final CarListInterface.CarListRequest carListRequest) {

		// Filled inside the callback and passed to onSuccess only after every group has parsed; if
		// parsing throws part way, the partly filled list is dropped and onFailure is called
		// instead.
		final ArrayList<ShoppingCarInfo> myList = new ArrayList<ShoppingCarInfo>();

		QHttpClient.PostConnection(context, Qurl.addcart, "type=" + type, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Called before the status check so the caller clears its progress state even
					// when parsing fails later.
					carListRequest.onComplete();
					if (jsonObject.getInt("status") == 1) {
						// Goods arrive grouped: content.list holds groups, each with a goods_info
						// array, and the two loops flatten them into one list, e.g. groups of 3
						// and 1 goods give 4 entries.
						JSONArray array = jsonObject.getJSONObject("content").getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONArray goodsarray = array.getJSONObject(i).getJSONArray("goods_info");
							for (int j = 0; j < goodsarray.length(); j++) {
								JSONObject goodsdata = goodsarray.getJSONObject(j);
								ShoppingCarInfo info = new ShoppingCarInfo();
								// xiangou is optional; when it is absent the item keeps the value
								// ShoppingCarInfo starts with.
								if (goodsdata.has("xiangou")) {
									info.setXiangou(goodsdata.getInt("xiangou"));
								}
								// Every loaded item starts checked.
								info.setCheck(true);
								info.setNum(goodsdata.getInt("count"));
								info.setSingel_price(goodsdata.getDouble("price_single"));
								info.setProductImgUrl(goodsdata.getString("picurl"));
								// Each attr string is appended to the list returned by getAttr, in
								// the server's order.
								JSONArray attrarray = goodsdata.getJSONArray("attr");
								for (int k = 0; k < attrarray.length(); k++) {
									info.getAttr().add(attrarray.getString(k));
								}
								info.setTitle(goodsdata.getString("subject"));
								info.setType(0);
								info.setCart_id(goodsdata.getString("cart_id"));
								info.setAid(goodsdata.getString("aid"));
								myList.add(info);
							}
						}
						carListRequest.onSuccess(1, myList);
					} else {
						// A non-1 status hands the server's info text straight to the caller.
						carListRequest.onFailure(0, jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					// A missing key or a value of the wrong type anywhere in the reply ends up
					// here.
					carListRequest.onFailure(0, "系统繁忙，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				// The transport-failure path also calls onComplete first, matching the success
				// path.
				carListRequest.onComplete();
				carListRequest.onFailure(0, "网络请求失败，请稍后再试");
			}
		});
	}

	/**
	 * Removes one cart entry; cart_id is joined into the form body unchanged, so it must already
	 * be form-safe.
	 */
	public static void deleteCarList(final Context context, int type, String cart_id,
			final CarListInterface.DeleteCarListRequest deleteListRequest) {

		QHttpClient.PostConnection(context, Qurl.addcart, "type=" + type + "&cart_id=" + cart_id,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							deleteListRequest.onComplete();
							if (jsonObject.getInt("status") == 1) {
								deleteListRequest.onSuccess(1, "删除成功");
							} else {
								deleteListRequest.onFailure(0, jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							deleteListRequest.onFailure(0, "系统繁忙，请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						deleteListRequest.onComplete();
						deleteListRequest.onFailure(0, "网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * Empties the cart with only type posted; nothing in the reply is read beyond status and info.
	 */
	public static void clearCarList(final Context context, int type, final CarListInterface.ClearCarList clearListRequest) {

		QHttpClient.PostConnection(context, Qurl.addcart, "type=" + type, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					clearListRequest.onComplete();
					if (jsonObject.getInt("status") == 1) {
						clearListRequest.onSuccess(1, "成功");
					} else {
						clearListRequest.onFailure(0, jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					clearListRequest.onFailure(0, "系统繁忙，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				clearListRequest.onComplete();
				clearListRequest.onFailure(0, "网络请求失败，请稍后再试");
			}
		});
	}

	/**
	 * Loads order confirmation data. from == 2 selects the mallbuy endpoint and a single-product
	 * reply; any other value selects verifycart and a reply that holds an order summary plus its
	 * product list. params is posted unchanged.
	 */
	public static void getOrderList(final Context context, String params, final int from,
			final CarListInterface.CarListRequest carListRequest) {
		String Qurl_str;
		if (from == 2) {
			Qurl_str = Qurl.mallbuy;
		} else {
			Qurl_str = Qurl.verifycart;
		}

		QHttpClient.PostConnection(context, Qurl_str, params, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					carListRequest.onComplete();
					if (jsonObject.getInt("status") == 1) {
						JSONObject jsonObject1 = jsonObject.getJSONObject("cont");
						// from is final, so the callback can branch on the same value that chose
						// the URL.
						if (from != 2) {
							ArrayList<ShoppingCarInfo> shoppingCarInfos = new ArrayList<ShoppingCarInfo>();
							JSONObject jsonObject2 = jsonObject1.getJSONObject("order");
							// fewinfo carries the order-wide totals, freight, balance and default
							// contact, and is passed to the caller alongside the product list.
							ShoppingCarInfo fewinfo = new ShoppingCarInfo();
							fewinfo.setAll_price(jsonObject2.getDouble("order_price"));
							fewinfo.setOrder_price(jsonObject2.getDouble("all_price"));
							fewinfo.setTransport_id(jsonObject2.getString("id"));
							fewinfo.setAll_num(jsonObject2.getInt("all_num"));
							fewinfo.setLimit_time(jsonObject2.getString("limit_time"));
							// Without my_contact the default-address fields stay unset, and
							// setExitDefaultAddress(false) tells the caller there is no default
							// address.
							if (jsonObject2.has("my_contact")) {

								JSONObject json = jsonObject2.getJSONObject("my_contact");

								fewinfo.setDefalut_address(json.getString("address"));
								fewinfo.setDefault_area_id(json.getString("area_id"));
								fewinfo.setDefault_area_name(json.getString("area_name"));
								fewinfo.setDefault_city_id(json.getString("city_id"));
								fewinfo.setDefault_contact_name(json.getString("contact_name"));
								fewinfo.setDefault_phone_num(json.getString("phone_num"));
							} else {
								fewinfo.setExitDefaultAddress(false);
							}

							fewinfo.setRemain_money(jsonObject2.getDouble("my_account"));
							fewinfo.setVerify_order(jsonObject2.getString("verify_order"));
							fewinfo.setPostMoney(jsonObject2.getDouble("order_freight"));
							// sea_amoy is optional and is set only when present.
							if (jsonObject2.has("sea_amoy")) {
								fewinfo.setSea_amoy(jsonObject2.getString("sea_amoy"));
							}
							// Each product becomes its own ShoppingCarInfo; every key read here is
							// required, so one missing key fails the whole reply.
							JSONArray productArray = jsonObject2.getJSONArray("product");
							for (int i = 0; i < productArray.length(); i++) {
								ShoppingCarInfo info = new ShoppingCarInfo();
								JSONObject producedata = productArray.getJSONObject(i);
								JSONArray attrArray = producedata.getJSONArray("attr");
								for (int j = 0; j < attrArray.length(); j++) {
									info.getAttr().add(attrArray.getString(j));
								}
								info.setCart_id(producedata.getString("cart_id"));
								info.setAid(producedata.getString("aid"));
								info.setProductImgUrl(producedata.getString("picurl"));
								info.setSingel_price(producedata.getDouble("price"));
								info.setNum(producedata.getInt("count"));
								info.setTitle(producedata.getString("subject"));
								shoppingCarInfos.add(info);
							}

							// This overload receives the item list together with the summary
							// object.
							carListRequest.onSuccess(1, shoppingCarInfos, fewinfo);
						} else {
							// For a direct purchase a single ShoppingCarInfo holds both the
							// product and the order totals.
							ShoppingCarInfo info = new ShoppingCarInfo();
							if (jsonObject1.has("address")) {

								JSONObject json = jsonObject1.getJSONObject("address");

								info.setDefalut_address(json.getString("address"));
								info.setDefault_area_id(json.getString("area_id"));
								info.setDefault_area_name(json.getString("area_name"));
								info.setDefault_city_id(json.getString("city_id"));
								info.setDefault_contact_name(json.getString("contact_name"));
								info.setDefault_phone_num(json.getString("phone_num"));
							} else {
								info.setExitDefaultAddress(false);
							}
							// Both keys feed setTransport_id; when both exist, aid is applied last
							// and wins.
							if (jsonObject1.has("id")) {
								info.setTransport_id(jsonObject1.getString("id"));
							}
							if (jsonObject1.has("aid")) {
								info.setTransport_id(jsonObject1.getString("aid"));
							}
							info.setAll_num(jsonObject1.getInt("count"));
							info.setTitle(jsonObject1.getString("subject"));
							info.setProductImgUrl(jsonObject1.getString("picurl"));
							info.setSingel_price(jsonObject1.getDouble("F_Price"));
							info.setOrder_price(jsonObject1.getDouble("total"));
							info.setAll_price(jsonObject1.getDouble("sum_price"));
							info.setPostMoney(jsonObject1.getDouble("order_freight"));
							info.setRemain_money(jsonObject1.getDouble("my_account"));
							info.setLimit_time(jsonObject1.getString("limit_time"));
							// Attribute names are joined with |, e.g. cat_name values Red and L
							// give "Red|L"; an empty attr array gives an empty string.
							StringBuffer attrStr = new StringBuffer();

							JSONArray jsonArray = jsonObject1.getJSONArray("attr");

							for (int i = 0; i < jsonArray.length(); i++) {
								attrStr.append(jsonArray.getJSONObject(i).getString("cat_name"));
								if (i != jsonArray.length() - 1) {
									attrStr.append("|");
								}
							}
							info.setVerify_order(jsonObject1.getString("verify_order"));
							// This overload receives the single item and the joined attribute
							// text.
							carListRequest.onSuccess(1, info, attrStr.toString());
						}

					} else {
						carListRequest.onFailure(0, jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					carListRequest.onFailure(0, "系统繁忙，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				carListRequest.onComplete();
				carListRequest.onFailure(0, "网络请求失败，请稍后再试");
			}
		});
	}

	/**
	 * Posts params to verifycart and reports only whether status was 1; nothing else in the reply
	 * is read.
	 */
	public static void settleOrder(final Context context, String params,
			final CarListInterface.SettleOrder settleOrderRequest) {
		QHttpClient.PostConnection(context, Qurl.verifycart, params, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					settleOrderRequest.onComplete();
					if (jsonObject.getInt("status") == 1) {
						settleOrderRequest.onSuccess(1, "成功");
					} else {
						settleOrderRequest.onFailure(0, jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					settleOrderRequest.onFailure(0, "系统繁忙，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				settleOrderRequest.onComplete();
				settleOrderRequest.onFailure(0, "网络请求失败，请稍后再试");
			}
		});
	}

	/**
	 * Creates an order at the URL the caller passes. A reply with content yields one PayInfo
	 * wrapped in a list. A reply without content and without pay_method yields the info and
	 * order_title texts. A reply with pay_method but no content leads only to onComplete.
	 */
	public static void generateOrder(Context context, String params, String hostRequestInterface,
			final CarListInterface.ProductAllInfo productallinfo) {
		QHttpClient.PostConnection(context, hostRequestInterface, params, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					productallinfo.onComplete();
					if (jsonObject.getInt("status") == 1) {

						if (jsonObject.has("content")) {
							ArrayList<PayInfo> allinfo = new ArrayList<PayInfo>();
							PayInfo info = new PayInfo();
							// change_vip sits at the top level of the reply, outside content.
							if (jsonObject.has("change_vip")) {
								info.setChange_vip(jsonObject.getInt("change_vip"));
							}
							JSONObject jsonObject1 = jsonObject.getJSONObject("content");
							info.sign = jsonObject1.getString("sign");
							JSONObject jsonObject2 = jsonObject1.getJSONObject("order");
							info.setMoney(jsonObject2.getString("need_money"));
							info.setOrder_id(jsonObject2.getString("order_id"));
							JSONArray array = jsonObject2.getJSONArray("product");
							// Only the first product's subject is used; an empty product array
							// gives an empty subject.
							if (array.length() > 0) {
								info.setSubject(array.getJSONObject(0).getString("subject"));
							} else {
								info.setSubject("");
							}
							allinfo.add(info);
							productallinfo.onSuccess(allinfo);
						} else {
							if (!jsonObject.has("pay_method")) {
								// Defaults to 0 and is passed on as a string, e.g. "0" when the
								// key is missing.
								int change_vip = 0;
								if (jsonObject.has("change_vip")) {
									change_vip = jsonObject.getInt("change_vip");
								}
								productallinfo.onSuccess(null, jsonObject.getString("info"),
										jsonObject.getString("order_title"), change_vip + "");

							}

						}

					} else {
						productallinfo.onFailure(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					productallinfo.onFailure("系统繁忙，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				productallinfo.onComplete();
				productallinfo.onFailure("网络请求失败，请稍后再试");
			}
		});
	}

	/**
	 * Parses the whole reply with Product.get without checking status, and never calls onComplete;
	 * a parse error and a transport failure both give onFailure(0) with no message.
	 */
	public static void GetProductDetail(Context context, String params, final Function.ProductRequest view) {
		QHttpClient.PostConnection(context, Qurl.addcart, params, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					Product mProduct = new Product().get(jsonObject);
					view.onSuccess(1, mProduct);
				} catch (JSONException e) {
					view.onFailure(0);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				view.onFailure(0);
			}
		});
	}

	/**
	 * Posts a product change to addcart; on success the callback gets a null list. The
	 * transport-failure branch reports failure without calling onComplete.
	 */
	public static void setProductDetail(Context context, String params, final CarListInterface.CarListRequest view) {
		QHttpClient.PostConnection(context, Qurl.addcart, params, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					view.onComplete();
					if (jsonObject.getInt("status") == 1) {
						view.onSuccess(1, null);
					} else {
						view.onFailure(0, jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					view.onFailure(0, "系统繁忙，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				view.onFailure(0, "网络请求失败，请稍候再试。");
			}
		});
	}
}
