/*
 * Builds the cells of a month calendar and draws them in a grid. The constructor pins the month to
 * day 1 and calls refreshDays, which fills the static dayString list that getCount, getItem and
 * getView all read. setItems and setItems1 replace the marked-date lists, and getView checks them
 * each time it binds a cell, so marks show on cells bound after the call. setSelected keeps one
 * highlighted cell at a time: it restores the cell highlighted before it, which getView updates to
 * whichever view is bound to the selected date.
 */
package com.jallalor.billsreminder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month grid of Bills: whole weeks from Sunday, with the last days of the previous month before
 * day 1 and the first days of the next month after the last day. dayString holds one "yyyy-MM-dd"
 * per cell. Days with unpaid bills (items) get the red mark, days with paid bills (items1) the
 * green one.
 */
public class CalendarAdapter extends BaseAdapter {
	/**
	 * Static, so every instance shares one list, and each refreshDays clears and refills it for
	 * its own month.
	 */
	public static List<String> dayString = new ArrayList<String>();
	private Context mContext;
	private Calendar month;
	private ArrayList<String> items = new ArrayList<String>();
	private ArrayList<String> items1 = new ArrayList<String>();
	private String currentDateString, selectedDateString;
	private View previousView;
	private int viewheight;
	/**
	 * Every date kept or compared here is text in this pattern, so equal dates match with equals.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public CalendarAdapter(Context c, Calendar monthCalendar) {
		mContext = c;
		month = monthCalendar;
		// Day 1, so that adding or taking a month never skips a shorter month.
		month.set(Calendar.DAY_OF_MONTH, 1);
		// Today in the same pattern, so getCellBackground can find today's cell by plain string
		// comparison.
		currentDateString = df.format(Calendar.getInstance().getTime());
		refreshDays();
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public void setItems1(ArrayList<String> items) {
		this.items1 = items;
	}

	public void setviewheight(int height) {
		viewheight = height;
	}

	public View setSelected(View view) {
		selectedDateString = (String) view.getTag();
		if (previousView != null)
			previousView.setBackgroundResource(getCellBackground((String) previousView.getTag()));
		previousView = view;
		view.setBackgroundResource(R.drawable.cell_selected);
		return view;
	}

	public void refreshDays() {
		dayString.clear();
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// Number of days from the Sunday before day 1: for a month starting on a Wednesday it is 4
		// - 1 = 3.
		int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Rounds up to whole weeks: 3 leading days plus 31 days gives (3 + 31 + 6) / 7 = 5 weeks,
		// 35 cells; a 28-day month starting on a Sunday gives 34 / 7 = 4 weeks.
		int weeks = (leading + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
		day.add(Calendar.DATE, -leading);
		for (int i = 0; i < weeks * 7; i++) {
			dayString.add(df.format(day.getTime()));
			day.add(Calendar.DATE, 1);
		}
	}

	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private int getCellBackground(String date) {
		if (date.equals(selectedDateString))
			return R.drawable.cell_selected;
		else if (date.equals(currentDateString))
			return R.drawable.calender_currentdate_background;
		return R.drawable.cell_normal;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.calendar_item, null);
		}
		// With a height of zero the cell keeps the height of its inflated layout.
		if (viewheight > 0)
			v.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, viewheight));
		TextView dayView = (TextView) v.findViewById(R.id.date);
		String date = dayString.get(position);
		String[] separated = date.split("-");
		// Drops leading zeros from the day, so "05" shows as 5 and "10" stays 10.
		dayView.setText(separated[2].replaceFirst("^0*", ""));
		// Days of the neighbouring months are greyed.
		if (Integer.parseInt(separated[1]) == month.get(Calendar.MONTH) + 1)
			dayView.setTextColor(Color.BLACK);
		else
			dayView.setTextColor(Color.LTGRAY);
		v.setTag(date);
		v.setBackgroundResource(getCellBackground(date));
		// A recycled view now shows the selected date, so setSelected must restore this view and
		// not the one it replaced.
		if (date.equals(selectedDateString))
			previousView = v;
		v.findViewById(R.id.unpaid).setVisibility(items.contains(date) ? View.VISIBLE : View.INVISIBLE);
		v.findViewById(R.id.paid).setVisibility(items1.contains(date) ? View.VISIBLE : View.INVISIBLE);
		return v;
	}
}
