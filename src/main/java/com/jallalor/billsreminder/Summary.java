/*
 * Lists upcoming bills and links to screens that add, search and edit them. Each bill arrives from
 * ReturnSettings.getUpcomingBills as a colon-separated string. The Demo adapter splits it per row
 * into id, name, amount, due date, type, category and a label, and onItemClick uses the same split
 * to pass the id to UpdateBill. The list is rebuilt in onResume, so bills added or changed in
 * other screens show when the user returns. onCreate may also open a rating dialog, whose answer
 * comes back through onActivityResult, and it runs RecurrentUpdating.checkRecurrents.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Summary extends Activity implements AdapterView.OnItemClickListener{
	String[] detailsarray;
	ReturnSettings rs=new ReturnSettings();
	public ImageLoader imageLoader; 
	ListView summary_listview;
	TextView summary_nobill;
	Context cxt;
	/**
	 * Request code for the rating DialogBox, matched in onActivityResult.
	 */
	public static final int RATEAPPLICATION_DIALOG = 6;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.summary);
		cxt=this;
				
		summary_listview=(ListView)findViewById(R.id.summary_listview);
		TextView summary_add=(TextView)findViewById(R.id.summary_add);
		TextView summary_search=(TextView)findViewById(R.id.summary_search);
		summary_nobill=(TextView)findViewById(R.id.summary_nobills);
		imageLoader= new ImageLoader(getApplicationContext());
		
		
		//Ask the user to rate the application
				if(rs.showRateApplicationDialog(cxt)){
		       	   Intent del= new Intent(this, DialogBox.class);
		       	   del.putExtra("title",getResources().getString(R.string.app_name));
		       	   del.putExtra("message",getResources().getString(R.string.rateus));
		       	   startActivityForResult(del,RATEAPPLICATION_DIALOG);		       	    
		          }
		summary_search.setOnClickListener(new View.OnClickListener(){
			   @Override
			   public void onClick(View v) {
	              Intent ii=new Intent(Summary.this,Search.class);
	              startActivity(ii);
			   }
		});
		
		summary_add.setOnClickListener(new View.OnClickListener(){
			
			   @Override
			   public void onClick(View v) {
	              Intent ii=new Intent(Summary.this,AddBills.class);
	              // The add screen opens on the current date.
	              ii.putExtra("selecteddate", rs.getCurrentDate());
	              startActivity(ii);
			   }
		});
		summary_listview.setOnItemClickListener(this);
		RecurrentUpdating ru=new RecurrentUpdating();
        ru.checkRecurrents(cxt);
	}
		
	

	/**
	 * Loads detailsarray before the new adapter is set, because the adapter's getCount and getView
	 * read that field directly; an empty result shows the no-bills text instead.
	 */
	private void getBillsOverview(){
		//getting upcoming bills details
		detailsarray=rs.getUpcomingBills(cxt);
		if(detailsarray.length>0){
			summary_nobill.setVisibility(View.GONE);
		}else{
			summary_nobill.setText(getResources().getString(R.string.no_upcoming_bills));
			summary_nobill.setVisibility(View.VISIBLE);
		}
		summary_listview.setAdapter(new Demo(cxt));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	       switch(requestCode) {
	       case RATEAPPLICATION_DIALOG:
	    	   // Acts only on result code 7, and only when its "Result" extra equals the localized
	    	   // yes string; then the store page for DBAdapt.packageName opens and
	    	   // setRateApplicationToTrue is called.
	    	   if(resultCode==7){
	    		  String result= data.getStringExtra("Result");
	    		  if(result.equals(getResources().getString(R.string.yes))){
	    			 String PLAY_URL = "https://play.google.com/store/apps/details?id="+DBAdapt.packageName;
                     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_URL)));
                 	rs.setRateApplicationToTrue(cxt);
	    		  }
	    	   }
	    	   break;
	       default:
	    	   break;
	    	   
	       }
	       
	}
	//---------Compressed Images in low quality -------------------------
	public BitmapDrawable getCompressedImage(String filename){
		//-----getting image from resources----------
		String uri = "drawable/"+filename;  
		int imageResource = getResources().getIdentifier(uri, null, getPackageName());
		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),imageResource);
		//---resizing images for low memory usage----------------
		
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, 50, 50, true);
		BitmapDrawable bmd=new BitmapDrawable(resizedBitmap);
		
		// The decoded full-size bitmap is recycled after scaling, and only the 50 by 50 drawable
		// is returned.
		bitmapOrg.recycle();
		return bmd;
	}
		
		/**
		 * Turns a due date given as year-month-day into a label relative to today. For example, a
		 * date two days ahead gives diff 2 and "2 " plus the days string; a date three days back
		 * gives -3, shown as "3 " plus the days and overdue strings. 1 and -1 use the singular
		 * tomorrow and day strings, and 0 gives today.
		 */
		public String getDaysPast(String date){
			Calendar c=Calendar.getInstance();
			String[] to=date.split("[-]");
			// Calendar months count from 0, so month "03" becomes 2.
			int tomonth=(Integer.parseInt(to[1])-1);

			// Both calendars keep the current time of day, so their difference is near a whole
			// number of days. It is rounded, so a clock change (23 or 25 hour day) or a clock tick
			// between the two calendars does not lose a day.
			Calendar cal1=new GregorianCalendar();
			Calendar cal2 = new GregorianCalendar();

			// Set the date for both of the calendar instance
			cal1.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
			cal2.set(Integer.parseInt(to[0]),tomonth,Integer.parseInt(to[2]));

			// Get the represented date in milliseconds
			
			long milis1 = cal1.getTime().getTime();
			long milis2 = cal2.getTime().getTime();
			 // Calculate difference in days
			int diff = (int)Math.round((milis2 - milis1)/(1000d * 60 * 60 * 24));
			
			String remdays=null;
			 if (diff==0){
				remdays=getResources().getString(R.string.today);
			}else if(diff==-1){
				diff=diff*-1;
				remdays=String.valueOf(diff)+" "+getResources().getString(R.string.day)+"("+getResources().getString(R.string.overdue)+")";
			}else if(diff==1){
				remdays=getResources().getString(R.string.tommorow);
			}else if(diff<-1){
				diff=diff*-1;
				remdays=String.valueOf(diff)+" "+getResources().getString(R.string.days)+"("+getResources().getString(R.string.overdue)+")";
			}else if(diff>1){
			    remdays=String.valueOf(diff)+" "+getResources().getString(R.string.days);
			 }
			return remdays;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int pos, long id) {
		    // Field 0 of the record is the bill id that UpdateBill receives.
		    String[] detailtemp=detailsarray[pos].split("[:]");
		    Intent intent = new Intent(Summary.this, UpdateBill.class);
			intent.putExtra("billid", detailtemp[0]);
		    startActivity(intent);
		}
		//---------------------------Custom Demo Adapter -------------------------------------
		public  class Demo extends BaseAdapter {
	    	private Context mContext;
	    	
	        public Demo(Context context) {
	            mContext = context;
	        }

	        public int getCount() {
	        	
	        	return detailsarray.length;
	        }

	        public Object getItem(int position) {
	            return null;
	        }

	        public long getItemId(int position) {
	            return 0;
	        }

	      
	        /**
	         * Inflates a new row on each call without using child, then fills it from the
	         * colon-separated fields of detailsarray[pos].
	         */
	        public View getView(int pos, View child, ViewGroup parent) {
	        	
	            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(R.layout.bills_listview_layout, null);
				ImageView tvCatimg = (ImageView)v.findViewById(R.id.tvCatimg);
			    TextView listview_billName=(TextView)v.findViewById(R.id.listview_billName);
			    TextView listview_billtype=(TextView)v.findViewById(R.id.listview_billtype);
			    TextView listview_billamount=(TextView)v.findViewById(R.id.listview_billamount); 
			    TextView listview_billstatus=(TextView)v.findViewById(R.id.listview_billstatus);
                View listview_billtypeimage=v.findViewById(R.id.listview_billtypeimage);
	        	String[] detailtemp=detailsarray[pos].split("[:]");
	        	listview_billName.setText(detailtemp[1]);
	        	// Commas become dots, so Double.parseDouble reads an amount like "12,50" as 12.5.
	        	String amt=detailtemp[2].replace(",", ".");
				// Both the literal "Income" and the localized income string select the income
				// marker; any other type shows the expense marker.
				if(detailtemp[4].equals("Income")||detailtemp[4].equals(getResources().getString(R.string.income))){
					listview_billtypeimage.setBackgroundResource(R.drawable.income);
				}else{
					listview_billtypeimage.setBackgroundResource(R.drawable.expense);
				}
				listview_billtype.setText(detailtemp[6]);
				// Field 5 is the category, and it selects both the loaded image and the background
				// of the category icon.
				imageLoader.DisplayImage(detailtemp[5],tvCatimg);
				tvCatimg.setBackgroundResource(rs.getCategoryBackground(cxt,detailtemp[5]));
				// Field 3 is the due date in year-month-day form.
				listview_billstatus.setText(getDaysPast(detailtemp[3]));
				listview_billamount.setText(" "+rs.getAmountInFormat(cxt,Double.parseDouble(amt)));
				
				return v;
				
	           }
	    }
	 
		@Override
		protected void onResume() {
			super.onResume();
			// Running this in onResume and not in onCreate refreshes the list each time the screen
			// comes back into view.
			getBillsOverview();
		}

}
