/*
 * Shared setup for the screens. onCreate fills in the context, the Session from Session.get, a
 * loading dialog with a default text, and the screen width in pixels, so subclasses must call
 * super.onCreate before using any of them. The remaining methods are shortcuts: all toasts go
 * through Utils.showCustomToast, and the startActivity overloads build an explicit Intent from a
 * class.
 */
package com.priverix.cityshop.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priverix.cityshop.Session;
import com.priverix.cityshop.common.FlippingLoadingDialog;
import com.priverix.cityshop.common.Utils;

/**
 * Base of the app's screens: context, session, loading dialog, toasts and screen width.
 * Subclasses call their own initViews() and initEvents() after setContentView.
 */
public class BaseActivity extends Activity {
    protected Context mContext;
    protected Session mSession;
    protected FlippingLoadingDialog mLoadingDialog;
    protected int mScreenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSession = Session.get(this);
        mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    protected void initViews() {
    }

    protected void initEvents() {
    }

    protected void showLoadingDialog(String text) {
        // A null text keeps whatever text the dialog last had, starting with the one set in
        // onCreate.
        if (text != null) {
            mLoadingDialog.setText(text);
        }
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // The check makes a call while nothing is showing do nothing.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showCustomToast(String text) {
        Utils.showCustomToast(this, text);
    }

    protected void showCustomToast(int resId) {
        showCustomToast(getString(resId));
    }

    protected void showShortToast(String text) {
        // Same as showCustomToast; there is no separate short style.
        showCustomToast(text);
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /** Opens the cart when logged in, else the login screen (named here so the base needs neither class). */
    protected void goShoppingCar() {
        // Login state is read from the session on each call. Both class names are the package name
        // plus a relative path, so the classes must live under the application's package.
        startActivity(new Intent().setClassName(this, getPackageName() + (mSession.isLogin()
                ? ".ui_new.shoppingcar.ShoppingCarActivity" : ".ui.login.LoginActivity")));
    }

    protected void setGone(View view) {
        view.setVisibility(View.GONE);
    }

    protected void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
