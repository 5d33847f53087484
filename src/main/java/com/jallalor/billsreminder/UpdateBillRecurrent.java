/*
 * Edits one stored recurrent bill, found by the "recid" intent extra. onCreate splits the stored
 * record into fields and fills the widgets. Taps on the date, category, amount and payee fields
 * open other activities for a result, and onActivityResult writes the returned values back into
 * the same fields. Save checks the start date and required text, then hands those fields to
 * RecurrentUpdating. Delete asks for confirmation first, then removes future unpaid bills and the
 * recurrent record.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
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

import java.io.IOException;

public class UpdateBillRecurrent extends Activity {

	TextView updatebillrecurrent_editcat;
	TextView updatebillrecurrent_Expense;
	TextView updatebillrecurrent_Income;
	TextView updatebillrecurrent_editdate;
	TextView updatebillrecurrent_editaddpayee;
	TextView updatebillrecurrent_editamount;

	Spinner updatebillrecurrents_editcycle;
	EditText updatebillrecurrents_editnotes;
	/**
	 * Key of the recurrent record. It is read from the intent and used to load, update and delete
	 * the record.
	 */
	String recid;
	/**
	 * lastdue and nextdue come from the stored record and are passed back unchanged on save.
	 */
	String lastdue;
	String nextdue;
	/**
	 * ending and addfuturedate come from the record, are sent to the date picker, are replaced by
	 * its result and are passed to the update on save.
	 */
	String ending;
	String addfuturedate;
	Context cxt;
	String mainfromdate;
	String maintodate;
	String billtype;
	String toaccount_currency;
	/**
	 * Request codes for startActivityForResult. The result codes checked in onActivityResult are
	 * separate values, e.g. RECURRENTDATES expects result 7 and CATEGORY expects result 2.
	 */
	public static final int CATEGORY = 7;
	public static final int RECURRENTDATES = 13;
	private final int DELETE = 9;
	public static final int PAYEE_SELECT = 4;
	public static final int CALCULATOR = 6;
	public static final int ACCOUNTS = 5;
	ReturnSettings rs = new ReturnSettings();
	/**
	 * "NILL" marks an empty value, as with notes in onCreate and saveRecurrent. These defaults are
	 * overwritten from the record in onCreate.
	 */
	String category = "NILL";
	String subcategory = "NILL";
	String categoryimage = "stub";
	String mainamount;

	/**
	 * Split record fields, read by index in onCreate: 0 category, 1 subcategory, 2 cycle, 3
	 * from-date, 4 to-date, 5 amount, 7 payee, 9 notes, 10 image, 15 bill type, 16 ending, 17
	 * future-date flag, 18 next due, 19 last due, 20 currency.
	 */
	String[] details;
	String[] repeatarray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatebillrecurrent);
		overridePendingTransition(R.anim.infrombottom_animation,
				R.anim.sameposition_animation);
		
		cxt = this;
		
		Resources res = getResources();
		repeatarray = res.getStringArray(R.array.repeat_array);

		TextView updatebillrecurrent_save = (TextView) findViewById(R.id.updatebillrecurrent_save);

		updatebillrecurrent_Expense = (TextView) findViewById(R.id.updatebillrecurrents_Expense);
		updatebillrecurrent_Income = (TextView) findViewById(R.id.updatebillrecurrents_Income);
		updatebillrecurrents_editnotes = (EditText) findViewById(R.id.updatebillrecurrents_editnotes);
		updatebillrecurrents_editcycle = (Spinner) findViewById(R.id.updatebillrecurrents_editcycle);

		TextView updatebillrecurrent_back = (TextView) findViewById(R.id.updatebillrecurrent_back);

		TextView updatebillrecurrent_delete = (TextView) findViewById(R.id.updatebillrecurrent_delete);

		updatebillrecurrent_editcat = (TextView) findViewById(R.id.updatebillrecurrents_editcat);
		
		updatebillrecurrent_editdate = (TextView) findViewById(R.id.updatebillrecurrents_editdate);

		updatebillrecurrent_editamount = (TextView) findViewById(R.id.updatebillrecurrents_editamount);
		updatebillrecurrent_editaddpayee = (TextView) findViewById(R.id.updatebillrecurrents_editaddpayee);
		

		Intent in = getIntent();
		recid = in.getStringExtra("recid");

		String detailstemp;
		detailstemp = rs.getRecurrentDetailsById(cxt, recid);

		if (detailstemp != null) {
			// Each stored field is separated by FIELD_SEPARATOR, and the indexes below assume that
			// layout. String.split drops trailing empty fields, so the record must yield at least
			// 21 entries, and recid must match a stored record.
			details = detailstemp.split(ReturnSettings.FIELD_SEPARATOR);

		}
		category = details[0];
		subcategory = details[1];
		String cycle = details[2];
		mainfromdate = details[3];
		maintodate = details[4];
		// A decimal comma becomes a dot so Double.parseDouble accepts it, e.g. "12,50" becomes
		// "12.50", which parses to 12.5 before it is formatted for display.
		mainamount = details[5].replace(",", ".");
		String payee = details[7];
		String notes = details[9];
		categoryimage = details[10];
		billtype = details[15];
		ending = details[16];
		addfuturedate = details[17];
		nextdue = details[18];
		lastdue = details[19];
		toaccount_currency = details[20];

		// bill settings
		
		updatebillrecurrent_editamount.setText(rs.getAmountInFormat(cxt,Double.parseDouble(mainamount)));
		updatebillrecurrent_editaddpayee.setText(payee);
		updatebillrecurrent_editcat.setText(category + " / " + subcategory);
		
		// The no-end marker is not a date, so it is shown as is; only a real to-date goes through
		// getDateInFormat.
		if (maintodate.equals(res.getString(R.string.noend))) {

			updatebillrecurrent_editdate.setText(rs.getDateInFormat(cxt,mainfromdate) + " - "
					+ maintodate);

		} else {

			updatebillrecurrent_editdate.setText(rs.getDateInFormat(cxt,mainfromdate) + " - "
					+ rs.getDateInFormat(cxt,maintodate));

		}

		// Both views get the custom typeface and take their text straight from repeatarray at the
		// same position.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlist_left, repeatarray) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				Typeface externalFont = rs.getCustomTextTypeface(cxt);
				((TextView) v).setTypeface(externalFont);
				((TextView) v).setText(repeatarray[position]);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				Typeface externalFont = rs.getCustomTextTypeface(cxt);
				((TextView) v).setTypeface(externalFont);
				((TextView) v).setText(repeatarray[position]);
				return v;
			}

		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		updatebillrecurrents_editcycle.setAdapter(adapter);

		// The stored cycle may be an English literal (including the spelling "Weakly") or the
		// localized string. Each is mapped to the localized resource string, the form looked up by
		// adapter.getPosition below. A value matching no branch is passed on unchanged.
		if (cycle.equals("Daily") || cycle.equals(res.getString(R.string.daily))) {
			cycle = res.getString(R.string.daily);

		} else if (cycle.equals("Weakly") || cycle.equals("Weekly") || cycle.equals(res.getString(R.string.weekly))) {
			cycle = res.getString(R.string.weekly);

		} else if (cycle.equals("Every 2 Weeks") || cycle.equals(res.getString(R.string.every_2weeks))) {
			cycle = res.getString(R.string.every_2weeks);

		} else if (cycle.equals("Every 4 Weeks") || cycle.equals(res.getString(R.string.every_4weeks))) {
			cycle = res.getString(R.string.every_4weeks);

		} else if (cycle.equals("Monthly") || cycle.equals(res.getString(R.string.monthly))) {
			cycle = res.getString(R.string.monthly);

		} else if (cycle.equals("Every 2 Months") || cycle.equals(res.getString(R.string.every_2months))) {
			cycle = res.getString(R.string.every_2months);

		} else if (cycle.equals("Every 3 Months") || cycle.equals(res.getString(R.string.every_3months))) {
			cycle = res.getString(R.string.every_3months);

		} else if (cycle.equals("Every 6 Months") || cycle.equals(res.getString(R.string.every_6months))) {
			cycle = res.getString(R.string.every_6months);

		} else if (cycle.equals("Yearly") || cycle.equals(res.getString(R.string.yearly))) {
			cycle = res.getString(R.string.yearly);

		}

		updatebillrecurrents_editcycle.setSelection(adapter.getPosition(cycle));

		// "NILL" stands for no notes, so the field is left empty.
		if (!notes.equals("NILL")) {

			updatebillrecurrents_editnotes.setText(notes);

		}

		// Highlights the Income or Expense tab to match the stored bill type.
		setNamesAndTabImages(billtype);

		// LISTENERS

		updatebillrecurrent_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				finish();

			}
		});
		
		

		// Only opens a confirmation dialog. Deletion happens in onActivityResult when DialogBox
		// returns result 7 with the yes string.
		updatebillrecurrent_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent del = new Intent(UpdateBillRecurrent.this, DialogBox.class);
				del.putExtra("title", getResources().getString(R.string.delete));
				del.putExtra("message", getResources().getString(R.string.confirm_message));
				startActivityForResult(del, DELETE);

			}

		});

		// Passes the current date settings so the picker starts from them; the RECURRENTDATES case
		// stores what it returns.
		updatebillrecurrent_editdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent cycdates = new Intent(UpdateBillRecurrent.this,
						SelectRecurrentDate.class);
				cycdates.putExtra("fromdate", mainfromdate);
				cycdates.putExtra("todate", maintodate);
				cycdates.putExtra("ending", ending);
				cycdates.putExtra("addfuturedates", addfuturedate);
				startActivityForResult(cycdates, RECURRENTDATES);

			}

		});

		updatebillrecurrent_editcat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent catintent = new Intent(UpdateBillRecurrent.this,
						CategoryList.class);
				startActivityForResult(catintent, CATEGORY);

			}

		});

		updatebillrecurrent_editamount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Hides the soft keyboard before the calculator opens.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);

				Intent calIntent = new Intent(UpdateBillRecurrent.this,
						Calculator.class);
				startActivityForResult(calIntent, CALCULATOR);
			}

		});

		updatebillrecurrent_editaddpayee.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Expense bills pick from the "payee" list and income bills from the "payer" list.
				// Any other bill type opens nothing.
				if (billtype.equals("Expense") || billtype.equals(getResources().getString(R.string.expense))) {

					Intent payfromIntent = new Intent(UpdateBillRecurrent.this,
							PayeesList.class);
					payfromIntent.putExtra("payeetype", "payee");
					startActivityForResult(payfromIntent, PAYEE_SELECT);

				} else if (billtype.equals("Income") || billtype.equals(getResources().getString(R.string.income))) {

					Intent payfromIntent = new Intent(UpdateBillRecurrent.this,
							PayeesList.class);
					payfromIntent.putExtra("payeetype", "payer");
					startActivityForResult(payfromIntent, PAYEE_SELECT);

				}

			}

		});

		
		updatebillrecurrent_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Saving goes ahead only when checkStartDate accepts the start date; otherwise a
				// message is shown and nothing is written.
				if (rs.checkStartDate(cxt, mainfromdate)) {
					saveRecurrent();
					
				}

				else {

					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.cycle_startdate_mess),
							Toast.LENGTH_SHORT).show();

				}

			}

		});

	}

	/**
	 * Requires non-empty payee and amount text. An empty notes field is set to "NILL" in the
	 * widget itself, because updateRecurrentBill reads the notes from the widget.
	 */
	protected void saveRecurrent() {

		if (updatebillrecurrent_editaddpayee.getText().toString().equals("") || updatebillrecurrent_editamount.getText().toString().equals("")) {

			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.fillallfields),
					Toast.LENGTH_SHORT).show();

		} 
		
		else {

				if (updatebillrecurrents_editnotes.getText().toString().equals("")) {

					updatebillrecurrents_editnotes.setText("NILL");

				}

				updateRecurrentBill();

			}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		return null;
	}

	// //////////////////////////////delete
	// recurrent//////////////////////////////////

	protected void deleteBillRecurrent() {

		// Uses today's date as the cutoff for which unpaid bills to remove, then closes the
		// screen.
		String currentdate = rs.getCurrentDate();
		deleteUnPaidRecurrentBillByDate(recid, currentdate);
		finish();

	}

	/**
	 * Opens the database and deletes each bill whose id is in column 0 of the cursor of future
	 * unpaid bills for this recurrence, then deletes the recurrent record itself. An IOException
	 * from createDataBase is only printed, and opening goes ahead.
	 */
	public void deleteUnPaidRecurrentBillByDate(String recid,String currentdate) {

		String rec = null;
		final DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		Cursor cur = db.getFutureUnPaidRecurrentBills(recid, currentdate);

		if (cur.getCount() > 0) {

			if (cur.moveToFirst()) {
				do {
					rec = cur.getString(0).toString();
					db.deleteBill(rec);

				} while (cur.moveToNext());

			}
		}
		if (cur != null) {
			cur.close();
		}
		// The recurrent record is deleted even when the cursor returned no bills.
		db.deleteRecurrent(recid);

		db.close();

	}

	/**
	 * Accepts either the English or the localized type name; any other value leaves both tabs as
	 * they are.
	 */
	private void setNamesAndTabImages(String type) {

		if (type.equals("Income") || type.equals(getResources().getString(R.string.income))) {

			updatebillrecurrent_Expense.setBackgroundResource(R.drawable.tab_normalbackground);
			updatebillrecurrent_Income.setBackgroundResource(R.drawable.tab_selectedbackground);
			updatebillrecurrent_Expense.setTextColor(Color.parseColor("#ed6f70"));
			updatebillrecurrent_Income.setTextColor(Color.parseColor("#ffffff"));

		} else if ((type.equals("Expense") || type.equals(getResources().getString(R.string.expense)))) {

			updatebillrecurrent_Expense.setBackgroundResource(R.drawable.tab_selectedbackground);
			updatebillrecurrent_Income.setBackgroundResource(R.drawable.tab_normalbackground);
			updatebillrecurrent_Expense.setTextColor(Color.parseColor("#ffffff"));
			updatebillrecurrent_Income.setTextColor(Color.parseColor("#ed6f70"));
		}

	}

	/**
	 * Sends the edited fields plus fixed values to RecurrentUpdating: mainamount fills both amount
	 * parameters, and "NILL", "Bill", "USD", "Void", "Cash", "stub" and false are passed as given.
	 * The cycle is the spinner's selected text, the payee and notes are the current widget text,
	 * and the screen closes afterwards.
	 */
	protected void updateRecurrentBill() {


		RecurrentUpdating rr = new RecurrentUpdating();

		String currentdate = rs.getCurrentDate();

		rr.updateRecurrent(cxt, 
				recid, 
				currentdate, 
				category, 
				subcategory,
				updatebillrecurrents_editcycle.getSelectedItem().toString(), 
				mainfromdate, 
				lastdue, 
				maintodate, 
				nextdue, 
				mainamount, 
				mainamount, 
				updatebillrecurrent_editaddpayee.getText().toString(), 
				"NILL",
				updatebillrecurrents_editnotes.getText().toString(), 
				categoryimage, 
				"Bill", 
				"USD", 
				"Void", 
				"Cash",
				billtype, 
				ending, 
				addfuturedate, 
				"stub", 
				false);

		finish();

	}

	/**
	 * Each case breaks only inside its matching result-code branch. A result whose code a case
	 * does not expect runs through the later cases' checks and leaves at the break that ends
	 * CATEGORY.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String Result;
		
		// a case whose result code does not match falls through to the next case
		switch (requestCode) {

		case (RECURRENTDATES): {
			if (resultCode == 7) {

				mainfromdate = data.getStringExtra("fromdate");
				maintodate = data.getStringExtra("todate");
				ending = data.getStringExtra("ending");
				addfuturedate = data.getStringExtra("addfuturedate");
				
				// The no-end marker is shown raw here, the same as in onCreate.
				if (maintodate.equals(getResources().getString(R.string.noend))) {

					updatebillrecurrent_editdate.setText(rs.getDateInFormat(cxt,mainfromdate)+ " - " + maintodate);

				} else {

					updatebillrecurrent_editdate.setText(rs.getDateInFormat(cxt,mainfromdate)+ " - " + rs.getDateInFormat(cxt,maintodate));

				}
				break;
			}
		}
		case (ACCOUNTS): {
			if (resultCode == 5) {
				String cName = data.getStringExtra("acctName");

				// Stores the chosen account's currency and shows the account name in the payee
				// field.
				toaccount_currency = data.getStringExtra("acctCurrency");

				updatebillrecurrent_editaddpayee.setText(cName);
				break;
			}
		}
		case (PAYEE_SELECT): {
			if (resultCode == 4) {
				String cName = data.getStringExtra("Selectedpayee");

				updatebillrecurrent_editaddpayee.setText(cName);
				break;
			}
		}	
		case (DELETE):

			if (resultCode == 7) {

				Result = data.getStringExtra("Result");

				// Deletes only when the dialog returns the localized yes string. The activity is
				// already finishing when the toast is shown.
				if (Result.equals(getResources().getString(R.string.yes))) {

					deleteBillRecurrent();

					Toast.makeText(getBaseContext(),getResources().getString(R.string.deleted_successfully),Toast.LENGTH_SHORT).show();

				} else {

					Toast.makeText(getBaseContext(),getResources().getString(R.string.cancel),Toast.LENGTH_SHORT).show();

				}
				break;
			}

		case (CALCULATOR):

			if (resultCode == 6) {

				// Comma becomes dot, as in onCreate, so parsing and the stored amount use a dot
				// decimal.
				mainamount = data.getStringExtra("Selectedamount").replace(",", ".");
				updatebillrecurrent_editamount.setText(rs.getAmountInFormat(cxt,Double.parseDouble(mainamount)));
				break;
			}

		case (CATEGORY):

			if (resultCode == 2) {

				// The image is kept with the category, and updateRecurrentBill reads it on save.
				category = data.getStringExtra("SelectedmainCat");
				subcategory = data.getStringExtra("SelectedsubCat");
				categoryimage = data.getStringExtra("Selectedimg");

				updatebillrecurrent_editcat.setText(category + " / "+ subcategory);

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
		// The exit animation slides out to the bottom, matching the slide-in set in onCreate.
		overridePendingTransition(R.anim.sameposition_animation,
				R.anim.outtobottom_animation);
		super.onPause();
	}
}
