/*
 * Quantity stepper: a minus image, an editable number field and a plus image are inflated from a
 * layout and added as this view's only child. Both buttons read the field, step the value by one
 * within bounds and write it back. A text watcher reports every change to the field, whether typed
 * or set in code, to one optional OnNumChangeListener. The field text is the only stored value,
 * and it is parsed again on every read.
 */
package com.priverix.cityshop.common;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priverix.cityshop.R;

public class AddAndSubView extends LinearLayout {
	/**
	 * This is the floor for the minus button only; typing or setNum can still put a lower value in
	 * the field.
	 */
	private int min = 1;
	LinearLayout mainLinearLayout;
	ImageView img_sub, img_plus;
	EditText count;
	Context context;

	public AddAndSubView(Context context) {
		super(context);
		this.context = context;
		init(1);
	}
	
	public AddAndSubView(Context context, int num) {
		super(context);
		this.context = context;
		init(num);
	}

	public AddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(1);
	}

	private void init(int num) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params);
		mainLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_add_sub, null);
		addView(mainLinearLayout);

		img_sub = (ImageView) findViewById(R.id.img_sub);
		img_plus = (ImageView) findViewById(R.id.img_plus);
		count = (EditText) findViewById(R.id.tv_count);
		img_plus.setTag("+");
		img_sub.setTag("-");
		count.setInputType(InputType.TYPE_CLASS_NUMBER);
		count.setText(String.valueOf(num));
		// Listeners are attached after the initial setText, so the starting value is never
		// reported to onNumChangeListener.
		setViewListener();

	}

	/**
	 * This goes through the text watcher, so the listener gets onNumChange with fromButton false.
	 */
	public void setNum(int num) {
		count.setText(String.valueOf(num));
	} 
	
	/**
	 * Falls back to 1 when the text is empty, parses to zero or lies outside the int range: "" and
	 * "0" give 1, "7" gives 7.
	 */
	public int getNum() {
		int num = 1;
		try {
			if (count.getText().toString() != null&& !count.getText().toString().equals("")&& Integer.parseInt(count.getText().toString()) != 0) {
				num = Integer.parseInt(count.getText().toString());
			}
		} catch (NumberFormatException e) {
			// beyond the int range: taken as an empty field
		}
		return num;
	}

	OnNumChangeListener onNumChangeListener;

	public interface OnNumChangeListener {
		public void onNumChange(View view, int num, boolean fromButton);
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	private void setViewListener() {
		img_plus.setOnClickListener(new OnButtonClickListener());
		img_sub.setOnClickListener(new OnButtonClickListener());
		count.addTextChangedListener(new OnTextChangeListener());
	}

	class OnButtonClickListener implements OnClickListener {
		@Override  
		public void onClick(View v) {
			int num = 0;
			String numString = count.getText().toString();
			try {
				if (numString != null && !numString.equals(""))
					num = Integer.valueOf(numString);
			} catch (NumberFormatException e) {
				// beyond the int range: taken as an empty field
			}
			// Empty or unparsable text counts as 0, so plus then shows 1. If the increment wraps
			// past Integer.MAX_VALUE, the value turns negative, the step is undone and nothing is
			// written or reported.
			if (v.getTag().equals("+")) {
				num++;
				if (num < 0) {
					num--;
				}else{
					// setText fires the text watcher first, so one press reports twice: first with
					// fromButton false, then with true.
					count.setText(String.valueOf(num));
					if (onNumChangeListener != null)
						onNumChangeListener.onNumChange(AddAndSubView.this, num, true);
				}
			} else if (v.getTag().equals("-")) {
				--num;
				// At the floor the step is undone with no text change or callback: "1" minus one
				// is 0, which is below min, so 1 stays.
				if (num < min) {
					num++;
				}else{
					count.setText(String.valueOf(num));
					if (onNumChangeListener != null)
						onNumChangeListener.onNumChange(AddAndSubView.this, num, true);
				}
			}
		}

	}

	class OnTextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Empty or unparsable text is reported as 1 and a negative value becomes 1, but "0" is
			// reported as 0, unlike getNum.
			int num = 1;
			String numString = s.toString();
			if (numString != null && !numString.equals("")) {
				try {
					num = Integer.parseInt(numString);
				} catch (NumberFormatException e) {
					// beyond the int range: taken as an empty field
				}
				if (num < 0)
					num = 1;
			} 
			if (onNumChangeListener != null)
				onNumChangeListener.onNumChange(AddAndSubView.this, num, false);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

}
