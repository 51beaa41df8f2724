/*
 * Builds form bodies for account requests and sends them all through post, which hands the
 * server's status and info to the caller's StateRequest. Registration URL-encodes the phone, SMS
 * code and invite code, and runs the password through MD5Util before adding it. The two
 * pay-password calls share one endpoint and differ only in their type field.
 */
package com.priverix.cityshop.presenter;

import android.content.Context;

import com.priverix.cityshop.common.util.MD5Util;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Account requests that answer a status and a message. Passwords are sent as MD5.
 */
public class UserPresenter {

    /** One-step registration: phone, password, SMS code and invite code. */
    public static void Registered(Context context, String phone, String pwd, String code, String inviteCode,
                                  Function.StateRequest view) {
        post(context, Qurl.register, "phone_num=" + URLEncoder.encode(phone) + "&password=" + MD5Util.getMD5(pwd)
                + "&code=" + URLEncoder.encode(code) + "&yaoqingma=" + URLEncoder.encode(inviteCode) + "&step=3", view);
    }

    /** Sets the first pay password. */
    public static void SetPayPassWord(Context context, String pwd, Function.StateRequest view) {
        // Only the MD5Util digest of the pay password goes into the body.
        post(context, Qurl.user_pay_password, "type=set&pay_password=" + MD5Util.getMD5(pwd), view);
    }

    /** State 1: no pay password set yet; 2: one is set; anything else comes with the message. */
    public static void CheckPayPassWord(Context context, Function.StateRequest view) {
        post(context, Qurl.user_pay_password, "type=check", view);
    }

    /**
     * One reply handler serves every call above. Status and info are passed through unchanged. A
     * reply missing either, or a failed connection, becomes state 0 with a fixed message.
     */
    private static void post(Context context, String url, String params, final Function.StateRequest view) {
        QHttpClient.PostConnection(context, url, params, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    view.onComplete(response.getInt("status"), response.getString("info"));
                } catch (JSONException e) {
                    view.onComplete(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0, "网络请求失败，请稍后再试");
            }
        });
    }
}
