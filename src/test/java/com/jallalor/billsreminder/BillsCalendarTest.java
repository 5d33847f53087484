/*
 * Robolectric tests of the Bills calendar screen. Bills are stored directly through DBAdapt, with
 * due dates built from today's month. The tests then check the day grid and its paid and unpaid
 * marks, the day list, month navigation, the month total and the list-mode summary. Cells are
 * found by the index of their yyyy-MM-dd string in the static CalendarAdapter.dayString list,
 * matched against the grid's child views.
 */
package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillsCalendarTest {
	final Context cxt = RuntimeEnvironment.getApplication();
	final ReturnSettings rs = new ReturnSettings();

	@Before
	public void setUp() {
		TestData.freshInstall();
		rs.addCurrencyInDatabase(cxt);
	}

	/** Stores a bill the way AddBills / UpdateBill do. */
	static void bill(String type, String payee, String subcat, String amount, String due, int status) throws Exception {
		// The category is always Utilities with image cate7. The status is the localized text of
		// the given string resource, and the last four arguments are fixed NILL markers and "0".
		Context cxt = RuntimeEnvironment.getApplication();
		DBAdapt db = new DBAdapt(cxt);
		db.createDataBase();
		db.openDataBase();
		db.addBill(type, payee, "Utilities", subcat, "cate7", amount, due, cxt.getString(status), "NILL", "NILL", "NILL", "0");
		db.close();
	}

	/** "yyyy-MM-" of today's month moved by the given months. */
	static String ym(int months) {
		// Setting the day to 1 before adding months keeps the result in the intended month
		// whatever today's day is.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		// Calendar months count from 0, hence the +1; June 2031 gives "2031-06-".
		return String.format("%04d-%02d-", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private View cell(Bills b, String date) {
		// The grid has views only for visible cells, so the child index is the position minus the
		// first visible one. A date outside the grid fails with the date as the message.
		int pos = CalendarAdapter.dayString.indexOf(date);
		assertTrue(date, pos >= 0);
		return b.gridview.getChildAt(pos - b.gridview.getFirstVisiblePosition());
	}

	private static boolean shown(View cell, int id) {
		return cell.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int background(View v) {
		// Compares the resource id that the background drawable was created from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void dayMarksSelectionListAndAdd() throws Exception {
		String m = ym(0);
		// Day 14 gets one unpaid and one paid bill so both marks must show, and day 11 gets none.
		bill("Expense", "Power", "Electricity", "40", m + "10", R.string.unpaid);
		bill("Income", "Salary", "Wages", "100", m + "12", R.string.paid);
		bill("Expense", "Water", "Water", "7", m + "14", R.string.unpaid);
		bill("Expense", "Gas", "Gas", "9", m + "14", R.string.paid);
		Bills b = Robolectric.buildActivity(Bills.class).setup().get();
		ShadowLooper.idleMainLooper();

		// The grid is whole weeks from Sunday holding every day of the month.
		assertEquals(0, CalendarAdapter.dayString.size() % 7);
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// lead counts the days before the 1st in the first week; a month starting on Wednesday
		// gives 3, so day 1 sits at index 3.
		int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		assertEquals(m + "01", CalendarAdapter.dayString.get(lead));

		// Today's cell carries the current-date background.
		assertEquals(R.drawable.calender_currentdate_background, background(cell(b, rs.getCurrentDate())));
		View d10 = cell(b, m + "10"), d11 = cell(b, m + "11"), d12 = cell(b, m + "12"), d14 = cell(b, m + "14");
		assertEquals("10", text(d10, R.id.date));
		assertTrue(shown(d10, R.id.unpaid) && !shown(d10, R.id.paid));
		assertTrue(!shown(d12, R.id.unpaid) && shown(d12, R.id.paid));
		assertTrue(shown(d14, R.id.unpaid) && shown(d14, R.id.paid));
		assertTrue(!shown(d11, R.id.unpaid) && !shown(d11, R.id.paid));

		int pos = CalendarAdapter.dayString.indexOf(m + "14");
		b.gridview.performItemClick(d14, pos, pos);
		assertEquals(R.drawable.cell_selected, background(d14));
		ListView list = b.bills_listview;
		// Both bills of day 14 are listed, and Water, stored before Gas, is row 0.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Water", text(row, R.id.listview_billName));
		assertEquals(rs.getAmountInFormat(cxt, 7), text(row, R.id.listview_billamount));
		assertEquals(R.drawable.unpaid, background(row.findViewById(R.id.listview_statusimage)));
		assertEquals(R.drawable.expense, background(row.findViewById(R.id.listview_billtypeimage)));

		pos = CalendarAdapter.dayString.indexOf(m + "10");
		b.gridview.performItemClick(d10, pos, pos);
		assertEquals(R.drawable.cell_selected, background(d10));
		// Selecting another day clears the highlight from the previous cell.
		assertNotEquals(R.drawable.cell_selected, background(d14));
		b.findViewById(R.id.addnewBill).performClick();
		Intent add = shadowOf(b).getNextStartedActivity();
		assertEquals(AddBills.class.getName(), add.getComponent().getClassName());
		// The add button passes the selected day as selecteddate, the extra AddBills reads.
		assertEquals(m + "10", add.getStringExtra("selecteddate"));

		list.performItemClick(null, 0, 0);
		Intent upd = shadowOf(b).getNextStartedActivity();
		assertEquals(UpdateBill.class.getName(), upd.getComponent().getClassName());
		// The list now holds day 10's only bill, Power, which was stored first and has id "1".
		assertEquals("1", upd.getStringExtra("billid"));
	}

	@Test
	public void monthNavigationTotalsAndListMode() throws Exception {
		String next = ym(1);
		bill("Expense", "Rent", "Rent", "30", next + "03", R.string.unpaid);
		bill("Income", "Salary", "Wages", "100", next + "28", R.string.paid);
		bill("Expense", "Gas", "Gas", "20.5", next + "15", R.string.paid);
		bill("Income", "Refund", "Wages", "4", next + "20", R.string.unpaid);
		// The one bill in the current month gives its total of -5, an expense counted as negative.
		bill("Expense", "Now", "Gas", "5", ym(0) + "05", R.string.unpaid);
		Bills b = Robolectric.buildActivity(Bills.class).setup().get();
		assertEquals(rs.getAmountInFormat(cxt, -5), text(b, R.id.thismonth_billamount));

		b.findViewById(R.id.bills_nextmonth).performClick();
		ShadowLooper.idleMainLooper();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		String[] names = cxt.getResources().getStringArray(R.array.monthnames_array);
		// The header reads name,year for the shown month. The total is 100 + 4 of income minus 30
		// + 20.5 of expense, which is 53.5.
		assertEquals(names[c.get(Calendar.MONTH)] + "," + c.get(Calendar.YEAR), text(b, R.id.bills_thismonthname));
		// Income minus expense of the shown month.
		assertEquals(rs.getAmountInFormat(cxt, 104 - 50.5), text(b, R.id.thismonth_billamount));
		assertTrue(shown(cell(b, next + "03"), R.id.unpaid));
		assertTrue(shown(cell(b, next + "28"), R.id.paid));

		// List mode shows the summary panel and hides the grid.
		b.findViewById(R.id.bills_list).performClick();
		assertEquals(View.VISIBLE, b.findViewById(R.id.summarylayout).getVisibility());
		assertEquals(View.GONE, b.gridview.getVisibility());
		// The summary splits the month by type and status: 20.5 paid and 30 unpaid expense, 100
		// paid and 4 unpaid income.
		assertEquals(rs.getAmountInFormat(cxt, 20.5), text(b, R.id.summary_expense_paidamount));
		assertEquals(rs.getAmountInFormat(cxt, 30), text(b, R.id.summary_expense_unpaidamount));
		assertEquals(rs.getAmountInFormat(cxt, 100), text(b, R.id.summary_income_paidamount));
		assertEquals(rs.getAmountInFormat(cxt, 4), text(b, R.id.summary_income_unpaidamount));
		// The list shows the month's bills, earliest first, and opens the tapped one.
		ShadowLooper.idleMainLooper();
		ListView list = b.bills_listview;
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Rent", text(list.getChildAt(0), R.id.listview_billName));
		assertEquals("Salary", text(list.getAdapter().getView(3, null, list), R.id.listview_billName));
		// Position 3 is Salary on the 28th, the second bill stored, so its id is "2".
		list.performItemClick(null, 3, 0);
		assertEquals("2", shadowOf(b).getNextStartedActivity().getStringExtra("billid"));
		// Moving the month in list mode shows that month's bills.
		b.findViewById(R.id.bills_previousmonth).performClick();
		ShadowLooper.idleMainLooper();
		// The previous month holds only the "Now" bill, so the list has a single row.
		assertEquals(1, list.getChildCount());
		assertEquals("Now", text(list.getChildAt(0), R.id.listview_billName));
		assertEquals(rs.getAmountInFormat(cxt, 5), text(b, R.id.summary_expense_unpaidamount));
		// Returns to next month before leaving list mode, so the later counts start from there.
		b.findViewById(R.id.bills_nextmonth).performClick();

		// Back in the calendar, twelve more months land on the same month a year later.
		b.findViewById(R.id.bills_list).performClick();
		// Twelve steps forward from next month reach thirteen months ahead, across the year
		// boundary.
		for (int i = 0; i < 12; i++)
			b.findViewById(R.id.bills_nextmonth).performClick();
		assertEquals(names[c.get(Calendar.MONTH)] + "," + (c.get(Calendar.YEAR) + 1), text(b, R.id.bills_thismonthname));
		assertTrue(CalendarAdapter.dayString.contains(ym(13) + "15"));
		// Fourteen steps back from thirteen months ahead land one month before today, which c
		// matches after moving back two months.
		for (int i = 0; i < 14; i++)
			b.findViewById(R.id.bills_previousmonth).performClick();
		c.add(Calendar.MONTH, -2);
		assertEquals(names[c.get(Calendar.MONTH)] + "," + c.get(Calendar.YEAR), text(b, R.id.bills_thismonthname));
		assertTrue(CalendarAdapter.dayString.contains(ym(-1) + "15"));
		// No bills fall in that month, so the total is zero.
		assertEquals(rs.getAmountInFormat(cxt, 0), text(b, R.id.thismonth_billamount));
	}
}
