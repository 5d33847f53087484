/*
 * Collects a recurring bill or income entry and stores it through RecurrentUpdating.addRecurrent.
 * onCreate sets the defaults: a cycle from today to the same day next year, an amount of 0.00 and
 * the expense type. It then wires each field to a picker activity started for a result.
 * onActivityResult copies what comes back into the shared fields and their labels. Save first
 * checks the start date, then saveRecurrent checks that the labels are filled, and
 * addingRecurrentBill writes the entry and closes the screen.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class AddBillRecurrent extends Activity {
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, and each picker
	 * must answer with its own result code (7 for dates, 4 for payee, 6 for calculator, 2 for
	 * category) rather than RESULT_OK.
	 */
	public static final int PAYEE_SELECT = 4;
	public static final int ACCOUNTS = 5;
	public static final int CALCULATOR = 6;
	public static final int CATEGORY = 7;
	public static final int RECURRENTDATES = 13;
	
	
	Context cxt;
	String[] repeatarray;
	String billtype;
	Spinner addbillrecurrents_editcycle;
	/**
	 * The dates are yyyy-MM-dd strings, built by setCycleDates or returned by the date picker.
	 * mainamount keeps the unformatted decimal string with a dot separator, and only the amount
	 * label shows the formatted text.
	 */
	String mainfromdate,maintodate,mainamount,categoryimage,toaccount_currency,ending,addfuturedate;
	/**
	 * addRecurrent receives NILL for category and subcategory until the category picker returns a
	 * choice.
	 */
	String category="NILL";
	String subcategory="NILL";
	TextView addbillrecurrent_Expense,addbillrecurrent_Income;
	TextView addbillrecurrent_editcat,addbillrecurrent_editdate,addbillrecurrent_editaddpayee,addbillrecurrent_editamount;
	EditText addbillrecurrents_editnotes;
	
	ReturnSettings rs=new ReturnSettings();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addbillrecurrent);


		// The same strings serve as spinner labels and as the saved cycle value, because
		// addingRecurrentBill passes getSelectedItem().toString().
		repeatarray=getResources().getStringArray(R.array.repeat_array);
        
		// Plays the slide-in animation on entry; onPause plays the matching slide-out.
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
		
		this.cxt=this;
		
		categoryimage="stub";
		// billtype holds the localized expense or income string. The payee click accepts either
		// this string or the English word.
		billtype=getResources().getString(R.string.expense);
		
        TextView addbillrecurrent_save=(TextView)findViewById(R.id.addbillrecurrent_save);
        TextView addbillrecurrent_back=(TextView)findViewById(R.id.addbillrecurrent_back);
        
        addbillrecurrent_Expense=(TextView)findViewById(R.id.addbillrecurrents_Expense);
        addbillrecurrent_Income=(TextView)findViewById(R.id.addbillrecurrents_Income);
        // Starts with the expense tab highlighted, the same state the Expense click handler sets.
        addbillrecurrent_Expense.setTextColor(Color.parseColor("#ffffff"));
        addbillrecurrent_Income.setTextColor(Color.parseColor("#ed6f70"));
        addbillrecurrent_Expense.setBackgroundResource(R.drawable.tab_selectedbackground);
        addbillrecurrent_Income.setBackgroundResource(R.drawable.tab_normalbackground);
    
        addbillrecurrents_editnotes=(EditText)findViewById(R.id.addbillrecurrents_editnotes);
        addbillrecurrents_editcycle=(Spinner)findViewById(R.id.addbillrecurrents_editcycle);
        addbillrecurrent_editcat=(TextView)findViewById(R.id.addbillrecurrents_editcat);
        addbillrecurrent_editdate=(TextView)findViewById(R.id.addbillrecurrents_editdate);
        addbillrecurrent_editamount=(TextView)findViewById(R.id.addbillrecurrents_editamount);
        addbillrecurrent_editaddpayee=(TextView)findViewById(R.id.addbillrecurrents_editaddpayee);
        // Starting at 0.00 gives parseDouble valid input and puts formatted text in the amount
        // label from the start.
        mainamount="0.00";
        addbillrecurrent_editamount.setText(rs.getAmountInFormat(cxt,Double.parseDouble(mainamount)));
        
        
		  // The adapter overrides both the closed view and the drop-down rows so that each shows
		  // the ReturnSettings custom typeface, with the text set again from repeatarray by
		  // position.
		  @SuppressWarnings({ "rawtypes", "unchecked" })
		  ArrayAdapter<String> adapter1 = new ArrayAdapter(this,
	                R.layout.spinnerlist_left, repeatarray){
	            public View getView(int position, View convertView, ViewGroup parent) {
	                View v = super.getView(position, convertView, parent);
	                ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
	                	((TextView) v).setText(repeatarray[position]);
	                
	                return v;
	        }
	                public View getDropDownView(int position, View convertView,
	                        ViewGroup parent) {
	                    View v =super.getDropDownView(position, convertView, parent);
	                    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
	                    ((TextView) v).setText(repeatarray[position]);
	                    return v;
	                }
	            };
	            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            addbillrecurrents_editcycle.setAdapter(adapter1);
	    	    // Preselects the fifth entry of repeat_array as the default cycle.
	    	    addbillrecurrents_editcycle.setSelection(4);
        
        // Must run before any click handler can fire, so that mainfromdate and maintodate are set
        // when they go to the date picker or to checkStartDate.
        setCycleDates();
        
        // Defaults for the two options that the date picker receives and may change.
        ending=getResources().getString(R.string.yes);
        addfuturedate=getResources().getString(R.string.no);
        toaccount_currency="USD";
        addbillrecurrent_editcat.setHint(getResources().getString(R.string.select_category));
        addbillrecurrent_editdate.setHint(getResources().getString(R.string.cycle_dates));
        
        
        
        /*-----------------------back button click-----------------------------*/
        addbillrecurrent_back.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				finish();
				
			}});
        
        /*-----------------------Expense button click-----------------------------*/
        addbillrecurrent_Expense.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				addbillrecurrent_Expense.setBackgroundResource(R.drawable.tab_selectedbackground);
				addbillrecurrent_Income.setBackgroundResource(R.drawable.tab_normalbackground);
				addbillrecurrent_Expense.setTextColor(Color.parseColor("#ffffff"));
				addbillrecurrent_Income.setTextColor(Color.parseColor("#ed6f70"));
				
				billtype=getResources().getString(R.string.expense);
			}});
        
        /*-----------------------Income button click-----------------------------*/
        addbillrecurrent_Income.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				addbillrecurrent_Expense.setBackgroundResource(R.drawable.tab_normalbackground);
				addbillrecurrent_Income.setBackgroundResource(R.drawable.tab_selectedbackground);
				addbillrecurrent_Expense.setTextColor(Color.parseColor("#ed6f70"));
				addbillrecurrent_Income.setTextColor(Color.parseColor("#ffffff"));
				// Only the Income click touches the category visibility; the Expense click leaves
				// it as it is.
				addbillrecurrent_editcat.setVisibility(View.VISIBLE);
				billtype=getResources().getString(R.string.income);
			}});
        
        addbillrecurrent_editdate.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passes the current cycle state so the picker opens showing it. The answer
				// returns under RECURRENTDATES.
				Intent cycdates=new Intent(AddBillRecurrent.this,SelectRecurrentDate.class);
				cycdates.putExtra("fromdate",mainfromdate);
				cycdates.putExtra("todate",maintodate);
				cycdates.putExtra("ending",ending);
				cycdates.putExtra("addfuturedates",addfuturedate);
				startActivityForResult(cycdates, RECURRENTDATES);
			}});
        
        
        addbillrecurrent_editcat.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent catintent=new Intent(AddBillRecurrent.this,CategoryList.class);
				startActivityForResult(catintent,CATEGORY);
				
			}});
               
        
        addbillrecurrent_editamount.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Hides the soft keyboard, for example while the notes field has focus, before the
				// calculator screen opens.
				InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
    			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				Intent calIntent=new Intent(AddBillRecurrent.this,Calculator.class);
				startActivityForResult(calIntent, CALCULATOR);			
			}});
        
        addbillrecurrent_editaddpayee.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Opens the payee list in "payee" mode for an expense and in "payer" mode for an
				// income. If billtype matches neither, nothing opens.
				if(billtype.equals("Expense")||billtype.equals(getResources().getString(R.string.expense)))
				{
				Intent payfromIntent=new Intent(AddBillRecurrent.this,PayeesList.class);
				payfromIntent.putExtra("payeetype","payee");
				startActivityForResult(payfromIntent,PAYEE_SELECT);
				}
				else if(billtype.equals("Income")||billtype.equals(getResources().getString(R.string.income)))
				{
					Intent payfromIntent=new Intent(AddBillRecurrent.this,PayeesList.class);
					payfromIntent.putExtra("payeetype","payer");
					startActivityForResult(payfromIntent,PAYEE_SELECT);
				}
			}});

        addbillrecurrent_save.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				// Saving goes no further unless checkStartDate accepts the current start date;
				// otherwise a toast explains why.
				if(rs.checkStartDate(cxt, mainfromdate))
				{
					saveRecurrent();
				}
				else
				{
					Toast.makeText(getBaseContext(), getResources().getString(R.string.cycle_startdate_mess), Toast.LENGTH_SHORT).show();
				}
			}});
        }
    
    /**
     * Requires the category, payee and amount labels to hold text; hints do not count as text.
     * Empty notes become NILL, so the stored notes are never empty.
     */
    protected void saveRecurrent() {
    	if(addbillrecurrent_editcat.getText().toString().equals("")||
    			addbillrecurrent_editaddpayee.getText().toString().equals("")||
    			addbillrecurrent_editamount.getText().toString().equals(""))
    		{
    			Toast.makeText(getBaseContext(), getResources().getString(R.string.fillallfields), Toast.LENGTH_SHORT).show();
    		}
    			
    		else
    		{
    			if(addbillrecurrents_editnotes.getText().toString().equals(""))
    			{addbillrecurrents_editnotes.setText("NILL");}
    			
    			addingRecurrentBill();
    		}
	}

	/**
	 * Builds zero-padded yyyy-MM-dd strings from today. For example, month index 2 becomes
	 * actualmonth 3, giving "03", and day 7 gives "07". The end date keeps the same month and day
	 * with the year plus one.
	 */
	private void setCycleDates() {
    	Calendar c=Calendar.getInstance();
    	int startYear=c.get(Calendar.YEAR);
    	int startMonth=c.get(Calendar.MONTH);
    	int startDay=c.get(Calendar.DAY_OF_MONTH);
    	int endYear=startYear+1;
    	
    	// Calendar.MONTH counts from zero, and the stored dates count from one.
    	int actualmonth=startMonth+1;
    	String d,m;
    	if(startDay<10)
    	{d="0"+startDay;}
    	else
    	{d=""+startDay;}
    	
    	if(actualmonth<10)
    	{m="0"+actualmonth;}
    	else
    	{m=""+actualmonth;}
    	
    	mainfromdate=startYear+"-"+m+"-"+d;
    	maintodate=endYear+"-"+m+"-"+d;
	}

	/**
	 * A new entry starts with its last and next due dates both equal to the start date. The amount
	 * is passed in two parameters, and the currency comes from the home-currency setting. The
	 * screen closes once the call returns.
	 */
	protected void addingRecurrentBill() {
    	RecurrentUpdating rr=new RecurrentUpdating();
    	String currentdate=rs.getCurrentDate();
    	String lastdue=mainfromdate;
    	String nextdue=mainfromdate;
    	String entrycurrency=rs.getHomeCurrency(cxt);
    	rr.addRecurrent(cxt, currentdate, category, subcategory, addbillrecurrents_editcycle.getSelectedItem().toString(), mainfromdate,lastdue,maintodate,nextdue,mainamount,mainamount,addbillrecurrent_editaddpayee.getText().toString(),"NILL",addbillrecurrents_editnotes.getText().toString(),categoryimage,"Bill",entrycurrency,"Void","Cash",billtype,ending,addfuturedate,"stub");
    	finish();
	}
    
	@Override   
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // a case whose result code does not match falls through to the next one
      switch (requestCode) {
      
        case RECURRENTDATES:
      	if (resultCode == 7) {
      		mainfromdate=data.getStringExtra("fromdate");
      		maintodate=data.getStringExtra("todate");
      		ending=data.getStringExtra("ending");
      		addfuturedate=data.getStringExtra("addfuturedate");
      		// An end of "No End", in English or localized, is shown as it is; otherwise both dates
      		// go through getDateInFormat.
      		if(maintodate.equals("No End")||maintodate.equals(getResources().getString(R.string.noend)))
        	{
        		addbillrecurrent_editdate.setText(rs.getDateInFormat(cxt, mainfromdate)+" - "+maintodate);
        	}
        	else
        	{
        		addbillrecurrent_editdate.setText(rs.getDateInFormat(cxt, mainfromdate)+" - "+rs.getDateInFormat(cxt, maintodate));
        	}
      		break;
      	}
      	
      case PAYEE_SELECT:
    	if (resultCode == 4) {
    		String cName=data.getStringExtra("Selectedpayee");
    		addbillrecurrent_editaddpayee.setText(cName);
    		break;
    	}
        	
      case CALCULATOR:
    	if (resultCode == 6) {
    	mainamount=data.getStringExtra("Selectedamount");
    	// Turns a comma decimal separator into a dot, so "12,50" becomes "12.50", which
    	// Double.parseDouble accepts.
    	mainamount=mainamount.replace(",", ".");
    	addbillrecurrent_editamount.setText(rs.getAmountInFormat(cxt,Double.parseDouble(mainamount)));
    	break;
    	}
      	
        case CATEGORY:
        // Here the break sits outside the check, so a code that matched no case ends the switch at
        // this point.
        if (resultCode == 2) {
        	category=data.getStringExtra("SelectedmainCat");
        	subcategory=data.getStringExtra("SelectedsubCat");
        	categoryimage=data.getStringExtra("Selectedimg");
        	// The label shows "category/subcategory", and its text is what lets saveRecurrent
        	// pass.
        	addbillrecurrent_editcat.setText(category+"/"+subcategory);
        }
        break;
      }
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Exit animation that mirrors the one set in onCreate.
		overridePendingTransition(R.anim.sameposition_animation,R.anim.outtobottom_animation);
		super.onPause();
	}

   
    
}
