/*
 * Shows a dialog with five wheels for year, month, day, hour and minute, where the time of day is
 * limited to a window parsed from a string such as "0830-2200". The constructor parses the window,
 * takes the current time from a Calendar and moves it into the window, rolling it to the next
 * day's earliest time if the hour is past the end. It then builds each wheel with that value
 * selected. Listeners rebuild the day wheel when the year or month changes, and rebuild the minute
 * wheel when the hour changes. The positive button reads the selected values and passes them to
 * the OnDateTimeSetListener.
 */
package com.ixbenex.ui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.priverix.cityshop.R;
import com.ixbenex.datetime.wheelview.MTime;
import com.ixbenex.datetime.wheelview.NumericWheelAdapter;
import com.ixbenex.datetime.wheelview.OnWheelChangedListener;
import com.ixbenex.datetime.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MyDateTimePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	/**
	 * These are static, so they are shared by every instance; the second constructor overwrites
	 * START_YEAR, and the year listener reads it.
	 */
	private static  int START_YEAR=2016, END_YEAR=2100;

	final WheelView wv_year;
	final WheelView wv_month;
	final WheelView wv_day;
	final WheelView wv_hours;
	final WheelView wv_mins;
	private int curr_year;
	private int curr_month;
	private int curr_day;
	private int curr_hour;
	private int curr_minute;
	private  Context context;

	/**
	 * These hold 1-based month numbers as strings for 31-day and 30-day months; February is the
	 * remaining case and is settled by the leap-year rule.
	 */
	String months_big[]={"1","3","5","7","8","10","12"};
	String months_little[]={"4","6","9","11"};
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	
	private final OnDateTimeSetListener mCallBack;

	public static interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int month, int day, int hour, int minute);
	}
	
	/**
	 * This is the inclusive daily window; the constructor calls setTimeRange, which replaces these
	 * defaults before any of them is read.
	 */
	int minHour = 0, maxHour = 23, minMinute = 0, maxMinute = 59;
	
	private final Calendar mCalendar;

	/**
	 * This passes on the static year bounds as they stand when it is called.
	 */
	public MyDateTimePickerDialog(Context context,String TimeRange,
			OnDateTimeSetListener callBack) {
		this(context, TimeRange,START_YEAR,END_YEAR,callBack);
	}

	public MyDateTimePickerDialog(Context context,String TimeRange,int START_YEAR ,int END_YEAR,
			OnDateTimeSetListener callBack) {
		super(context);
		this.context=context;
		// This must run before the checks below, because every one of them compares against the
		// window bounds it sets.
		setTimeRange(TimeRange);
		MyDateTimePickerDialog.START_YEAR = START_YEAR;

		mCalendar =Calendar.getInstance();
		int year=mCalendar.get(Calendar.YEAR);
		int month=mCalendar.get(Calendar.MONTH);
		int day=mCalendar.get(Calendar.DATE);
		int hour=mCalendar.get(Calendar.HOUR_OF_DAY);
		int minute=mCalendar.get(Calendar.MINUTE);

		// 超出可选时段时，顺延到下一天的最早时间
		if(hour > maxHour){
			hour = minHour;
			minute = minMinute;
			if(day == mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
				day = 1;
				if(month == mCalendar.getMaximum(Calendar.MONTH)){
					month = 0;
					if(year != END_YEAR){
						year++;
					}
				} else{
					month++;
				}
			} else {
				day++;
			}
		}else if(hour == maxHour && minute > maxMinute){
			minute = maxMinute;
		}
		else if(hour < minHour){
			hour = minHour;
			minute = minMinute;
		} else if(hour == minHour && minute < minMinute){
			minute = minMinute;
		}
			// Each index is an offset from its wheel's first item: years from START_YEAR, months
			// 0-based as Calendar gives them, days from 1, hours from minHour.
			int indexyear = year - START_YEAR;
			int indexmonth = month;
			int indexday = day - 1;
			int indexhour = hour - minHour;
			// The start minute limits only the first hour, the end minute only the last.
			int indexminute = hour == minHour ? minute - minMinute : minute;

		MyDateTimePickerDialog.END_YEAR = END_YEAR;

		mCallBack = callBack;

		// Only the positive button is wired to onClick; the negative button is given no listener.
		setButton("确定", this);
		setButton2("取消", (DialogInterface.OnClickListener) null);
		setTitle("日期时间选择");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View timepickerview = inflater.inflate(R.layout.time_layout, null);
		int font=adjustFontSize(this.getWindow().getWindowManager());
		wv_year = (WheelView) timepickerview.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(getTimeList(START_YEAR, END_YEAR)));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		wv_year.setCurrentItem(indexyear);

		wv_month = (WheelView) timepickerview.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(getTimeList(1, 12)));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(indexmonth);
		
		wv_day = (WheelView) timepickerview.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// The day count comes from the initial 0-based month, hence the +1, and the Gregorian leap
		// rule; 2100 divides by 100 but not 400, so its February gets 28 days.
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(getTimeList(1, 31)));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(getTimeList(1, 30)));
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(getTimeList(1, 29)));
			else
				wv_day.setAdapter(new NumericWheelAdapter(getTimeList(1, 28)));
		}
		wv_day.setLabel("日");
		wv_day.setCurrentItem(indexday);

		wv_hours = (WheelView) timepickerview.findViewById(R.id.hour);
		// The hours run from minHour to maxHour inclusive, so index 0 stands for minHour.
		wv_hours.setAdapter(new NumericWheelAdapter(getTimeList(minHour,
				maxHour)));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(indexhour);

		wv_mins = (WheelView) timepickerview.findViewById(R.id.mins);
		// Minutes are narrowed only at the window edges. With "0830-2200" the hour 8 shows 30-59,
		// the hour 21 shows 00-59, and the values are padded to two digits.
		wv_mins.setAdapter(new NumericWheelAdapter(getTimeList(hour == minHour ? minMinute : 0,
				hour == maxHour ? maxMinute : 59), "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(indexminute);

		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only February's length depends on the year; the month wheel picks which branch
				// applies.
				int year_num = newValue + START_YEAR;

				if (list_big
						.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(getTimeList(1, 31)));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(getTimeList(1, 30)));
				} else {
					if ((year_num% 4 == 0 && year_num % 100 != 0)
							|| year_num% 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(
								getTimeList(1, 29)));
					else
						wv_day.setAdapter(new NumericWheelAdapter(
								getTimeList(1, 28)));
				}
			}
		};

		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// This mirrors the year listener, but the year now comes from the year wheel's
				// position plus START_YEAR.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(getTimeList(1, 31)));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(getTimeList(1, 30)));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(
								getTimeList(1, 29)));
					else
						wv_day.setAdapter(new NumericWheelAdapter(
								getTimeList(1, 28)));
				}
			}
		};

		OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wv_hours.setCurrentItem(newValue);
				// The minutes follow the hour, keeping the one shown where it is allowed.
				int minute = gettime(wv_mins.getAdapter().getItem(wv_mins.getCurrentItem()));
				int first = newValue == 0 ? minMinute : 0;
				int last = newValue + minHour == maxHour ? maxMinute : 59;
				wv_mins.setAdapter(new NumericWheelAdapter(getTimeList(first, last), "%02d"));
				wv_mins.setCurrentItem(Math.max(first, Math.min(minute, last)) - first);
			}
		};

		OnWheelChangedListener wheelListener_mins = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wv_mins.setCurrentItem(newValue);
			}
		};

		wv_hours.addChangingListener(wheelListener_hour);
		wv_mins.addChangingListener(wheelListener_mins);
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.TEXT_SIZE=font;
		wv_hours.TEXT_SIZE=font;
		wv_mins.TEXT_SIZE=font;
		wv_month.TEXT_SIZE=font;
		wv_year.TEXT_SIZE=font;
		setView(timepickerview);
	}
	
	/**
	 * Each side of the "-" is hour*100+minute, so 830 gives 8:30. An end minute of 0 is treated as
	 * exclusive: "2200" becomes 21:59. Input without "-" or with non-digits throws.
	 */
	private void setTimeRange(String TimeRange) {
		String limit_time[] = TimeRange.split("-");
		int Hour = Integer.valueOf(limit_time[0]);
		minMinute = Hour % 100;
		minHour = (Hour - minMinute) / 100;
		Hour = Integer.valueOf(limit_time[1]);
		maxMinute = Hour % 100;
		maxHour = (Hour - maxMinute) / 100;
		if (maxMinute == 0) {
			maxHour--;
			maxMinute = 59;
		}
	}
	
	/**
	 * This builds one item per value from start to end inclusive, with id and text both set to the
	 * decimal string; an empty list results when start is greater than end.
	 */
	private List<MTime> getTimeList(int start, int end){
		List<MTime> timeList = new ArrayList<MTime>();
		for (int i = start; i < end+1; i++) {
			MTime info = new MTime();
			info.id = i + "";
			info.time = i+"";
			timeList.add(info);
		}
		return timeList;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Items hold real values rather than indices, so the month here is 1-based and the minute
		// is correct even when the list starts at minMinute.
		curr_year=gettime(wv_year.getAdapter().getItem(wv_year.getCurrentItem()));
		curr_month=gettime(wv_month.getAdapter().getItem(wv_month.getCurrentItem()));
		curr_day=gettime(wv_day.getAdapter().getItem(wv_day.getCurrentItem()));
		curr_hour=gettime(wv_hours.getAdapter().getItem(wv_hours.getCurrentItem()));
		curr_minute=gettime(wv_mins.getAdapter().getItem(wv_mins.getCurrentItem()));
		if (mCallBack != null) {
			mCallBack.onDateTimeSet(curr_year, curr_month, curr_day, curr_hour, curr_minute);
		}
	}

	/**
	 * Integer.valueOf throws NumberFormatException for non-numeric text.
	 */
	private Integer gettime(String time){
		return Integer.valueOf(time);
	}
	
	@Override
	public void show() {
		super.show();
		
	}

	/**
	 * 根据屏幕宽度来指定选择器字体的大小
	 */
	public static int adjustFontSize(WindowManager wm) {
		// This is the default for screens wider than 540 pixels; thresholds are checked in
		// ascending order, so a width of 400 gives 24.
		int textSize=30;
		int screenWidth = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		if (screenWidth <= 240) {
			textSize = 10;
		} else if (screenWidth <= 320) {
			textSize = 14;
		} else if (screenWidth <= 480) {
			textSize = 24;
		} else if (screenWidth <= 540) {
			textSize = 26;
		}
		return textSize;
	}

}
