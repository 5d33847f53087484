/*
 * Lets the user search bills by subcategory or by payee and opens the chosen bill for editing. The
 * two tab views set searchtype and restyle themselves. Every text change, tab tap and resume calls
 * getSearchList, which asks ReturnSettings for colon-separated bill records matching the typed
 * text and binds them through the inner Demo adapter. The searchsarray field is shared:
 * getSearchList fills it, Demo reads it to draw rows, and onItemClick reads its first field as the
 * bill id passed to UpdateBill.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class Search extends Activity implements AdapterView.OnItemClickListener{
	
	/**
	 * Colon-separated bill records from the last non-empty search; a row position indexes straight
	 * into this array.
	 */
	String[] searchsarray;
	EditText search_edittext; 
	ListView search_listview;
	TextView search_by_SubCategory,search_by_payee;
	ReturnSettings rs=new ReturnSettings();
	
	
	Context cxt;
	

	public ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
		cxt=this;
		imageLoader=new ImageLoader(getApplicationContext());
		// Subcategory is the starting mode, matching the tab styling set just below; getSearchList
		// passes this value to ReturnSettings.getSearchArray.
		searchtype="subcategory";

		search_listview=(ListView)findViewById(R.id.search_listview);
		search_edittext=(EditText)findViewById(R.id.search_edittext);
		
		search_listview.setOnItemClickListener(this);
		
		TextView searchs_back=(TextView)findViewById(R.id.search_back);
		search_by_SubCategory=(TextView)findViewById(R.id.search_bySubCategory);
		search_by_payee=(TextView)findViewById(R.id.search_byTag);
		search_by_SubCategory.setBackgroundResource(R.drawable.tab_selectedbackground);
		search_by_payee.setBackgroundResource(R.drawable.tab_normalbackground);
		search_by_SubCategory.setTextColor(Color.parseColor("#ffffff"));
		search_by_payee.setTextColor(Color.parseColor("#ed6f70"));
		search_edittext.setHint(getResources().getString(R.string.category_name));

		search_by_SubCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_by_SubCategory.setBackgroundResource(R.drawable.tab_selectedbackground);
				search_by_payee.setBackgroundResource(R.drawable.tab_normalbackground);
				search_by_SubCategory.setTextColor(Color.parseColor("#ffffff"));
				search_by_payee.setTextColor(Color.parseColor("#ed6f70"));
				search_edittext.setHint(getResources().getString(R.string.category_name));

				searchtype="subcategory";
				getSearchList();
			}
		});

		search_by_payee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_by_SubCategory.setBackgroundResource(R.drawable.tab_normalbackground);
				search_by_payee.setBackgroundResource(R.drawable.tab_selectedbackground);
				search_by_SubCategory.setTextColor(Color.parseColor("#ed6f70"));
				search_by_payee.setTextColor(Color.parseColor("#ffffff"));
				search_edittext.setHint(getResources().getString(R.string.payee_name));

				searchtype="payee";
				getSearchList();
			}
		});
		
		searchs_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Re-runs the search after each edit, so the list follows the text as it is typed.
				getSearchList();
			}
		});
	}

	
	/**
	 * Looks up a drawable by resource name, decodes it and scales it to 50 by 50 pixels with
	 * filtering. The full-size bitmap is recycled once the scaled copy exists, since only the copy
	 * goes into the returned drawable.
	 */
	public BitmapDrawable getCompressedImage(String name)
	{
		String uri = "drawable/"+name;  
		int imageResource = getResources().getIdentifier(uri, null, getPackageName());

		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), imageResource);

		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, 50, 50, true);
		BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
		bitmapOrg.recycle();
		return bmd;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
		// Field 0 of the record is the bill id, handed to UpdateBill under the key billid.
		String []det=searchsarray[pos].split("[:]");
		Intent i=new Intent(Search.this,UpdateBill.class);
		i.putExtra("billid", det[0]);
		startActivity(i);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs the search again on return, so the list reflects any bill changed in UpdateBill.
		getSearchList();
	}
	
	String searchtype;
	
	private void getSearchList() {
		
		// Empty text hides the list without querying; searchsarray and the adapter keep their
		// previous content.
		if(search_edittext.getText().toString().equals("")){
			search_listview.setVisibility(View.GONE);
		}else{
			search_listview.setVisibility(View.VISIBLE);
			searchsarray=rs.getSearchArray(cxt,search_edittext.getText().toString(), searchtype);
			search_listview.setAdapter(new Demo(this));

		}
		
	}

	public class Demo extends BaseAdapter {
		private Context mContext;

		public Demo(Context c) { mContext = c; }

		public int getCount() { return searchsarray.length; }

		public Object getItem(int position) { return null; }

		public long getItemId(int position) { return 0; }

		@Override  
		public View getView(final int pos, View convertView, ViewGroup parent)  
		{
			View v = convertView;

			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(R.layout.bills_listview_layout, null); 

			ImageView listview_statusimage = (ImageView) v.findViewById(R.id.listview_statusimage);
			ImageView tvCatimg = (ImageView) v.findViewById(R.id.tvCatimg);
			TextView listview_billName = (TextView) v.findViewById(R.id.listview_billName);
			TextView listview_billtype = (TextView) v.findViewById(R.id.listview_billtype);
			TextView listview_billamount = (TextView) v.findViewById(R.id.listview_billamount);
			TextView listview_billstatus = (TextView) v.findViewById(R.id.listview_billstatus);
			View listview_billtypeimage= v.findViewById(R.id.listview_billtypeimage);

			// Record fields read here: 1 name, 2 amount, 3 date, 4 type, 5 category, 6 status, and
			// 7 the text for the type line.
			String []detailtemp=searchsarray[pos].split("[:]");
			
			listview_billName.setText(detailtemp[1]);
			// Commas become dots so Double.parseDouble accepts a decimal comma, e.g. 12,50 becomes
			// 12.50 and parses to 12.5.
			String amt=detailtemp[2].replace(",", ".");
			// Type and status are matched against both the English word and the localized string,
			// so either form picks the income or paid image.
			if(detailtemp[4].equals("Income") || detailtemp[4].equals(getResources().getString(R.string.income))){
				listview_billtypeimage.setBackgroundResource(R.drawable.income);
			}else{
				listview_billtypeimage.setBackgroundResource(R.drawable.expense);
			}
			if(detailtemp[6].equals("Paid") || detailtemp[6].equals(getResources().getString(R.string.paid))){
				listview_statusimage.setBackgroundResource(R.drawable.paid);
			}else{
				listview_statusimage.setBackgroundResource(R.drawable.unpaid);
			}
			listview_billtype.setText(detailtemp[7]);
			imageLoader.DisplayImage(detailtemp[5], tvCatimg);
			tvCatimg.setBackgroundResource(rs.getCategoryBackground(cxt, detailtemp[5]));
			listview_billstatus.setText(rs.getDateInFormat(cxt, detailtemp[3]));
			listview_billamount.setText(" "+rs.getAmountInFormat(cxt, Double.parseDouble(amt)));
			return v;  
		}  
	}  
	
	@Override
	protected void onPause() {
		// The exit animation slides the screen out to the bottom, the reverse of the entry
		// animation set in onCreate.
		overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
		super.onPause();
	}
}
