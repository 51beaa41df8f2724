/*
 * Builds the order confirmation screen from a cart identifier and submits the final order.
 * onCreate posts the cart id to Qurl.verifycart. The shared handler then fills the item list,
 * delivery options, contact address, vouchers and totals from the reply. User choices (delivery
 * method, address, delivery time, vouchers) change shared fields such as fare, receiver_type,
 * GetTime and tradeInsID. Each choice then calls updatefare to refresh the footer. The order
 * button posts all of these fields to Qurl.addorder, and on success the screen opens
 * Paymentconfirmation_look and finishes.
 */
package com.priverix.cityshop.ui_new;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.DialogUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.vo.TradeInsInfo;
import com.priverix.cityshop.vo.TradeInsInfoArray;
import com.ixbenex.ui.component.MyDateTimePickerDialog;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back button, order button and header rows through the single onClick
 * switch on view id.
 */
public class Paymentconfirmation extends BaseActivity implements View.OnClickListener{
	ImageView btn_back;
	ListView Paymentconfirmation_list;
	Paymentconfirmation_adapter paymentconfirmation_adapter;
	ArrayList<data> arrayList;
	Header Header;
	Footer Footer;
	
	int is_jifen_order = 0;//货币类型  是否积分兑换
	int is_real_order = 0;//是否是实物订单
	int is_tuangou_order = 0;//是否是团购订单
	TextView order_btn;
	MyDateTimePickerDialog dateTimePickerDialog;
	String GetTime =new String();//记录收货时间
	ArrayList<post> postmethodarrayList;
	Dialog postDialog;
	double fare; //运费
	double allprice;//总金额
	String allnameString = "";
	String orderTag = "";//记录orderid用来添加订单用的
	TradeInsInfoArray tradeInsInfoList;//抵价券信息集合
	int value_max,count_max;//购买时允许最大使用的抵价券价值和抵价券使用数量
	/**
	 * Every network reply arrives here: arg1 is the request code passed to PostConnection (1 cart
	 * load, 2 order submit, 3 fare lookup) and arg2 is the status code, where only 200 is parsed.
	 */
	Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					if (msg.obj!=null) {
						JSONObject jsonObject;
						try {
							 // All order data sits under the "order" key; a missing key throws
							 // JSONException, which shows a parse-error toast and closes the
							 // screen.
							 jsonObject = ((JSONObject)msg.obj).getJSONObject("order");
							 allprice = jsonObject.getDouble("all_price");
							 JSONArray post_array = jsonObject.getJSONArray("post_method_list");
							 long time = jsonObject.getLong("post_time");
							// A post_time of 0 means no preset time, so GetTime stays empty and
							// getStringToDate later sends 0.
							if (time != 0) {
								GetTime = getDateToString(time);
							}
							// The picker is rebuilt for each load reply using the server's
							// limit_time; the chosen time is kept only if it is not earlier than
							// now, in seconds.
							dateTimePickerDialog = new MyDateTimePickerDialog(mContext, jsonObject.getString("limit_time"), new MyDateTimePickerDialog.OnDateTimeSetListener()
						     {
						         public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute){
						        	 // Builds text in the same pattern that getStringToDate
						        	 // parses, with no zero padding, such as 9 for the month.
						        	 String time = new StringBuilder().append(year).append("年").append(monthOfYear).append("月").append(dayOfMonth).append("日").append(hour).append("时").append(minute).append("分").toString();
						        	 if (getStringToDate(time)>= System.currentTimeMillis()/1000) {
						        		 GetTime = time;
						        		 Header.timetv.setText(GetTime);
									} else {
										showCustomToast("请选择大于当前时间的日期！");
									}
						         }
						     });
									
							 fare = jsonObject.getDouble("fare");
							 JSONArray array = jsonObject.getJSONArray("product");
							 // receiver_type must be set before setreceiver_type below, which
							 // branches on it.
							 receiver_type = jsonObject.getString("post_method");
							 is_jifen_order = jsonObject.getInt("is_jifen_order");
							 is_tuangou_order = jsonObject.getInt("is_tuangou_order");
							 is_real_order = jsonObject.getInt("is_real_order");
							 // Each product adds its name to allnameString and its name plus count
							 // to bodyString, each followed by a comma; the list is appended to,
							 // not cleared.
							 for (int i = 0; i < array.length(); i++) {
								data data = new data();
								data.name = array.getJSONObject(i).getString("subject");
								data.price = array.getJSONObject(i).getString("price");
								data.count = array.getJSONObject(i).getInt("count");
								allnameString += data.name+",";
								bodyString += data.name+data.count+"件,";
								arrayList.add(data);
							}
							 JSONObject my_contact = jsonObject.getJSONObject("my_contact");
							 // The contact from the server becomes the default address;
							 // setOrderaddress treats an empty contact_name as no address.
							 orderaddress = new Orderaddress("",my_contact.getString("contact_name"),
									 my_contact.getString("city_id"),
									 my_contact.getString("area_name"),
									 my_contact.getString("area_id"),
									 my_contact.getString("address"),
									 my_contact.getString("phone_num"));
							 
							if (is_jifen_order==0) {
								Footer.total_price.setText("￥"+allprice);
							} else {
								Footer.total_price.setText(allprice+"点积分");
							}
							
							// May start a fare request (code 3) when the method is home delivery
							// and a contact exists; otherwise the footer is refreshed at once.
							setreceiver_type();
							
							// postmethodarrayList must be filled before IntpostDialog runs,
							// because the dialog gets one button per entry when it is built.
							for (int i = 0; i < post_array.length(); i++) {
								post post = new post();
								post.name = post_array.getJSONObject(i).getString("name");
								post.value = post_array.getJSONObject(i).getString("value");
								post.fare = post_array.getJSONObject(i).getDouble("fare");
								postmethodarrayList.add(post);
							}
							
							postDialog = IntpostDialog();
							
							// Delivery time and delivery method rows are shown only for physical
							// orders; their visibility is left unchanged otherwise.
							if (is_real_order == 1) {
								Header.timetitle.setVisibility(View.VISIBLE);
								Header.timelt.setVisibility(View.VISIBLE);
								Header.receivertitle.setVisibility(View.VISIBLE);
								Header.receiverlt.setVisibility(View.VISIBLE);
							}
							
							if (!GetTime.equals("")) {
								Header.timetv.setText(GetTime);
							}
							
							/**
							 * 刷新listview
							 */
							paymentconfirmation_adapter = new Paymentconfirmation_adapter(mContext, arrayList,is_jifen_order);
							Paymentconfirmation_list.setAdapter(paymentconfirmation_adapter);		
						
							// Vouchers exist only when has_dijiaquan is 1; tradeInsInfoList stays
							// null otherwise, so the voucher button does nothing and updatefare
							// subtracts 0.
							if (jsonObject.getInt("has_dijiaquan")==1) {
								Header.trade_ins_lt.setVisibility(View.VISIBLE);//订单页显示抵价券信息
								tradeInsInfoList = new TradeInsInfoArray();
								value_max = jsonObject.getInt("dijiaquan_value_max");
								count_max = jsonObject.getInt("dijiaquan_count_max");
								JSONArray dijiaquan = jsonObject.getJSONArray("dijiaquan");
								for (int i = 0; i < dijiaquan.length(); i++) {
									JSONObject ins = dijiaquan.getJSONObject(i);
									TradeInsInfo tradeInsInfo = new TradeInsInfo();
									tradeInsInfo.name = ins.getString("name");
									tradeInsInfo.id = ins.getString("id");
									tradeInsInfo.value = ins.getInt("value");
									// Every voucher starts unselected; the choice dialog sets
									// choice and NowValue.
									tradeInsInfo.choice = false;
									tradeInsInfoList.add(tradeInsInfo);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showCustomToast("数据解析失败");
							finish();
						}
					}
					break;

				// Any non-200 status on the initial load closes the screen, since nothing can be
				// shown.
				default:
					showCustomToast("无网络连接");
					finish();
					break;
				}
				break;
			case 2:
				switch (msg.arg2) {
				case 200:
					if (msg.obj!=null) {
						JSONObject jsonObject = (JSONObject)msg.obj;
						try {
							int status = jsonObject.getInt("status");
							// Status 1 means the order was created: the order id is passed to the
							// detail screen, and result code 3 is set for the caller before
							// closing.
							if (status==1) {
					            showCustomToast(jsonObject.getString("info"));
					            String order_id = jsonObject.getString("order_id");
					            Intent intent = new Intent(mContext, Paymentconfirmation_look.class);
					            intent.putExtra("order_id", order_id);
					            startActivity(intent);
					            setResult(3);
					            finish();
							} else {
								// Any other status shows the server's info text in an alert and
								// keeps the screen open for another attempt.
								DialogUtil.showSureAlert(mContext, jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

				default:
					showCustomToast("无网络连接");
					break;
				}
				break;
			case 3:
				switch (msg.arg2) {
				case 200:
					if (msg.obj!=null) {
						JSONObject jsonObject = (JSONObject)msg.obj;
						try {
							JSONObject object = jsonObject.getJSONObject("order");
							// Only the fare is taken from the fare reply; if parsing fails, the
							// previous fare is kept and the footer is still refreshed.
							fare = object.getDouble("fare");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						updatefare();
					}
					break;
				default:
					showCustomToast("无网络连接");
					break;
				}
			default:
				break;
			}
            // Runs for every request code and status, so each showLoadingDialog before a request
            // is closed here.
            dismissLoadingDialog();
        };
    };
    String receiver_type = "";//0:未选择，1:到店取货，2:送货上门
	/**
	 * Comma-joined ids of the chosen vouchers, rebuilt each time the voucher dialog completes;
	 * empty when none are chosen.
	 */
	String tradeInsID = "";
	Orderaddress orderaddress = null;
	/**
	 * Item names with counts, appended by the load reply; not read elsewhere in this class.
	 */
	String bodyString = "";
	String Date = new String();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentconfirmation);
		arrayList = new ArrayList<data>();
		postmethodarrayList = new ArrayList<post>();
		// The cart id from the caller; it is sent with the load, fare and submit requests.
		orderTag = getIntent().getStringExtra("orderString");
		showLoadingDialog("加载中");
		// Sends the load with request code 1; the reply handling uses Header and Footer, which the
		// next two calls create.
		QHttpClient.get(mContext).PostConnection(Qurl.verifycart, "id="+orderTag, null, 1, handler);
		initViews();
		initEvents();
	}

