/*
 * Shows a titled list of strings passed in by the caller and returns the index of the tapped one.
 * onCreate reads the itemtitle and itemsarray extras, and the inner Demo adapter draws one text
 * row per string. onItemClick hands the position to sendResult, which finishes with result code 6
 * and the index under the key pos.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class SelectItemDialogList extends Activity implements AdapterView.OnItemClickListener {

	ListView selectitem_listview;
	String[] itemsarray;
	Context cxt;
	ReturnSettings rs=new ReturnSettings();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar and a hidden soft keyboard, so only the layout's own title view and the
		// list are shown.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectitem_dialog);
		cxt=this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		selectitem_listview=(ListView)findViewById(R.id.selectitem_listview);
		
		TextView selectitem_title=(TextView)findViewById(R.id.selectitem_title);
		selectitem_title.setText(getIntent().getStringExtra("itemtitle").toString());

		
		// The array is read once here; Demo reads this field on every getCount and getView call.
		itemsarray=getIntent().getStringArrayExtra("itemsarray");
		selectitem_listview.setAdapter(new Demo(this));
		selectitem_listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
		sendResult(pos);
	}

	public void sendResult(int position)
	{
		
		Intent r=new Intent();
		// The caller gets only the position, so it must map it back to its own copy of the array.
		r.putExtra("pos", position);
		setResult(6, r);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public class Demo extends BaseAdapter {
		private Context mContext;

		public Demo(Context c) { mContext = c; }

		public int getCount() { return itemsarray.length; }

		public Object getItem(int position) { return null; }

		public long getItemId(int position) { return 0; }

		@Override  
		public View getView(final int pos, View convertView, ViewGroup parent)  
		{
			View v = convertView;

			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(R.layout.category_listview_layout, null); 

			TextView categoryname_listview = (TextView) v.findViewById(R.id.categoryname_listview);
			ImageView categoryimage_listview = (ImageView) v.findViewById(R.id.categoryimage_listview);
				
			// The category row layout is reused with its image hidden and larger, padded text, so
			// each row shows the string alone.
			categoryimage_listview.setVisibility(View.GONE);
			categoryname_listview.setTextSize(20);
			categoryname_listview.setPadding(15, 15, 15, 15);
			categoryname_listview.setText(itemsarray[pos]);
			return v;  
		}  
	}  
}
