/*
 * Reads and writes the app's settings and turns rows from the bills database into text for
 * screens, using shared preferences for a few flags. It formats dates and amounts from stored
 * format indexes, runs a one-time language rewrite of stored words, and decides when to show the
 * rate prompt. Each database method builds its own DBAdapt, calls createDataBase (an IOException
 * is only printed), then openDataBase, and closes the connection at the end, so no connection is
 * shared between calls. Formatting chains read settings first: getAmountInFormat fetches the home
 * currency and the amount format index, then getFormattedAmount places the currency symbol and the
 * sign.
 */
package com.jallalor.billsreminder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds no fields besides the constant, so one instance can be reused or a fresh one made for each
 * call; every method takes its inputs from the Context, the database or preferences.
 */
public class ReturnSettings {

	/**
	 * Joins the fields of the one-row records that the edit screens split (payee, bill and
	 * recurrent details). Their typed values, such as a website or notes, may hold ':'; this control
	 * character can't be typed.
	 */
	public static final String FIELD_SEPARATOR = "\u001f";
	
	/**
	 * Loads the Roboto-Light.ttf asset again on each call; createFromAsset throws if that file is
	 * not in the app's assets.
	 */
	public Typeface getCustomTextTypeface(Context cxt) {
		Typeface tf=Typeface.createFromAsset(cxt.getAssets(),
		            "Roboto-Light.ttf");
		return tf;
	}

	/**
	 * The preference flag is read first; because || stops at the first true, the file check runs
	 * only when that flag is false.
	 */
	public boolean checkPurchased(Context cxt) {
		return (getInAppPurchased(cxt)||checkfullversion());
	}

	/**
	 * Returns true when a database file exists at a path built from DBAdapt.packageName with
	 * "paid" appended; a package name P gives /data/data/Ppaid/databases/bills.db.
	 */
	private boolean checkfullversion() {
        String outFileName = "/data/data/"+DBAdapt.packageName+"paid/databases/bills.db";
        File f = new File(outFileName);
        return (f.exists());
	}

	/**
	 * Reads the InAppPurchased flag from the default shared preferences; it is false when nothing
	 * was ever written under that key.
	 */
	public boolean getInAppPurchased(Context cxt) {
		Context context = cxt;
		boolean status = PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean("InAppPurchased", false);
		return status;
	}

	/*****************update Date and Amount Formats*********************************/
	
