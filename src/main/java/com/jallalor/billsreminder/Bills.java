/*
 * Shows one month's bills either as a calendar grid that marks paid and unpaid bill dates with a
 * list for the tapped day, or as a list of the whole month with paid and unpaid totals for income
 * and expense. The bills_list button switches between the two views, and the arrow buttons move
 * the month. Most queries go through ReturnSettings with "yyyy-mm-dd" strings built from the y and
 * m fields, which getthismonthamount rebuilds from the integer yy and mm. Bill records arrive as
 * colon-separated strings; field 0 is the id, 1 the name, 2 the amount, 3 the type, 4 the status,
 * 5 the date, 6 the category and 7 the text shown as the bill type.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Bills extends Activity implements OnItemClickListener{
		/**
		 * d, m and y are zero-padded text forms of dd, mm+1 and yy, rebuilt by getthismonthamount;
		 * showBills is "Calendar" or "List" and picks which view the month buttons and onResume
		 * refresh.
		 */
		String d,m,y,selectedDate,showBills="Calendar";
		public ArrayList<String> items,items1; // unpaid and paid bill dates
		/**
		 * yy and mm follow the shown month (mm is zero-based like Calendar.MONTH), while dd keeps
		 * today's day and is never changed by month navigation.
		 */
		int dd,yy,mm;
		TextView summary_income_unpaidamount,summary_expense_unpaidamount,summary_income_paidamount,summary_expense_paidamount,bills_thismonthname,thismonth_billamount;
		/**
		 * Static, so CalendarAdapter and other classes can read the shown month; setNextMonth and
		 * setPreviousMonth move it in step with yy and mm.
		 */
		public static Calendar month;
		GridView gridview;
		public CalendarAdapter adapter;
	    public Handler handler;
	    int cellheight;
		/**
		 * Set once when the activity object is built; it seeds yy, mm and dd and serves as "today"
		 * in getDaysPast.
		 */
		final Calendar c = Calendar.getInstance();
		public static Calendar itemmonth;// calendar instance for the month for which we display the items
		Button bills_previousmonth,bills_nextmonth;
		String[] detailsarray;
		ListView bills_listview;
		public ImageLoader imageLoader; 
		private String currentMonth;
		String[][] arrChildelements;
		String[] arrGroupelements;
		double thismonthtotalamount;
		ReturnSettings rs=new ReturnSettings();
		Context cxt,context;
		private String prevMonth;
		LinearLayout weekheader;
		RelativeLayout summarylayout;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);		
			setContentView(R.layout.bills);
			cxt=this;
			imageLoader=new ImageLoader(getApplicationContext());
			month=Calendar.getInstance();	
			itemmonth=(Calendar)month.clone();
		    // currentMonth is the 1-based month number as text, while prevMonth is the zero-based
		    // value, which equals the previous month's 1-based number (for March, "3" and "2"; for
		    // January, "1" and "0").
		    currentMonth  = String.valueOf(month.get(Calendar.MONTH) + 1);
		    prevMonth  = String.valueOf(month.get(Calendar.MONTH));
		    items = new ArrayList<String>();
		    items1 = new ArrayList<String>();
			adapter = new CalendarAdapter(this, month);	
			bills_listview=(ListView)findViewById(R.id.bills_listview);
			bills_listview.setOnItemClickListener(this);
			TextView addnewBill=(TextView)findViewById(R.id.addnewBill);
			addnewBill.bringToFront();
			final TextView bills_list=(TextView)findViewById(R.id.bills_list);
			summarylayout=(RelativeLayout)findViewById(R.id.summarylayout);
			bills_list.setBackgroundResource(R.drawable.list_btn1);
			weekheader=(LinearLayout)findViewById(R.id.header);
			bills_nextmonth=(Button)findViewById(R.id.bills_nextmonth);
			bills_previousmonth=(Button)findViewById(R.id.bills_previousmonth);	
			bills_thismonthname=(TextView)findViewById(R.id.bills_thismonthname);
			thismonth_billamount=(TextView)findViewById(R.id.thismonth_billamount);
			summary_expense_paidamount=(TextView)findViewById(R.id.summary_expense_paidamount);
			summary_expense_unpaidamount=(TextView)findViewById(R.id.summary_expense_unpaidamount);
			summary_income_paidamount=(TextView)findViewById(R.id.summary_income_paidamount);
			summary_income_unpaidamount=(TextView)findViewById(R.id.summary_income_unpaidamount);
			// Get display width
			WindowManager w = getWindowManager(); 
			Display d = w.getDefaultDisplay(); 
			DisplayMetrics metrics = new DisplayMetrics();  
			d.getMetrics(metrics);
			// On a 1080-pixel-wide display each calendar cell is 135 pixels high and each weekday
			// heading 154 pixels wide.
			cellheight=d.getWidth()/8;
			int weekday_width=d.getWidth()/7;
			gridview=(GridView)findViewById(R.id.gridview);
			gridview.setAdapter(adapter);
			handler = new Handler();
			// The posted runnable runs only after onCreate returns, so setMonthName below has
			// already filled y and m by the time getBillsDates builds its date range.
			handler.post(calendarUpdater); // load the bill dates
			TextView title  = (TextView) findViewById(R.id.title);
			title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
			String[] weekdays = getResources().getStringArray(R.array.weekdays_array);
			for (int i = 0; i < 7; i++) {
				TextView newTV = new TextView(this);
				newTV.setText(weekdays[i]);
				newTV.setTextColor(Color.parseColor("#000000"));
				newTV.setTextSize(16);
				newTV.setGravity(Gravity.CENTER);
				newTV.setTypeface(rs.getCustomTextTypeface(cxt));
				newTV.setLayoutParams(new LayoutParams(weekday_width, LayoutParams.WRAP_CONTENT));
				weekheader.addView(newTV);
			}
			gridview.getLayoutParams().width=d.getWidth();
			weekheader.getLayoutParams().width=d.getWidth();
			yy=c.get(Calendar.YEAR);
			mm=c.get(Calendar.MONTH);
			dd= c.get(Calendar.DATE);
			setMonthName();		
			bills_list.setOnClickListener(new OnClickListener() {		
				@Override 
				public void onClick(View v) {
					// Going to the list hides the grid and week header and shows the monthly
					// summary; going back clears the day list through the fixed date string and
					// reloads the grid markers.
					if(showBills.equals("Calendar"))
					{
						bills_list.setBackgroundResource(R.drawable.calendar_btn1);
						gridview.setVisibility(View.GONE);
						weekheader.setVisibility(View.GONE);
						summarylayout.setVisibility(View.VISIBLE);
						showBills="List";
						getListBills();						
					}
					else
					{   
						bills_list.setBackgroundResource(R.drawable.list_btn1);
						gridview.setVisibility(View.VISIBLE);
						weekheader.setVisibility(View.VISIBLE);
						summarylayout.setVisibility(View.GONE);
						showBills="Calendar";
						getBillbyDate("0000-00-00");
						getBillsDates();
					}
				}
			});	
			addnewBill.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{					
					Intent i=new Intent (Bills.this,AddBills.class);
					i.putExtra("selecteddate", selectedDate);
					startActivity(i);
				}
			});
			bills_nextmonth.setOnClickListener(new OnClickListener() {							
				@Override
				public void onClick(View v) {
						// refreshCalendar posts calendarUpdater rather than running it, so its
						// getBillsDates call sees the y and m that setMonthName sets a few lines
						// below.
						setNextMonth();
						refreshCalendar();
						// Wraps yy and mm the same way setNextMonth wraps the Calendar: from month
						// 11 (December) 2024 to month 0 of 2025.
						if(mm==11)
						{
							mm=0;
							yy++;
						}
						else
							mm++;
						setMonthName();						
						if(showBills.equals("Calendar"))
							getBillbyDate("0000-00-00");	
						else
							getListBills();
				}
			});
			bills_previousmonth.setOnClickListener(new OnClickListener() {								
				@Override
				public void onClick(View v) {
						setPreviousMonth();
						refreshCalendar();						
						if(mm==0)
						{
							mm=11;
							yy--;
						}
						else
							mm--;
						setMonthName();	
						if(showBills.equals("Calendar"))
							getBillbyDate("0000-00-00");
						else
							getListBills();
				}
			});
			gridview.setOnItemClickListener(new OnItemClickListener() {
			   @Override
				public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
					// Grid dates come from the adapter's static dayString list in "yyyy-mm-dd"
					// form, indexed by cell position.
					String selectedGridDate = CalendarAdapter.dayString.get(position);
					String[] separatedTime = selectedGridDate.split("-");
					String gridvalueString = separatedTime[2].replaceFirst("^0*","");// taking last part of date. ie; 2 from 2012-12-02.
					int gridvalue = Integer.parseInt(gridvalueString);
					String monthString = separatedTime[1]; // taking month part of date. ie; 12 from 2012-12-02.
					if (monthString.contains("0")) 
					{
						monthString = monthString.replaceFirst("^0*","");
					}

					if ((!currentMonth.toString().trim().equalsIgnoreCase(monthString))) 
					{
						if ((!prevMonth.toString().trim().equalsIgnoreCase(monthString))) 
						{
						}

					}
					// ignore cells that belong to the previous or next month
					if (((gridvalue > 10) && (position < 8)) || ((gridvalue < 7) && (position > 28))) 
					{

					}
					else 
					{
					    ((CalendarAdapter) parent.getAdapter()).setSelected(v);
						getBillbyDate(selectedGridDate);	
						// The stored date is passed to AddBills as "selecteddate" when a new bill
						// is added.
						setSelectedDate(selectedGridDate);
					    			
					}
				}
			});
		}
		protected void getListBills() 
		{
			// The range runs from day 01 to day 31 of the shown month, for example 2024-03-01 to
			// 2024-03-31.
			detailsarray=rs.getBilldetailsBetweenDates(cxt,y+"-"+m+"-01",y+"-"+m+"-31");
			bills_listview.setAdapter(new Demo(Bills.this));
			double eUnPaid=0;
			double ePaid=0;
			double iUnPaid=0;
			double iPaid=0;
			String[] temp;
			for(int i=0;i<detailsarray.length;i++)
			{
				// Commas in the amount become dots before parsing, so "12,50" adds 12.5; type and
				// status are matched against both the localized string resource and the English
				// word.
				temp=detailsarray[i].split("[:]");
				temp[2]=temp[2].replace(",",".");
				if(temp[3].equals(getResources().getString(R.string.income))|| temp[3].equals("Income"))
				{
					if(temp[4].equals(getResources().getString(R.string.paid)) || temp[4].equals("Paid"))
						iPaid=iPaid+(Double.parseDouble(temp[2]));
					else
						iUnPaid=iUnPaid+(Double.parseDouble(temp[2]));
				}
				else
				{
					if(temp[4].equals(getResources().getString(R.string.paid)) || temp[4].equals("Paid"))
						ePaid=ePaid+(Double.parseDouble(temp[2]));
					else
						eUnPaid=eUnPaid+(Double.parseDouble(temp[2]));
				}
			}
			summary_expense_paidamount.setText(rs.getAmountInFormat(cxt,ePaid));
			summary_expense_unpaidamount.setText(rs.getAmountInFormat(cxt,eUnPaid));
			summary_income_paidamount.setText(rs.getAmountInFormat(cxt,iPaid));
			summary_income_unpaidamount.setText(rs.getAmountInFormat(cxt,iUnPaid));
		}
		// Set month name
		private void setMonthName() {
			// getthismonthamount is called here, so every month change also refreshes y, m, d and
			// the monthly total.
			String[] monthsName = getResources().getStringArray(R.array.monthnames_array);
			bills_thismonthname.setText(monthsName[mm]+","+yy);
			getthismonthamount();
		}		
		public void getBillsDates() {
			items.clear();
			items1.clear();
			// Paid dates go to items1 and unpaid dates to items, and the adapter is given both
			// lists plus the cell height before it redraws.
			items1=rs.getBillsDatesByStatusBetweenDates(cxt,getResources().getString(R.string.paid),y+"-"+m+"-01",y+"-"+m+"-31");
			items=rs.getBillsDatesByStatusBetweenDates(cxt,getResources().getString(R.string.unpaid),y+"-"+m+"-01",y+"-"+m+"-31");
			adapter.setviewheight(cellheight);
			adapter.setItems1(items1);
			adapter.setItems(items);
			adapter.notifyDataSetChanged();		
		}
		public void getthismonthamount() 
		{
			y=""+yy;
			// Converts the zero-based mm to a two-digit month, so mm 2 gives "03"; dd 5 likewise
			// gives "05".
			int actmnth=mm+1;
			if(actmnth<10)
				m="0"+actmnth;
			else
				m=""+actmnth;			
			if(dd<10)
				d="0"+dd;
			else
				d=""+dd;
			thismonthtotalamount=rs.getThisMonthBillsAmount(cxt,y+"-"+m+"-01",y+"-"+m+"-31");
			thismonth_billamount.setText(rs.getAmountInFormat(cxt,thismonthtotalamount));
		}
		/**
		 * Shows the records in detailsarray; the list holds no copy, so after detailsarray is
		 * replaced a new Demo is set on the ListView.
		 */
		public class Demo extends BaseAdapter
		{
			private Context mContext;
			public Demo(Context c)
			{
				mContext=c;
			}
			public int getCount() {
				return detailsarray.length;
			}
			/**
			 * getItem and getItemId carry no data; clicks read detailsarray by position in
			 * onItemClick instead.
			 */
			public Object getItem(int position) {
				return null;
			}
			public long getItemId(int position) {
				return 0;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is not reused: every call inflates a fresh row.
				View v = convertView;
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.bills_listview_layout, null);
				final ImageView listview_statusimage=(ImageView)v.findViewById(R.id.listview_statusimage);
				final ImageView tvCatimg=(ImageView)v.findViewById(R.id.tvCatimg);
				TextView listview_billName=(TextView)v.findViewById(R.id.listview_billName);
				TextView listview_billtype=(TextView)v.findViewById(R.id.listview_billtype);		
				TextView listview_billamount=(TextView)v.findViewById(R.id.listview_billamount);		
				TextView listview_billstatus=(TextView)v.findViewById(R.id.listview_billstatus);
				View listview_billtypeimage=v.findViewById(R.id.listview_billtypeimage);
				String[] detailtemp=detailsarray[position].split("[:]");
				if(detailtemp[3].equals("Income")|| detailtemp[3].equals(getResources().getString(R.string.income)))
					listview_billtypeimage.setBackgroundResource(R.drawable.income);
				else
					listview_billtypeimage.setBackgroundResource(R.drawable.expense);
				if(detailtemp[4].equals("Paid") || detailtemp[4].equals(getResources().getString(R.string.paid)))
					listview_statusimage.setBackgroundResource(R.drawable.paid);
				else
					listview_statusimage.setBackgroundResource(R.drawable.unpaid);
				listview_billName.setText(detailtemp[1]);
				listview_billtype.setText(detailtemp[7]);
				String amt=detailtemp[2].replace(",",".");
				// Field 6 serves both as the image key for ImageLoader and as the key for the
				// category background.
				imageLoader.DisplayImage(detailtemp[6], tvCatimg);
				tvCatimg.setBackgroundResource(rs.getCategoryBackground(cxt,detailtemp[6]));
				listview_billamount.setText(rs.getAmountInFormat(cxt,Double.parseDouble(amt)));
				listview_billstatus.setText(rs.getDateInFormat(cxt,detailtemp[5]));
				return v;			
			}
		}
		public void getBillbyDate(String dd) 
		{
			// Replaces detailsarray with the bills for the given date and rebinds the list to it.
			detailsarray=rs.getBillsByDate(cxt, dd);
			bills_listview.setAdapter(new Demo(Bills.this));
		}
		protected void setNextMonth() { // increment month by 1
			// In December the calendar jumps to 1 January of the next year; otherwise only the
			// month field is raised by one.
			if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
				month.set((month.get(Calendar.YEAR) + 1),month.getActualMinimum(Calendar.MONTH), 1);
			} else {
				month.set(Calendar.MONTH,month.get(Calendar.MONTH) + 1);
			}
		}
		protected void setPreviousMonth() {
			// In January the calendar jumps to 1 December of the previous year; otherwise only the
			// month field is lowered by one.
			if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
				month.set((month.get(Calendar.YEAR) - 1),month.getActualMaximum(Calendar.MONTH), 1);
			} else {
				month.set(Calendar.MONTH,month.get(Calendar.MONTH) - 1);
			}
		}
		public void refreshCalendar() {
			TextView title = (TextView) findViewById(R.id.title);			
			// The adapter recomputes its day cells from the static month before the bill markers
			// are reloaded by the posted runnable.
			adapter.refreshDays();
			adapter.notifyDataSetChanged();
			handler.post(calendarUpdater); // load the bill dates			
			title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
		}
		public Runnable calendarUpdater = new Runnable() {
			@Override
			public void run() {
				// Advance itemmonth by one week
				for (int i = 0; i < 7; i++) {
					// Each run moves itemmonth seven days forward before the bill dates are
					// reloaded.
					itemmonth.add(Calendar.DATE, 1);
				}
				getBillsDates();
			}
		};

		public BitmapDrawable getCompressedImage(String fname)
		{
			String uri = "drawable/" + fname;
		    // The drawable is looked up by name; the original bitmap is recycled once the 50 by 50
		    // copy has been made, and only the copy is returned.
		    int imageResource = getResources().getIdentifier(uri, null, getPackageName());	     
		    Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),imageResource);
			int width=50;
			int height = 50;			
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
			BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
			bitmapOrg.recycle();
			return bmd;
		}
		public String getDaysPast(String ds)
		{
			Calendar cal1 = new GregorianCalendar();
			Calendar cal2 = new GregorianCalendar();
			String to[] = ds.split("[-]");
			int tomonth=Integer.parseInt(to[1]);
			tomonth--;
			// Both calendars keep the current time of day, so the difference is between whole
			// dates at the same clock time.
			cal1.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
			cal2.set(Integer.parseInt(to[0]), tomonth,Integer.parseInt(to[2]));
			// The millisecond difference is divided by 86,400,000 and rounded, so a 23 or 25 hour day
			// of a clock change loses none. A due date two days ahead gives 2, and one three days
			// past gives -3.
			int days = (int) Math.round((cal2.getTime().getTime() - cal1.getTime()
					.getTime()) / (1000d * 60 * 60 * 24));
			String finaldays = null;
			// Every integer falls into one branch: 0 gives "today", 1 "tomorrow", above 1 a count
			// such as "4 days", and any negative value its magnitude with the overdue marker, such
			// as "3 day(overdue)".
			if(days==0)
				finaldays=getResources().getString(R.string.today);
			else if(days==-1)
			{
				days=days*-1;
				finaldays=days+" "+getResources().getString(R.string.day)+"("+getResources().getString(R.string.overdue)+")";
			}
			else if(days==1)
				finaldays=getResources().getString(R.string.tommorow);
			else if(days<-1)
			{
				days=days*-1;
				finaldays=days+" "+getResources().getString(R.string.day)+"("+getResources().getString(R.string.overdue)+")";
			}
			else if(days>1)
				finaldays=days+" "+getResources().getString(R.string.days);
			return finaldays;
		}
		/**
		 * Turns a comma decimal into a dot, so "7,25" becomes "7.25" for Double.parseDouble.
		 */
		public String removeComma(String a)
		{
			String num=a.replace(",",".");
			return num;
		}
		private void setSelectedDate(String selectedGridDate) 
		{
			selectedDate=selectedGridDate;
			
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) 
		{
			// Field 0 of the tapped record is the bill id that UpdateBill receives.
			String[] detailtemp=detailsarray[pos].split("[:]");
			Intent intent=new Intent(Bills.this, UpdateBill.class);
			intent.putExtra("billid", detailtemp[0]);
			startActivity(intent);
		}
		@Override
		protected void onResume() 
		{
			super.onResume();
			// Reloads after returning from AddBills or UpdateBill: in calendar mode the markers
			// and the list for day dd of the shown month, otherwise the whole month list.
			if(showBills.equals("Calendar"))
			{
				getBillsDates();
				getBillbyDate(y+"-"+m+"-"+d);
			}
			else
			{
				getListBills();
			}
			getthismonthamount();
			// The selected date is reset to day dd of the shown month, so a later add uses that
			// date rather than an earlier tap.
			setSelectedDate(y+"-"+m+"-"+d);		
		}		
	}
