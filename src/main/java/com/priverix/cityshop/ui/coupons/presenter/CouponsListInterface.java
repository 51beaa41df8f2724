package com.priverix.cityshop.ui.coupons.presenter;

/**
 * 优惠券列表信息的的P层接口
 */

public interface CouponsListInterface {
    //优惠券列表或者发放优惠券的请求成功回调接口
    void onSuccess(Object data);

    //优惠券发放或者优惠券获取列表请求失败回调接口
    void onFailure(String failureMsg);

    //请求结束时都会执行
    void onComplete();
}
