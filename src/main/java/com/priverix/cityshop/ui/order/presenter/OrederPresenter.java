/*
 * Static helpers that post query-string bodies through QHttpClient and turn the JSON replies into
 * beans for the order screens. Each handler checks status before parsing content. In most methods
 * a bad status goes to onFailure with the server's info text, and a transport failure gets a fixed
 * network-error message. itemDetail, GetOrder and DeleteOrder call onComplete before success or
 * failure. itemDetail and DeleteOrder post to the same orderlist endpoint as GetAllList, differing
 * only in the body. EnsureReceive, DeleteReturnGoodsOrder and CancelOrder all reuse DeleteOrder.
 */
package com.priverix.cityshop.ui.order.presenter;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.order.OrderBean;
import com.priverix.cityshop.ui.order.info.ExpressInfo;
import com.priverix.cityshop.ui.order.itemclick.ItemDetailInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrederPresenter {
	//全部、待发货、待付款、待收货列表、已取消
	public static void GetAllList(final Context context,String passvalue ,final OrderInterface.AllRequest request) {
		// passvalue is sent as given, so the caller builds the whole query.
		QHttpClient.PostConnection(context, Qurl.orderlist, passvalue , new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jobj)  {
				try {
					if (jobj.getInt("status") == 1) {
						// list and tips are read with optString, so a missing key does not throw;
						// turning them into beans is left to OrderBean.pareserOrderBean.
						List<OrderBean> list =OrderBean.pareserOrderBean(jobj.getJSONObject("content").optString("list"),jobj.getJSONObject("content").optString("tips"));
						// onSuccess is delivered before noMore, so the caller has the page before
						// learning whether to keep the load-more footer; a page of size 0 signals
						// the end.
						request.onSuccess(1,list);
						if(list.size() == 0){
							request.noMore(true);//没有更多了
						}else{
							request.noMore(false);//让他继续显示加载更多
						}
					} else {
						request.onFailure(0, jobj.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure()
			{
				request.onFailure(0,"网络异常，请稍后再试");
			}
		});
	}

	//查看我的订单详情
	public static void itemDetail(final Context context,int status,String order_title,final OrderInterface.ItemDetailRequest request){
		// For example, status 3 and order_title A1 give type=3&order_title=A1; the type value is
		// what separates this request from the list and cancel calls on the same endpoint.
		String passvalue="type="+status+"&order_title="+order_title;
		QHttpClient.PostConnection(context, Qurl.orderlist, passvalue , new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jobj)  {
				// onComplete runs before any parsing, so it fires even when parsing later throws.
				request.onComplete();
				try {
					if (jobj.getInt("status") == 1) {
						JSONObject jo = jobj.getJSONObject("content");
						// latlng stays null when the reply has no position, and is passed as the
						// second vararg either way.
						LatLng latlng = null;
						if(jo.has("position")){
							JSONObject json = jo.getJSONObject("position");
							double jindu = json.getDouble("longitude");
							double weidu = json.getDouble("latitude");
							// LatLng takes latitude first, so the two values are swapped into that
							// order here.
							latlng = new LatLng(weidu, jindu);
						}
						JSONArray ja = jo.getJSONArray("goodsinfo");
						List<ItemDetailInfo> list = new ArrayList<ItemDetailInfo>();
						// One ItemDetailInfo is built per goodsinfo entry, and the order-level
						// fields from content are copied into every entry; an empty goodsinfo
						// array gives an empty list.
						for (int i = 0; i < ja.length(); i++) {
							ItemDetailInfo info=new ItemDetailInfo();
							// Keys read with getString are required: a missing one throws and ends
							// in the busy message. Keys guarded by has are optional.
							info.setPost_time(jo.getString("post_time"));
							info.setInvoice_title(jo.getString("kaipiaoinfo"));
							info.setContract_num(jo.getString("partner_num"));
							info.setContact_name(jo.getString("contact_name"));
							if(jo.has("personverify_name"))	info.setPersonverify_name(jo.getString("personverify_name"));
							if(jo.has("personverify_IDCard"))  info.setPersonverify_IDCard(jo.getString("personverify_IDCard"));
							info.setPhone_num(jo.getString("phone_num"));
							info.setAddress(jo.getString("address"));
							info.setTotal_number(jo.getString("total_number"));
							info.setTotal_price(jo.getString("total_price"));
							// optDouble gives NaN when order_freight is missing or not numeric.
							info.setPostMoney(jo.optDouble("order_freight"));
							if(jo.has("dijia_value")) 	info.setDijia_value(jo.getString("dijia_value"));
							info.setActual_pay_money(jo.getString("actual_pay_money"));
							info.setOrder_title(jo.getString("order_title"));
							info.setCreate_time(jo.getString("create_time"));
							if(jo.has("order_id")) info.setOrder_id(jo.getString("order_id"));
							if(jo.has("is_kaipiao")) info.setIs_kaipiao(jo.getString("is_kaipiao"));
							if(jo.has("my_account")) info.setRemain_money(jo.getDouble("my_account"));
							if(jo.has("need_chuan")) info.setNeed_chuan(jo.getString("need_chuan"));
							if(jo.has("weixintext")) info.setWeixintext(jo.getString("weixintext"));
							if(jo.has("taobaotext")) info.setTaobaotext(jo.getString("taobaotext"));
							if(jo.has("back_create_time")) info.setBack_create_time(jo.getString("back_create_time"));
							if(jo.has("back_confirm_time")) info.setBack_confirm_time(jo.getString("back_confirm_time"));
							if(jo.has("pay_method")) info.setPay_method(jo.getString("pay_method"));
							if(jo.has("wuliu_num")) info.setOrder(jo.getString("wuliu_num"));
							// Per-item fields come from the i-th goodsinfo element, not from
							// content.
							JSONObject data = ja.getJSONObject(i);
							info.setPicurl(data.getString("picurl"));
							info.setSubject(data.getString("subject"));
							info.setSingle_price(data.getString("single_price"));
							info.setGoods_attr(data.getString("goods_attr"));
							info.setGoods_number(data.getString("goods_number"));
							info.setAid(data.getString("aid"));
							info.setGuige(data.getString("guige"));
							list.add(info);
						}
						// object[0] is the item list and object[1] is the LatLng or null.
						request.onSuccess(1,list,latlng);
					} else {
						request.onFailure(jobj.getString("info"));
					}
				} catch (JSONException e) {
					request.onFailure("系统繁忙，请稍后再试");
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure()
			{
				request.onComplete();
				request.onFailure("网络异常，请稍后再试");
			}
		});
	}

	//生成订单
	public static void GetOrder(final Context context,String passvalue ,final OrderInterface.ItemDetailRequest request){
		QHttpClient.PostConnection(context, Qurl.getorder, passvalue , new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jobj)  {
				try {
					ItemDetailInfo info;
					final List<ItemDetailInfo> list = new ArrayList<ItemDetailInfo>();
					// onComplete fires before the status is read, so it runs for every reply that
					// reaches this handler.
					request.onComplete();
					if (jobj.getInt("status") == 1) {
						// With content present, sign goes to alipayInfo, and need_money, order_id
						// and pay_method fill a single ItemDetailInfo delivered as object[0].
						if(jobj.has("content")){
							info= new ItemDetailInfo();
							if(jobj.has("change_vip")){
								info.setChange_vip(jobj.getInt("change_vip"));
							}
							JSONObject jsonObject=jobj.getJSONObject("content");
							info.alipayInfo=jsonObject.getString("sign");
							JSONObject jsonObject1 = jsonObject.getJSONObject("order");
							info.setActual_pay_money(jsonObject1.getString("need_money"));
							// Only the first product's subject is kept; an empty product array
							// throws and reports the busy message.
							info.setSubject(jsonObject1.getJSONArray("product").getJSONObject(0).getString("subject"));
							info.setOrder_id_other(jsonObject1.getString("order_id"));
							info.setPay_method_other(jsonObject1.getString("pay_method"));
							list.add(info);
							request.onSuccess(1, list);
						}else if(!jobj.has("pay_method")){
							int change_vip = 0;
							if(jobj.has("change_vip")){
								 change_vip = jobj.getInt("change_vip");
							}
							request.onSuccess(1, null, jobj.getString("info"), jobj.getString("order_title"),change_vip);
						}
					} else {
						request.onFailure(jobj.getString("info"));
					}
				} catch (JSONException e) {
					request.onFailure("系统繁忙，请稍后再试");
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure()
			{
				request.onComplete();
				request.onFailure("网络异常，请稍后再试");
			}
		});
	}
	
	//取消订单
	public static void DeleteOrder(final Context context,int status, String order_title,final OrderInterface.DelRequest request) {
		// The status alone picks the action, which is why the three wrappers below can delegate
		// here unchanged.
		String passvalue = "type=" + status + "&order_title=" + order_title;
		QHttpClient.PostConnection(context,Qurl.orderlist, passvalue, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jobj) {
				try {
					request.onComplete();
					if (jobj.getInt("status") == 1) {
						// The server's info text is toasted here before onSuccess, so the success
						// message reaches the user without caller code.
						Utils.showCustomToast(context, jobj.getString("info"));
						// No extra arguments are passed, so object arrives as an empty array.
						request.onSuccess(1);
					} else {
						request.onFailure(jobj.getString("info"));
					}
				} catch (JSONException e) {
					// A JSONException is only logged, after onComplete has already run.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				request.onComplete();
				request.onFailure("网络异常，请稍后再试");
			}
		});
	}
	//确认收货
	public static void EnsureReceive(final Context context,int status, String order_title, final OrderInterface.DelRequest request) {
		// This wrapper differs from DeleteOrder only through the status value the caller passes.
		DeleteOrder(context,status,order_title,request);
	}
	//退货申请
	public static void DeleteReturnGoodsOrder(final Context context,int status, String order_title, final OrderInterface.DelRequest request) {
		// Same delegation; the caller's status selects the return request.
		DeleteOrder(context,status,order_title,request);
	}
	//取消退货
	public static void CancelOrder(final Context context,int status, String order_title, final OrderInterface.DelRequest request) {
		// Same delegation; the caller's status selects cancelling the return.
		DeleteOrder(context,status,order_title,request);
	}
	//查看物流
	public static void GetExpressInfo(final Context context,String order_title, final OrderInterface.ExpressInfoRequest request) {
		// The handler captures this list and fills it once the reply arrives.
		List<ExpressInfo> list = new ArrayList<ExpressInfo>();
		// Unlike the other calls, the key is order, e.g. order=A1.
		String passvalue="order="+order_title;
		QHttpClient.PostConnection(context,Qurl.express,passvalue, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jobj) {
				try {
					if (jobj.getString("status").equals("1")) {
						JSONArray ja = jobj.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							ExpressInfo info = new ExpressInfo();
							// nu, com and picurl are top-level fields copied into each trace
							// entry, while context and ftime come from each data element.
							info.setNu(jobj.getString("nu"));
							info.setCom(jobj.getString("com"));
							info.setExpress_picurl(jobj.getString("picurl"));
							JSONObject data = ja.getJSONObject(i);
							info.setContext(data.getString("context"));
							info.setTime(data.getString("ftime"));
							list.add(info);
						}
						// An empty data array still reports success with an empty list.
						request.onSuccess(1,list);
					}else{
						// A non-1 status is reported through onSuccess with code 0 and the info
						// text rather than onFailure, so callers must check resultCode.
						request.onSuccess(0,jobj.getString("info"));
					}
				} catch (JSONException e) {
					request.onFailure("系统繁忙，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				request.onFailure("网络异常，请稍后再试");
			}
		});
	}  
}
