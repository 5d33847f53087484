package com.jallalor.billsreminder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
	public static List<String> dayString = new ArrayList<String>();

	public CalendarAdapter(Context c, Calendar monthCalendar) {
	}

	public void setItems(ArrayList<String> items) {
	}

	public void setItems1(ArrayList<String> items) {
	}

	public void setviewheight(int height) {
	}

	public View setSelected(View view) {
		return view;
	}

	public void refreshDays() {
	}

	public int getCount() {
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
