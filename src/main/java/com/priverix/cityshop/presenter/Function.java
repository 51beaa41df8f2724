/*
 * Groups the callback interfaces that network requests use to hand their results back to callers.
 * Most pair an onSuccess that carries parsed data with an onFailure that carries an int code or a
 * message string, and the list requests add noMore. In the shown presenter, NewInfoReuest receives
 * a parsed GetUpdateInfo or an error message, and AmountChange receives the cart count.
 */
package com.priverix.cityshop.presenter;

import com.priverix.cityshop.model.Advert;
import com.priverix.cityshop.model.HomeAdv;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.model.Sort;
import com.priverix.cityshop.ui.mylibrary.MyProduct;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 网络请求借口的回调
 *
 */
public class Function {

    /**
     * 获取产品列表
     *
     */
    public interface ProductListRequest {

        void onSuccess(ArrayList<Product> list, ArrayList<Advert> alist);

        void onFailure(int tip);

        /**
         * Reported separately from onSuccess, so a caller can handle the end of paging apart from
         * the data.
         */
        void noMore(Boolean more);
    }

    /***
     * 获取我的产品列表 我的产品列表请求
     */
    public interface MyProductListRequest {
        void onSuccess(ArrayList<MyProduct> list, double totalMoney, double cashBack, String ordercode, String ordercount);

        void onFailure(int tip);

        void noMore(Boolean more);
    }

    /**
     * 获取产品分类
     *
     */
    public interface ProductSortRequest {
        void onSuccess(ArrayList<Sort> slist);

        void onFailure(int tip);
    }

    /**
     * 获取产品信息Ex请求
     *
     */
    public interface ProductRequest2 {
        void onSuccess(int tip, Product product, ArrayList<String> arrayList);

        void onFailure(int tip);
    }

    /**
     * 获取产品信息请求
     *
     */
    public interface ProductRequest {
        void onSuccess(int tip, Product product);

        void onFailure(int tip);
    }

    /**
     * 购物车产品数量改变
     *
     */
    public interface AmountChange {
        /**
         * GetUpdateInfoPresenter.getCarCont calls this with the cart count, or with 0 when the
         * server status is not 1.
         */
        void onChange(int amount);
    }

    /**
     * 规格变化接口
     *
     */
    public interface SpecChange {
        void onChange(String spec);
    }

    public interface HomeAdvRequest {
        void onSuccess(int tip, ArrayList<HomeAdv> advs);

        void onFailure(int tip);
    }

    public interface StateRequest {
        void onComplete(int tip, String message);
    }

    public interface PicRequest {
        void onSuccess(String picid);
    }

    public interface AboutRequest {
        void onSuccess(String version, String tip, String url);

        void onFailure(String message);
    }

    public interface AppPagerReuest {
        void onSuccess(String version, String tip, JSONArray informationParames);

        void onFailure(String message);
    }

    public interface AppPagerChangeReuest {
        void onSuccess(String message);

        void onFailure(String message);
    }

    public interface NewInfoReuest {
        /**
         * Receives a GetUpdateInfo with all seven fields set.
         */
        void onSuccess(GetUpdateInfo updateInfo);

        /**
         * Receives either the server's info text or a fixed network-error message.
         */
        void onFailure(String message);
    }

}
