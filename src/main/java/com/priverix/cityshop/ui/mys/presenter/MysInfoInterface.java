/*
 * Holds the callback interfaces through which MysInfoPresenter hands back parsed replies; each
 * pairs an onFailure carrying a message with an onSuccess carrying a status and a payload, and
 * callers cast Object payloads according to the request they made.
 */
package com.priverix.cityshop.ui.mys.presenter;

import com.priverix.cityshop.model.AlipayAccount;

public class MysInfoInterface {
    public interface MysInfoRequest{
        public void onFailure(String str);
        public void onSuccess(int status,Object s);
    }

    public interface MysInfoRequest2{
        public void onFailure(String str);
        public void onSuccess(int status,Object...s);
    }

    public interface MysInfoRequest3{
        public void noMore(Boolean isNoMore);
        public void onFailure(String str);
        public void onSuccess(int status,Object s);
    }

    public interface GetAlipayRequest{
        /**
         * MysInfoPresenter calls onComplete before onSuccess or onFailure, both for each server
         * reply and for a network failure.
         */
        public void onComplete();
        public void onFailure(int code,String info);
        public void onSuccess(int code,AlipayAccount account);
    }

    public interface SetAlipayRequest{
        public void onComplete();
        public void onFailure(int code,String info);
        public void onSuccess(int code,String info);
    }

    public interface SignIn{
        void onFailure(String msg);
        void onSuccess(int is_success, Object content);
    }
}
