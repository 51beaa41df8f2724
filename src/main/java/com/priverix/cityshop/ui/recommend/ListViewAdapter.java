/*
 * Serves an expandable list from a list of TreeNode. Each group row shows the node's icon, parent
 * text and content text, and each child row is one JSON object showing its cat_name. Rows are
 * built fresh on every call without reusing convertView. Tapping a child starts SearchActivity
 * with that child's cid and cat_name as the extras cid and name.
 */
package com.priverix.cityshop.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The category tree: a group per top-level category (icon, name, its children's names) whose
 * rows are the child categories ({cat_name, cid}). Tapping a child opens its product list.
 */
public class ListViewAdapter extends BaseExpandableListAdapter {

	public static class TreeNode {
		/**
		 * Text of the group row's first line; content is the smaller line under it.
		 */
		public String parent;
		public String content;
		public String imgurl;
		public List<JSONObject> childs = new ArrayList<JSONObject>();
	}

	private Context mContext;
	/**
	 * Starts empty so the counts are 0 before the first update.
	 */
	private List<TreeNode> mTreeNode = new ArrayList<TreeNode>();

	public ListViewAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Returns the live list, so edits to it need notifyDataSetChanged to show.
	 */
	public List<TreeNode> GetTreeNode() {
		return mTreeNode;
	}

	public void UpdateTreeNode(List<TreeNode> nodes) {
		// The caller's list is kept as is and becomes the adapter's data.
		mTreeNode = nodes;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mTreeNode.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mTreeNode.get(groupPosition).childs.size();
	}

	@Override
	public TreeNode getGroup(int groupPosition) {
		return mTreeNode.get(groupPosition);
	}

	@Override
	public JSONObject getChild(int groupPosition, int childPosition) {
		return mTreeNode.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions and hasStableIds is false, so the list does not rely on them across
		// changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TreeNode node = getGroup(groupPosition);
		LinearLayout row = new LinearLayout(mContext);
		// Sizes here are raw pixels, not dp.
		row.setPadding(20, 20, 20, 20);
		ImageView icon = new ImageView(mContext);
		row.addView(icon, new LinearLayout.LayoutParams(80, 80));
		ImageLoader.getInstance().displayImage(node.imgurl, icon);
		LinearLayout texts = new LinearLayout(mContext);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(20, 0, 0, 0);
		TextView name = new TextView(mContext);
		name.setTextSize(16);
		name.setTextColor(Color.parseColor("#333333"));
		name.setText(node.parent);
		texts.addView(name);
		TextView content = new TextView(mContext);
		content.setTextColor(Color.parseColor("#999999"));
		content.setText(node.content);
		texts.addView(content);
		row.addView(texts);
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final JSONObject child = getChild(groupPosition, childPosition);
		TextView view = new TextView(mContext);
		// A left padding of 120 lines the child text up with the group text: 20 row padding plus
		// the 80 icon plus 20 text padding.
		view.setPadding(120, 24, 20, 24);
		view.setTextColor(Color.parseColor("#333333"));
		view.setText(child.optString("cat_name"));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				// optString gives "" when a key is missing, so the search still starts.
				intent.putExtra("cid", child.optString("cid"));
				intent.putExtra("name", child.optString("cat_name"));
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
