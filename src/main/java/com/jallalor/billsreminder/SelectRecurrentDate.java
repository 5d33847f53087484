/*
 * Edits the schedule of a recurring bill: the start date, an optional end date, and whether future
 * occurrences are added now or on their due dates. onCreate parses the fromdate, todate, ending
 * and addfuturedates extras into year, month and day fields and two yes/no strings. The tab views
 * then flip those strings, and the date fields open DatePickerDialogs whose listeners update the
 * fields. updateDueDateDisplay and updateEndDateDisplay rebuild mainfromdate and maintodate as
 * zero-padded year-month-day text from the fields, and sendresult returns all four values with
 * result code 7.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

public class SelectRecurrentDate extends Activity {

	public static final int ACCOUNTS = 5;
	public static final int CALCULATOR = 6;
	public static final int CATEGORY = 7;
	public static final int PAYEE_SELECT = 4;
	private final int DUEDATE_DIALOG = 1;
	private final int ENDDATE_DIALOG = 2;
	/**
	 * Months are held zero-based, as DatePicker uses them; they are converted when parsed and
	 * again when displayed.
	 */
	private int dueYear, dueMonth, dueDay,endYear, endMonth, endDay;
	TextView selectrecurrentdates_endingon,selectrecurrentdates_endingoff,selectrecurrentdates_addonduedate,selectrecurrentdates_addnow;
	/**
	 * ending and addfuturedate hold the localized yes or no string rather than booleans, and are
	 * compared with R.string.yes.
	 */
	String mainfromdate,maintodate,ending,addfuturedate;
	ReturnSettings rs=new ReturnSettings();
	Context cxt;
	TextView selectrecurrentdates_editstartdate,selectrecurrentdates_editendate; 

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectrecurrentdate);
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
		cxt=this;

		TextView selectrecurrentdates_save=(TextView)findViewById(R.id.selectrecurrentdates_save);
		selectrecurrentdates_endingon=(TextView)findViewById(R.id.selectrecurrentdates_endingon);
		selectrecurrentdates_endingoff=(TextView)findViewById(R.id.selectrecurrentdates_endingoff);
		selectrecurrentdates_addonduedate=(TextView)findViewById(R.id.selectrecurrentdates_addonduedate);
		selectrecurrentdates_addnow=(TextView)findViewById(R.id.selectrecurrentdates_addnow);
		selectrecurrentdates_editstartdate=(TextView)findViewById(R.id.selectrecurrentdates_editstartdate);
		selectrecurrentdates_editendate=(TextView)findViewById(R.id.selectrecurrentdates_editendate);
		TextView selectrecurrentdate_back=(TextView)findViewById(R.id.selectrecurrentdate_back);

		mainfromdate=getIntent().getStringExtra("fromdate");
		maintodate=getIntent().getStringExtra("todate");
		ending=getIntent().getStringExtra("ending");
		addfuturedate=getIntent().getStringExtra("addfuturedates");

		// The start date must be year-month-day text separated by dashes; a month part of 03 is
		// stored as 2.
		String[] due=mainfromdate.split("[-]");

		dueYear = Integer.parseInt(due[0]);
		dueMonth = Integer.parseInt(due[1])-1;
		dueDay = Integer.parseInt(due[2]);


		// With no end date, the end picker defaults to the same day and month one year after the
		// start.
		if(maintodate.equals(getResources().getString(R.string.noend))){
			endYear=dueYear+1;
			endMonth=dueMonth;
			endDay=dueDay;
		}else{

			String[] end=maintodate.split("[-]");

			endYear = Integer.parseInt(end[0]);
			endMonth = Integer.parseInt(end[1])-1;
			endDay = Integer.parseInt(end[2]);
		}
		// Both calls overwrite maintodate and mainfromdate with the reformatted dates, so
		// maintodate no longer holds the noend string even when it arrived that way. sendresult
		// puts noend back when ending is not yes.
		updateEndDateDisplay();
		updateDueDateDisplay();
		if(ending.equals(getResources().getString(R.string.yes))){
			selectrecurrentdates_endingon.setBackgroundResource(R.drawable.tab_selectedbackground);
			selectrecurrentdates_endingoff.setBackgroundResource(R.drawable.tab_normalbackground);
			selectrecurrentdates_endingon.setTextColor(Color.parseColor("#ffffff"));
			selectrecurrentdates_endingoff.setTextColor(Color.parseColor("#ed6f70"));
			selectrecurrentdates_editendate.setEnabled(true);

		}else{
			selectrecurrentdates_endingon.setBackgroundResource(R.drawable.tab_normalbackground);
			selectrecurrentdates_endingoff.setBackgroundResource(R.drawable.tab_selectedbackground);
			selectrecurrentdates_endingon.setTextColor(Color.parseColor("#ed6f70"));
			selectrecurrentdates_endingoff.setTextColor(Color.parseColor("#ffffff"));
			// With ending off, adding future dates now cannot be chosen; only the ending-on tab
			// enables it again.
			selectrecurrentdates_addnow.setEnabled(false);
			selectrecurrentdates_editendate.setEnabled(false);
		}
		if(addfuturedate.equals(getResources().getString(R.string.yes))){	
			selectrecurrentdates_addnow.setBackgroundResource(R.drawable.tab_selectedbackground);
			selectrecurrentdates_addonduedate.setBackgroundResource(R.drawable.tab_normalbackground);
			selectrecurrentdates_addnow.setTextColor(Color.parseColor("#ffffff"));
			selectrecurrentdates_addonduedate.setTextColor(Color.parseColor("#ed6f70"));
		}else{
			selectrecurrentdates_addnow.setBackgroundResource(R.drawable.tab_normalbackground);
			selectrecurrentdates_addonduedate.setBackgroundResource(R.drawable.tab_selectedbackground);
			selectrecurrentdates_addnow.setTextColor(Color.parseColor("#ed6f70"));
			selectrecurrentdates_addonduedate.setTextColor(Color.parseColor("#ffffff"));
		}
		selectrecurrentdate_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		selectrecurrentdates_endingon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing ending on re-enables the add-now tab and the end date field that ending
				// off disables.
				ending=getResources().getString(R.string.yes);
				selectrecurrentdates_endingon.setBackgroundResource(R.drawable.tab_selectedbackground);
				selectrecurrentdates_endingoff.setBackgroundResource(R.drawable.tab_normalbackground);
				selectrecurrentdates_endingon.setTextColor(Color.parseColor("#ffffff"));
				selectrecurrentdates_endingoff.setTextColor(Color.parseColor("#ed6f70"));
				selectrecurrentdates_addnow.setEnabled(true);
				selectrecurrentdates_editendate.setEnabled(true);
			}
		});

		selectrecurrentdates_endingoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ending=getResources().getString(R.string.no);
				selectrecurrentdates_endingon.setBackgroundResource(R.drawable.tab_normalbackground);
				selectrecurrentdates_endingoff.setBackgroundResource(R.drawable.tab_selectedbackground);
				selectrecurrentdates_endingon.setTextColor(Color.parseColor("#ed6f70"));
				selectrecurrentdates_endingoff.setTextColor(Color.parseColor("#ffffff"));
				// Turning ending off also forces addfuturedate back to no and selects the
				// on-due-date tab, so add-now is not left selected without an end date.
				addfuturedate=getResources().getString(R.string.no);
				selectrecurrentdates_addonduedate.setBackgroundResource(R.drawable.tab_selectedbackground);
				selectrecurrentdates_addnow.setBackgroundResource(R.drawable.tab_normalbackground);
				selectrecurrentdates_addonduedate.setTextColor(Color.parseColor("#ffffff"));
				selectrecurrentdates_addnow.setTextColor(Color.parseColor("#ed6f70"));
				selectrecurrentdates_addnow.setEnabled(false);
				selectrecurrentdates_editendate.setEnabled(false);
			}
		});

		selectrecurrentdates_addonduedate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addfuturedate=getResources().getString(R.string.no);
				selectrecurrentdates_addonduedate.setBackgroundResource(R.drawable.tab_selectedbackground);
				selectrecurrentdates_addnow.setBackgroundResource(R.drawable.tab_normalbackground);
				selectrecurrentdates_addonduedate.setTextColor(Color.parseColor("#ffffff"));
				selectrecurrentdates_addnow.setTextColor(Color.parseColor("#ed6f70"));
			}
		});

		selectrecurrentdates_addnow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addfuturedate=getResources().getString(R.string.yes);
				selectrecurrentdates_addonduedate.setBackgroundResource(R.drawable.tab_normalbackground);
				selectrecurrentdates_addnow.setBackgroundResource(R.drawable.tab_selectedbackground);
				selectrecurrentdates_addonduedate.setTextColor(Color.parseColor("#ed6f70"));
				selectrecurrentdates_addnow.setTextColor(Color.parseColor("#ffffff"));
			}
		});

		selectrecurrentdates_editstartdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DUEDATE_DIALOG);
			}
		});

		selectrecurrentdates_editendate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(ENDDATE_DIALOG);
			}
		});

		selectrecurrentdates_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendresult();
			}
		});
	}
	
	/**
	 * Returns the four values to the caller under fromdate, todate, ending and addfuturedate, with
	 * result code 7, and closes the screen.
	 */
	protected void sendresult() {

		// When ending is not yes (shown as off), any picked end date is discarded and the noend
		// string is returned instead.
		if(!ending.equals(getResources().getString(R.string.yes))){
			maintodate=getResources().getString(R.string.noend);
		}
		
		Intent r=new Intent();
		r.putExtra("fromdate", mainfromdate);
		r.putExtra("todate", maintodate);
		r.putExtra("ending", ending);
		r.putExtra("addfuturedate", addfuturedate);
		setResult(7, r);
		finish();
	}

	/**
	 * Opens the start-date picker, the same as tapping the start date field.
	 */
	public void showFromDateDialog(View view) {
		showDialog(DUEDATE_DIALOG);
	}

	public void showToDateDialog(View view) {
		showDialog(ENDDATE_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DUEDATE_DIALOG:
			dialog = new DatePickerDialog(this, fromDateSetListener,
					dueYear, dueMonth, dueDay);
			break;
		case ENDDATE_DIALOG:
			dialog = new DatePickerDialog(this, toDateSetListener,
					endYear, endMonth, endDay);
			break;
		}
		return dialog;
	}
	// updates the displayed dates
	private void updateDueDateDisplay() {
		// Pads day and month to two digits, e.g. day 5 and month index 8 give 05 and 09, so
		// mainfromdate keeps the dashed year-month-day shape that onCreate parses.
		String y="",d="",m="";

		int actualmonth=dueMonth+1;

		y=""+dueYear;

		if(dueDay<10){
			d="0"+dueDay;
		}else{
			d=""+dueDay;
		}
		if(actualmonth<10){
			m="0"+actualmonth;
		}else{
			m=""+actualmonth;
		}

		mainfromdate=y+"-"+m+"-"+d;
		selectrecurrentdates_editstartdate.setText(rs.getDateInFormat(cxt, (mainfromdate)) +" ("+ getResources().getString(R.string.startdate)+")");

	}
	private void updateEndDateDisplay() {
		// Uses the same padding as the start date; the label appends the localized end-date word
		// in parentheses.
		String y="",d="",m="";

		int actualmonth=endMonth+1;

		y=""+endYear;

		if(endDay<10){
			d="0"+endDay;
		}else{
			d=""+endDay;
		}
		if(actualmonth<10){
			m="0"+actualmonth;
		}else{
			m=""+actualmonth;
		}

		maintodate=y+"-"+m+"-"+d;

		selectrecurrentdates_editendate.setText(rs.getDateInFormat(cxt, (maintodate)) +" ("+ getResources().getString(R.string.enddate)+")");

	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener fromDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int pYear,
				int pMonth, int pDay) {

			// pMonth arrives zero-based, matching how dueMonth is stored, so no adjustment is
			// needed before the display update.
			dueYear = pYear;
			dueMonth = pMonth;
			dueDay = pDay;
			updateDueDateDisplay();
		}
	};
	private DatePickerDialog.OnDateSetListener toDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int pYear,
				int pMonth, int pDay) {

			// Updates only the end fields; maintodate is rebuilt from them in
			// updateEndDateDisplay.
			endYear = pYear;
			endMonth = pMonth;
			endDay = pDay;
			updateEndDateDisplay();
		}
	};
	@Override
	protected void onPause() {
		// Plays the slide-out-to-bottom exit, the reverse of the entry animation from onCreate.
		overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
		super.onPause();
	}
}
