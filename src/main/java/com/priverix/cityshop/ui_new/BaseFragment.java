/*
 * Base of the tab fragments. onCreate stores the activity as the context, the session, the screen
 * width and a loading dialog. The dialog helpers, the toast and findViewById all depend on these
 * fields, so they work only after onCreate. findViewById also needs mView to be set.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priverix.cityshop.Session;
import com.priverix.cityshop.common.FlippingLoadingDialog;
import com.priverix.cityshop.common.Utils;

/**
 * Base of the tab fragments. A subclass sets mView before calling super.onCreateView, which
 * then runs initViews(), initEvents() and init() and returns mView.
 */
public abstract class BaseFragment extends Fragment {
    protected View mView;
    protected Context mContext;
    protected Session mSession;
    protected int mScreenWidth;
    private FlippingLoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mSession = Session.get(mContext);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mLoadingDialog = new FlippingLoadingDialog(mContext, "请求提交中");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hooks always run in this order, so init can rely on the views and listeners set up
        // by the first two. The inflater and container are unused, so a subclass that leaves mView
        // unset returns null.
        initViews();
        initEvents();
        init();
        return mView;
    }

    protected abstract void initViews();

    protected abstract void initEvents();

    protected abstract void init();

    /**
     * Searches only inside mView. It throws NullPointerException while mView is still null.
     */
    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    protected void showLoadingDialog(String text) {
        mLoadingDialog.setText(text);
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // The guard makes dismissing a dialog that is not showing a no-op.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showCustomToast(String text) {
        Utils.showCustomToast(mContext, text);
    }
}
