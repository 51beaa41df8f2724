/*
 * Sends POST requests for the personal-center screens and turns each JSON reply into model
 * objects, maps or strings handed to a callback. The screens covered are profile, withdrawal
 * status, bank lists, bound cards, recharge, balance, today's orders, Alipay account and sign-in.
 * Every method is static, keeps no state and passes a ConnectionHandler to
 * QHttpClient.PostConnection; the handler's onSuccess parses the reply, and its onFailure reports
 * a fixed network-error message. Each method that takes MysInfoRequest or MysInfoRequest2 reports
 * a JSON parse error through onSuccess with status 0 and a message string, so callers must check
 * the status before casting the payload.
 */
package com.priverix.cityshop.ui.mys.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.QHttpClient.ConnectionHandler;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.model.AlipayAccount;
import com.priverix.cityshop.model.Module;
import com.priverix.cityshop.ui.mys.info.BankGridViewInfo;
import com.priverix.cityshop.ui.mys.info.MysInfo;
import com.priverix.cityshop.ui.mys.info.StatusInfo;
import com.priverix.cityshop.ui.mys.personalinfo.BankCardListInfo;
import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface.GetAlipayRequest;
import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface.MysInfoRequest;
import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface.MysInfoRequest2;
import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface.SetAlipayRequest;
import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface.SignIn;
import com.priverix.cityshop.ui.order.OrderBean;
import com.priverix.cityshop.ui.order.presenter.OrderInterface.AllRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MysInfoPresenter {
    /**
     * Posts paramStr to the my-center endpoint and, when is_success is 1, copies user_info into a
     * MysInfo delivered with status 1. Keys read with getString, getInt or getDouble are required:
     * if one is absent or has the wrong type, a JSONException discards the whole profile and the
     * caller gets onSuccess(0, message). Keys guarded by has() or read with optInt are optional,
     * and when they are missing their setters are simply not called.
     */
    public static void getMysInfo(Context context, String paramStr,
                                  final MysInfoRequest mysinforequest) {
        QHttpClient.PostConnection(context, Qurl.mycenter, paramStr, new ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("is_success") == 1) {
                        JSONObject object = jsonObject.getJSONObject("user_info");
                        MysInfo mysInfo = new MysInfo();

                        mysInfo.setIs_show_tixian(object.getString("is_show_tixian"));
                        mysInfo.setContact_num(object.getString("contact_num"));
                        mysInfo.setMember(object.getInt("member"));
                        mysInfo.setIncome_text(object.getString("income_txt"));
                        mysInfo.setYouhui(object.getInt("youhui"));
                        mysInfo.setCurr_lvl_name(object.getString("curr_lvl_name"));
                        mysInfo.setGroup_buy(object.getInt("group_buy"));
                        mysInfo.setYaoqingma(object.getString("yaoqingma"));
                        if (object.has("control_url"))
                            mysInfo.setControl_url(object.getString("control_url"));
                        if (object.has("erweima"))
                            mysInfo.setWxPlatform_url(object.getString("erweima"));
                        if (object.has("is_personverify")) {
                            mysInfo.setIs_personverify(object.getString("is_personverify"));
                        }
                        // When share_info is present, all four of its keys are required; a missing
                        // one fails the whole parse.
                        if (object.has("share_info")) {
                            JSONObject obj = object.getJSONObject("share_info");
                            mysInfo.setContent(obj.getString("content"));
                            mysInfo.setLink(obj.getString("link"));
                            mysInfo.setTitle(obj.getString("title"));
                            mysInfo.setPicurl(obj.getString("picurl"));
                        }
                        mysInfo.setUser_name(object.getString("user_name"));
                        mysInfo.setPay_method(object.getInt("pay_way"));
                        mysInfo.setCustom_service_phone(object.getString("custom_service_phone"));
                        mysInfo.setOrder_num(object.getInt("order_num"));
                        mysInfo.setMoney(object.getDouble("money"));
                        mysInfo.setJifen(object.getDouble("jifen"));
                        mysInfo.setCart_num(object.getInt("cart_num"));
                        mysInfo.setUser_avatar(object.getString("user_avatar"));
                        mysInfo.setTryCount(object.getInt("try"));
                        mysInfo.setCurr_lower_user_number(object.getInt("curr_lower_user_number"));
                        mysInfo.setCollect(object.getInt("collect"));
                        // tel is required, since getString throws before the check runs; an empty
                        // value is stored as an empty string, and any other value is stored
                        // unchanged.
                        mysInfo.setOtherTel(TextUtils.isEmpty(object.getString("tel")) ? "" : object.getString("tel"));

                        mysInfo.setTshouru(object.getDouble("tshouru"));

                        mysInfo.setYshouru(object.getDouble("yshouru"));
                        if (object.has("totalshouru"))
                            mysInfo.setTotal_shouru(object.getDouble("totalshouru"));
                        if (object.has("save_money"))
                            mysInfo.setSave_money(object.getDouble("save_money"));
                        // optInt yields 0 when the key is missing or not numeric, so an absent
                        // flag never fails the parse.
                        mysInfo.setToday_is_already_sign_in(object.optInt("today_is_already_sign_in"));
                        // control is required. Each entry becomes a Module appended, in server
                        // order, to the list returned by getModulelist(); the entry's type, icon,
                        // title and is_show are all required.
                        JSONArray jsonArray = object.getJSONArray("control");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Module module = new Module(obj.getInt("type"), obj.getString("icon"), obj.getString("title"), obj.getInt("is_show"));
                            module.type = obj.getInt("type");

                            module.icon = obj.getString("icon");
                            module.title = obj.getString("title");
                            module.is_show = obj.getInt("is_show");
                            mysInfo.getModulelist().add(module);

                        }
                        mysinforequest.onSuccess(1, mysInfo);

                    } else {

                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                mysinforequest.onFailure("网络请求失败，请稍后再试");
            }
        });
    }

    /**
     * Asks the withdrawal endpoint for the user's binding status. Android's JSONObject.getString
     * coerces numbers to text, so both 1 and "1" pass the is_success check. Any other value gets
     * the fixed network message instead of the server's text.
     */
    public static void getStatus(Context context, String paramStr,
                                 final MysInfoRequest mysinforequest) {
        QHttpClient.PostConnection(context, Qurl.user_tixian, paramStr, new ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("is_success").equals("1")) {

                        StatusInfo statusinfo = new StatusInfo();
                        statusinfo.setIs_already_bind_bank(jsonObject.getInt("is_already_bind_bank"));
                        // The prompt, limits, counts and bank details are read only when a card is
                        // bound; otherwise StatusInfo carries just the flag. Only index 0 of
                        // bank_list is used, and an empty list makes getJSONObject(0) throw
                        // JSONException, ending in onSuccess(0, message).
                        if (jsonObject.getInt("is_already_bind_bank") == 1) {
                            statusinfo.setPrompt_info(jsonObject.getString("prompt_info"));
                            statusinfo.setTixian_min_money(jsonObject.getDouble("tixian_min_money"));
                            statusinfo.setTixian_max_money(jsonObject.getDouble("tixian_max_money"));
                            statusinfo.setTixian_max_num(jsonObject.getString("tixian_max_num"));
                            statusinfo.setToday_already_tixian_num(jsonObject.getString("today_already_tixian_num"));
                            JSONObject object = jsonObject.getJSONArray("bank_list").getJSONObject(0);
                            statusinfo.setBank_id(object.getString("bind_id"));
                            statusinfo.setBank_name(object.getString("bank_name"));
                            statusinfo.setImg_bank_url(object.getString("picurl"));
                            statusinfo.setTail(object.getString("card"));
                        }
                        mysinforequest.onSuccess(1, statusinfo);

                    } else {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                mysinforequest.onFailure("网络请求失败，请稍后再试");
            }
        });
    }

    /**
     * Posts to the same endpoint as getStatus and getBanklist, with only paramStr differing. On
     * success the payload is the is_success text itself, "1". On refusal the server's info text
     * goes to onFailure, unlike most methods here, which send a fixed message.
     */
    public static void Withdraw(Context context, String paramStr,
                                final MysInfoRequest mysinforequest) {
        QHttpClient.PostConnection(context, Qurl.user_tixian, paramStr, new ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("is_success").equals("1")) {

                        mysinforequest.onSuccess(1, jsonObject.getString("is_success"));

                    } else {
                        // info is required on refusal; if it is absent, the catch turns the
                        // refusal into onSuccess(0, message).
                        mysinforequest.onFailure(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                mysinforequest.onFailure("网络请求失败，请稍后再试");
            }
        });
    }

    /**
     * Loads the banks the user can choose from, keyed by status rather than is_success. Each
     * content entry becomes a BankGridViewInfo holding id, picture URL and name. An empty content
     * array still yields status 1 with an empty list.
     */
    public static void getBankInfo(Context context, String paramStr,
                                   final MysInfoRequest mysinforequest) {
        QHttpClient.PostConnection(context, Qurl.bank, paramStr, new ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        List<BankGridViewInfo> infos = new ArrayList<BankGridViewInfo>();
                        JSONArray jsonarray = jsonObject.getJSONArray("content");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject object = jsonarray.getJSONObject(i);
                            BankGridViewInfo bankinfo = new BankGridViewInfo();
                            bankinfo.setBank_id(object.getString("id"));
                            bankinfo.setBank_img_url(object.getString("picurl"));
                            bankinfo.setBank_name(object.getString("name"));
                            infos.add(bankinfo);
                        }

                        mysinforequest.onSuccess(1, infos);
                    } else {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                mysinforequest.onFailure("网络请求失败，请稍后再试");
            }
        });

    }

    /**
     * Uses the same bank endpoint as getBankInfo, told apart only by paramStr. On status 1 the
     * server's info text is the payload; any other status discards info and reports the fixed
     * network message.
     */
    public static void bindBank(Context context, String paramStr,
                                final MysInfoRequest mysinforequest) {
        QHttpClient.PostConnection(context, Qurl.bank, paramStr, new ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        mysinforequest.onSuccess(1, jsonObject.getString("info"));
                    } else {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                mysinforequest.onFailure("网络请求失败，请稍后再试");
            }
        });

    }

    /**
     * act selects how a successful reply is read. With act 0, a map of yue and username is
     * returned. With any other act, a content object yields its sign string, and a reply without
     * content yields three strings through the varargs onSuccess.
     */
    public static void charge(Context context, final int act, String paramStr,
                              final MysInfoRequest2 mysinforequest) {
        QHttpClient.PostConnection(context, Qurl.user_recharge, paramStr, new ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("is_success") == 1) {
                        if (act == 0) {
                            // The map holds text, not numbers, so callers read both values as
                            // String.
                            Map<String, Object> map = new HashMap<String, Object>();
                            // the server may send the literal text "null" for an empty balance
                            if (!jsonObject.getString("yue").equals("null")) {
                                map.put("yue", jsonObject.getString("yue"));
                            } else {
                                map.put("yue", "0.00");
                            }
                            map.put("username", jsonObject.getString("username"));
                            mysinforequest.onSuccess(1, map);

                        } else if (jsonObject.has("content")) {
                            JSONObject object = jsonObject.getJSONObject("content");
                            // content must carry sign; if it is missing, the parse fails and the
                            // caller gets onSuccess(0, message).
                            mysinforequest.onSuccess(1, object.getString("sign"));

                        } else {
                            // The order is order_title, total_fee, gooods_name, with keys read
                            // exactly as spelled. Example: act 2 and the reply
                            // {"is_success":1,"order_title":"A","total_fee":"9.90","gooods_name":"B"}
                            // give onSuccess(1, "A", "9.90", "B").
                            mysinforequest.onSuccess(1, jsonObject.getString("order_title"), jsonObject.getString("total_fee"), jsonObject.getString("gooods_name"));

                        }

                    } else {

                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                mysinforequest.onFailure("网络请求失败，请稍后再试");
            }


        });
    }

    /**
     * Reads the user object of the balance reply into a Map<String, Double> holding totalnum and
     * tixian_money. Both keys are required; Android's getDouble also accepts numeric strings such
     * as "12.5".
     */
    public static void AcountInfo(Context context, String paramStr,
                                  final MysInfoRequest mysinforequest) {
        QHttpClient.PostConnection(context, Qurl.user_balance, paramStr, new ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("is_success") == 1) {
                        JSONObject object = jsonObject.getJSONObject("user");
                        Map<String, Double> info = new HashMap<String, Double>();
                        info.put("totalnum", object.getDouble("totalnum"));
                        info.put("tixian_money", object.getDouble("tixian_money"));
                        mysinforequest.onSuccess(1, info);

                    } else {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                mysinforequest.onFailure("网络请求失败，请稍后再试");
            }

        });
    }

    /**
     * Lists the bound cards from the withdrawal endpoint. A reply without bank_list is not an
     * error: it yields status 1 with an empty list.
     */
    public static void getBanklist(Context context, String paramStr,
                                   final MysInfoRequest mysinforequest) {
        QHttpClient.PostConnection(context, Qurl.user_tixian, paramStr, new ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("is_success") == 1) {
                        List<BankCardListInfo> list = new ArrayList<BankCardListInfo>();
                        if (jsonObject.has("bank_list")) {
                            JSONArray jsonarray = jsonObject.getJSONArray("bank_list");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject object = jsonarray.getJSONObject(i);
                                BankCardListInfo banklist = new BankCardListInfo();
                                banklist.setBank_user_name(object.getString("bank_username"));
                                banklist.setBankId(object.getString("bind_id"));
                                banklist.setBankName(object.getString("bank_name"));
                                // keep only the last four digits of the card number
                                int lenth = object.getString("card").length();
                                // Example: the card "6222021234567890" has length 16, so
                                // substring(12, 16) gives "7890". The card must hold at least four
                                // characters; a shorter one makes substring throw
                                // StringIndexOutOfBoundsException, which is not a JSONException.
                                banklist.setBankWeihao(object.getString("card").substring(lenth - 4, lenth));
                                banklist.setImgUrl(object.getString("picurl"));
                                list.add(banklist);
                            }
                        }

                        mysinforequest.onSuccess(1, list);

                    } else {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                mysinforequest.onFailure("网络请求失败，请稍后再试");
            }
        });
    }

    /**
     * On is_success 1 the payload is a fixed success text rather than anything from the reply.
     * Every other value is reported with the fixed network message.
     */
    public static void UnbindBankCard(Context context, String paramStr,
                                      final MysInfoRequest mysinforequest) {
        QHttpClient.PostConnection(context, Qurl.user_unbind_bank, paramStr, new ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("is_success") == 1) {
                        mysinforequest.onSuccess(1, "解除绑定成功");
                    } else {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                mysinforequest.onFailure("网络请求失败，请稍后再试");
            }
        });
    }

    /**
     * Fetches the order list and reports through AllRequest, whose onFailure takes a code (always
     * 0 here) and a message. A refusal passes the server's info text, while a parse or network
     * error passes a fixed message.
     */
    public static void getTodaysOrders(Context context, String paramStr,
                                       final AllRequest request) {
        QHttpClient.PostConnection(context, Qurl.orderlist, paramStr, new ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Status 1 delivers the list; any other status, or a parse error, ends in
                    // onFailure, as a network failure does.
                    if (jsonObject.getInt("status") == 1) {
                        // content must be an object. optString returns "" for a missing list or
                        // tips, so OrderBean.pareserOrderBean receives empty strings rather than
                        // throwing here.
                        List<OrderBean> alist = OrderBean
                                .pareserOrderBean(jsonObject.getJSONObject("content").optString("list"), jsonObject.getJSONObject("content").optString("tips"));
                        request.onSuccess(1, alist);
                        // noMore follows onSuccess on each status-1 reply: true for an empty list
                        // and false otherwise, so the caller has the orders before it learns
                        // whether the list was empty.
                        if (alist.size() == 0) {
                            request.noMore(true);
                        } else {
                            request.noMore(false);
                        }
                    } else {
                        request.onFailure(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    request.onFailure(0, "网络异常，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Fetches the saved Alipay account with the fixed body type=1. onComplete runs first on every
     * path. The failure code separates outcomes: 2 means the server refused and sent its info
     * text, and 0 means a parse or network error.
     */
    public static void getAlipayAccount(Context context,
                                        final GetAlipayRequest request) {
        QHttpClient.PostConnection(context, Qurl.zhifubao, "type=1", new ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                request.onComplete();
                try {
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // The whole content object goes to the AlipayAccount constructor, which
                        // builds the account from it.
                        request.onSuccess(1, new AlipayAccount(jsonObject.getJSONObject("content")));
                    } else {
                        request.onFailure(2, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    request.onFailure(0, "网络异常，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Saves an Alipay account. type and id are placed into the body without encoding, so they must
     * already be URL-safe; name and account must be non-null because URLEncoder.encode throws
     * NullPointerException on null. Unlike getAlipayAccount, a server refusal uses code 0, the
     * same as network errors, so only the message tells them apart.
     */
    public static void setAlipayAccount(Context context, String name, String account, String id,
                                        String type, final SetAlipayRequest request) {
        // Fields are joined into the body in the order type, card, name, id; the account and name
        // the user typed are URL-encoded.
        QHttpClient.PostConnection(context, Qurl.zhifubao, "type=" + type + "&card=" + URLEncoder.encode(account) + "&name=" + URLEncoder.encode(name) + "&id=" + id, new ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // onComplete comes before parsing, so it has already run even when the reply fails
                // to parse.
                request.onComplete();
                try {
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        request.onSuccess(1, jsonObject.getString("info"));
                    } else {
                        request.onFailure(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    request.onFailure(0, "网络异常，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Posts type to the sign-in endpoint. With type "sign_in", only is_success is passed and the
     * content is null. Any other type also requires a content array, which is passed as a
     * JSONArray.
     */
    public static void signIn(Context context, String type, final SignIn sinIn) {
        QHttpClient.PostConnection(context, Qurl.sign_in, "type=" + type,
                new ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if ("sign_in".equals(type)) {
                                // Whatever is_success holds goes straight to onSuccess, so a
                                // refused sign-in arrives there with that value and never reaches
                                // onFailure.
                                sinIn.onSuccess(jsonObject.getInt("is_success"), null);
                            } else
                                sinIn.onSuccess(jsonObject.getInt("is_success"), jsonObject.getJSONArray("content"));
                        } catch (JSONException e) {
                            sinIn.onFailure("网络异常，请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        sinIn.onFailure("网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Sends the same request to the same endpoint and parses it the same way as signIn. Only the
     * type the caller passes differs, and a type other than "sign_in" makes content required.
     */
    public static void Liulan(Context context, String type, final SignIn sinIn) {
        QHttpClient.PostConnection(context, Qurl.sign_in, "type=" + type,
                new ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if ("sign_in".equals(type)) {
                                sinIn.onSuccess(jsonObject.getInt("is_success"), null);
                            } else
                                sinIn.onSuccess(jsonObject.getInt("is_success"), jsonObject.getJSONArray("content"));
                        } catch (JSONException e) {
                            sinIn.onFailure("网络异常，请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        sinIn.onFailure("网络异常，请稍后再试");
                    }
                });
    }


}
