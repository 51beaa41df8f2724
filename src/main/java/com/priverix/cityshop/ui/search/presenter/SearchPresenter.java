/*
 * Posts search and text-completion requests through QHttpClient and turns the JSON answers into
 * calls on a SearchRequest, always calling onComplete before the outcome. Any missing key or wrong
 * type in the answer ends in onFailure(0), and success always reports code 1.
 */
package com.priverix.cityshop.ui.search.presenter;

import android.content.Context;

import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.model.Sort;
import com.priverix.cityshop.presenter.ProductListPresenter;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only, with no instance state.
 */
public class SearchPresenter {

	/**
	 * Posts the caller's query (keyword, cid or jid, min, max, orderby, sort). Success gives the
	 * products of the page and the categories of the result as obj[0] and obj[1]; "more" 0 means
	 * this page was the last.
	 */
	public static void GetSearchList(Context context, String params, final SearchInterface.SearchRequest request) {
		QHttpClient.PostConnection(context, Qurl.search, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				request.onComplete();
				try {
					// Any status other than 1 fails without reading the rest.
					if (jsonObject.getInt("status") != 1) {
						request.onFailure(0);
						return;
					}
					ArrayList<Product> products = ProductListPresenter.products(jsonObject.getJSONArray("list"));
					ArrayList<Sort> sorts = new ArrayList<Sort>();
					// A missing category array fails the whole result, even though the products
					// already parsed.
					JSONArray category = jsonObject.getJSONArray("category");
					for (int i = 0; i < category.length(); i++) {
						sorts.add(ProductListPresenter.sort(category.getJSONObject(i)));
					}
					request.onSuccess(1, products, sorts);
					// Called after onSuccess, so a page's rows are in place before the caller
					// learns whether more exist.
					request.noMore(jsonObject.getInt("more") == 0);
				} catch (JSONException e) {
					request.onFailure(0);
				}
			}

			@Override
			public void onFailure() {
				request.onComplete();
				request.onFailure(0);
			}
		});
	}

	/** Suggestions for the text typed so far: obj[0] is the list of words. */
	public static void GetTextComplete(Context context, String text, final SearchInterface.SearchRequest request) {
		// The text is URL-encoded so spaces and & cannot break the form body; "a b" is sent as
		// "a+b". No status check is made for completions.
		QHttpClient.PostConnection(context, Qurl.textcomplete, "keyword=" + URLEncoder.encode(text), new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				request.onComplete();
				try {
					ArrayList<String> words = new ArrayList<String>();
					JSONArray list = jsonObject.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						words.add(list.getString(i));
					}
					request.onSuccess(1, words);
				} catch (JSONException e) {
					request.onFailure(0);
				}
			}

			@Override
			public void onFailure() {
				request.onComplete();
				request.onFailure(0);
			}
		});
	}
}
