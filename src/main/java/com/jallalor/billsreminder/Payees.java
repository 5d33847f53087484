/*
 * Lists every payee returned by ReturnSettings.getPayeesList. Each record is colon-delimited, and
 * its second field is the name shown. The list reloads in each onResume, so payees added through
 * AddPayee appear on return. Tapping a row opens PayeeDetails with the record's id and name, and
 * the add button starts AddPayee with the payee type.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class Payees extends Activity implements AdapterView.OnItemClickListener{



	ListView payee_listview;

	
	String[] payeesarray;
	/**
	 * Fixed type value sent both to AddPayee and to PayeeDetails.
	 */
	String payeeType = "payee";
	
	Context cxt;
	TextView payee_nopayee;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payees);

		cxt = this;
		
		TextView addnewPayee = (TextView) findViewById(R.id.addnewPayee);
		TextView payees_title = (TextView) findViewById(R.id.payees_title);
		payee_nopayee = (TextView) findViewById(R.id.payee_nopayees);
	// The empty-list view is made visible when there are no payees.
	payee_nopayee.setText("No payees found");
	payees_title.setText(getResources().getString(R.string.payees));
		payee_listview = (ListView) findViewById(R.id.payees_listview);
		payee_listview.setOnItemClickListener(this);
		addnewPayee.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent addinc = new Intent(Payees.this, AddPayee.class);
				addinc.putExtra("payeetype", payeeType);
				startActivity(addinc);
				
			}
		});

	}
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Field 0 becomes the rowId extra and field 1 the payeeName extra that PayeeDetails reads.
		String[] det =payeesarray[pos].split("[:]");
		
		Intent i = new Intent(this, PayeeDetails.class);
        i.putExtra("rowId",det[0]);
        i.putExtra("payeeName", det[1]);
        i.putExtra("payeeType", payeeType);
        startActivity(i);
        
	}
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate picks up payees added in AddPayee when this screen
		// returns.
		getPayeesList();
	}
	
	
	private void getPayeesList(){
		ReturnSettings rs = new ReturnSettings();
		payeesarray=rs.getPayeesList(cxt);
		if(payeesarray.length>0){
			// GONE also frees the message's layout space while payees are listed.
			payee_nopayee.setVisibility(View.GONE);
		}else
			payee_nopayee.setVisibility(View.VISIBLE);

		payee_listview.setAdapter(new Demo(this));
		
		
		

	}
	
	// ------called when window gone inactive state----
		protected void onPause() {
			super.onPause();
		}
		
	
		// -------Adapter for the payees list-----------
		public class Demo extends BaseAdapter {
			private Context mContext;

			public Demo(Context c) {
				mContext = c;
			}

			public int getCount() {
				// Row count follows payeesarray, which getPayeesList sets before attaching this
				// adapter.
				return payeesarray.length;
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
					// Each row shows only field 1, the payee name.
					listview_payeeName.setText(payeesarray[pos].split("[:]")[1]);
					
					
					return v;

			}
		}
	
}
