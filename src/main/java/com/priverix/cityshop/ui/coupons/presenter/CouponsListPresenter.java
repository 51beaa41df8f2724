/*
 * Wraps three coupon requests (listing, redeeming and deleting) as POSTs to the same coupon
 * endpoint through QHttpClient, and turns each JSON reply into calls on a CouponsListInterface.
 * The form body's type field and the other fields select the action. A reply counts as success
 * only when its status is 1; otherwise its info field becomes the failure message. In every
 * handler path onComplete runs before onSuccess or onFailure. onSuccess carries an ArrayList of
 * CouponsInfo for the listing but the info string for the other two calls, so the receiver must
 * know which request it made.
 */
package com.priverix.cityshop.ui.coupons.presenter;

import android.content.Context;

import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.coupons.CouponsInfo;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券管理P层
 */

public class CouponsListPresenter {
    //获取我的优惠券
    public static void getCouponsList(final Context context, String params, final CouponsListInterface couponsListRequest) {
        // A fresh list is made for each call and filled only inside the callback; params is sent
        // as the form body unchanged, so the caller builds the whole body.
        final ArrayList<CouponsInfo> myList = new ArrayList<CouponsInfo>();
        QHttpClient.PostConnection(context, Qurl.youhuiquan_list, params, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    couponsListRequest.onComplete();
                    // Only status 1 is parsed; a missing status key or coupon field throws
                    // JSONException, and the partly filled list is then never delivered.
                    if (result.getInt("status") == 1) {
                        JSONArray quans = result.getJSONArray("quan");
                        for (int i = 0; i < quans.length(); i++) {
                            JSONObject quan = quans.getJSONObject(i);
                            CouponsInfo couponsInfo = new CouponsInfo();
                            couponsInfo.setQuan_id(quan.getString("id"));
                            // Each coupon starts unselected; numbers are read as doubles, so
                            // chufajine 100 and value 10 become 100.0 and 10.0.
                            couponsInfo.setCheck(false);
                            couponsInfo.setDescrible(quan.getString("goods_name"));
                            couponsInfo.setMinMoney(quan.getDouble("chufajine"));
                            couponsInfo.setPay_status(quan.getString("pay_status"));
                            couponsInfo.setUse_status(quan.getString("status"));
                            couponsInfo.setUse_deadline(quan.getString("time_status"));
                            couponsInfo.setValue(quan.getDouble("value"));
                            myList.add(couponsInfo);
                        }
                        couponsListRequest.onSuccess(myList);
                    } else {
                        couponsListRequest.onFailure(result.getString("info"));
                    }
                } catch (JSONException e) {
                    // onComplete already ran at the top of the try, so only the failure callback
                    // follows here.
                    couponsListRequest.onFailure("系统繁忙，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Transport failure keeps the same order as the reply path: onComplete, then
                // onFailure.
                couponsListRequest.onComplete();
                couponsListRequest.onFailure("网络请求失败，请稍后再试");
            }
        });
    }

    //使用优惠卷
    public static void useCouponsList(Context context, int type, String couponsCode, final CouponsListInterface couponsListRequest) {
        // The code is URL-encoded with the platform default charset before being joined into the
        // body; a null couponsCode throws before any request is sent.
        QHttpClient.PostConnection(context, Qurl.youhuiquan_list, "type=" + type + "&youhuicode=" + URLEncoder.encode(couponsCode), new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    couponsListRequest.onComplete();
                    if (result.getInt("status") == 1) {
                        // Here onSuccess receives the server's info string, not a list.
                        couponsListRequest.onSuccess(result.getString("info"));
                    } else {
                        couponsListRequest.onFailure(result.getString("info"));
                    }
                } catch (JSONException e) {
                    couponsListRequest.onFailure("网络请求失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                couponsListRequest.onComplete();
                couponsListRequest.onFailure("网络请求失败，请稍后再试");
            }
        });
    }

    //删除优惠卷
    public static void deleteCouponsList(Context context, int type, String quanid, final CouponsListInterface couponsListRequest) {
        // Uses the listing endpoint too; type picks the action and quanid is appended as given.
        QHttpClient.PostConnection(context, Qurl.youhuiquan_list, "type=" + type + "&quan_id=" + quanid, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    couponsListRequest.onComplete();
                    if (result.getInt("status") == 1) {
                        couponsListRequest.onSuccess(result.getString("info"));
                    } else {
                        couponsListRequest.onFailure(result.getString("info"));
                    }
                } catch (JSONException e) {
                    couponsListRequest.onFailure("网络请求失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                couponsListRequest.onComplete();
                couponsListRequest.onFailure("网络请求失败，请稍后再试");
            }
        });
    }

}
