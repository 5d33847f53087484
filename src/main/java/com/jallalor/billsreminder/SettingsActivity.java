/*
 * Settings screen for the bills app. It fills spinners for amount format, date format, currency,
 * future-bill days and reminder days, and saves each choice through ReturnSettings or DBAdapt. It
 * also keeps a reminder time in shared preferences and schedules a daily repeating broadcast to
 * AlarmReceiver from it. Backup and restore copy bills.db between the app's database folder and
 * external storage, after a DialogBox confirmation whose answer comes back through
 * onActivityResult. The alarm fields are shared by the time picker, onPause,
 * onRestoreInstanceState and SetAlarm. When started with the "scheduler" extra and the alarm
 * enabled, the activity reschedules the alarm and finishes.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class SettingsActivity extends Activity {
	
	/**
	 * Preference file and keys for the alarm state; the hour is stored in 24-hour form, as
	 * TimePicker and Calendar.HOUR_OF_DAY use it.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String ALARM_ENABLED = "ALARM_ENABLED";
	public static final String ALARM_HOUR = "ALARM_HOUR";
	public static final String ALARM_MINUTE = "ALARM_MIN";
	public static final String SNOOZE_MINUTE = "SNOOZE_MIN";
	
	/**
	 * Id handed to showDialog; onCreateDialog builds the time picker only for this value.
	 */
	static final int TIME_DIALOG_ID = 1111;
	/**
	 * Current reminder time in 24-hour form, loaded from preferences in onCreate and changed by
	 * the time picker.
	 */
	int AlarmHour,AlarmMin;
	Context cxt;
	String[] noticationdays,addbillsdays;
	Spinner settings_currency,reminderdaysspinner,settings_amountformat,settings_dateformat,settings_futurebillsdays;
	TextView settings_remindertime;
	/**
	 * Each flag swallows the first onItemSelected call its spinner makes after setSelection in
	 * onCreate, so opening the screen does not write the stored value back.
	 */
	boolean checkoncreate,oncreatedate,oncreateamount;
	public static final int AMOUNTFORMAT = 1;
	public static final int DATEFORMAT = 2;
	
	/**
	 * Request codes for DialogBox confirmations, matched in onActivityResult; DELETEDATABASE
	 * confirms overwriting an existing backup.
	 */
	private final int RESTOREDATABASE = 6;
	private final int DELETEDATABASE = 5;
	
	ReturnSettings rs = new ReturnSettings();
	boolean AlarmEnabled = true;
	/**
	 * True only when the launching intent carries AUTOMATIC_SCHEDULE_KEY; the extra's value is
	 * never read.
	 */
	boolean isBackgroundProcess = false;
	public static final String AUTOMATIC_SCHEDULE_KEY = "scheduler";
	String[] currcodearray;
	String selection;
	/**
	 * Same first-call guard as the flags above, for the reminder days spinner.
	 */
	boolean oncreate = true;
	/**
	 * Request code for the upgrade prompt; a "yes" answer opens InAppPurchase.
	 */
	public static final int FULLVERSION = 9;
	
	/**
	 * Sets up every spinner and button, loads the alarm state, and in a scheduler launch
	 * reschedules the alarm and closes.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingsactivity);
		cxt = this;
		noticationdays = getResources().getStringArray(R.array.notificationduration_array);
		addbillsdays = getResources().getStringArray(R.array.addbillsduration_array);
		checkoncreate= true;
		oncreatedate = true;
		oncreateamount = true;
		// Formats the same sample amount with codes "0" to "6", so spinner position n shows format
		// code n. The stored format index can then be used directly as a position.
		String[] amounttype = { rs.getAmountInFormatForSettings(cxt, -1234.50, "0"), rs.getAmountInFormatForSettings(cxt, -1234.50, "1"),
		rs.getAmountInFormatForSettings(cxt, -1234.50, "2"),rs.getAmountInFormatForSettings(cxt, -1234.50, "3"), 
		rs.getAmountInFormatForSettings(cxt, -1234.50, "4"),rs.getAmountInFormatForSettings(cxt, -1234.50, "5"),
		rs.getAmountInFormatForSettings(cxt, -1234.50, "6")};
		
		// Formats one fixed date with codes "0" to "12", giving thirteen entries whose positions
		// equal the format codes.
		String[] datetype = {rs.getDateInFormatForSettings(cxt,"2000-12-31", "0"),rs.getDateInFormatForSettings(cxt,"2000-12-31", "1"),
		rs.getDateInFormatForSettings(cxt, "2000-12-31", "2"),rs.getDateInFormatForSettings(cxt,"2000-12-31", "3"),
		rs.getDateInFormatForSettings(cxt,"2000-12-31", "4"),rs.getDateInFormatForSettings(cxt, "2000-12-31", "5"),
		rs.getDateInFormatForSettings(cxt,"2000-12-31", "6"),rs.getDateInFormatForSettings(cxt, "2000-12-31", "7"),
		rs.getDateInFormatForSettings(cxt,"2000-12-31", "8"),rs.getDateInFormatForSettings(cxt,"2000-12-31", "9"),
		rs.getDateInFormatForSettings(cxt, "2000-12-31", "10"),rs.getDateInFormatForSettings(cxt,"2000-12-31", "11"),
		rs.getDateInFormatForSettings(cxt, "2000-12-31", "12")};
		
		Intent intent = getIntent();
		if (intent.hasExtra(AUTOMATIC_SCHEDULE_KEY)) {
			isBackgroundProcess = true;
		}
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// When the key has never been saved, the alarm counts as enabled and the time defaults to
		// 12:00.
		AlarmEnabled = settings.getBoolean(ALARM_ENABLED, true);
		AlarmHour = settings.getInt(ALARM_HOUR, 12);
		AlarmMin = settings.getInt(ALARM_MINUTE, 0);
		
		settings_currency = (Spinner)findViewById(R.id.settings_currency);
		TextView settings_enablepassword = (TextView)findViewById(R.id.settings_enablepassword);
		TextView settings_disablepassword = (TextView)findViewById(R.id.settings_disablepassword);
		settings_amountformat = (Spinner)findViewById(R.id.settings_amountformat);
		settings_dateformat = (Spinner)findViewById(R.id.settings_dateformat);
		TextView settings_createbackup = (TextView)findViewById(R.id.settings_createbackup);
		TextView settings_restorebackup = (TextView)findViewById(R.id.settings_restorebackup);
		TextView settings_dropboxbackup = (TextView)findViewById(R.id.settings_dropboxbackup);
		settings_remindertime = (TextView)findViewById(R.id.settings_remindertime);
		reminderdaysspinner = (Spinner)findViewById(R.id.settings_reminderdays);
		settings_futurebillsdays = (Spinner)findViewById(R.id.settings_futurebillsdays);
		
		// Dropbox backup is opened only after a purchase check; otherwise an upgrade prompt is
		// shown under FULLVERSION.
		settings_dropboxbackup.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				boolean Purchase = rs.checkPurchased(cxt);
				if(Purchase){
					// Start dropbox
					Intent drp = new Intent(SettingsActivity.this, Dropbox.class);
					startActivity(drp);
				} else {
					Intent del = new Intent(SettingsActivity.this, DialogBox.class);
			    	del.putExtra("title", getResources().getString(R.string.upgrade_fullversion));
			    	del.putExtra("message", getResources().getString(R.string.available_in_fullversion));
			    	startActivityForResult(del, FULLVERSION);
				}
			}
		});
		
		// Saves the currency at the chosen position on every selection, including the initial one.
		// currcodearray is assigned further down in onCreate and read here when the event arrives.
		settings_currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	DBAdapt db = new DBAdapt(cxt);
				try {
					// An IOException from createDataBase is only logged, and the code still opens
					// the database afterwards.
					db.createDataBase();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    		db.openDataBase();
	    		// The currency code is passed twice, with the position as a string.
	    		db.addSavedCurrency(currcodearray[position], currcodearray[position],position+"");
	    		db.close();
		    }

		    public void onNothingSelected(AdapterView<?> parent) {
		      
		    }
		});
		
		// The stored amount format string is parsed as the spinner position. A non-numeric value
		// would throw NumberFormatException.
		int amountformatpos = Integer.parseInt(rs.getAmountFormat(cxt));
		final String[] amounttypexml = amounttype;
		// Overrides both the closed view and the drop-down rows to apply the custom typeface and
		// to set the text from the array. The same pattern is repeated for every spinner below.
		ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(this,R.layout.spinnerlist_left,amounttype){
			public View getView(int position, View convertView, ViewGroup parent) {  
			      
			    View v = super.getView(position, convertView, parent);
			    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
			    ((TextView) v).setText(amounttypexml[position]);
			    return v;  
			}  
			  
			public View getDropDownView(int position, View convertView, ViewGroup parent) {   
			      
			    View v = super.getDropDownView(position, convertView, parent);
			    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
			    ((TextView) v).setText(amounttypexml[position]);
			    return v;
			}
			  
		};
		adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		settings_amountformat.setAdapter(adapter6);
		settings_amountformat.setSelection(amountformatpos);
		
		int dateformatpos = Integer.parseInt(rs.getDateFormat(cxt));
		final String[] datetypexml = datetype;
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.spinnerlist_left, datetype){
			public View getView(int position, View convertView, ViewGroup parent) {  
			      
			    View v = super.getView(position, convertView, parent);
			    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
			    ((TextView) v).setText(datetypexml[position]);
			    return v;  
			  }  
			  
			  public View getDropDownView(int position, View convertView, ViewGroup parent) {   
			      
			    View v = super.getDropDownView(position, convertView, parent);
			    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
			    ((TextView) v).setText(datetypexml[position]);
			    return v;
			  }
			  
		};
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		settings_dateformat.setAdapter(adapter3); 
		settings_dateformat.setSelection(dateformatpos);
		
		// Has no first-call guard, so the initial setSelection(pos1) writes the stored value back
		// once. The position is stored as a string.
		settings_futurebillsdays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	DBAdapt db = new DBAdapt(cxt);
				try {
					db.createDataBase();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    		db.openDataBase();
	    		db.addFuturedays(settings_futurebillsdays.getSelectedItemPosition()+"");
	    		db.close();
		    }

		    public void onNothingSelected(AdapterView<?> parent) {
		      
		    }
		});
		
		// position seeds the reminder days spinner and pos1 seeds the future bills spinner.
		int position = rs.getReminderDays(cxt);
		int pos1 = rs.getAddBillDays(cxt);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.spinnerlist_left, addbillsdays){
			public View getView(int position, View convertView, ViewGroup parent) {  
			      
			    View v = super.getView(position, convertView, parent);
			    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
			    ((TextView) v).setText(addbillsdays[position]);
			    return v;  
			  }  
			  
			  public View getDropDownView(int position, View convertView, ViewGroup parent) {   
			      
			    View v = super.getDropDownView(position, convertView, parent);
			    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
			    ((TextView) v).setText(addbillsdays[position]);
			    return v;
			  }
			  
		};
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		settings_futurebillsdays.setAdapter(adapter2);
		settings_futurebillsdays.setSelection(pos1);
		// Final copy so the anonymous adapter can refer to the array.
		final String[] noticationdaysxml = noticationdays;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinnerlist_left, noticationdays){
			  public View getView(int position, View convertView, ViewGroup parent) {  
			      
			    View v = super.getView(position, convertView, parent);
			    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
			    ((TextView) v).setText(noticationdaysxml[position]);
			    return v;  
			  }  
			  
			  public View getDropDownView(int position, View convertView, ViewGroup parent) {   
			      
			    View v = super.getDropDownView(position, convertView, parent);
			    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
			    ((TextView) v).setText(noticationdaysxml[position]);
			    return v;
			  }
			  
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reminderdaysspinner.setAdapter(adapter);	
		reminderdaysspinner.setSelection(position);
		
		// After the first call, a change reschedules the alarm with SetAlarm(true, ...), which
		// also saves the new reminder days position. This happens whatever AlarmEnabled holds.
		reminderdaysspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				if(oncreate){
					oncreate = false; 
				} else {
					SetAlarm(true,AlarmHour,AlarmMin);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
			
		});
		
		settings_dateformat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

				if(oncreatedate){
					oncreatedate = false; 
				} else {
					// Saves the selected index, which equals the date format code shown for that
					// row.
					rs.updateDateFormat(cxt,settings_dateformat.getSelectedItemPosition());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
			
		});

		settings_amountformat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

				if(oncreateamount){
					oncreateamount = false; 
				} else {
					// Saves the index as the amount format code, which matches the order of the
					// "0" to "6" samples above.
					rs.updateAmountFormat(cxt,settings_amountformat.getSelectedItemPosition());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
			
		});	
		// Shows the loaded time on the label before a possible background finish.
		updateTime(AlarmHour,AlarmMin);
		// Scheduler launch: reapplies the stored alarm and closes without user action. finish()
		// does not return early, so the rest of onCreate still runs.
		if(AlarmEnabled && isBackgroundProcess){
			SetAlarm(AlarmEnabled,AlarmHour,AlarmMin);
			finish();
		}
		settings_remindertime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// showDialog calls onCreateDialog with this id.
				showDialog(TIME_DIALOG_ID);
			}
		});
		
		settings_createbackup.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				boolean Purchase = rs.checkPurchased(cxt);
				if(Purchase){
					createbackup();
				} else {
					Intent del = new Intent(SettingsActivity.this, DialogBox.class);
			    	del.putExtra("title", getResources().getString(R.string.upgrade_fullversion));
			    	del.putExtra("message", getResources().getString(R.string.available_in_fullversion));
			    	startActivityForResult(del, FULLVERSION);
				}
			}
		});
		
		settings_restorebackup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Restore is offered only when a backup file exists; otherwise a toast shows the
				// path that was checked.
				if(restoredbCheck()){
					Intent del = new Intent(SettingsActivity.this, DialogBox.class);
			    	del.putExtra("title", getResources().getString(R.string.confirm_message));
			    	del.putExtra("message", getResources().getString(R.string.restormessage_title));
			    	startActivityForResult(del, RESTOREDATABASE);
				} else {
					String path = Environment.getExternalStorageDirectory() +"/BillsReminder/Database/bills.db";
					Toast.makeText(getBaseContext(), "No Database Found at "+path, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		settings_disablepassword.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Disabling the password is not gated on a purchase, unlike enabling it.
				rs.disablepassword(cxt);
				Toast.makeText(getBaseContext(), getResources().getString(R.string.disabled), Toast.LENGTH_SHORT).show();
			}
		});
		
		settings_enablepassword.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				boolean Purchase = rs.checkPurchased(cxt);
				if(Purchase){
					Intent ii = new Intent(SettingsActivity.this, SetPassword.class);
					startActivity(ii);
				} else {
					Intent del = new Intent(SettingsActivity.this, DialogBox.class);
			    	del.putExtra("title", getResources().getString(R.string.upgrade_fullversion));
			    	del.putExtra("message", getResources().getString(R.string.available_in_fullversion));
			    	startActivityForResult(del, FULLVERSION);
				}
			}
		});
		
		// The spinner starts at the home currency, found by value with adapter1.getPosition.
		currcodearray = rs.getCurrencyCodesArray(cxt);
		selection = rs.getHomeCurrency(cxt);
		final String[] currcodearrayxml = currcodearray;
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinnerlist_left, currcodearray){
			  public View getView(int position, View convertView, ViewGroup parent) {  
			      
			    View v = super.getView(position, convertView, parent);
			    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
			    ((TextView) v).setText(currcodearrayxml[position]);
			    return v; 
			    
			  }  
			  
			  public View getDropDownView(int position, View convertView, ViewGroup parent) {   
			      
			    View v = super.getDropDownView(position, convertView, parent);
			    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
			    ((TextView) v).setText(currcodearrayxml[position]);
			    return v;
			    
			  }
			  
		};
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		settings_currency.setAdapter(adapter1);
		
		settings_currency.setSelection(adapter1.getPosition(selection));
		
	}
	
	/**
	 * If a backup already exists, asks for confirmation first; the DELETEDATABASE result then
	 * deletes the backup and copies again. With no existing backup, it copies directly.
	 */
	private void createbackup(){
		if(restoredbCheck()){
			Intent del = new Intent(SettingsActivity.this, DialogBox.class);
	    	del.putExtra("title", getResources().getString(R.string.confirm_message));
	    	del.putExtra("message", getResources().getString(R.string.backupmessage_title));
	    	startActivityForResult(del, DELETEDATABASE);
		}else { 
			copyDB();
		}
	}
	
	/**
	 * Handles only resultCode 7 from DialogBox, and compares its "Result" extra with the localized
	 * yes string. Any other result code falls through silently.
	 */
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     
	    switch(requestCode) {
	        
	    	case DELETEDATABASE: {
	    		
	    		if(resultCode == 7){
	    			String result = data.getStringExtra("Result");
	    			if(result.equals(getResources().getString(R.string.yes))){
	    				// Removes the old external backup before copyDB writes the new one.
	    				deleterestoredDB();
			    		copyDB();
	    			} else {
	    				Toast.makeText(getBaseContext(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
	    			}
	    		}	
	    	}
	    	break;
	    	
	    	case RESTOREDATABASE: {
	    		
	    		if(resultCode == 7){
	    			String result = data.getStringExtra("Result");
	    			if(result.equals(getResources().getString(R.string.yes))){
	    				// Deletes the live app database, then restoreDB copies the external backup
	    				// into its place.
	    				deleteDB();
			    		restoreDB();
	    			} else {
	    				Toast.makeText(getBaseContext(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
	    			}
	    		}	
	    	}
	    	break;
	    	
	    	case FULLVERSION:
	    		
	           if(resultCode == 7){
	        	   String result = data.getStringExtra("Result");
	       			if(result.equals(getResources().getString(R.string.yes))){
	       				Intent ii = new Intent(SettingsActivity.this, InAppPurchase.class);
	       				startActivity(ii);
	       			}
	           }
	           
	           break;
	        
	    }       
	}
	
	/**
	 * Builds the app database path from DBAdapt.packageName; the boolean returned by delete is
	 * ignored.
	 */
	private void deleteDB(){
		
		String olddb = "/data/data/" + DBAdapt.packageName+"/databases/bills.db";
		File f = new File(olddb);
		f.delete();
	}
	
	/**
	 * Tells whether the backup file exists at the fixed external storage path; both backup flows
	 * branch on this.
	 */
	public boolean restoredbCheck(){
		
		String savedpath = Environment.getExternalStorageDirectory() +"/BillsReminder/Database/bills.db";
		File f = new File(savedpath);
		return f.exists();
	}

	/**
	 * Copies the external backup into the app's databases folder, creating the folder if needed.
	 * Any IOException shows an "error" toast.
	 */
	private void restoreDB(){
		
		String inFileName = Environment.getExternalStorageDirectory() +"/BillsReminder/Database/bills.db";
		File dbFile = new File(inFileName);
		
		try {
			
			FileInputStream fis = new FileInputStream(dbFile);
			String outFileName = "/data/data/" + DBAdapt.packageName+"/databases/";
			Toast.makeText(getBaseContext(), getResources().getString(R.string.restoring_backup), Toast.LENGTH_LONG).show();
			File Directory = new File(outFileName);
			if(!Directory.exists()){
				Directory.mkdirs();
			}
			OutputStream output = new FileOutputStream( new File(Directory, "bills.db"));
			// Transfer bytes from the input file to the output file
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of file, which ends the loop; each chunk holds at most 1024
			// bytes.
			while ((length = fis.read(buffer)) > 0) {
	 
				output.write(buffer, 0, length);
			}
			// Close the streams
			output.flush();
			output.close();
			fis.close();
			
		} catch (IOException e) {
			Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the external backup copy only, never the live database.
	 */
	private void deleterestoredDB(){
		
		String resdb = Environment.getExternalStorageDirectory() + "/BillsReminder/Database/bills.db";
		File f = new File(resdb);
		f.delete();
	}
	
	/**
	 * Copies the live database out to the external backup folder, in the opposite direction from
	 * restoreDB. The toast shows the target folder.
	 */
	private void copyDB(){
		
		String inFileName = "/data/data/" + DBAdapt.packageName+"/databases/bills.db";
		File dbFile = new File(inFileName);
		
		try {
			
			FileInputStream fis = new FileInputStream(dbFile);
			String outFileName = Environment.getExternalStorageDirectory() +"/BillsReminder/Database/";
			Toast.makeText(getBaseContext(), outFileName, Toast.LENGTH_LONG).show();
			File Directory = new File(outFileName);
			if(!Directory.exists()){
				Directory.mkdirs();
			}
			OutputStream output = new FileOutputStream( new File(Directory, "bills.db"));

			// Transfer bytes from the input file to the output file
			byte[] buffer = new byte[1024];
			int length;
			while ((length = fis.read(buffer)) > 0) {
	 
				output.write(buffer, 0, length);
			}
			// Close the streams
			output.flush();
			output.close();
			fis.close();
			
		} catch (IOException e) {
			Toast.makeText(getBaseContext(), "Copying Failed", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the picker at the current AlarmHour and AlarmMin in 12-hour mode (false means not
	 * 24-hour). Any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    switch(id) {
	    case TIME_DIALOG_ID:
	        dialog = new TimePickerDialog(this,
	                timePickerListener, AlarmHour, AlarmMin,false);
	        break;
	    default:
	        dialog = null;
	        break;
	    }
	    return dialog;
	}
	
	/**
	 * Stores the picked time, refreshes the label and reschedules at once. The preferences are
	 * only written later, in onPause.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = 
		new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int selectedHour,
					int selectedMinute) {
				AlarmHour = selectedHour;
				AlarmMin = selectedMinute;
				updateTime(AlarmHour,AlarmMin);
				updateAlarm();	
			}
	};
	
	/**
	 * Turns a 24-hour time into a 12-hour label, for example 0:00 to "12:00 AM", 12:30 to "12:30
	 * PM" and 13:05 to "1:05 PM". Minutes below 10 get a leading zero, so 7 becomes "07".
	 */
	private void updateTime(int hours, int mins) {
		String timeSet = "";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12){
			timeSet = "PM";
		}else{
			timeSet = "AM";
		}
			
		String minutes = "";
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		// Append in a StringBuilder
		String aTime = new StringBuilder().append(hours).append(':').append(
				minutes).append(" ").append(timeSet).toString();
		settings_remindertime.setText(aTime);
	}
	
	/**
	 * Uses the current fields; with AlarmEnabled false this cancels rather than sets.
	 */
	protected void updateAlarm(){
		
		SetAlarm(AlarmEnabled, AlarmHour, AlarmMin);
	}
	
	/**
	 * Saves the alarm fields each time the activity pauses. commit writes synchronously before
	 * super.onPause runs.
	 */
	@Override
    public void onPause() {
        
		// Save the alarm settings
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(ALARM_ENABLED, AlarmEnabled);
        editor.putInt(ALARM_HOUR, AlarmHour);
        editor.putInt(ALARM_MINUTE, AlarmMin);
        editor.commit();
        super.onPause();
    }
	
	/**
	 * Reloads the alarm fields from preferences. Here a missing enabled key gives false, whereas
	 * onCreate defaults it to true.
	 */
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
		
		super.onRestoreInstanceState(savedInstanceState);
        // Restore the saved alarm settings
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		AlarmEnabled = settings.getBoolean(ALARM_ENABLED, false);
		AlarmHour = settings.getInt(ALARM_HOUR, 12);
		AlarmMin = settings.getInt(ALARM_MINUTE, 0);
		settings_remindertime.setEnabled(true);
    }
	
	/**
	 * The parameters shadow the fields of the same names. When enabled, it saves the reminder days
	 * position and schedules a daily RTC_WAKEUP broadcast at the next occurrence of the given hour
	 * and minute. When disabled, it cancels. Both branches build the same intent with request code
	 * 0, so cancel matches the scheduled alarm, and a new setRepeating replaces the earlier one.
	 */
	public void SetAlarm(boolean AlarmEnabled, int AlarmHour, int AlarmMin) {
		if (AlarmEnabled) {
		      
			rs.updateReminderDays(cxt, reminderdaysspinner.getSelectedItemPosition());
		    Intent AlarmIntent = new Intent(this, AlarmReceiver.class);
		    AlarmManager AlmMgr=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		    PendingIntent Sender=PendingIntent.getBroadcast(this, 0, AlarmIntent, 0);
		    // Query Current Time
		    Calendar curCalendar = Calendar.getInstance();
		    Calendar alarmCalendar = Calendar.getInstance();
		    	
		    // Zeroing seconds and milliseconds on both calendars makes the comparison work at
		    // whole minutes.
		    curCalendar.set(Calendar.SECOND, 0);
			curCalendar.set(Calendar.MILLISECOND, 0);
			alarmCalendar.set(Calendar.SECOND, 0);
			alarmCalendar.set(Calendar.MILLISECOND, 0);
			alarmCalendar.set(Calendar.HOUR_OF_DAY, AlarmHour);
			alarmCalendar.set(Calendar.MINUTE, AlarmMin);
			
			// A time at or before now moves to tomorrow. At 14:30, an alarm for 09:00 or for 14:30
			// is set for tomorrow, while one for 14:31 is set for today.
			if((alarmCalendar.getTimeInMillis() <= curCalendar.getTimeInMillis())) {
				
				alarmCalendar.add(Calendar.HOUR, 24);
			}
			
		    // Set Alarm
		    AlmMgr.setRepeating(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), 
		    AlarmManager.INTERVAL_DAY, Sender);
		} else {
			// Disable Alarm
			Intent AlarmIntent = new Intent(this, AlarmReceiver.class);
		    AlarmManager AlmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		    // Must match the PendingIntent used when scheduling, or cancel would remove nothing.
		    PendingIntent Sender = PendingIntent.getBroadcast(this, 0, AlarmIntent, 0);
		    AlmMgr.cancel(Sender);
		} 
		
	}
	
}
