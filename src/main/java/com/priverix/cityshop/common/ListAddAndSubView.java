/*
 * Display-only quantity stepper: a minus image, a TextView and a plus image are inflated from a
 * layout, and the current value is also kept in the num field. A button press computes the next
 * value and reports it to OnNumChangeListener but leaves the text untouched. The text changes only
 * through setNum or through the reset of an empty field, and no text watcher is attached.
 */
package com.priverix.cityshop.common;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;

public class ListAddAndSubView extends LinearLayout {
	private int min = 1;
	LinearLayout mainLinearLayout;
	ImageView img_sub, img_plus;
	TextView count;
	Context context;
	/**
	 * Holds the last value set or computed by a press; it can run ahead of the shown text until
	 * setNum is called.
	 */
	int num;
	public ListAddAndSubView(Context context) {
		super(context);
		this.context = context;
		num=1;
		init();
	}
	
	public ListAddAndSubView(Context context, int num) {
		super(context);
		this.context = context;
		this.num=num;
		init();
	}

	public ListAddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		num=1;
		init();
	}

	private void init() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params);
		mainLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_list_add_sub, null);
		addView(mainLinearLayout);

		img_sub = (ImageView) findViewById(R.id.img_sub);
		img_plus = (ImageView) findViewById(R.id.img_plus);
		count = (TextView) findViewById(R.id.tv_count);
		img_plus.setTag("+");
		img_sub.setTag("-"); 
		count.setInputType(InputType.TYPE_CLASS_NUMBER);
		count.setText(String.valueOf(num));
		setViewListener();

	}
	
	public void setNum(int num) {
		this.num=num;
		count.setText(String.valueOf(num));
	} 
	
	public int getNum() {
		int num = 1;
		// Reads the text, not the num field: empty or "0" gives 1.
		if (count.getText().toString() != null&& !count.getText().toString().equals("")&& Integer.parseInt(count.getText().toString()) != 0) {
			num = Integer.parseInt(count.getText().toString());
		}
		return num;
	}

	OnNumChangeListener onNumChangeListener;

	public interface OnNumChangeListener {
		public void onNumChange(View view, int num);
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	private void setViewListener() {
		img_plus.setOnClickListener(new OnButtonClickListener());
		img_sub.setOnClickListener(new OnButtonClickListener());
	}

	class OnButtonClickListener implements OnClickListener { 
		@Override  
		public void onClick(View v) {
			// Each press starts again from the shown text. Two presses without a setNum between
			// them both report the text plus or minus one: "3" gives 4 twice.
			String numString = count.getText().toString();
			if (numString != null && !numString.equals("")){
				num = Integer.valueOf(numString);
				if (v.getTag().equals("+")) {
					num++;
					if (num < 0) {
						num--;
					}else{
						if (onNumChangeListener != null)
							onNumChangeListener.onNumChange(ListAddAndSubView.this, num);
					}
				} else if (v.getTag().equals("-")) {
					--num;
					// Below min the step is undone and no callback runs, so "1" minus one reports
					// nothing.
					if (num < min) {
						num++;
					}else{
						if (onNumChangeListener != null)
							onNumChangeListener.onNumChange(ListAddAndSubView.this, num);
					}
				}
			}else{
				// An empty field is reset to show min with no callback, while num is left at 0.
				num=0;
				count.setText(min+"");
			}
		}

	}



}
