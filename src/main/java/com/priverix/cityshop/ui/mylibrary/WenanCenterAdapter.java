/*
 * Backs a list of content items, each shown as a row with a head image, subject, description, a
 * strip of pictures and three actions. The copy action puts the description followed by the link
 * on the clipboard. The save action writes the strip's loaded pictures to external storage on a
 * worker thread and reports back through a handler. The share action passes the item to whatever
 * OneToShare listener was set. Items arrive through reset, which replaces the list, or addAllList,
 * which appends; both refresh the view.
 */
package com.priverix.cityshop.ui.mylibrary;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.common.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WenanCenterAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, create picture views, reach the clipboard and content resolver, show
     * toasts and send the media scan broadcast.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Optional; while it is null the share action does nothing.
     */
    private OneToShare oneTo;
    // Shows the result of a background save as a toast
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Built with no looper argument, the handler runs on the thread that creates the adapter,
		// so the worker thread in save can hand it text to show there.
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				Utils.showCustomToast(context, (String) msg.obj);
			}
		}
	};

    /**
     * The list given to reset is kept as is, so later addAllList calls append into that same list
     * object.
     */
    private List<WenanCenterInfo> list = new ArrayList<WenanCenterInfo>();
    private List<List<WenanCenterInfo>> list_child = new ArrayList<List<WenanCenterInfo>>();

    public WenanCenterAdapter(Context context){
	this.context = context;
	inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
	return list.size();
    }

    @Override
    public Object getItem(int position) {
	return list.get(position);
    }

    @Override
    public long getItemId(int position) {
	// The position serves as the ID; no field of the item is used.
	return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	final WenanCenterInfo info = list.get(position);
	ViewHolder viewHolder;
	// Views are looked up once per new row and cached in a ViewHolder tag, and a recycled row
	// reuses the cached references.
	if(convertView == null){
	    convertView = inflater.inflate(R.layout.wenan_center_item, null);
	    viewHolder = new ViewHolder();
	    viewHolder.iv_head = (ImageView)convertView.findViewById(R.id.iv_head);
	    viewHolder.tv_subject = (TextView)convertView.findViewById(R.id.tv_subject);
	    viewHolder.tv_description = (TextView)convertView.findViewById(R.id.tv_description);
	    viewHolder.view_line = convertView.findViewById(R.id.view_line);
	    viewHolder.lt_img = (LinearLayout)convertView.findViewById(R.id.lt_img);
	    viewHolder.tv_copy_wenan = (TextView) convertView.findViewById(R.id.tv_copy_wenan);
	    viewHolder.tv_save_pic = (TextView) convertView.findViewById(R.id.tv_save_pic);
	    viewHolder.tv_one_to_share = (TextView) convertView.findViewById(R.id.tv_one_to_share);
	    convertView.setTag(viewHolder);
	}else{
	    viewHolder = (ViewHolder)convertView.getTag();
	}
	ImageLoader.getInstance().displayImage(info.picurl, viewHolder.iv_head);
	viewHolder.tv_subject.setText(info.subject);
	viewHolder.tv_description.setText(info.description);
	// Only the last item hides its divider, and the else branch is needed because a recycled row
	// may have hidden it before.
	if(position == list.size() - 1){
	    viewHolder.view_line.setVisibility(View.GONE);
	}
	else{
	    viewHolder.view_line.setVisibility(View.VISIBLE);
	}
	// A recycled row still holds the previous item's picture views, so they are cleared before one
	// ImageView per picture URL is added; an item with no pictures leaves the strip empty.
	viewHolder.lt_img.removeAllViews();
	for(int i = 0; i < info.Picarrs.size(); i++){
	    ImageView imageView = new ImageView(context);
	    viewHolder.lt_img.addView(imageView);
	    ImageLoader.getInstance().displayImage(info.Picarrs.get(i).picurl, imageView);
	}
	// Listeners are set on every bind so that each one refers to this position's item and strip,
	// not to what the row showed before.
	viewHolder.tv_save_pic.setOnClickListener(new SaveClickListener(viewHolder.lt_img));
	viewHolder.tv_copy_wenan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// Description and link are joined with no separator, so "abc" and "xyz" become
				// "abcxyz".
				cm.setPrimaryClip(ClipData.newPlainText("description", info.description+info.href));
				Utils.showCustomToast(context, "已复制到剪贴板");
			}
		});
	viewHolder.tv_one_to_share.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(oneTo!=null){
				oneTo.oneToShare(info);
			}
		}
	});
	return convertView;
    }

    public void setOneToShare(OneToShare oneTo){
    	this.oneTo = oneTo;
    }

    public class ViewHolder{
	private ImageView iv_head;
	private TextView tv_subject;
	private TextView tv_description;
	private View view_line;
	private LinearLayout lt_img;
	private TextView tv_copy_wenan;
	private TextView tv_save_pic;
	private TextView tv_one_to_share;
    }
    
    /**
     * Keeps the strip it was created for and hands it to save(LinearLayout) on each click.
     */
    public class SaveClickListener implements OnClickListener{
    	
    	private LinearLayout view;

    	public SaveClickListener(LinearLayout view){
    		this.view = view;
    	}
    	
		@Override
		public void onClick(View v) {
			save(view);
		}
    	
    }
    
    /**
     * Takes every loaded picture in the strip on the UI thread, saves them on a new thread and posts
     * one result message to the handler.
     */
    private void save(final LinearLayout view){
    	Utils.showCustomToast(context, "正在保存");
    	// The row may be recycled for another item while the thread runs, so its pictures are
    	// taken now. Images that have not finished loading are skipped.
    	final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    	for(int i = 0; i < view.getChildCount(); i++){
    		ImageView images = (ImageView) view.getChildAt(i);
    		if(images.getDrawable() instanceof BitmapDrawable){
    			bitmaps.add(((BitmapDrawable) images.getDrawable()).getBitmap());
    		}
    	}
    	Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
				// External storage must be mounted for any write; otherwise no picture is written
				// and the other text is posted instead.
				if(sdCardExist){
					for(Bitmap bitmap : bitmaps){
						save(bitmap);
					}
					// This text is posted after the loop whatever each save(Bitmap) call did,
					// since that method returns nothing.
					msg.obj = "已保存，您可以前往手机相册查看";
				}else{
					msg.obj = "无法获取SDCard目录";
				}
				handler.sendMessage(msg);
			}
		};
    	Thread thread = new Thread(runnable);
    	thread.start();
    }
    
    /**
     * Writes one bitmap as a JPEG at quality 100 into a folder under the external storage root,
     * then registers the file with the media store and the media scanner.
     */
    private void save(Bitmap bmp) {
		File appDir = new File(Environment.getExternalStorageDirectory(), "小ceo");
		// mkdir creates only this last folder level; it relies on the storage root already
		// existing.
		if (!appDir.exists())
			appDir.mkdir();
		// The name is the current time in milliseconds, so a time of 1000 gives "1000.jpg".
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Inserts a copy of the file into the images collection, using the file name as its
			// title.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Asks the media scanner to index the written file so that gallery apps list it.
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file
						.getPath()))));

	}
    
    public void reset(List<WenanCenterInfo> wenanCenterInfos) {
    	list = wenanCenterInfos;
    	notifyDataSetChanged();
	}

	/**
	 * Appends in place and refreshes the view; the activity uses this for pages after the first.
	 */
	public void addAllList(List<WenanCenterInfo> wenanCenterInfos) {
		list.addAll(wenanCenterInfos);
    	notifyDataSetChanged();
	}
	
	/**
	 * Called by a row's share action with that row's item.
	 */
	interface OneToShare{
		void oneToShare(WenanCenterInfo info);
	}
}
