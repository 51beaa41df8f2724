/*
 * Base adapter over a list of JSON rows. It keeps the context, the list and an inflater for
 * subclasses, and answers count and item from the list, using each row's position as its id.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adapter over a list of JSON rows; subclasses write getView.
 */
public abstract class BaseArrayListAdapter extends BaseAdapter {
    protected Context mContext;
    protected ArrayList<JSONObject> mDatas;
    protected LayoutInflater mInflater;

    public BaseArrayListAdapter(Context context, ArrayList<JSONObject> datas) {
        mContext = context;
        // Kept by reference, so the owner can change the list and call notifyDataSetChanged
        // without building a new adapter. A null list makes getCount throw.
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
