/*
 * Requests product data from the shop's server through QHttpClient's static PostConnection. On the
 * main thread, it turns the JSON replies into Product, Advert, Sort and MyProduct lists for the
 * Function request callbacks. Each call builds a form string. A reply whose status isn't 1, a
 * missing key or a failed request all end in the callback's onFailure.
 */
package com.priverix.cityshop.presenter;

import android.content.Context;

import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.model.Advert;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.model.Sort;
import com.priverix.cityshop.ui.mylibrary.MyProduct;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListPresenter {

	/**
	 * One page of the product grid: id is a category (empty for all), act the sort key ("",
	 * price, profit, oldprice, sellnum or fprice) and order asc or desc. The adverts come with
	 * every page; "more" 0 means this page was the last.
	 */
	public static void GetProductList(Context context, String id, int page, String act, String order,
			final Function.ProductListRequest request) {
		// The values go in as given, so they must not contain '&' or '='.
		String params = "id=" + id + "&page=" + page + "&act=" + act + "&order=" + order;
		QHttpClient.PostConnection(context, Qurl.product_list, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Any status other than 1 is a failure, and a missing status key throws and
					// fails too.
					if (jsonObject.getInt("status") != 1) {
						request.onFailure(0);
						return;
					}
					ArrayList<Product> products = products(jsonObject.getJSONArray("list"));
					ArrayList<Advert> adverts = new ArrayList<Advert>();
					// "adv" is required, so a reply with products but no advert array fails as a
					// whole.
					JSONArray adv = jsonObject.getJSONArray("adv");
					for (int i = 0; i < adv.length(); i++) {
						JSONObject o = adv.getJSONObject(i);
						Advert advert = new Advert();
						advert.picurl = o.getString("picurl");
						advert.link_type = o.getInt("link_type");
						advert.link_value = o.getString("link_value");
						adverts.add(advert);
					}
					request.onSuccess(products, adverts);
					// noMore runs after onSuccess, so a reply missing "more" reaches onSuccess and
					// then onFailure.
					request.noMore(jsonObject.getInt("more") == 0);
				} catch (JSONException e) {
					request.onFailure(0);
				}
			}

			@Override
			public void onFailure() {
				request.onFailure(0);
			}
		});
	}

	/** The category tree of the filter tabs: category_url type=2, {cat:[{cat_name, cid, child[]}]}. */
	public static void GetProductSort(Context context, final Function.ProductSortRequest request) {
		// There is no status check here, so a reply with a "cat" array is accepted whatever its
		// status.
		QHttpClient.PostConnection(context, Qurl.category_url, "type=2", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					ArrayList<Sort> sorts = new ArrayList<Sort>();
					JSONArray cat = jsonObject.getJSONArray("cat");
					for (int i = 0; i < cat.length(); i++) {
						sorts.add(sort(cat.getJSONObject(i)));
					}
					request.onSuccess(sorts);
				} catch (JSONException e) {
					request.onFailure(0);
				}
			}

			@Override
			public void onFailure() {
				request.onFailure(0);
			}
		});
	}

	/**
	 * One page (ten) of the user's own products matching keyword, newest first. The reply has
	 * no takings or counts, so those come as 0.
	 */
	public static void GetMyProductList(Context context, String type, int page, String keyword,
			final Function.MyProductListRequest request) {
		// Only the keyword is URL-encoded, since it comes from the user and may contain '&' or
		// '='. The one-argument encode uses the platform's default charset.
		String params = "type=" + type + "&page=" + page + "&keyword=" + URLEncoder.encode(keyword);
		QHttpClient.PostConnection(context, Qurl.myproductlist, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("status") != 1) {
						request.onFailure(0);
						return;
					}
					ArrayList<MyProduct> products = new ArrayList<MyProduct>();
					JSONArray list = jsonObject.getJSONArray("content");
					for (int i = 0; i < list.length(); i++) {
						products.add(new MyProduct(list.getJSONObject(i)));
					}
					request.onSuccess(products, 0, 0, "0", "0");
					// Fewer than ten rows means the last page. A full page of ten followed by an
					// empty one ends the same way.
					request.noMore(list.length() < 10);
				} catch (JSONException e) {
					request.onFailure(0);
				}
			}

			@Override
			public void onFailure() {
				request.onFailure(0);
			}
		});
	}

	/** A page the server describes (getapppage): its title, background colour and blocks. */
	public static void GetCustomAppPager(Context context, String pageid, final Function.AppPagerReuest request) {
		// The page id is appended to the address, and the empty form still makes this a POST.
		QHttpClient.PostConnection(context, Qurl.getapppage + pageid, "", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("status") != 1) {
						// The server's own info text goes to the caller to show.
						request.onFailure(jsonObject.getString("info"));
						return;
					}
					request.onSuccess(jsonObject.getString("title"), jsonObject.getString("background"),
							jsonObject.getJSONArray("content"));
				} catch (JSONException e) {
					// A malformed reply and a failed request both give the caller the same fixed
					// message.
					request.onFailure("网络请求失败，请稍后再试");
				}
			}

			@Override
			public void onFailure() {
				request.onFailure("网络请求失败，请稍后再试");
			}
		});
	}

	/** The products of a list reply's rows. */
	public static ArrayList<Product> products(JSONArray list) throws JSONException {
		ArrayList<Product> products = new ArrayList<Product>();
		for (int i = 0; i < list.length(); i++) {
			// Each row is parsed by Product.get, and one bad row fails the whole list.
			products.add(new Product().get(list.getJSONObject(i)));
		}
		return products;
	}

	/** A category with its children: {cat_name, cid, child[]}. */
	public static Sort sort(JSONObject o) throws JSONException {
		Sort sort = new Sort();
		sort.cat_name = o.getString("cat_name");
		sort.cid = o.getString("cid");
		// optJSONArray returns null when "child" is absent, which leaves a leaf's list untouched.
		// Children recurse to any depth.
		JSONArray child = o.optJSONArray("child");
		if (child != null) {
			sort.list = new ArrayList<Sort>();
			for (int i = 0; i < child.length(); i++) {
				sort.list.add(sort(child.getJSONObject(i)));
			}
		}
		return sort;
	}
}
