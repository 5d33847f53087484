/*
 * Expands a recurring entry into dated bill rows and keeps its schedule dates current.
 * addRecurrent inserts a new recurrence row and updateRecurrent reworks an existing one. Both copy
 * their arguments into instance fields, open the database, choose how far ahead to generate, call
 * addingAllRecurrents, then write mainfromdate, nextdue and lastdue back to the row and close the
 * database. checkRecurrents drives updateRecurrent once for each row from
 * ReturnSettings.getUnCompletedRecurrents. The cycle generators take no arguments and read and
 * change the shared fields, so they depend on that setup, on db being open and on cxt being set.
 */
package com.jallalor.billsreminder;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class RecurrentUpdating
{
    /**
     * Opened by addRecurrent and updateRecurrent and closed at their end. getTempEnddate,
     * deleteUnPaidRecurrentBillsByDate and addBill all use it, so they work only between those two
     * points.
     */
    DBAdapt db;
	String lastdue;
	String nextdue;
	String currentdate;
	String category;
	String subcategory;
	String cycle;
	/**
	 * Start of the schedule. A generator moves it to the first due date for which
	 * compare(currentdate, due) returns 1, or getNextDue moves it to the date after the last
	 * generated one. That value is what gets stored back to the row.
	 */
	String mainfromdate;
	String maintodate;
	/**
	 * Keeps the caller's end date while maintodate may be swapped for the generation horizon.
	 * getNextDue checks completion against this copy.
	 */
	String maintodatetemp;
	String payee;
	String account;
	String mainamount;
	String toacctamount;
	String notes;
	String categoryimage;
	String recurrenttype;
	String entryCurrency;
	String paymentstatus;
	String paymentmethod;
	String tags;
	String ending;
	String addfuturedate;
	/**
	 * When true, the generators only recompute the schedule dates, and no bills are deleted or
	 * inserted.
	 */
	boolean updateOnlyRecurrentDates;
	String receipt;
	/**
	 * Shared comparer for the yyyy-MM-dd strings; checkdates replaces it with a fresh instance.
	 */
	Compare cmp = new Compare();
	/**
	 * Set by addingAllRecurrents. getNextDue and addBill read resource strings through it, so a
	 * generator must not run before that assignment.
	 */
	Context cxt;
	/**
	 * Recurrence row id as a string, stamped on every bill addBill inserts. addRecurrent takes it
	 * from the insert result and updateRecurrent from rowid.
	 */
	String recid;
	/**
	 * Re-runs updateRecurrent for each unfinished recurrence, reading the stored fields back by
	 * position. The flag at index 17 is passed as addfuturedate and also decides
	 * updateOnlyRecurrentDates. A row whose flag equals the yes string only has its dates
	 * refreshed, while any other Bill row has its unpaid bills deleted and generated again.
	 */
	public void checkRecurrents(Context cxt)
	{
        ReturnSettings rs = new ReturnSettings();
		String[] rowidsarray = rs.getUnCompletedRecurrents(cxt);
		// Taken once, so every row in this pass is compared against the same date.
		String currentdate = rs.getCurrentDate();
		for(int i=0; i<rowidsarray.length; i++)
		{
			String detailstemp = rs.getRecurrentDetailsById(cxt, rowidsarray[i]);
			String[] details = null;
			if(detailstemp != null)
			{
				details = detailstemp.split(ReturnSettings.FIELD_SEPARATOR);
			}
			if(details[17].equals(cxt.getResources().getString(R.string.yes)))
			{
				updateOnlyRecurrentDates = true;
			}
			else
			{
				updateOnlyRecurrentDates = false;
			}
			// Index order differs from parameter order: lastdue comes from index 19, nextdue from
			// 18 and receipt from 20, after the fields stored at 0 to 17.
			updateRecurrent(cxt, rowidsarray[i], currentdate, details[0], details[1], details[2], details[3], details[19], 
					details[4], details[18], details[5], details[6], details[7], details[8], details[9], details[10], 
					details[11], details[12], details[13], details[14], details[15], details[16], details[17], details[20], updateOnlyRecurrentDates);
		}
	}
	/**
	 * Inserts a new recurrence, generates its bills, then rewrites the same row with the dates the
	 * generators computed. The insert must come first because addBill stamps each bill with recid,
	 * which exists only after db.addRecurrent returns.
	 */
	public void addRecurrent(Context cxt, String currentdate, String category, String subcategory, String cycle, 
			String mainfromdate, String lastdue, String maintodate, String nextdue, String mainamount, 
			String toacctamount, String payee, String account, String notes, String categoryimage, String recurrenttype,
			String entryCurrency, String paymentstatus, String paymentmethod, String tags, String ending, String addfuturedate, String receipt) 
			{
		// budgetdatecheck is static, so setting it here affects every Compare instance, not just
		// cmp.
		Compare.budgetdatecheck = true;
		updateOnlyRecurrentDates = false;
		this.lastdue = lastdue;
		this.nextdue = nextdue;
		this.currentdate = currentdate;
		this.category = category;
		this.subcategory = subcategory;
		this.cycle = cycle;
		this.mainfromdate = mainfromdate;
		this.maintodatetemp = maintodate;
		this.maintodate = maintodate;
		this.mainamount = mainamount;
		this. toacctamount = toacctamount;
		this.payee = payee;
		this.account = account;
		this.notes = notes;
		this.categoryimage = categoryimage;
		this.recurrenttype = recurrenttype;
		this.entryCurrency = entryCurrency;
		this.paymentstatus = paymentstatus;
		this.paymentmethod = paymentmethod;
        this.tags = tags;
        this.ending = ending;
        this.addfuturedate = addfuturedate;
        this.receipt = receipt;
		db = new DBAdapt(cxt);
		 // A failure to create the database is only printed; openDataBase still runs afterwards.
		 try {
				db.createDataBase();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		db.openDataBase();
		long id = db.addRecurrent(category, subcategory, cycle, mainfromdate, maintodate, mainamount, toacctamount, payee, account,
						notes, categoryimage, recurrenttype, entryCurrency, paymentstatus, paymentmethod, tags, ending, addfuturedate, this.nextdue, this.lastdue, receipt);
		recid = ""+id;
		// With future dates on, bills are generated up to the real end date in one go. With them
		// off, generation stops at the horizon from getTempEnddate. A value that matches neither
		// resource string generates nothing, so nextdue and lastdue keep the caller's values.
		if(addfuturedate.equals(cxt.getResources().getString(R.string.yes)))
		{
			addingAllRecurrents(cxt);
		}
		else if(addfuturedate.equals(cxt.getResources().getString(R.string.no)))
		{
			// Starts true, so a recurrence without an end date always generates. With an end date,
			// checkdates must return true, that is, compare(currentdate, maintodate) must be 1.
			boolean checkendategreaterthancurrentdate = true;
			if(ending.equals(cxt.getResources().getString(R.string.yes)))
			{
				checkendategreaterthancurrentdate=checkdates();
			}
			if(checkendategreaterthancurrentdate)
			{
				// The horizon replaces maintodate only for the generators, and only when it comes
				// before a set end date. maintodatetemp keeps the original for getNextDue.
				if(!ending.equals(cxt.getResources().getString(R.string.yes)) || cmp.compare(getTempEnddate(),maintodate)==1)
				this.maintodate = getTempEnddate();
				addingAllRecurrents(cxt);
			}
		}
		// Passes the maintodate parameter, not this.maintodate, so the stored end date stays the
		// caller's even when generation used the horizon. mainfromdate, nextdue and lastdue come
		// from the fields the generators updated.
		db.updateRecurrent(""+recid, category, subcategory, cycle, 
                this.mainfromdate, maintodate, mainamount, toacctamount, payee, account, notes, categoryimage, recurrenttype,
				entryCurrency, paymentstatus, paymentmethod, tags, ending, addfuturedate, this.nextdue, this.lastdue, receipt);
		db.close();
		}
	/**
	 * Builds the generation horizon: today plus the day count from the first column of
	 * getAddBillsDays, or today itself when that query returns no rows. The sum is given to
	 * Calendar.set as a day of month and rolls over leniently. With today 2024-12-25 and 10 days,
	 * day 35 of December becomes 2025-01-04.
	 */
	private String getTempEnddate() 
	{
		int days = 0;
		Cursor cur = db.getAddBillsDays();
	    if(cur.getCount()>0)
			{
	    		 if(cur.moveToFirst())
				   {
	    			days = Integer.parseInt( cur. getString(0).toString());
				   }
	    			
				}
		if(cur!=null)
			{
				cur.close();
			}
	
		// Uses the device clock, not the currentdate field passed in by the caller.
		Calendar cal = Calendar.getInstance();
		 // Get current year
	    int year = cal.get(Calendar.YEAR);
		// Get current month
	    int month = cal.get(Calendar.MONTH);
	    int day = cal.get(Calendar.DAY_OF_MONTH);

	    Calendar cal1 = new GregorianCalendar();
		day = day+days;
		cal1.set(year, month,day);
		
		year = cal1.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added before formatting.
		month = cal1.get(Calendar.MONTH)+1;
		day=cal1.get(Calendar.DAY_OF_MONTH);
		String actualmonth = "";
		// Same as month <= 9, so one-digit months get a leading zero and match the yyyy-MM-dd
		// strings the generators build.
		if(month < 9 || month == 9)
		{
			actualmonth = "0"+month;
		}
		else
		{
			actualmonth = ""+month;
		}
		String actualday  = "";
		if(day<10)
		{
			actualday = "0"+day;
		}
		else
		{
			actualday = ""+day;
		}
		String enddate = year+"-"+actualmonth+"-"+actualday;
		return enddate;
	}
	/**
	 * Same flow as addRecurrent for an existing row, with one extra step. Unless only dates are
	 * refreshed, a Bill recurrence first loses its unpaid bills from mainfromdate on, so the
	 * generation that follows does not insert them a second time.
	 */
	public void updateRecurrent(Context cxt, String rowid, String currentdate, String category, String subcategory, 
			String cycle, String mainfromdate, String lastdue, String maintodate, String nextdue, String mainamount, 
			String toacctamount, String payee, String account, String notes, String categoryimage, String recurrenttype,
			String entryCurrency, String paymentstatus, String paymentmethod, String tags, String ending, String addfuturedate, String receipt, boolean updateOnlyRecurrentDates) 
	{
		Compare.budgetdatecheck = true;
		this.updateOnlyRecurrentDates = updateOnlyRecurrentDates;
		this.lastdue = lastdue;
		this.nextdue = nextdue;
		this.currentdate = currentdate;
		this.category = category;
		this.subcategory = subcategory;
		this.cycle = cycle;
		this.mainfromdate = mainfromdate;
		this.maintodatetemp = maintodate;
		this.maintodate = maintodate;
		this.mainamount = mainamount;
		this. toacctamount = toacctamount;
		this.payee = payee;
		this.account = account;
		this.notes = notes;
		this.categoryimage = categoryimage;
		this.recurrenttype = recurrenttype;
		this.entryCurrency = entryCurrency;
		this.paymentstatus = paymentstatus;
		this.paymentmethod = paymentmethod;
        this.tags = tags;
        this.ending = ending;
        this.addfuturedate = addfuturedate;
        this.receipt = receipt;
        this.recid = rowid;
		db = new DBAdapt(cxt);
		 try {
				db.createDataBase();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		db.openDataBase();
		if(!updateOnlyRecurrentDates)
		{
		// Compared with the literal Bill, not a resource string, as in the generators.
		if(recurrenttype.equals("Bill"))
			{
				// The cut-off passed is mainfromdate, not currentdate.
				deleteUnPaidRecurrentBillsByDate(rowid, mainfromdate);
			}
		}
		if(addfuturedate.equals(cxt.getResources().getString(R.string.yes)))
		{
			addingAllRecurrents(cxt);
		}
		else if(addfuturedate.equals(cxt.getResources().getString(R.string.no)))
		{
			boolean checkendategreaterthancurrentdate = true;
			if(ending.equals(cxt.getResources().getString(R.string.yes)))
			{
				checkendategreaterthancurrentdate=checkdates();
			}
			if(checkendategreaterthancurrentdate)
			{
				if(!ending.equals(cxt.getResources().getString(R.string.yes)) || cmp.compare(getTempEnddate(),maintodate)==1)
				this.maintodate = getTempEnddate();
				addingAllRecurrents(cxt);
			}

		}
		db.updateRecurrent(rowid, category, subcategory, cycle, 
                this.mainfromdate, maintodate, mainamount, toacctamount, payee, account, notes, categoryimage, recurrenttype,
				entryCurrency, paymentstatus, paymentmethod, tags, ending, addfuturedate, this.nextdue, this.lastdue, receipt);
		db.close();
	}
	/**
	 * Deletes every row that getFutureUnPaidRecurrentBills returns for this recurrence and date,
	 * using the id in the cursor's first column. It needs db open, which only addRecurrent and
	 * updateRecurrent arrange. An empty result deletes nothing.
	 */
	public void deleteUnPaidRecurrentBillsByDate(String recid, String currentdate)
	{
		Cursor cur = db.getFutureUnPaidRecurrentBills(recid, currentdate);
		if(cur.getCount()>0)
			{
	    		 if(cur.moveToFirst())
				   {
	    			 do
	    			 {
	    				db.deleteBill(cur. getString(0).toString());
	    			 } while(cur.moveToNext());
				   }
	    			
				}
		if(cur!=null)
			{
				cur.close();
			}
	}
	
	/**
	 * Returns true only when compare(currentdate, maintodate) gives 1. It must run before
	 * maintodate is swapped for the horizon, as both callers do, or it would test the horizon
	 * instead of the end date.
	 */
	private boolean checkdates() 
	{
		boolean date = true;
		cmp =new Compare();
		Compare.budgetdatecheck=true;
		int res = cmp.compare(currentdate,maintodate);
		if(res==1)
		{
			date = true;
		}
		else 
		{
			date = false;
		}
		if(res==1)
		{
			date = true;
		}
		return date;
	}
	/**
	 * Chooses a generator by cycle, matching either the English name or the localised resource
	 * string, and it also accepts the spelling Weakly. A cycle that matches nothing generates no
	 * bills and leaves mainfromdate, nextdue and lastdue unchanged.
	 */
	private void addingAllRecurrents(Context cxt) 
	{
		this.cxt = cxt;
		if(cycle.equals("Daily") || cycle.equals(cxt.getResources().getString(R.string.daily)))
		{
			addAllDailyRecurrents();
		}
		else if(cycle.equals("Weakly") || cycle.equals("Weekly") || cycle.equals(cxt.getResources().getString(R.string.weekly)))
		{
			addAllWeeklyRecurrents();
		}
		else if(cycle.equals("Every 2 Weeks") || cycle.equals(cxt.getResources().getString(R.string.every_2weeks)))
		{
			addAll2WeeksRecurrents();
		}
		else if(cycle.equals("Every 4 Weeks") || cycle.equals(cxt.getResources().getString(R.string.every_4weeks)))
		{
			addAll4WeeksRecurrents();
		}
		else if(cycle.equals("Monthly") || cycle.equals(cxt.getResources().getString(R.string.monthly)))
		{
			addAllMonthlyRecurrents();
		}
		else if(cycle.equals("Every 2 Months") || cycle.equals(cxt.getResources().getString(R.string.every_2months)))
		{
			addAll2MonthsRecurrents();
		}
		else if(cycle.equals("Every 3 Months") || cycle.equals(cxt.getResources().getString(R.string.every_3months)))
		{
			addAll3MonthsRecurrents();
		}
		else if(cycle.equals("Every 6 Months") || cycle.equals(cxt.getResources().getString(R.string.every_6months)))
		{
			addAll6MonthsRecurrents();
		}
		else if(cycle.equals("Yearly") || cycle.equals(cxt.getResources().getString(R.string.yearly)))
		{
			addAllYealyRecurrents();
		}
	}
	/**
	 * Counts whole days from mainfromdate to maintodate by dividing the millisecond difference by
	 * 86400000, then makes k/7 + 1 dates seven days apart. Example: 2024-01-01 to 2024-01-29 gives
	 * k 28 and count 4, so five dates: the 1st, 8th, 15th, 22nd and 29th.
	 */
	private void addAllWeeklyRecurrents()
	{
		boolean nextpaid = true;
		Calendar cal1 = new GregorianCalendar();
		Calendar cal2 = new GregorianCalendar();
		String[] from = mainfromdate.split("[-]");
		String[] to = maintodate.split("[-]");
		int frmmonth = Integer.parseInt(from[1])-1;
		int tomonth = Integer.parseInt(to[1])-1;
		cal1.set(Integer.parseInt(from[0]),frmmonth, Integer.parseInt(from[2]));
		cal2.set(Integer.parseInt(to[0]), tomonth, Integer.parseInt(to[2]));
		int k = (int)((cal2.getTime().getTime()-cal1.getTime().getTime())/86400000);
		int count = k/7;
		for(int i=0;i<count+1;i++)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			String month = "";
			String date = "";
			if(actualMonth<10)
			{
				month = "0"+actualMonth;
			}
			else
			{
				month = ""+actualMonth;
			}
			if(actualday<10)
			{
				date = "0"+actualday;
			}
			else
			{
				date = ""+actualday;
			}
			String duedates = cal1.get(Calendar.YEAR)+"-"+month+"-"+date;
			if(!updateOnlyRecurrentDates)
			{
				if(recurrenttype.equals("Bill"))
				{
					addBill(duedates);
				}
			}
			// Adding to the day of month relies on lenient rollover, so day 36 of January 2024
			// becomes 2024-02-05.
			actualday = actualday+7;
			cal1.set(actualYear,tempmonth, actualday);
			// Each date for which compare(currentdate, due) is not 1 becomes lastdue, so lastdue
			// ends as the latest such date. The first date that gives 1 becomes nextdue and the
			// new mainfromdate, and nextpaid stops later dates from replacing it.
			int res = cmp.compare(currentdate,duedates);
			if(res!=1)
			{
				lastdue=duedates;
			}
			else if(res ==1)
			{
				if(nextpaid)
				{
					nextpaid = false;
					nextdue=duedates;
					mainfromdate=duedates;
				}
			}
		}
		// No generated date gave 1. cal1 has already moved one step past the last date, so it
		// supplies the next due date to getNextDue.
		if(nextpaid)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			getNextDue(actualYear, actualMonth, actualday);
		}
	}
	/**
	 * Makes monthsBetween/3 + 1 dates three months apart, each on the start day capped at its
	 * month's length. Example: 2024-01-15 to 2024-12-20 is 11 months and count 3, so Jan 15, Apr
	 * 15, Jul 15 and Oct 15.
	 */
	protected void addAll3MonthsRecurrents()
	{
		boolean nextpaid = true;
		Calendar cal1 = new GregorianCalendar();
		String[] from = mainfromdate.split("[-]");
		String[] to = maintodate.split("[-]");
		int frmmonth = Integer.parseInt(from[1])-1;
		cal1.set(Integer.parseInt(from[0]),frmmonth, Integer.parseInt(from[2]));
		int count = monthsBetween(from, to)/3;
		for(int i=0;i<count+1;i++)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			String month = "";
			String date = "";
			if(actualMonth<10)
			{
				month = "0"+actualMonth;
			}
			else
			{
				month = ""+actualMonth;
			}
			if(actualday<10)
			{
				date = "0"+actualday;
			}
			else
			{
				date = ""+actualday;
			}
			String duedates = cal1.get(Calendar.YEAR)+"-"+month+"-"+date;
			if(!updateOnlyRecurrentDates)
			{
			if(recurrenttype.equals("Bill"))
				{
					addBill(duedates);
				}
			}
			// actualMonth is one-based, so adding 2 and passing it as a zero-based month moves
			// three months ahead, and months past 11 roll into the next year. From 2024-11-30,
			// month 13 of 2024 is a February of 28 days, giving 2025-02-28. Capping from[2] rather
			// than the current day lets the next step return to 2025-05-30.
			actualMonth = actualMonth+2;
			cal1.set(actualYear,actualMonth, Math.min(Integer.parseInt(from[2]), new GregorianCalendar(actualYear, actualMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH)));
			int res = cmp.compare(currentdate,duedates);
			if(res!=1)
			{
				lastdue=duedates;
			}
			
			else if(res ==1)
			{
				if(nextpaid)
				{
					nextpaid = false;
					nextdue=duedates;
					mainfromdate=duedates;
				}
			}
		}
		if(nextpaid)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			getNextDue(actualYear, actualMonth, actualday);
		}
	}
	
	/**
	 * Divides the whole-day gap by 365 to get the yearly step count, then makes count + 1 dates.
	 * Example: 2024-01-15 to 2026-01-15 is 731 days and count 2, so dates in 2024, 2025 and 2026.
	 */
	protected void addAllYealyRecurrents()
	{
		boolean nextpaid = true;
		Calendar cal1 = new GregorianCalendar();
		Calendar cal2 = new GregorianCalendar();
		String[] from = mainfromdate.split("[-]");
		String[] to = maintodate.split("[-]");
		int frmmonth = Integer.parseInt(from[1])-1;
		int tomonth = Integer.parseInt(to[1])-1;
		cal1.set(Integer.parseInt(from[0]),frmmonth, Integer.parseInt(from[2]));
		cal2.set(Integer.parseInt(to[0]), tomonth, Integer.parseInt(to[2]));
		int k = (int)((cal2.getTime().getTime()-cal1.getTime().getTime())/86400000);
		int count = k/365;
		for(int i=0;i<count+1;i++)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			String month = "";
			String date = "";
			if(actualMonth<10)
			{
				month = "0"+actualMonth;
			}
			else
			{
				month = ""+actualMonth;
			}
			if(actualday<10)
			{
				date = "0"+actualday;
			}
			else
			{
				date = ""+actualday;
			}
			String duedates = cal1.get(Calendar.YEAR)+"-"+month+"-"+date;
			if(!updateOnlyRecurrentDates)
			{
			if(recurrenttype.equals("Bill"))
			{
				addBill(duedates);
			}
			}
			// Yearly steps keep month and day. A Feb 29 start gives Feb 28 in a non-leap year.
			actualYear = actualYear+1;
			cal1.set(actualYear,tempmonth, Math.min(Integer.parseInt(from[2]), new GregorianCalendar(actualYear, tempmonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH)));
			int res = cmp.compare(currentdate,duedates);
			if(res!=1)
			{
				lastdue=duedates;
			}
			else if(res ==1)
			{
				if(nextpaid)
				{
					nextpaid = false;
					nextdue=duedates;
					mainfromdate=duedates;
				}
			}
		}
		if(nextpaid)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			getNextDue(actualYear, actualMonth, actualday);
		}
	}
	
	/**
	 * Makes one date per month, with the same lastdue and nextdue bookkeeping as the weekly
	 * generator.
	 */
	protected void addAllMonthlyRecurrents()
	{
		boolean nextpaid = true;
		Calendar cal1 = new GregorianCalendar();
		String[] from = mainfromdate.split("[-]");
		String[] to = maintodate.split("[-]");
		int frmmonth = Integer.parseInt(from[1])-1;
		cal1.set(Integer.parseInt(from[0]),frmmonth, Integer.parseInt(from[2]));
		// The count is in calendar months. Example: 2024-01-01 to 2024-12-01 is count 11, so twelve
		// dates, January through December.
		int count = monthsBetween(from, to);
		for(int i=0;i<count+1;i++)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			String month = "";
			String date = "";
			if(actualMonth<10)
			{
				month = "0"+actualMonth;
			}
			else
			{
				month = ""+actualMonth;
			}
			if(actualday<10)
			{
				date = "0"+actualday;
			}
			else
			{
				date = ""+actualday;
			}
			String duedates = cal1.get(Calendar.YEAR)+"-"+month+"-"+date;
			if(!updateOnlyRecurrentDates)
			{
			if(recurrenttype.equals("Bill"))
			{
				addBill(duedates);
			}
			}
			// actualMonth is already one-based, so passing it as Calendar's zero-based month moves
			// one month ahead. The start day is kept, capped at the month's length: 2024-01-31
			// gives 2024-02-29, then 2024-03-31.
			cal1.set(actualYear,actualMonth, Math.min(Integer.parseInt(from[2]), new GregorianCalendar(actualYear, actualMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH)));
			int res = cmp.compare(currentdate,duedates);
			if(res!=1)
			{
				lastdue=duedates;
			}
			else if(res ==1)
			{
				if(nextpaid)
				{
					nextpaid = false;
					nextdue=duedates;
					mainfromdate=duedates;
				}
			}
		}
		if(nextpaid)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			getNextDue(actualYear, actualMonth, actualday);
		}
	}
	
	/**
	 * Whole calendar months from the from date to the to date: a month counts when its cycle date,
	 * the start day capped at that month's length, is on or before the to date. Example:
	 * 2024-12-31 to 2025-02-28 is 2, and 2024-12-18 to 2025-01-17 is 0.
	 */
	private int monthsBetween(String[] from, String[] to)
	{
		// Raw month difference from year and month alone. The day check below takes one off when
		// the to date falls before that month's cycle date.
		int months = (Integer.parseInt(to[0])-Integer.parseInt(from[0]))*12+Integer.parseInt(to[1])-Integer.parseInt(from[1]);
		// GregorianCalendar takes a zero-based month, hence the minus one.
		int lastday = new GregorianCalendar(Integer.parseInt(to[0]), Integer.parseInt(to[1])-1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		if(Integer.parseInt(to[2])<Math.min(Integer.parseInt(from[2]), lastday))
		{
			months--;
		}
		return months;
	}
	/**
	 * Makes monthsBetween/2 + 1 dates two months apart. Example: 2024-01-31 to 2024-06-30 is 5
	 * months and count 2, so Jan 31, Mar 31 and May 31.
	 */
	protected void addAll2MonthsRecurrents()
	{
		boolean nextpaid = true;
		Calendar cal1 = new GregorianCalendar();
		String[] from = mainfromdate.split("[-]");
		String[] to = maintodate.split("[-]");
		int frmmonth = Integer.parseInt(from[1])-1;
		cal1.set(Integer.parseInt(from[0]),frmmonth, Integer.parseInt(from[2]));
		int count = monthsBetween(from, to)/2;
		for(int i=0;i<count+1;i++)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			String month = "";
			String date = "";
			if(actualMonth<10)
			{
				month = "0"+actualMonth;
			}
			else
			{
				month = ""+actualMonth;
			}
			if(actualday<10)
			{
				date = "0"+actualday;
			}
			else
			{
				date = ""+actualday;
			}
			String duedates = cal1.get(Calendar.YEAR)+"-"+month+"-"+date;
			if(!updateOnlyRecurrentDates)
			{
			if(recurrenttype.equals("Bill"))
			{
				addBill(duedates);
			}
			}
			// One-based month plus one, used as zero-based, is two months ahead.
			actualMonth = actualMonth+1;
			cal1.set(actualYear,actualMonth, Math.min(Integer.parseInt(from[2]), new GregorianCalendar(actualYear, actualMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH)));
			int res = cmp.compare(currentdate,duedates);
			if(res!=1)
			{
				lastdue=duedates;
			}
			else if(res ==1)
			{
				if(nextpaid)
				{
					nextpaid = false;
					nextdue=duedates;
					mainfromdate=duedates;
				}
			}
		}
		if(nextpaid)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			getNextDue(actualYear, actualMonth, actualday);
		}
	}
	
	/**
	 * Makes monthsBetween/6 + 1 dates six months apart. Example: 2024-08-31 to 2025-08-31 is 12
	 * months and count 2, so 2024-08-31, 2025-02-28 and 2025-08-31.
	 */
	protected void addAll6MonthsRecurrents()
	{
		boolean nextpaid = true;
		Calendar cal1 = new GregorianCalendar();
		String[] from = mainfromdate.split("[-]");
		String[] to = maintodate.split("[-]");
		int frmmonth = Integer.parseInt(from[1])-1;
		cal1.set(Integer.parseInt(from[0]),frmmonth, Integer.parseInt(from[2]));
		int count = monthsBetween(from, to)/6;
		for(int i=0;i<count+1;i++)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			String month = "";
			String date = "";
			if(actualMonth<10)
			{
				month = "0"+actualMonth;
			}
			else
			{
				month = ""+actualMonth;
			}
			if(actualday<10)
			{
				date = "0"+actualday;
			}
			else
			{
				date = ""+actualday;
			}
			String duedates = cal1.get(Calendar.YEAR)+"-"+month+"-"+date;
			if(!updateOnlyRecurrentDates)
			{
			if(recurrenttype.equals("Bill"))
			{
				addBill(duedates);
			}
			}
			// One-based month plus five, used as zero-based, is six months ahead.
			actualMonth = actualMonth+5;
			cal1.set(actualYear,actualMonth, Math.min(Integer.parseInt(from[2]), new GregorianCalendar(actualYear, actualMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH)));
			int res = cmp.compare(currentdate,duedates);
			if(res!=1)
			{
				lastdue=duedates;
			}
			else if(res ==1)
			{
				if(nextpaid)
				{
					nextpaid = false;
					nextdue=duedates;
					mainfromdate=duedates;
				}
			}
		}
		if(nextpaid)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			getNextDue(actualYear, actualMonth, actualday);
		}
	}
	
	/**
	 * Makes k + 1 dates one day apart, where k is the whole-day gap from the millisecond
	 * difference. Example: 2024-01-01 to 2024-01-10 gives k 9 and ten dates.
	 */
	protected void addAllDailyRecurrents()
	{
		boolean nextpaid = true;
		Calendar cal1 = new GregorianCalendar();
		Calendar cal2 = new GregorianCalendar();
		String[] from = mainfromdate.split("[-]");
		String[] to = maintodate.split("[-]");
		int frmmonth = Integer.parseInt(from[1])-1;
		int tomonth = Integer.parseInt(to[1])-1;
		cal1.set(Integer.parseInt(from[0]),frmmonth, Integer.parseInt(from[2]));
		cal2.set(Integer.parseInt(to[0]), tomonth, Integer.parseInt(to[2]));
		int k = (int)((cal2.getTime().getTime()-cal1.getTime().getTime())/86400000);
		int count = k;
		for(int i=0;i<count+1;i++)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			String month = "";
			String date = "";
			if(actualMonth<10)
			{
				month = "0"+actualMonth;
			}
			else
			{
				month = ""+actualMonth;
			}
			if(actualday<10)
			{
				date = "0"+actualday;
			}
			else
			{
				date = ""+actualday;
			}
			String duedates = cal1.get(Calendar.YEAR)+"-"+month+"-"+date;
			if(!updateOnlyRecurrentDates)
			{
			if(recurrenttype.equals("Bill"))
			{
				addBill(duedates);
			}
			}
			// Day plus one with lenient rollover, so 2024-01-31 steps to 2024-02-01.
			actualday = actualday+1;
			cal1.set(actualYear,tempmonth, actualday);
			int res = cmp.compare(currentdate,duedates);
			if(res!=1)
			{
				lastdue=duedates;
			}
			else if(res ==1)
			{
				if(nextpaid)
				{
					nextpaid = false;
					nextdue=duedates;
					mainfromdate=duedates;
				}
			}
		}
		if(nextpaid)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			getNextDue(actualYear, actualMonth, actualday);
		}
	}
	
	/**
	 * Makes k/14 + 1 dates fourteen days apart. Example: 2024-01-01 to 2024-02-10 is 40 days and
	 * count 2, so Jan 1, Jan 15 and Jan 29.
	 */
	protected void addAll2WeeksRecurrents()
	{
		boolean nextpaid = true;
		Calendar cal1 = new GregorianCalendar();
		Calendar cal2 = new GregorianCalendar();
		String[] from = mainfromdate.split("[-]");
		String[] to = maintodate.split("[-]");
		int frmmonth = Integer.parseInt(from[1])-1;
		int tomonth = Integer.parseInt(to[1])-1;
		cal1.set(Integer.parseInt(from[0]),frmmonth, Integer.parseInt(from[2]));
		cal2.set(Integer.parseInt(to[0]), tomonth, Integer.parseInt(to[2]));
		int k = (int)((cal2.getTime().getTime()-cal1.getTime().getTime())/86400000);
		int count = k/14;
		for(int i=0;i<count+1;i++)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			String month = "";
			String date = "";
			if(actualMonth<10)
			{
				month = "0"+actualMonth;
			}
			else
			{
				month = ""+actualMonth;
			}
			if(actualday<10)
			{
				date = "0"+actualday;
			}
			else
			{
				date = ""+actualday;
			}
			String duedates = cal1.get(Calendar.YEAR)+"-"+month+"-"+date;
			if(!updateOnlyRecurrentDates)
			{
			if(recurrenttype.equals("Bill"))
			{
				addBill(duedates);
			}
			}
			actualday = actualday+14;
			cal1.set(actualYear,tempmonth, actualday);
			int res = cmp.compare(currentdate,duedates);
			if(res!=1)
			{
				lastdue=duedates;
			}
			else if(res ==1)
			{
				if(nextpaid)
				{
					nextpaid = false;
					nextdue=duedates;
					mainfromdate=duedates;
				}
			}
		}
		if(nextpaid)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			getNextDue(actualYear, actualMonth, actualday);
		}
	}
	
	/**
	 * Makes k/28 + 1 dates 28 days apart. Example: 2024-01-01 to 2024-03-01 is 60 days and count
	 * 2, so Jan 1, Jan 29 and Feb 26.
	 */
	protected void addAll4WeeksRecurrents()
	{
		boolean nextpaid = true;
		Calendar cal1 = new GregorianCalendar();
		Calendar cal2 = new GregorianCalendar();
		String[] from = mainfromdate.split("[-]");
		String[] to = maintodate.split("[-]");
		int frmmonth = Integer.parseInt(from[1])-1;
		int tomonth = Integer.parseInt(to[1])-1;
		cal1.set(Integer.parseInt(from[0]),frmmonth, Integer.parseInt(from[2]));
		cal2.set(Integer.parseInt(to[0]), tomonth, Integer.parseInt(to[2]));
		int k = (int)((cal2.getTime().getTime()-cal1.getTime().getTime())/86400000);
		int count = k/28;
		for(int i=0;i<count+1;i++)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			String month = "";
			String date = "";
			if(actualMonth<10)
			{
				month = "0"+actualMonth;
			}
			else
			{
				month = ""+actualMonth;
			}
			if(actualday<10)
			{
				date = "0"+actualday;
			}
			else
			{
				date = ""+actualday;
			}
			String duedates = cal1.get(Calendar.YEAR)+"-"+month+"-"+date;
			if(!updateOnlyRecurrentDates)
			{
			if(recurrenttype.equals("Bill"))
			{
				addBill(duedates);
			}
			}
			actualday = actualday+28;
			cal1.set(actualYear,tempmonth, actualday);
			int res = cmp.compare(currentdate,duedates);
			if(res!=1)
			{
				lastdue=duedates;
			}
			else if(res ==1)
			{
				if(nextpaid)
				{
					nextpaid = false;
					nextdue=duedates;
					mainfromdate=duedates;
				}
			}
		}
		if(nextpaid)
		{
			int actualYear = cal1.get(Calendar.YEAR);
			int tempmonth = cal1.get(Calendar.MONTH);
			int actualMonth = tempmonth+1;
			int actualday = cal1.get(Calendar.DAY_OF_MONTH);
			getNextDue(actualYear, actualMonth, actualday);
		}
	}
	/**
	 * Formats the date after the last generated one and sets it as nextdue and mainfromdate. With
	 * an end date, it is checked against maintodatetemp, the caller's end date rather than any
	 * horizon in maintodate, and against currentdate. A result of 1 from the first check or -1
	 * from the second sets nextdue to the completed string instead. An ending value that matches
	 * neither resource string changes nothing.
	 */
	private void getNextDue(int actualYear, int actualMonth, int actualday) 
	{
		String month = "";
		String date = "";
		if(actualMonth<10)
		{
			month = "0"+actualMonth;
		}
		else
		{
			month = ""+actualMonth;
		}
		if(actualday<10)
		{
			date = "0"+actualday;
		}
		else
		{
			date = ""+actualday;
		}
		String nextdate = actualYear+"-"+month+"-"+date;
		if(ending.equals(cxt.getResources().getString(R.string.yes)))
		{
			int res = cmp.compare(maintodatetemp,nextdate);
			int res1 = cmp.compare(currentdate,nextdate);
			if(res==1 || res1 == -1)
			{
				nextdue=cxt.getResources().getString(R.string.completed);
			}
			else
			{
				nextdue=nextdate;
				mainfromdate=nextdate;
			}
		}
		else if(ending.equals(cxt.getResources().getString(R.string.no)))
		{
			nextdue=nextdate;
			mainfromdate=nextdate;
		}
	}
	/**
	 * Inserts one bill for the given due date, tied to the recurrence by recid and marked with the
	 * unpaid string. It passes toacctamount rather than mainamount, and the due date in two
	 * argument positions.
	 */
	private void addBill(String duedates) 
	{
		db.addBill(tags, payee, category, subcategory, categoryimage, 
            toacctamount, duedates, cxt.getResources().getString(R.string.unpaid), duedates, receipt,
            notes, recid);
	}
}
