/*
 * Shows the user's recurring bills in a list and leads to the screens for adding or editing them.
 * Each time the activity resumes it reloads a string array of colon-separated recurrent records
 * from ReturnSettings, and the inner adapter and the item click handler both index into that
 * shared array by position. Adding a recurrent is gated on a purchase check; without it, a
 * DialogBox is launched for a result, and a confirming answer opens InAppPurchase. Tapping a row
 * opens UpdateBillRecurrent with that record's id.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class BillsRecurrentList extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Request code for the upgrade dialog; onActivityResult matches on it to know the result came
	 * from that dialog.
	 */
	public static final int FULLVERSION = 9;

	/**
	 * Replaced on every resume by getRecurrent; the adapter's row count and positions, and
	 * onItemClick's lookup, all read this same array, so it must be set before the list is shown
	 * or clicked.
	 */
	String[] recurrentsarray;
	ListView recurrent_listview;
	ReturnSettings rs = new ReturnSettings();
	TextView recurrents_norecurrents;
	Context cxt;
	public ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recurrentlist);

		cxt = this;

		recurrent_listview = (ListView) findViewById(R.id.recurrent_listview);
		recurrent_listview.setOnItemClickListener(this);
		imageLoader = new ImageLoader(getApplicationContext());

		recurrents_norecurrents = (TextView) findViewById(R.id.recurrents_norecurrents);

		/**
		 * Setting add new recurrent button
		 */
		TextView addnewrecurrent = (TextView) findViewById(R.id.addnewRecurrent);
		addnewrecurrent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean Purchase;
				// Only a purchased copy may open AddBillRecurrent; otherwise the user is offered
				// the upgrade.
				Purchase = rs.checkPurchased(cxt);
				if (Purchase == true) {
					Intent ii = new Intent(BillsRecurrentList.this,
							AddBillRecurrent.class);
					startActivity(ii);
				} else {
					Intent del = new Intent(BillsRecurrentList.this,
							DialogBox.class);
					del.putExtra("title", getResources().getString(
							R.string.upgrade_fullversion));
					del.putExtra("message", getResources().getString(
							R.string.available_in_fullversion));
					// Started for a result so the user's answer returns to onActivityResult under
					// FULLVERSION.
					startActivityForResult(del, FULLVERSION);
				}
			}
		});

	}
	
	/**
	 * 
	 * getting recurrents list 
	 * 
	 */
	
	private void getRecurrent() {
		recurrentsarray = rs.getRecurrentsList(cxt, "Bill");

		// An empty array shows the "no recurrents" message instead of hiding it; the adapter is
		// still set, with a count of zero.
		if (recurrentsarray.length > 0) {
			recurrents_norecurrents.setVisibility(View.GONE);
		} else {
			recurrents_norecurrents.setText(getResources().getString(
					R.string.no_recurrents_found));
			recurrents_norecurrents.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on each reload, so every row is rebuilt from the freshly loaded
		// array.
		recurrent_listview.setAdapter(new Demo(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case FULLVERSION:
			// Only result code 7 carries an answer; the purchase screen opens when the "Result"
			// extra equals the localized yes string.
			if (resultCode == 7) {
				String result = data.getStringExtra("Result");
				if (result.equals(getResources().getString(R.string.yes))) {
					Intent ii = new Intent(this, InAppPurchase.class);
					startActivity(ii);
				}
			}
			break;
		}
	}

	public class Demo extends BaseAdapter {
		private Context mContext;

		public Demo(Context c) {
			mContext = c;
		}

		public int getCount() {
			return recurrentsarray.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.bills_listview_layout, null);

			/** Initializing Objects **/
			ImageView listview_statusimage = (ImageView) v
					.findViewById(R.id.listview_statusimage);
			ImageView tvCatimg = (ImageView) v.findViewById(R.id.tvCatimg);
			TextView listview_billName = (TextView) v
					.findViewById(R.id.listview_billName);
			TextView listview_billtype = (TextView) v
					.findViewById(R.id.listview_billtype);
			TextView listview_billamount = (TextView) v
					.findViewById(R.id.listview_billamount);
			TextView listview_billstatus = (TextView) v
					.findViewById(R.id.listview_billstatus);
			View listview_billtypeimage = v
					.findViewById(R.id.listview_billtypeimage);

			/** Splitting recurrent details **/
			String detailtemp[] = recurrentsarray[pos].split("[:]");

			/** Setting income or expense image **/
			if (detailtemp[6].equals("Income")
					|| detailtemp[6].equals(getResources().getString(
							R.string.income))) {
				listview_billtypeimage.setBackgroundResource(R.drawable.income);
			} else {
				listview_billtypeimage.setBackgroundResource(R.drawable.expense);
			}

			listview_billName.setText(detailtemp[1]);
			listview_billtype.setText(detailtemp[3]);

			/** Displaying amount to textview and category logo **/
			String amt = detailtemp[4];
			// Commas become dots so parseDouble accepts them; for example "12,50" becomes "12.50",
			// parsed to 12.5 and then formatted by ReturnSettings.
			amt = amt.replace(",", ".");

			imageLoader.DisplayImage(detailtemp[8], tvCatimg);
			tvCatimg.setBackgroundResource(rs.getCategoryBackground(cxt,
					detailtemp[8]));
			listview_billamount.setText(rs.getAmountInFormat(cxt,
					Double.parseDouble(amt)));

			/** Next due date and paid status */
			String nextdue = detailtemp[5];
			// A record marked completed shows the paid image and the completed text itself;
			// otherwise the date is formatted and prefixed with the "next due" label.
			if (nextdue
					.equals(getResources().getString(R.string.completed))) {
				listview_statusimage.setBackgroundResource(R.drawable.paid);
			} else {
				nextdue = getResources().getString(R.string.next_due) + " "
						+ rs.getDateInFormat(cxt, nextdue);
				listview_statusimage.setBackgroundResource(R.drawable.unpaid);
			}
			listview_billstatus.setText(nextdue);
			return v;
		}
	}

	/**
	 * get a compressed image
	 * 
	 * @param name
	 *            drawable name
	 * @return BitmapDrawable bmd
	 */
	public BitmapDrawable getCompressedImage(String name) {
		// Finds a drawable by name at run time, decodes it and scales it to 50 by 50 pixels before
		// wrapping it in a drawable.
		String uri = "drawable/" + name;
		int imageResource = getResources().getIdentifier(uri, null,
				getPackageName());
		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),
				imageResource);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, 50, 50,
				true);
		BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
		bitmapOrg.recycle();
		return bmd;
	}

	/**
	 * OnClick of recurrent, update recurrent activity is called
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// Only the id in field 0 is passed; UpdateBillRecurrent receives it as the "recid" extra.
		String details[] = recurrentsarray[pos].split("[:]");
		Intent intent = new Intent(this, UpdateBillRecurrent.class);
		intent.putExtra("recid", details[0]);
		startActivity(intent);
	}

	/**
	 * On resume
	 */

	@Override
	protected void onResume() {
		// Reloading here, not just in onCreate, makes the list show records added or changed in
		// the screens this activity opens once the user returns.
		getRecurrent();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