	//update Date Format
	public void updateDateFormat(Context cxt, int item) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			// An IOException from createDataBase is printed and the method still goes on to
			// openDataBase; every database method in this class repeats this step.
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// The index is stored as text; getFormattedDate reads it back with Integer.parseInt and
		// produces a date only for 0 to 12.
		String pos = item + "";
		db.updateDateFormat(pos);
		db.close();
	}

	//update Amt Format
	public void updateAmountFormat(Context cxt, int item) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Stored as text; getFormattedAmount parses it back and handles only indexes 0 to 7.
		String pos = item + "";
		db.updateAmountFormat(pos);
		db.close();
	}
	
	/******************************update or set Password********************************/

	//update PW
	public void disablepassword(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// The literal "NILL" is written in place of a password, the same marker text that
		// checkCurrencyinDatabase tests for.
		String password = "NILL";
		db.updatePassword(password);
		db.close();
	}

	//set pw
	public void setPassword(Context cxt, String password) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Goes through the same DBAdapt.updatePassword call as disablepassword, so a new password
		// replaces the "NILL" marker.
		db.updatePassword(password);
		db.close();
	}
	
	/*************************get & update ReminderDays************************************/

	//get
	public int getReminderDays(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getReminderDays();
		// Expects the query to return a row: on an empty cursor moveToFirst returns false and the
		// getString call then throws.
		cur.moveToFirst();
		String temp = cur.getString(0).toString();
		// The value is stored as text; Integer.parseInt throws NumberFormatException if it is not
		// a whole number.
		int pos = Integer.parseInt(temp);
		if (cur != null) {
			cur.close();
		}
		db.close();
		return pos;
	}

	// update
	public void updateReminderDays(Context cxt, int pos) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// The day count is kept as text and read back by getReminderDays with Integer.parseInt.
		String rdays = pos + "";
		db.updateReminderDays(rdays);
		db.close();
	}
	
	/**********************get Password************************************/
	
	public String getPassword(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getPassword();
		// As in getReminderDays, a row must exist; the text comes back as stored, including "NILL"
		// after disablepassword.
		cur.moveToFirst();
		String psswd = cur.getString(0).toString();
		if (cur != null) {
			cur.close();
		}
		db.close();
		return psswd;
	}
	
	/******************get CurrencyCode**********************/
	
	public String getHomeCurrency(Context cxt) {
		// "USD" is returned only when the query yields no rows.
		String code = "USD";
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cursor = db.getSavedCurrency();
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				// Each row overwrites code, so with several rows the last row's column 0 is
				// returned.
				do {
					code = cursor.getString(0).toString();
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return code;
	}
	
	/**********************getDateInFormat**************************/
	
	//get Date in Format for Settings
	public String getDateInFormatForSettings(Context cxt, String date, String datetype) {
		//convert date
		String actualdate = getFormattedDate(datetype,date,cxt);
		// Uses the datetype passed in and skips the database read that getDateInFormat does, so
		// any index can be shown without storing it.
		return actualdate;
	}
	
	/**
	 * Reads the stored format index, then converts; the date must be in yyyy-MM-dd form, as
	 * getCurrentDate builds it.
	 */
	public String getDateInFormat(Context cxt, String date) {
		//get preffered date format
		String datetype = getDateFormat(cxt);
		//convert date
		String actualdate = getFormattedDate(datetype,date,cxt);
		return actualdate;
	}
	
	//convert Format
	private String getFormattedDate(String datetype, String date,Context cxt) {
		// Expects year, month and day separated by '-': dd[0] is the year, dd[1] the month and
		// dd[2] the day, each kept as text so leading zeros stay.
		String[] dd = date.split("[-]");
		// The month text becomes a zero-based index into monthnames_array, so "03" gives 2, the
		// third name; a month of "00", or one past the array's length, throws
		// ArrayIndexOutOfBoundsException.
		int m = Integer.parseInt(dd[1]) - 1;
		String[] monthsName = cxt.getResources().getStringArray(
				R.array.monthnames_array);
		// The stored index picks the layout; a value that isn't a number throws
		// NumberFormatException here.
		int i = Integer.parseInt(datetype);
		String actualdate = null;
		// Cases 0 to 3 spell the month by name, 4 to 11 keep the numbers with '-' or '/', and 12
		// uses the device locale's long style; any other index leaves actualdate null. For parts
		// Y, MM and DD, case 0 gives "DD <name>, Y" and case 9 gives "MM/DD/Y".
		switch (i) {
		case 0:
			actualdate = dd[2] + " " + monthsName[m] + ", " + dd[0];
			break;
		case 1:
			actualdate = monthsName[m] + " " + dd[2] + ", " + dd[0];
			break;
		case 2:
			actualdate = dd[0] + ", " + monthsName[m] + " " + dd[2];
			break;
		case 3:
			actualdate = dd[0] + ", " + dd[2] + " " + monthsName[m];
			break;
		case 4:
			actualdate = dd[2] + "-" + dd[1] + "-" + dd[0];
			break;
		case 5:
			actualdate = dd[1] + "-" + dd[2] + "-" + dd[0];
			break;
		case 6:
			actualdate = dd[0] + "-" + dd[1] + "-" + dd[2];
			break;
		case 7:
			actualdate = dd[0] + "-" + dd[2] + "-" + dd[1];
			break;
		case 8:
			actualdate = dd[2] + "/" + dd[1] + "/" + dd[0];
			break;
		case 9:
			actualdate = dd[1] + "/" + dd[2] + "/" + dd[0];
			break;
		case 10:
			actualdate = dd[0] + "/" + dd[1] + "/" + dd[2];
			break;
		case 11:
			actualdate = dd[0] + "/" + dd[2] + "/" + dd[1];
			break;
		case 12:
			// Parses the whole original string again, so this case returns null when it is not
			// valid yyyy-MM-dd.
			actualdate = getDateinLocale(date);
			break;
		}
		return actualdate;
	}

	/****************get Date Format ************************/
	
	public String getDateFormat(Context cxt) {
		// Returns the stored index as text, the form getFormattedDate expects; a row must exist.
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getDateFormat();
		cur.moveToFirst();
		String dateformat = cur.getString(0).toString();
		if (cur != null) {
			cur.close();
		}
		db.close();
		return dateformat;
	}
	
	/********************getAmountInFormatForSettings*************************/
	
	public String getAmountInFormatForSettings(Context cxt, double amt, String amoutformat) {
		//get Currency
		String currency = getCurrencySymbol(getHomeCurrency(cxt));
		//check amt is < 0 or not
		boolean negative = false;
		// The sign is stripped here and passed on as a flag, so each amount format can mark
		// negatives in its own way.
		if (amt < 0) {
			negative = true;
			amt = amt * (-1);
		}
		// String.valueOf on a double always uses '.' as the decimal mark, so 1234.5 gives "1234.5"
		// before grouping.
		String actualamount = String.valueOf(amt).replace(",",".");
		if (actualamount != null) {
			// getFormattedAmount parses the format index inside this try, so a non-numeric format
			// is caught here and the grouped number is returned with no currency or sign.
			try {
				Double result = Double.valueOf(actualamount);
				// The pattern groups thousands and keeps exactly two decimals using the default
				// locale's symbols: 1234.5 gives "1,234.50" in an English locale and 1234.567
				// gives "1,234.57".
				DecimalFormat myFormatter = new DecimalFormat("###,##0.00");
				actualamount = myFormatter.format(result);
				//convert the amount and return it
				actualamount = getFormattedAmount(amoutformat,actualamount,currency,negative);
			} catch (NumberFormatException ex) {
			}
		} else {
			actualamount = "0.00";
		}
		return actualamount;
	}
	
	/*************************getAmountInFormat**************************/
	
	public String getAmountInFormat(Context cxt, double amt) {
		//get Currency
		String currency = getCurrencySymbol(getHomeCurrency(cxt));
		//get Preffered Amount Format
		String amoutformat = getAmountFormat(cxt);
		//check amt is < 0 or not
		boolean negative = false;
		// Same steps as getAmountInFormatForSettings but with the stored format index; -1234.5
		// with index 0 and symbol "$" gives "$ (1,234.50)".
		if (amt < 0) {
			negative = true;
			amt = amt * (-1);
		}
		String actualamount = String.valueOf(amt).replace(",",".");
		if (actualamount != null) {
			try {
				Double result = Double.valueOf(actualamount);
				DecimalFormat myFormatter = new DecimalFormat("###,##0.00");
				actualamount = myFormatter.format(result);
				actualamount = getFormattedAmount(amoutformat,actualamount,currency,negative);
			} catch (NumberFormatException ex) {}
			
		} else {
			actualamount = "0.00";
		}
		return actualamount;
	}
	
	/****************getAmountInFormatByCurrency***************************************/

	public String getAmountInFormatByCurrency(Context cxt, double amt, String code) {
		//get Currency
		String currency = getCurrencySymbol(code);
		//get Preffered Amount Format
		String amoutformat = getAmountFormat(cxt);
		//check amt is < 0 or not
		boolean negative = false;
		// The symbol comes from the code passed in rather than the home currency, while the format
		// index is still the stored one.
		if (amt < 0) {
			negative = true;
			amt = amt * (-1);
		}
		String actualamount = String.valueOf(amt).replace(",",".");
		if (actualamount != null) {
			try {
				//setAmountFormat
				// The default number instance does not force two decimals. For example, 1234.5
				// becomes "1,234.5" in an English locale, unlike the "###,##0.00" pattern used by
				// the other two amount methods.
				NumberFormat format = NumberFormat.getNumberInstance();
				actualamount = format.format(Double.parseDouble(actualamount.replace(",",".")));
				actualamount = getFormattedAmount(amoutformat,actualamount,currency,negative);
			} catch (NumberFormatException ex) {}
			
		} else {
			actualamount = "0.00";
		}
		return actualamount;
	}
	
	/*****************convert  amount in format***********************************/

	private String getFormattedAmount(String format, String amount, String currency, boolean negative) {
		// A non-numeric index throws NumberFormatException here; the three amount methods catch
		// it.
		int formt = Integer.parseInt(format);
		String amounttemp = null;
		// Indexes 0 to 3 put the currency first and 4 to 7 put it last; within each group they
		// differ only in how a negative is marked, with parentheses or a minus inside or outside.
		// A positive amount gets the same text across a group, such as "$ 12.00" or "12.00 $". Any
		// index outside 0 to 7 returns null.
		switch (formt) {
		case 0:
			if (negative) {
				amounttemp = currency + " (" + amount + ")";
			} else {
				amounttemp = currency + " " + amount;
			}
			break;
		case 1:
			if (negative) {
				amounttemp = currency + " (-" + amount + ")";
			} else {
				amounttemp = currency + " " + amount;
			}
			break;
		case 2:
			if (negative) {
				amounttemp = currency + " -" + amount;
			} else {
				amounttemp = currency + " " + amount;
			}
			break;
		case 3:
			if (negative) {
				// The minus goes before the currency here: 5.00 marked negative with symbol "$"
				// gives "-$ 5.00".
				amounttemp = "-" + currency + " " + amount;
			} else {
				amounttemp = currency + " " + amount;
			}
			break;
		case 4:
			if (negative) {
				amounttemp = "(" + amount + ") " + currency;
			} else {
				amounttemp = amount + " " + currency;
			}
			break;
		case 5:
			if (negative) {
				amounttemp = "(-" + amount + ")  " + currency;
			} else {
				amounttemp = amount + " " + currency;
			}
			break;
		case 6:
			if (negative) {
				amounttemp = "-" + amount + " " + currency;
			} else {
				amounttemp = amount + " " + currency;
			}
			break;
		case 7:
			if (negative) {
				amounttemp = "- " + amount + " " + currency;
			} else {
				amounttemp = amount + " " + currency;
			}
			break;
		}
		return amounttemp;
	}
	
	/********************getAmountFormat********************/
	public String getAmountFormat(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getAmountFormat();
		// A row must exist; the returned text is the index that getFormattedAmount parses.
		cur.moveToFirst();
		String amtformat = cur.getString(0).toString();
		if (cur != null) {
			cur.close();
		}
		db.close();
		return amtformat;
	}
	
	/*******************getCurrencyCodesArray************************/

	public String[] getCurrencyCodesArray(Context cxt) {
		Cursor cursor;
		String[] codearray;
		List<String> currcodelist = new ArrayList<String>();
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Collects column 0 of each row in cursor order; with no rows the result is a zero-length
		// array, not null.
		cursor = db.getCurrencyNames();
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					String code = cursor.getString(0).toString();
					currcodelist.add(code);
				} while (cursor.moveToNext());
			}
		}
		codearray = currcodelist.toArray(new String[currcodelist.size()]);
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return codearray;
	}
	
	/********************get Current Date**********************/

	public String getCurrentDate() {
		// Builds today's date in the device's default time zone as yyyy-MM-dd, the form
		// getFormattedDate splits.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so January's 0 becomes 1 before padding.
		int actualmonth = month + 1;
		String y = year + "";
		// Day and month are padded to two digits by checkNumber, so 7 becomes "07"; the year is
		// not padded.
		String d = checkNumber(day);
		String m = checkNumber(actualmonth);
		String currentdate = y + "-" + m + "-" + d;
		return currentdate;
	}
	
	/********************getCurrencySymbol*************************/
	public String getCurrencySymbol(String code) {
		// Currency.getInstance throws IllegalArgumentException for a code that is not a known ISO
		// 4217 code; getSymbol uses the default locale, so the text for one code can differ
		// between locales.
		Currency curr = Currency.getInstance(code);
		String currysmbol = curr.getSymbol();
		return currysmbol;
	}
	
	/**************check Number ***************************/
	public String checkNumber(int num) {
		String number = "";
		// Only values below 10 get a leading zero: 9 gives "09" and 10 gives "10".
		if (num < 10) {
			number = "0" + num;
		} else {
			number = "" + num;
		}
		return number;
	}
		
	/******************get Receipt Names**********************/

	public String[] getReceiptsNames(Context cxt) {
		Cursor cursor;
		List<String> detailslist = new ArrayList<String>();
		String[] names;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		cursor = db.getReceipts();
		// Receipt files are looked up in BillsReminder/Receipts/ under the external storage root;
		// names whose file is missing are left out of the result, while their rows stay in the
		// table.
		String sd = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/BillsReminder/Receipts/";
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					String file = cursor.getString(0).toString();
					String path = sd + file;
					boolean exists = (new File(path)).exists();
					if (exists) {
						detailslist.add(cursor.getString(0).toString());
					}
				} while (cursor.moveToNext());
			}
		}
		names = detailslist.toArray(new String[detailslist.size()]);
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return names;
	}
	
	/*************manage Receipts Delete**********************/

	public void deleteReceipt(Context cxt, String imgname) {
		// The file is removed before the row, and the row is deleted whether or not the file was
		// there; the result of File.delete is not checked.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/BillsReminder/Receipts/" + imgname;
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.deleteReceipt(imgname);
		db.close();
	}
	
	/**********************getMainCategoryList************************/

	public String[] getMainCategoryList(Context cxt) {
		List<String> maincatlist = new ArrayList<String>();
		String[] maincatarray;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor c = db.getCategories();
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					// Each category row becomes columns 0 to 2 joined by ':', unlike the
					// FIELD_SEPARATOR join used for the single-record details.
					maincatlist.add(c.getString(0).toString() + ":"
							+ c.getString(1).toString() + ":"
							+ c.getString(2).toString());
				} while (c.moveToNext());
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
		maincatarray = maincatlist.toArray(new String[maincatlist.size()]);
		return maincatarray;
	}
	
	/**********************getSubCategoryList***************************/

	public String[] getSubCategoryList(Context cxt, String maincat) {
		List<String> subcatlist = new ArrayList<String>();
		String[] subcatarray;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Rows come from DBAdapt for the given main category; each becomes columns 0 to 3 joined
		// by ':'.
		Cursor c = db.getSubCategories(maincat);
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					subcatlist.add(c.getString(0).toString() + ":"
							+ c.getString(1).toString() + ":"
							+ c.getString(2).toString() + ":"
							+ c.getString(3).toString());
				} while (c.moveToNext());
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
		subcatarray = subcatlist
				.toArray(new String[subcatlist.size()]);
		return subcatarray;
	}

	/**************getPayeesList*******************/

	public String[] getPayeesList(Context cxt) {
		Cursor cursor;
		String[] payeearray;
		List<String> payeelist = new ArrayList<String>();
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		cursor = db.getPayees();
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					// Each payee becomes columns 0 and 1 joined by ':'.
					payeelist.add(cursor.getString(0).toString() + ":"
							+ cursor.getString(1).toString());
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		payeearray = payeelist.toArray(new String[payeelist.size()]);
		return payeearray;
	}

	/***************getPayeeDetailsById******************/

	public String getPayeeDetailsById(Context cxt, String payeeId) {
		Cursor cursor1;
		String payeedetails = null;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		cursor1 = db.getPayeeDetailsById(payeeId);
		if (cursor1.getCount() > 0) {
			if (cursor1.moveToFirst()) {
				// Column 0 is not included; the result holds columns 1 to 6 joined by FIELD_SEPARATOR. It is
				// null when no row matches.
				payeedetails = cursor1.getString(1).toString() + FIELD_SEPARATOR
						+ cursor1.getString(2).toString() + FIELD_SEPARATOR
						+ cursor1.getString(3).toString() + FIELD_SEPARATOR
						+ cursor1.getString(4).toString() + FIELD_SEPARATOR
						+ cursor1.getString(5).toString() + FIELD_SEPARATOR
						+ cursor1.getString(6).toString();
			}
		}
		if (cursor1 != null) {
			cursor1.close();
		}
		db.close();
		return payeedetails;
	}

	/**********************getBillDetailsByBillId*****************/

	public String getBillDetailsByBillId(Context cxt, String billid) {
		Cursor cursor;
		String details = null;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		cursor = db.getBillDetailsById(billid);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				// The amount in column 3 has ',' turned into '.', so a stored "12,50" comes out as
				// "12.50"; the result joins columns 1 to 12 with FIELD_SEPARATOR, or is null when
				// no row matches.
				String amt = cursor.getString(3).toString().replace(",",".");
				details = cursor.getString(1).toString() + FIELD_SEPARATOR
						+ cursor.getString(2).toString() + FIELD_SEPARATOR + amt + FIELD_SEPARATOR
						+ cursor.getString(4).toString() + FIELD_SEPARATOR
						+ cursor.getString(5).toString() + FIELD_SEPARATOR
						+ cursor.getString(6).toString() + FIELD_SEPARATOR
						+ cursor.getString(7).toString() + FIELD_SEPARATOR
						+ cursor.getString(8).toString() + FIELD_SEPARATOR
						+ cursor.getString(9).toString() + FIELD_SEPARATOR
						+ cursor.getString(10).toString() + FIELD_SEPARATOR
						+ cursor.getString(11).toString() + FIELD_SEPARATOR
						+ cursor.getString(12).toString();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return details;
	}

	/**************getBillsDatesByStatusBetweenDates************/
	
	public ArrayList<String> getBillsDatesByStatusBetweenDates(Context cxt,
			String status, String from, String to) {
		Cursor cursor;
		ArrayList<String> detailslist = new ArrayList<String>();
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		cursor = db.getBillsDatesByStatusBetweenDates(status, from, to);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					// Only column 0 of each row is kept, in query order; nothing here removes
					// repeated values.
					detailslist.add(cursor.getString(0).toString());
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return detailslist;
	}

	/***********************getBilldetailsBetweenDates********************/
	
	public String[] getBilldetailsBetweenDates(Context cxt, String from, String to) {
		Cursor cursor;
		ArrayList<String> detailslist = new ArrayList<String>();
		String[] detailsarray;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		cursor = db.getBillsBetweenDates(from, to);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					// Columns 0 to 7 are joined by ':', with ',' in the amount column 2 changed to
					// '.'.
					String amount = cursor.getString(2).toString()
							.replace(",",".");
					detailslist.add(cursor.getString(0).toString()
							+ ":" + cursor.getString(1).toString() + ":" + amount
							+ ":" + cursor.getString(3).toString() + ":"
							+ cursor.getString(4).toString() + ":"
							+ cursor.getString(5).toString() + ":"
							+ cursor.getString(6).toString() + ":"
							+ cursor.getString(7).toString());
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		detailsarray = detailslist.toArray(new String[detailslist.size()]);
		return detailsarray;
	}

	/**************getThisMonthBillsAmount**********************/

	public double getThisMonthBillsAmount(Context cxt, String from, String to) {
		Cursor cursor = null;
		double amount;
		double tamt = 0;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		String[] typearray = cxt.getResources().getStringArray(
				R.array.billtype_array);
		// One total is fetched per entry of billtype_array: index 0 is added and each later type
		// subtracted. With totals 500 for the first type and 200 for the second the result is 300;
		// a type with no row adds nothing.
		for (int i = 0; i < typearray.length; i++) {
			cursor = db
					.getTotalBillAmountByTypeBetweenDates(from, to, typearray[i]);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					amount = cursor.getDouble(0);
					if (i == 0) {
						tamt = tamt + amount;
					} else {
						tamt = tamt - amount;
					}
				}
			}
			// Each per-type cursor is closed inside the loop before the next query replaces it.
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return tamt;
	}
	
	/********************getPayeesTotalAmountByTypeBetweenDates********************/
	
	public double getPayeesTotalAmountByTypeBetweenDates(Context cxt, String payeename, String from, String to) {
		Cursor cursor = null;
		double amount;
		double tamt = 0;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		String[] typearray = cxt.getResources().getStringArray(
				R.array.billtype_array);
		for (int i = 0; i < typearray.length; i++) {
			cursor = db.getPayeeTotalBillAmountByTypeBetweenDates(payeename, from, to, typearray[i]);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					amount = cursor.getDouble(0);
					// Only this payee's bills are summed, with the same signed sum as
					// getThisMonthBillsAmount: the first bill type counts as plus and the rest as minus.
					if (i == 0) {
						tamt = tamt + amount;
					} else {
						tamt = tamt - amount;
					}
				}
			}
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return tamt;
	}

	/**************** getBillsByDate*****************************/

	public String[] getBillsByDate(Context cxt, String date) {
		Cursor cursor = null;

		String[] status1 = cxt.getResources().getStringArray(
				R.array.status_array);
		ArrayList<String> detailslist = new ArrayList<String>();
		String[] detailsarray;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Runs one query per entry of status_array and appends the results in that order, so rows
		// of the first status come first.
		for (int i = 0; i < status1.length; i++) {
			cursor = db.getBillsbyDate(date, status1[i]);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						String rowid = cursor.getString(0).toString();
						String name = cursor.getString(1).toString();
						// Same ',' to '.' change on the amount as the other list methods, before
						// the eight fields are joined by ':'.
						String amount = cursor.getString(2).toString()
								.replace(",",".");
						String type = cursor.getString(3).toString();
						String status = cursor.getString(4).toString();
						String cat = cursor.getString(5).toString();
						detailslist.add(rowid + ":" + name + ":" + amount
								+ ":" + type + ":" + status + ":" + cat + ":"
								+ cursor.getString(6).toString() + ":"
								+ cursor.getString(7).toString());
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		detailsarray = detailslist.toArray(new String[detailslist.size()]);
		return detailsarray;
	}
	
	/*********************getRecurrentsList**************************/

	public String[] getRecurrentsList(Context cxt, String recurrenttype) {
		List<String> detailslist = new ArrayList<String>();
		String[] detailsarray;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cursor = db.getRecurrentsByType(recurrenttype);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					String amt = cursor.getString(6).toString()
							.replace(",",".");
					// Fields are taken out of table order: columns 0, 9, 10 and 5, then the amount
					// from column 6 with ',' changed to '.', then 8, 13, 14 and 11, all joined by
					// ':'.
					detailslist.add(cursor.getString(0).toString()
							+ ":" + cursor.getString(9).toString() + ":"
							+ cursor.getString(10).toString() + ":"
							+ cursor.getString(5).toString() + ":" + amt + ":"
							+ cursor.getString(8).toString() + ":"
							+ cursor.getString(13).toString() + ":"
							+ cursor.getString(14).toString() + ":"
							+ cursor.getString(11).toString());
				} while (cursor.moveToNext());
			}
		}
		detailsarray = detailslist.toArray(new String[detailslist.size()]);
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return detailsarray;
	}

	/**************getRecurrentDetailsById********************************/

	public String getRecurrentDetailsById(Context cxt, String recid) {
		String recurrentdetails = null;
		Cursor cursor1;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		cursor1 = db.getRecurrentDetailsById(recid);
		if (cursor1.getCount() > 0) {
			if (cursor1.moveToFirst()) {
				// Columns 0 to 20 are joined by FIELD_SEPARATOR. The result is null when no row matches.
				recurrentdetails = cursor1.getString(0).toString() + FIELD_SEPARATOR
						+ cursor1.getString(1).toString() + FIELD_SEPARATOR
						+ cursor1.getString(2).toString() + FIELD_SEPARATOR
						+ cursor1.getString(3).toString() + FIELD_SEPARATOR
						+ cursor1.getString(4).toString() + FIELD_SEPARATOR
						+ cursor1.getString(5).toString() + FIELD_SEPARATOR
						+ cursor1.getString(6).toString() + FIELD_SEPARATOR
						+ cursor1.getString(7).toString() + FIELD_SEPARATOR
						+ cursor1.getString(8).toString() + FIELD_SEPARATOR
						+ cursor1.getString(9).toString() + FIELD_SEPARATOR
						+ cursor1.getString(10).toString() + FIELD_SEPARATOR
						+ cursor1.getString(11).toString() + FIELD_SEPARATOR
						+ cursor1.getString(12).toString() + FIELD_SEPARATOR
						+ cursor1.getString(13).toString() + FIELD_SEPARATOR
						+ cursor1.getString(14).toString() + FIELD_SEPARATOR
						+ cursor1.getString(15).toString() + FIELD_SEPARATOR
						+ cursor1.getString(16).toString() + FIELD_SEPARATOR
						+ cursor1.getString(17).toString() + FIELD_SEPARATOR
						+ cursor1.getString(18).toString() + FIELD_SEPARATOR
						+ cursor1.getString(19).toString() + FIELD_SEPARATOR
						+ cursor1.getString(20).toString();
			}
		}
		if (cursor1 != null) {
			cursor1.close();
		}
		db.close();
		return recurrentdetails;
	}
	
	/**********************getUpcomingBills******************************/

	public String[] getUpcomingBills(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getBillsBeforeCurrentDate();
		List<String> detailslist = new ArrayList<String>();
		String[] detailsarray;
		if (cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					String amt = cur.getString(2).toString().replace(",",".");
					// Each row gives columns 0 to 6 joined by ':', with the amount in column 2
					// using '.'.
					String billdetails = cur.getString(0).toString() + ":"
							+ cur.getString(1).toString() + ":" + amt + ":"
							+ cur.getString(3).toString() + ":"
							+ cur.getString(4).toString() + ":"
							+ cur.getString(5).toString() + ":"
							+ cur.getString(6).toString();
					detailslist.add(billdetails);
				} while (cur.moveToNext());
			}
		}
		cur.close();
		db.close();
		detailsarray = detailslist.toArray(new String[detailslist.size()]);
		return detailsarray;
	}
	
	/******************getBillDetailsByPayeeBetweenDates**********************/

	public String[] getBillDetailsByPayeeBetweenDates(Context cxt, String payee, String from, String to) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getBillsByPayeeBetweendates(payee, from, to);
		List<String> detailslist = new ArrayList<String>();
		String[] detailsarray;
		if (cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					String amt = cur.getString(2).toString().replace(",",".");
					// Same seven-field layout as getUpcomingBills, built from this payee's rows
					// within the given range.
					String billdetails = cur.getString(0).toString() + ":"
							+ cur.getString(1).toString() + ":" + amt + ":"
							+ cur.getString(3).toString() + ":"
							+ cur.getString(4).toString() + ":"
							+ cur.getString(5).toString() + ":"
							+ cur.getString(6).toString();
					detailslist.add(billdetails);
				} while (cur.moveToNext());
			}
		}
		cur.close();
		db.close();
		detailsarray = detailslist.toArray(new String[detailslist.size()]);
		return detailsarray;
	}
	
	/*************getSearchArray******************************/

	public String[] getSearchArray(Context cxt, String search, String type) {
		Cursor cur;
		List<String> detailslist = new ArrayList<String>();
		String[] detailsarray;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Any type other than exactly "subcategory" searches by payee; either way each row gives
		// columns 0 to 7 joined by ':'.
		if (type.equals("subcategory")) {
			cur = db.searchBillBySubCategory(search);
		} else {
			cur = db.searchBillByPayee(search);
		}
		if (cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					String amt = cur.getString(2).toString().replace(",",".");
					String billdetails = cur.getString(0).toString() + ":"
							+ cur.getString(1).toString() + ":" + amt + ":"
							+ cur.getString(3).toString() + ":"
							+ cur.getString(4).toString() + ":"
							+ cur.getString(5).toString() + ":"
							+ cur.getString(6).toString() + ":"
							+ cur.getString(7).toString();
					detailslist.add(billdetails);
				} while (cur.moveToNext());
			}
		}
		if (cur != null) {
			cur.close();
		}
		db.close();
		detailsarray = detailslist.toArray(new String[detailslist.size()]);
		return detailsarray;
	}
	
	/*******************checkStartDate*****************************/

	public boolean checkStartDate(Context cxt, String date) {
		Compare cmp = new Compare();
		// The static Compare.budgetdatecheck flag is set before compare runs and is not reset here
		// afterwards.
		Compare.budgetdatecheck = true;
		boolean valid = false;
		String currentdate = getCurrentDate();
		// Today is passed first and the given date second; any result other than -1 counts as
		// valid.
		int difference = cmp.compare(currentdate, date);
		if (difference != -1) {
			valid = true;
		}
		return valid;
	}

	/*******************getUnCompletedRecurrents**************************/

	public String[] getUnCompletedRecurrents(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		String[] rowidarray;
		List<String> detailslist = new ArrayList<String>();
		Cursor cursor1 = db.getUnCompletedRecurrents();
		if (cursor1.getCount() > 0) {
			if (cursor1.moveToFirst()) {
				do {
					// Only column 0 of each row is returned.
					detailslist.add(cursor1.getString(0).toString());
				} while (cursor1.moveToNext());
			}
		}
		if (cursor1 != null) {
			cursor1.close();
		}
		db.close();
		rowidarray = detailslist.toArray(new String[detailslist.size()]);
		return rowidarray;
	}
	
	/**************************getAddBillDays*********************************/

	public int getAddBillDays(Context cxt) {
		int days = 0;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getAddBillsDays();
		if (cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				// The method returns 0 when no row exists; a non-numeric stored value throws
				// NumberFormatException.
				days = Integer.parseInt(cur.getString(0).toString());
			}
		}
		if (cur != null) {
			cur.close();
		}
		db.close();
		return days;
	}
	
	/***************************getCategoryBackground************************/

	public int getCategoryBackground(Context cxt, String cateimage) {
		// Expects a name like "cate12": removing "cate" leaves 12, and 12 % 7 = 5 selects drawable
		// "c5". A name with other text throws NumberFormatException, and getIdentifier returns 0
		// when no such drawable exists.
		String catnumber = cateimage.replace("cate", "");
		int numtemp = Integer.parseInt(catnumber);
		int num = numtemp % 7;
		String uri = "drawable/c" + num;
		int imageResource = cxt.getResources().getIdentifier(uri, null,
				cxt.getPackageName());
		return imageResource;
	}
	
	/************checkCategoriesinDatabase**************************************/

	public boolean checkCategoriesinDatabase(Context cxt) {
		boolean check = false;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getCategories();
		// True when at least one category row exists; the rows themselves are not read.
		if (cur.getCount() > 0) {
			check = true;
		}
		cur.close();
		db.close();
		return check;
	}

	/***************addCategoryInDatabase************************************/

	public void addCategoryInDatabase(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		String[] catarray = cxt.getResources().getStringArray(
				R.array.maincategories_array);
		// Image names pair with maincategories_array by index, so that array must have at most
		// eight entries or imgarray[i] throws.
		String[] imgarray = {"cate9", "cate12", "cate55", "cate5", "cate28", "cate10", "cate14", "cate17"};
		for (int i = 0; i < catarray.length; i++) {
			db.addCategory(catarray[i], imgarray[i]);
		}
		db.close();
	}

	/****************addSubCategoryInDatabase******************************/

	public void addSubCategoryInDatabase(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		String[] catarray = cxt.getResources().getStringArray(
				R.array.maincategories_array);
		String[] subcatarray = cxt.getResources().getStringArray(
				R.array.subcategories_array);
		String[] imgarray = {"cate10", "cate9", "cate9", "cate18", "cate31",
				"cate39", "cate37", "cate12", "cate13", "cate22", "cate22",
				"cate49", "cate45", "cate55", "cate16", "cate5", "cate23",
				"cate3", "cate32", "cate28", "cate28", "cate44", "cate7",
				"cate10", "cate46", "cate10", "cate9", "cate14", "cate14",
				"cate38", "cate17"};
		int j = 0;
		for (int i = 0; i < subcatarray.length; i++) {
			// j moves to the next main category at subcategory indexes 5, 13, 15, 19, 22 and 25:
			// indexes 0 to 4 go to category 0, 5 to 12 to 1, 13 and 14 to 2, 15 to 18 to 3, 19 to
			// 21 to 4, 22 to 24 to 5, and 25 on to 6. subcategories_array must therefore hold at
			// most 31 entries and maincategories_array at least seven.
			if (i == 5 || i == 13 || i == 15 || i == 19 || i == 22 || i == 25) {
				j++;
			}
			db.addSubCategory(catarray[j], subcatarray[i], imgarray[i]);
		}
		db.close();
	}

	/*********************checkCurrencyinDatabase***********************************/

	public boolean checkCurrencyinDatabase(Context cxt) {
		boolean check;
		String code = getHomeCurrency(cxt);
		// False only when getHomeCurrency returns the text "NILL"; with no rows it returns "USD",
		// which gives true.
		if (code.equals("NILL")) {
			check = false;
		} else {
			check = true;
		}
		return check;
	}

	/********************addCurrencyInDatabase************************************/

	public void addCurrencyInDatabase(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		String code = cxt.getResources().getString(
				R.string.currency_code);
		// Adds one saved-currency row built from the literals and the currency_code resource;
		// getHomeCurrency later reads column 0 of the last such row.
		db.addSavedCurrency("NILL", code, "63");
		db.close();
	}
	
	/*********************getLangCheck*******************/
	public boolean getLangCheck(Context cxt) {
		Context context = cxt;
		// Defaults to true, so the language rewrite in updateLanguages runs until
		// setLangCheckToFalse stores false.
		boolean lock = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("languagecheck", true);
		return lock;
	}
	
	/**************Update Languages************************/
	
	public boolean updateLanguages(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Bills are counted by the English status words; both cursors are closed and the
		// connection released before the rewrite opens its own.
		Cursor cur = db.getsBillsByStatus("Paid");
		Cursor cur1 = db.getsBillsByStatus("UnPaid");
		int pcount = cur.getCount();
		int ucount = cur1.getCount();
		if (cur != null) {
			cur.close();
		}
		if (cur1 != null) {
			cur1.close();
		}
		db.close();
		if (pcount > 0 || ucount > 0) {
			checkCurrentBillStatusLang(cxt);
		}
		// The flag is cleared whether or not anything was rewritten, and the method always returns
		// false.
		setLangCheckToFalse(cxt);
		return false;
	}

	private void setLangCheckToFalse(Context cxt) {
		// commit writes the flag at once; its boolean result is not checked.
		PreferenceManager.getDefaultSharedPreferences(cxt).edit()
				.putBoolean("languagecheck", false)
				.commit();
	}

	private void checkCurrentBillStatusLang(Context cxt) {
		String current = cxt.getResources()
				.getString(R.string.paid);
		// When the paid resource is the English word, stored values already match and nothing is
		// rewritten.
		if (current.equals("Paid")) {
			setLangCheckToFalse(cxt);
		} else {
			updateBillStatusAndTypeLang(cxt);
		}
	}

	private void updateBillStatusAndTypeLang(Context cxt) {
		// Bills are rewritten before recurrent rows; each helper opens and closes its own
		// connection.
		updateBillsTable(cxt);
		updateRecurrentTable(cxt);
	}

	private void updateRecurrentTable(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getAllRecurrentBills();
		if (cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					// Columns 1 and 2 go through the Yes/No mapping, 3 through the type mapping, 4
					// through the Completed mapping and 5 through the cycle mapping; column 0 keys
					// the update.
					String oldending = cur.getString(1).toString();
					String newending = getNewYesOrNo(cxt, oldending);
					String oldfuturedate = cur.getString(2).toString();
					String newfuturedate = getNewYesOrNo(cxt, oldfuturedate);
					String oldtype = cur.getString(3).toString();
					String newtype = getNewType(cxt, oldtype);
					String oldnextdue = cur.getString(4).toString();
					String newnextdue = getNewNextDue(cxt, oldnextdue);
					String oldycle = cur.getString(5).toString();
					String newcycle = getNewCycle(cxt, oldycle);
					db.updateRecurrentBillLang(cur.getString(0).toString(), newending, newfuturedate, newtype,newnextdue, newcycle);
				} while (cur.moveToNext());
			}
		}
		if (cur != null) {
			cur.close();
		}
		db.close();
	}

	private void updateBillsTable(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getAllBills();
		if (cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					String oldstatus = cur.getString(1).toString();
					// Status and type are mapped from the English words to the current resources;
					// text that matches none of them maps to null.
					String newstatus = getNewStatus(cxt, oldstatus);
					String oldtype = cur.getString(2).toString();
					String newtype = getNewType(cxt, oldtype);
					db.updateBillLang(cur.getString(0).toString(), newstatus, newtype);
				} while (cur.moveToNext());
			}
		}
		if (cur != null) {
			cur.close();
		}
		db.close();
	}

	private String getNewType(Context cxt, String type) {
		String newtype = null;
		// Only "Expense" and "Income" are mapped; any other text returns null.
		if (type.equals("Expense")) {
			newtype = cxt.getResources().getString(
					R.string.expense);
		} else if (type.equals("Income")) {
			newtype = cxt.getResources().getString(
					R.string.income);
		}
		return newtype;
	}

	private String getNewYesOrNo(Context cxt, String status) {
		String newstatus = null;
		// Only "Yes" and "No" are mapped; any other text returns null.
		if (status.equals("Yes")) {
			newstatus = cxt.getResources().getString(
					R.string.yes);
		} else if (status.equals("No")) {
			newstatus = cxt.getResources().getString(
					R.string.no);
		}
		return newstatus;
	}
	
	private String getNewNextDue(Context cxt, String status) {
		String newstatus = null;
		// Anything other than "Completed", such as a date, passes through unchanged.
		if (status.equals("Completed")) {
			newstatus = cxt.getResources().getString(
					R.string.completed);
		}else {
			newstatus = status;
		}
		return newstatus;
	}

	private String getNewStatus(Context cxt, String status) {
		String newstatus = null;
		// Only the three English statuses are mapped; any other text returns null.
		if (status.equals("Paid")) {
			newstatus = cxt.getResources().getString(
					R.string.paid);
		} else if (status.equals("UnPaid")) {
			newstatus = cxt.getResources().getString(
					R.string.unpaid);
		} else if (status.equals("AutoPay")) {
			newstatus = cxt.getResources().getString(
					R.string.autopay);
		}
		return newstatus;
	}

	private String getNewCycle(Context cxt, String cycle) {
		// Starts from the given cycle, so text that matches no known cycle is kept unchanged,
		// unlike getNewType and getNewStatus.
		String newstatus = cycle;
		if (cycle.equals("Daily")) {
			newstatus = cxt.getResources().getString(
					R.string.daily);
		} else if (cycle.equals("Weekly")) {
			newstatus = cxt.getResources().getString(
					R.string.weekly);
		} else if (cycle.equals("Every 2 Weeks")) {
			newstatus = cxt.getResources().getString(
					R.string.every_2weeks);
		} else if (cycle.equals("Every 4 Weeks")) {
			newstatus = cxt.getResources().getString(
					R.string.every_4weeks);
		} else if (cycle.equals("Monthly")) {
			newstatus = cxt.getResources().getString(
					R.string.monthly);
		} else if (cycle.equals("Every 2 Months")) {
			newstatus = cxt.getResources().getString(
					R.string.every_2months);
		} else if (cycle.equals("Every 3 Months")) {
			newstatus = cxt.getResources().getString(
					R.string.every_3months);
		} else if (cycle.equals("Every 6 Months")) {
			newstatus = cxt.getResources().getString(
					R.string.every_6months);
		} else if (cycle.equals("Yearly")) {
			newstatus = cxt.getResources().getString(
					R.string.yearly);
		}
		return newstatus;
	}


	public String getDateinLocale(String date) {
		String s =  null;
		try {
			// Parses yyyy-MM-dd with the default locale and time zone, then formats in that
			// locale's LONG style; a parse failure is printed and null is returned.
			Date temp = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			s = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale
					.getDefault()).format(temp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}


	
	/*****************Rate Application Methods *****************************/
	
	public boolean getRateApplication(Context cxt) {
		Context context = cxt;
		// Defaults to false until setRateApplicationToTrue stores true.
		boolean status = PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean("RateApplication", false);
		return status;
	}
	
	public void setRateApplicationToTrue(Context cxt) {
		PreferenceManager.getDefaultSharedPreferences(cxt).edit()
				.putBoolean("RateApplication", true).commit();
	}
	
	public int getRateEntries(Context cxt) {
		Context context = cxt;
		// Defaults to 20 bills until updateRateEntries stores a new threshold.
		int entries = PreferenceManager.getDefaultSharedPreferences(
				context).getInt("RateEntries", 20);
		return entries;
	}
	
	public boolean showRateApplicationDialog(Context cxt) {
		boolean status = false;
		boolean check = getRateApplication(cxt);
		// Once the rate flag is true, no database work is done and the result is false.
		if (check == false) {
			DBAdapt db = new DBAdapt(cxt);
			try {
				db.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			db.openDataBase();
			// Fixed outer bounds are passed to getBillsBetweenDates and only the row count is
			// used.
			Cursor cursor1 = db.getBillsBetweenDates("2000-01-01","2900-01-01");
			int total = cursor1.getCount();
			if (cursor1 != null) {
				cursor1.close();
			}
			db.close();
			// Only a count above the stored threshold returns true, and the threshold then moves
			// to count plus five: with the default 20, 23 bills return true and store 28, so the
			// next true needs at least 29 bills.
			if (total > getRateEntries(cxt)) {
				updateRateEntries(cxt,total);
				status = true;
			}
		}
		return status;
	}
	
	protected void updateRateEntries(Context cxt, int currententries) {
		int entries = currententries + 5;
		PreferenceManager.getDefaultSharedPreferences(cxt).edit()
				.putInt("RateEntries", entries).commit();
	}
	
}
