/*
 * Picker screen that lists payees and hands the chosen name back to the activity that started it.
 * getPayeesList loads colon-delimited records into payeearray on each resume and sets a fresh
 * adapter showing field 1 of each record. Tapping a row passes that same field to sendResult,
 * which sets result code 4 with the name under "Selectedpayee" and finishes. The add button opens
 * AddPayee, and the reload on resume makes a new payee show up when that screen closes.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PayeesList extends Activity implements AdapterView.OnItemClickListener{

	ListView payee_listview;
	Context cxt;

	String[] payeearray;
	TextView payeelist_addpayee,payeeslist_nopayees;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payeeslist);
		
		overridePendingTransition(R.anim.infrombottom_animation,
				R.anim.sameposition_animation);
		
		cxt = this;
		
		// Keeps the soft keyboard hidden while the list is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		payee_listview = (ListView) findViewById(R.id.payee_listview);
		TextView payeelist_title = (TextView) findViewById(R.id.payeelist_title);
		payeelist_addpayee = (TextView) findViewById(R.id.payeelist_addpayee);
		payeeslist_nopayees= (TextView) findViewById(R.id.payeeslist_nopayees);
		
		TextView payeelist_back = (TextView) findViewById(R.id.payeelist_back);
		payeelist_title.setText(getResources().getString(R.string.select_payee));

		payeelist_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
			finish();

			}
		});
	
		payeelist_addpayee.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(PayeesList.this, AddPayee.class);
				startActivity(i);

			}
		});
		payee_listview.setOnItemClickListener(this);
		
	
	}
	
	
	private void getPayeesList(){
		ReturnSettings rs = new ReturnSettings();
		payeearray=rs.getPayeesList(cxt);
		if(payeearray.length>0){
			payeeslist_nopayees.setVisibility(View.GONE);
		}else{
			// The message text is set only on the empty path; with payees present the view is
			// GONE.
			payeeslist_nopayees.setText("No payees found");
			payeeslist_nopayees.setVisibility(View.VISIBLE);
		}

		payee_listview.setAdapter(new Demo(this));
				
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
		// Returns the payee name from field 1; the id in field 0 is not passed back.
		sendResult(payeearray[pos].split("[:]")[1]);

	}

	public void sendResult(String payee) {
		Intent r = new Intent();
		r.putExtra("Selectedpayee", payee);
		setResult(4, r);
		// Finishing right after setResult delivers the name to the caller's onActivityResult.
		this.finish();
	}
	
	protected void onResume() {
		super.onResume();
		getPayeesList();
	}

	// ------called when window gone inactive state----
	protected void onPause() {
		// Plays the slide-down exit that matches the slide-up entry set in onCreate.
		overridePendingTransition(R.anim.sameposition_animation,
				R.anim.outtobottom_animation);
		super.onPause();
	}
	public class Demo extends BaseAdapter {
		private Context mContext;

		public Demo(Context c) {
			mContext = c;
		}

		public int getCount() {
			// Row count follows payeearray, which getPayeesList loads before it attaches this
			// adapter.
			return payeearray.length;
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
			View v = inflater.inflate(R.layout.payee_listview_layout, null);

			final TextView listview_payeeName = (TextView) v.findViewById(R.id.listview_payeeName);
			listview_payeeName.setText(payeearray[pos].split("[:]")[1]);
			
			
			return v;

		}
	}

}
