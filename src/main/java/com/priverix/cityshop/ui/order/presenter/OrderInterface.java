/*
 * Groups the callback interfaces that OrederPresenter uses to hand back order lists, order
 * details, order actions and shipping traces.
 */
package com.priverix.cityshop.ui.order.presenter;

import com.priverix.cityshop.ui.order.OrderBean;

import java.util.List;

public class OrderInterface {
	//全部、待发货、待付款、待自提列表
	public static interface AllRequest {   
		  void onSuccess(int resultCode, List<OrderBean> result);   
		  void onFailure(int errorCode, String msg);   
		  void noMore(Boolean b);
		}
	//我的订单详情
	public static interface ItemDetailRequest {   
		  /**
		   * The varargs vary by caller: itemDetail passes a list and a LatLng, while GetOrder
		   * passes either a list, or null plus info, order title and a VIP flag.
		   */
		  void onSuccess(int resultCode, Object... object);   
		  void onFailure(String msg);
		  void onComplete();
		}
	//删除全部和待发货订单
	public static interface DelRequest {   
		  void onSuccess(int resultCode, Object... object);   
		  void onFailure(String msg);
		  void onComplete();
		}
	//查看物流信息
	public static interface ExpressInfoRequest {   
		  void onSuccess(int resultCode, Object object);   
		  void onFailure(String msg);
		}
}