	protected void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("提交订单");
		btn_back = ((ImageView) findViewById(R.id.iv_back));
		order_btn = ((TextView) findViewById(R.id.order_btn));
		Paymentconfirmation_list = (ListView) findViewById(R.id.Paymentconfirmation_list);
		// The header is inflated without a parent and added as the list header, so its fields
		// scroll with the items.
		View header = LayoutInflater.from(this).inflate(R.layout.paymentconfirmation_header, null);
		Paymentconfirmation_list.addHeaderView(header);
		Header = new Header(header);
		
		// Footer looks its views up in the activity layout, not in the list header, so it needs
		// setContentView to have run first.
		Footer = new Footer();
	}

	protected void initEvents() {
		Header.timelt.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		Header.addresslt.setOnClickListener(this);
		Header.trade_ins_btn.setOnClickListener(this);
		Header.receiverlt.setOnClickListener(this);
		order_btn.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.order_btn:
			// For physical orders a method must be chosen; with home delivery ("2") a visible
			// no_data label means no address was filled in.
			if (is_real_order==1) {
				if (receiver_type.equals("0")) {
					showCustomToast("请选择收货方式");
					break;
				} else {
					if (Header.no_data.getVisibility()==View.VISIBLE&&receiver_type.equals("2")) {
						showCustomToast("输入收货地址");
						break;
					}
				}
			}
			
			
			// Nothing is submitted while orderaddress is null; the load reply always sets it, so
			// this only blocks a tap made before the load finishes.
			if (orderaddress!=null) {
				
				// all_price sends fare plus goods total without the voucher value; the chosen
				// voucher ids go in dijiaquan_id. post_time is in seconds, or 0 when no time is
				// set.
				String param = "all_price="+(fare+allprice)+"&area_name="+URLEncoder.encode(orderaddress.area)
						+"&address="+URLEncoder.encode(orderaddress.address)+"&id="+orderTag+"&contact_name="
						+URLEncoder.encode(orderaddress.name)+"&phone_num="+URLEncoder.encode(orderaddress.number)+"&post_time="+getStringToDate(GetTime)
						+"&is_jifen_order="+is_jifen_order+"&post_method="+receiver_type
						+"&is_real_order="+is_real_order+"&is_tuangou_order="+is_tuangou_order
						+"&dijiaquan_id="+tradeInsID+"&area_id="+orderaddress.area_id
						+"&city_id="+orderaddress.city_id;
				
				showLoadingDialog("正在提交，请稍候...");
				QHttpClient client = new QHttpClient(mContext);
	            client.PostConnection(Qurl.addorder, param, null, 2, handler);
			
			}
			break;
		case R.id.paymentconfirmation_receivertype_lt:
			if (postDialog!=null) {
				postDialog.show();
			}
			break;
		case R.id.paymentconfirmation_address_lt:
			// Request code 1; onActivityResult checks only the result code, and 1 carries a new
			// address.
			Intent intent = new Intent(mContext, paymentconfirmation_admin.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.paymentconfirmation_time_lt:
			if (dateTimePickerDialog!=null) {
				dateTimePickerDialog.show();
			}
			break;
		case R.id.trade_ins_btn://抵价券选择
			if (tradeInsInfoList != null) {
				// count_max and value_max from the load reply limit how many vouchers and how much
				// value the dialog allows.
				DialogUtil.showChoiceAlert(mContext, "抵价券", tradeInsInfoList, count_max, value_max, new DialogUtil.OnCompleteListener() {
					
					@Override
					public void onClick(View v) {
						//重新计算地价券
						tradeInsID = new String();
						if (tradeInsInfoList.NowValue>0) {
							Header.trade_ins_tv.setText("抵价￥"+tradeInsInfoList.NowValue);
						} else {
							Header.trade_ins_tv.setText("");
						}
						// Example: allprice 100, fare 10, NowValue 15 shows ￥95.0.
						Footer.total_spend.setText("￥"+(fare+allprice-tradeInsInfoList.NowValue));
						//拼接选中抵价券的id
						for (int i = 0; i < tradeInsInfoList.size(); i++) {
							boolean choice = tradeInsInfoList.get(i).choice;
							if (choice) {
								if (tradeInsID.length() == 0) {
									tradeInsID = tradeInsInfoList.get(i).id;
								} else {
									tradeInsID += ","+tradeInsInfoList.get(i).id;
								}
							}
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * One line of the item list: product name, price text and quantity from the load reply.
	 */
	public class data{
		String name;
		String price;
		int count;
	}
	
	/**
	 * Holds the list header's views, looked up once when the header is inflated.
	 */
	public class Header{
		TextView timetitle,addresstitle,timetv,area,address,number,name,no_data,trade_ins_btn,trade_ins_tv,receivertype,receivertitle;
		RelativeLayout addresslt;
		LinearLayout timelt,receiverlt,trade_ins_lt;
		public Header(View view) {
			addresstitle = (TextView)view.findViewById(R.id.paymentconfirmation_address_title);
			addresslt = (RelativeLayout)view.findViewById(R.id.paymentconfirmation_address_lt);
			name = (TextView)view.findViewById(R.id.paymentconfirmation_address_name);
			area = (TextView)view.findViewById(R.id.paymentconfirmation_address_area);
			address = (TextView)view.findViewById(R.id.paymentconfirmation_address);
			number = (TextView)view.findViewById(R.id.paymentconfirmation_address_number);
			no_data = (TextView)view.findViewById(R.id.no_data);
			timetitle = (TextView)view.findViewById(R.id.paymentconfirmation_time_title);
			timelt = (LinearLayout)view.findViewById(R.id.paymentconfirmation_time_lt);
			timetv = (TextView)view.findViewById(R.id.timetv);
			receiverlt = (LinearLayout)view.findViewById(R.id.paymentconfirmation_receivertype_lt);
			receivertype = (TextView)view.findViewById(R.id.paymentconfirmation_receivertype);
			receivertitle = (TextView)view.findViewById(R.id.paymentconfirmation_receivertype_title);
			trade_ins_lt = (LinearLayout)view.findViewById(R.id.trade_ins_lt);
			trade_ins_btn =	(TextView)view.findViewById(R.id.trade_ins_btn);
			trade_ins_tv =	(TextView)view.findViewById(R.id.trade_ins_tv);
		}
	}
	
	public class Footer{
		TextView total_price,total_freight,total_spend;
		public Footer() {
			total_price = (TextView)findViewById(R.id.total_price);
			total_freight = (TextView)findViewById(R.id.total_freight);
			total_spend = (TextView)findViewById(R.id.total_spend);
		}
	}
	
	/**
	 * One delivery option: name is the button label, value becomes receiver_type, and fare is that
	 * option's fare.
	 */
	public class post{
		String name;
		String value;
		double fare;
	}
	
	/**
	 * Builds the delivery-method dialog once, with one button per entry in postmethodarrayList and
	 * btn3 as the cancel button.
	 */
	private Dialog IntpostDialog(){
		final Dialog dialog = new Dialog(mContext);
		Window dialogWindow = dialog.getWindow();
		// Color 0 is fully transparent, so only the inflated layout shows.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.post_dialog);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout lt = (LinearLayout)dialog.findViewById(R.id.dialog_lt);

		for (int i = 0; i < postmethodarrayList.size(); i++) {
			View view =LayoutInflater.from(mContext).inflate(R.layout.dialog_btn_item, null);
			final TextView textView = (TextView)view.findViewById(R.id.btn1);
			textView.setText(postmethodarrayList.get(i).name);
			// Copied into final locals so each button's listener keeps its own option.
			final String type = postmethodarrayList.get(i).value;
			final double thisfare = postmethodarrayList.get(i).fare;
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A fast repeated tap is ignored, so one tap applies the choice once.
					if (!CommonUtil.isFastDoubleClick()) {
						Header.receivertype.setText(textView.getText().toString());
						receiver_type = type;
						//当选择策略为 到店取货时，根据地址处理处理相应添加
						if(receiver_type.equals("1")) {
							Header.addresslt.setVisibility(View.GONE);
							Header.addresstitle.setVisibility(View.GONE);
							fare = thisfare;
						} else {
							Header.addresslt.setVisibility(View.VISIBLE);
							Header.addresstitle.setVisibility(View.VISIBLE);
							Header.name.setText("");
							Header.area.setText("");
							Header.address.setText("");
							Header.number.setText("");
							Header.no_data.setVisibility(View.VISIBLE);
							fare = 0;
						}
						updatefare();
						dialog.dismiss();	
					}
				}
			});
			lt.addView(view);
		}
		
		// Cancel closes the dialog without changing receiver_type or fare.
		dialog.findViewById(R.id.btn3).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		return dialog;
	}
	
	/**
	 * Sets up the header for the method that came with the load reply: pickup, home delivery with
	 * the stored address, or neither.
	 */
	private void setreceiver_type(){
		if(receiver_type.equals("1")) {
			Header.receivertype.setText("到店取货");
			Header.addresslt.setVisibility(View.GONE);
			Header.addresstitle.setVisibility(View.GONE);
			updatefare();
		} else if (receiver_type.equals("2")){
			Header.receivertype.setText("送货上门");
			Header.addresslt.setVisibility(View.VISIBLE);
			Header.addresstitle.setVisibility(View.VISIBLE);
			setOrderaddress();
		} else {
			updatefare();
		}
	}
	public void setOrderaddress(){
		// Needs orderaddress to be non-null; an empty name counts as no address, so only the
		// footer is refreshed.
		if (!orderaddress.getName().equals("")) {
			
			Header.name.setText(orderaddress.getName());
			Header.area.setText(orderaddress.getArea());
			Header.address.setText(orderaddress.getAddress());
			Header.number.setText(orderaddress.getnumber());
			Header.no_data.setVisibility(View.GONE);
			showLoadingDialog("计算运费中");
			// The fare depends on city and goods total; request code 3 makes the handler store the
			// new fare and call updatefare.
			QHttpClient.get(mContext).PostConnection(Qurl.yunfeiguanli, "cityId="+orderaddress.city_id
					+"&all_price="+allprice+"&id="+orderTag, null, 3, handler);
		} else {
			updatefare();
		}
	}
	
	/**
	 * Cash orders show yuan and subtract the voucher value; points orders show points and ignore
	 * vouchers. Example: fare 5, allprice 200 in points shows 205.0 points.
	 */
	private void updatefare(){
		if (is_jifen_order==0) {
			Footer.total_freight.setText("￥"+fare);
			Footer.total_spend.setText("￥"+(fare+allprice-(tradeInsInfoList == null ? 0 : tradeInsInfoList.NowValue)));
		} else {
			Footer.total_freight.setText(fare+"点积分");
			Footer.total_spend.setText((fare+allprice)+"点积分");
		}
	}
	
	 @Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			// The address picker returns a Parcelable under "address"; it replaces the current
			// address and triggers a new fare request.
			orderaddress = data.getExtras().getParcelable("address");
			setOrderaddress();			
			break;
		default:
			break;
		}
	            super.onActivityResult(requestCode, resultCode, data);  
	 } 
	 
	 
		/*字符串转换到时间格式*/
		@SuppressLint("SimpleDateFormat")
		private long getStringToDate(String time) {
			// An empty string means no time, sent as 0.
			if (time.equals("")) {
				return 0;
			} else {
				// If parsing fails, date keeps the current time, so the method returns now in
				// seconds.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
				Date date = new Date();
				try {
					date = sdf.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Milliseconds are divided by 1000 to give seconds, the unit used for post_time
				// and the picker check.
				return date.getTime()/1000;
			}
		}
	 
	/*将long值转化为String日期*/
	@SuppressLint("SimpleDateFormat")
	private String getDateToString(long time) {
		// post_time comes in seconds, so it is multiplied by 1000; for example, 60 becomes 60000
		// ms.
		Date d = new Date(time*1000);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		return sf.format(d);
	}
}
