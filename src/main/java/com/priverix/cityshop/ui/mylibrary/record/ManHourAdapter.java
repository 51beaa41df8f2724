/*
 * Feeds ListView rows of times-square MonthView calendars, one per ManHour; add appends months and
 * clear empties them, and both refresh the list. getView makes or reuses a MonthView, and fill
 * then rebuilds its whole grid through reflection. fill builds week rows of day cells starting on
 * the first day of the week, marks as selected the in-month days listed in ManHour.days, and hands
 * the month and weeks to MonthView.init.
 */
package com.priverix.cityshop.ui.mylibrary.record;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priverix.cityshop.R;
import com.squareup.timessquare.DefaultDayViewAdapter;
import com.squareup.timessquare.MonthView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 签到日历: one month calendar per row, its signed-in days shown selected.
 */
public class ManHourAdapter extends BaseAdapter {
	private final Context mContext;
	private final boolean displayHeader;
	private final MonthView.Listener listener;
	private final List<ManHour> list = new ArrayList<ManHour>();

	public ManHourAdapter(Context context, boolean displayHeader, MonthView.Listener listener) {
		mContext = context;
		this.displayHeader = displayHeader;
		this.listener = listener;
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void add(List<ManHour> manHours) {
		list.addAll(manHours);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ManHour getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view can be reused because fill replaces every cell with the new month's.
		MonthView monthView = (MonthView) convertView;
		if (monthView == null) {
			monthView = MonthView.create(parent, LayoutInflater.from(mContext), new SimpleDateFormat("E", Locale.CHINA),
					listener, Calendar.getInstance(Locale.CHINA), mContext.getResources().getColor(R.color.calendar_divider),
					R.drawable.calendar_bg_selector, R.color.calendar_text_selector,
					mContext.getResources().getColor(R.color.calendar_text_active), displayHeader,
					mContext.getResources().getColor(R.color.calendar_text_active), Locale.CHINA,
					new DefaultDayViewAdapter());
		}
		// Any reflection or parse failure, including a month not in yyyy-MM form, is rethrown
		// unchecked and stops the row from drawing.
		try {
			fill(monthView, list.get(position));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return monthView;
	}

	/**
	 * MonthView.init takes a month and its week rows of cells whose classes times-square keeps
	 * package-private, so they are made through reflection.
	 */
	private static void fill(MonthView monthView, ManHour manHour) throws Exception {
		Class<?> monthClass = Class.forName("com.squareup.timessquare.MonthDescriptor");
		Class<?> cellClass = Class.forName("com.squareup.timessquare.MonthCellDescriptor");
		Class<?> rangeClass = Class.forName("com.squareup.timessquare.MonthCellDescriptor$RangeState");
		Constructor<?> newMonth = monthClass.getConstructor(int.class, int.class, java.util.Date.class, String.class);
		Constructor<?> newCell = cellClass.getDeclaredConstructor(java.util.Date.class, boolean.class, boolean.class,
				boolean.class, boolean.class, boolean.class, int.class, rangeClass);
		Field none = rangeClass.getField("NONE");
		newMonth.setAccessible(true);
		newCell.setAccessible(true);
		none.setAccessible(true);

		Calendar first = Calendar.getInstance(Locale.CHINA);
		// Parsing yyyy-MM leaves the calendar on the first day of that month.
		first.setTime(new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(manHour.month));
		Calendar today = Calendar.getInstance(Locale.CHINA);
		Calendar day = (Calendar) first.clone();
		// Steps back to the start of the week that holds day 1: if the first day of week is Sunday
		// (1) and day 1 is a Wednesday (4), it moves back (4 - 1 + 7) % 7 = 3 days.
		day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
		List<List<Object>> weeks = new ArrayList<List<Object>>();
		// The first row is always built, and later rows start only while the day is still in the
		// month. A 30-day month starting on that Wednesday gets 5 rows, 35 cells in all.
		while (weeks.isEmpty() || day.get(Calendar.MONTH) == first.get(Calendar.MONTH)) {
			List<Object> week = new ArrayList<Object>();
			for (int i = 0; i < 7; i++) {
				boolean inMonth = day.get(Calendar.MONTH) == first.get(Calendar.MONTH);
				boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
						&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
				// Days outside the month are passed as not in the month, not selectable and not
				// selected; the cell number is the day of month and the range state is NONE.
				week.add(newCell.newInstance(day.getTime(), inMonth, inMonth,
						inMonth && manHour.days.contains(day.get(Calendar.DAY_OF_MONTH)), isToday, false,
						day.get(Calendar.DAY_OF_MONTH), none.get(null)));
				day.add(Calendar.DATE, 1);
			}
			weeks.add(week);
		}
		Object month = newMonth.newInstance(first.get(Calendar.MONTH), first.get(Calendar.YEAR), first.getTime(),
				new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(first.getTime()));
		// Passes true and two null typefaces along with the month descriptor and the week rows.
		MonthView.class.getMethod("init", monthClass, List.class, boolean.class, Typeface.class, Typeface.class)
				.invoke(monthView, month, weeks, true, null, null);
	}
}
