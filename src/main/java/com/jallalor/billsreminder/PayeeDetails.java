/*
 * Shows one payee's bills month by month. The payee's id and name arrive as intent extras, and
 * getPayeesDetails asks ReturnSettings for the month's total and its colon-delimited bill records.
 * Those records sit in payeedetailsarray, which the Demo adapter draws row by row and onItemClick
 * reads to open UpdateBill for the tapped bill. The previous and next buttons shift the shared
 * month and year fields and reload. onResume does the first load, because onCreate never queries.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PayeeDetails extends Activity implements AdapterView.OnItemClickListener {
	Context cxt;
	public ImageLoader imageLoader;
	String[] monthsName;
	/**
	 * Colon-delimited bill records for the shown month; the adapter and onItemClick both index it
	 * by list position, so it must be replaced only together with a new adapter.
	 */
	String[] payeedetailsarray;
	String entryType;
	int mainwidth, screenwidth;
	/**
	 * Zero-based month (0 is January) and full year taken from Calendar; the navigation buttons
	 * change them and getPayeesDetails turns them into the query's date strings.
	 */
	int month, year;

	TextView payeedetails_totalamount, payeedetails_MonthName,	payeedetails_nopayeedetails;
	ListView payeedetails_listview;
	String payeeId, payeeName, payeeType;
	double thismonthexpense;
	String sortby = "desc";
	ReturnSettings rs = new ReturnSettings();

	List<Object> objlist = new ArrayList<Object>();

	/**
	 * Read only once in onCreate to set the starting month; later navigation changes month and
	 * year, never this calendar.
	 */
	final Calendar cal = Calendar.getInstance();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payeedetails);

		overridePendingTransition(R.anim.infrombottom_animation,
				R.anim.sameposition_animation);

		cxt = this;
		monthsName = getResources().getStringArray(R.array.monthnames_array);

		entryType = getIntent().getStringExtra("payeeType");

		this.imageLoader = new ImageLoader(getApplicationContext());

		payeedetails_listview = (ListView) findViewById(R.id.payeedetails_listview);

		TextView payeedetails_edit = (TextView) findViewById(R.id.payeedetails_edit);
		TextView payeedetails_back = (TextView) findViewById(R.id.payeedetails_back);

		payeedetails_nopayeedetails = (TextView) findViewById(R.id.payeedetails_nopayeedetails);
		payeedetails_nopayeedetails.setText(getResources().getString(R.string.no_bills));

		payeeId = getIntent().getStringExtra("rowId");
		payeeName = getIntent().getStringExtra("payeeName");
		payeeType = getIntent().getStringExtra("payeeType");

		final Button payeedetails_prevmonth = (Button) findViewById(R.id.payeedetails_prevmonth);
		final Button payeedetails_nextmonth = (Button) findViewById(R.id.payeedetails_nextmonth);

		payeedetails_MonthName = (TextView) findViewById(R.id.payeedetails_MonthName);
		payeedetails_totalamount = (TextView) findViewById(R.id.payeedetails_totalamount);

		// Starts on the current month; the list itself is filled in onResume, which runs after
		// onCreate.
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);


		payeedetails_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		payeedetails_nextmonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// December (11) wraps to January (0) of the next year, e.g. month 11 of year Y
				// becomes month 0 of Y+1.
				if (month == 11) {
					month = 0;
					year += 1;
				} else {
					month = month + 1;
				}
				getPayeesDetails();
			}
		});

		payeedetails_prevmonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// January (0) wraps back to December (11) of the previous year.
				if (month == 0) {
					month = 11;
					year -= 1;
				} else {
					month = month - 1;
				}
				getPayeesDetails();
			}
		});

		// ---set the on-click listener for the edit button
		payeedetails_edit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent ii = new Intent(PayeeDetails.this, UpdatePayee.class);
				ii.putExtra("rowid", payeeId);
				ii.putExtra("payeeType", "payee");
				startActivity(ii);
				// Finishing here removes this screen from the back stack, so leaving UpdatePayee
				// does not return to it.
				finish();
			}
		});

		payeedetails_listview.setOnItemClickListener(this);
		

	}

	public void getPayeesDetails() {
		String y, m;
		// Calendar months are zero-based, so one is added and single digits are zero-padded: month
		// index 2 gives "03".
		int actualmonth = month + 1;

		y = "" + year;
		if (actualmonth < 10)
			m = "0" + actualmonth;
		else
			m = "" + actualmonth;

		payeedetails_MonthName.setText(monthsName[month] + "-" + y);

		// Both queries get the same range, from day "01" to day "31" of the shown month, e.g.
		// "<year>-03-01" to "<year>-03-31" for month index 2.
		thismonthexpense = rs.getPayeesTotalAmountByTypeBetweenDates(cxt,
				payeeName, y + "-" + m + "-" + "01", y + "-" + m + "-" + "31");
		payeedetailsarray = rs.getBillDetailsByPayeeBetweenDates(cxt,
				payeeName, y + "-" + m + "-" + "01", y + "-" + m + "-" + "31");

		if (payeedetailsarray.length > 0) {
			// INVISIBLE keeps the layout space.
			payeedetails_nopayeedetails.setVisibility(View.INVISIBLE);
		} else {
			payeedetails_nopayeedetails.setVisibility(View.VISIBLE);
		}

		payeedetails_totalamount.setText(rs.getAmountInFormat(cxt,
				thismonthexpense));
		// A new adapter is set on every load so the list picks up the freshly fetched
		// payeedetailsarray.
		payeedetails_listview.setAdapter(new Demo(cxt));

	}

	// -------Adapter for the bills list-----------
	public class Demo extends BaseAdapter {
		private Context mContext;

		public Demo(Context c) {
			mContext = c;
		}

		/**
		 * Row count follows payeedetailsarray, which getPayeesDetails fills before it attaches
		 * this adapter.
		 */
		public int getCount() {
			return payeedetailsarray.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// ---returns a row view---
		public View getView(int pos, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.bills_listview_layout, null);

			ImageView listview_statusimage = (ImageView) v
					.findViewById(R.id.listview_statusimage);
			ImageView tvCatimg = (ImageView) v.findViewById(R.id.tvCatimg);
			TextView listview_billName = (TextView) v
					.findViewById(R.id.listview_billName);
			TextView listview_billtype = (TextView) v
					.findViewById(R.id.listview_billtype);
			TextView listview_billamount = (TextView) v
					.findViewById(R.id.listview_billamount);

			TextView listview_billstatus= (TextView) v
			.findViewById(R.id.listview_billstatus);

			View listview_billtypeimage = v
					.findViewById(R.id.listview_billtypeimage);

			// Fields after splitting on ':': 0 is passed as the bill id in onItemClick, 1 is the
			// type text, 2 the amount, 3 a date, 4 the income or expense type, 5 the category name
			// and 6 the paid status.
			String[] detailtemp = payeedetailsarray[pos].split("[:]");

			// Matches either the literal "Income" or the localized income string; any other value
			// gets the expense icon.
			if (detailtemp[4].equals("Income")
					|| detailtemp[4].equals(getResources().getString(
							R.string.income))) {// inc
				listview_billtypeimage.setBackgroundResource(R.drawable.income);
			} else {// exp
				listview_billtypeimage.setBackgroundResource(R.drawable.expense);
			}

			// The same two-way match is used for status; anything other than Paid shows the unpaid
			// icon.
			if (detailtemp[6].equals("Paid")
					|| detailtemp[6].equals(getResources().getString(
							R.string.paid))) {
				listview_statusimage.setBackgroundResource(R.drawable.paid);
			} else {
				listview_statusimage.setBackgroundResource(R.drawable.unpaid);
			}

			// The row title is always the payee name from the intent, not a field of the record.
			listview_billName.setText(payeeName);
			listview_billtype.setText(detailtemp[1]);
			// Decimal commas become dots so Double.parseDouble accepts the amount, e.g. "12,50"
			// becomes 12.5.
			String amt = detailtemp[2].replace(",", ".");
			

			// The loaded image and the background color both use the category name in field 5.
			imageLoader.DisplayImage(detailtemp[5], tvCatimg);
			tvCatimg.setBackgroundResource(rs.getCategoryBackground(cxt,
					detailtemp[5]));
			listview_billamount.setText(rs.getAmountInFormat(cxt,
					Double.parseDouble(amt)));
			listview_billstatus.setText(rs.getDateInFormat(cxt,
					detailtemp[3]));
			

			return v;
		}

	}

	// -------method to compress image-------
	public BitmapDrawable getCompressedImage(String filename) {
		// Looks up a drawable by name in this package, e.g. "icon" resolves drawable/icon;
		// getIdentifier returns 0 when no such drawable exists.
		String uri = "drawable/" + filename;
		int imageResource = getResources()
				.getIdentifier(uri, null, getPackageName());

		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),
				imageResource);

		// --set height & width--
		int width = 50;
		int height = 50;
		// Scales to a fixed 50x50 whatever the aspect ratio, then recycles the original, since
		// only the scaled copy is returned.
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, width,
				height, true);

		BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);

		bitmapOrg.recycle();

		return bmd;
	}

	protected void onResume() {
		super.onResume();
		// Clears the static Compare.budgetdatecheck flag before the reload.
		Compare.budgetdatecheck = false;

		// Reloads on every resume, so bills changed in UpdateBill show their new values when this
		// screen comes back.
		getPayeesDetails();
	}

	// ------called when window gone inactive state----
	protected void onPause() {
		// Sets the slide-down exit animation that pairs with the slide-up entry set in onCreate.
		overridePendingTransition(R.anim.sameposition_animation,
				R.anim.outtobottom_animation);

		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();

	}

	// ------called when any item clicked-------
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// pos indexes payeedetailsarray directly, matching the adapter's row order, and field 0
		// becomes the billid extra.
		String[] detailsarray = payeedetailsarray[pos].split("[:]");

		Intent ii = new Intent(this, UpdateBill.class);
		ii.putExtra("billid", detailsarray[0]);
		startActivity(ii);

	}

}
