/*
 * Runs two POST requests through QHttpClient and reports the results to callback interfaces from
 * Function. getUpdate loads per-user values into a GetUpdateInfo and reports either that object or
 * a message. getCarCont loads the cart count. Both treat a status of 1 as success and any other
 * status as a refusal from the server.
 */
package com.priverix.cityshop.presenter;

import android.content.Context;

import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdateInfoPresenter {

    public static void getUpdate(Context context, final Function.NewInfoReuest view) {

        QHttpClient.PostConnection(context, Qurl.getalluserinfo, "", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {

                    if (response.getInt("status") == 1) {
                        GetUpdateInfo updateInfo = new GetUpdateInfo();
                        // All seven keys are read with getString, so one missing key throws
                        // JSONException and the view gets only the generic network message, never
                        // a partly filled object.
                        JSONObject cont = response.getJSONObject("cont");
                        updateInfo.setDianping(cont.getString("dianping"));
                        updateInfo.setDingdan(cont.getString("dingdan"));
                        updateInfo.setGouwuche(cont.getString("gouwuche"));
                        updateInfo.setLishi(cont.getString("lishi"));
                        updateInfo.setShoucang(cont.getString("shoucang"));
                        updateInfo.setYouhuiquan(cont.getString("youhuiquan"));
                        updateInfo.setHuodong(cont.getString("huodong"));


                        view.onSuccess(updateInfo);
                    } else {
                        // Forwards the server's own info text; if info is absent, the resulting
                        // JSONException falls to the catch below.
                        view.onFailure(response.getString("info"));
                    }

                } catch (JSONException e) {
                    view.onFailure("网络链接失败，请稍后再试");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure() {
                // Transport failures reuse the same message as parse errors, so the view cannot
                // tell the two apart.
                view.onFailure("网络链接失败，请稍后再试");
            }
        });

    }

    public static void getCarCont(Context context, final Function.AmountChange view) {

        // Posts type=6 to the addcart endpoint and reads content.count from the reply.
        QHttpClient.PostConnection(context, Qurl.addcart, "type=6", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        view.onChange(content.getInt("count"));
                    } else {
                        // A status other than 1 reports zero items rather than an error.
                        view.onChange(0);
                    }
                } catch (JSONException e) {
                    // A malformed reply makes no callback, so the view keeps its previous count.
                    e.printStackTrace();
                }
            }

            // A network failure also makes no callback.
            @Override
            public void onFailure() {

            }
        });

    }

}
