/*
 * Holds the conversation messages in its own list and draws each one as either a support bubble or
 * a user bubble with a head picture. Callers replace the contents by calling clear and then add,
 * and each call redraws the list.
 */
package com.priverix.cityshop.ui.mys.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈: support's messages on the left, the user's on the right with the user's picture.
 */
public class OpinionFeedbackAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Owned by the adapter; add copies the given items in, after any already present.
	 */
	private final List<HelpAndFeedbackInfo> list = new ArrayList<HelpAndFeedbackInfo>();

	public OpinionFeedbackAdapter(Context context) {
		mContext = context;
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void add(List<HelpAndFeedbackInfo> infos) {
		list.addAll(infos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HelpAndFeedbackInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.opinion_feedback_item, null);
		}
		HelpAndFeedbackInfo info = list.get(position);
		boolean manager = "0".equals(info.getUid());
		TextView tv_manager = (TextView) convertView.findViewById(R.id.tv_manager);
		tv_manager.setVisibility(manager ? View.VISIBLE : View.GONE);
		// The text goes into both bubbles and only visibility decides which one shows, so a
		// recycled row never keeps the previous message's text on the visible side.
		tv_manager.setText(info.getContent());
		convertView.findViewById(R.id.ll_user).setVisibility(manager ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.tv_user)).setText(info.getContent());
		// The head picture is requested only for user messages; support rows hide the user part.
		if (!manager) {
			ImageLoader.getInstance().displayImage(info.getPicurl(), (ImageView) convertView.findViewById(R.id.iv_head));
		}
		return convertView;
	}
}
