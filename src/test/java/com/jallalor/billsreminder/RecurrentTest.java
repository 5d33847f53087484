package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Recurrent bills added through their forms, the bills each cycle generates, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class RecurrentTest {
	private static final int WEEKLY = 1, MONTHLY = 4, EVERY_2MONTHS = 5;
	private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

	@Before
	public void setUp() {
		TestData.freshInstall();
		new ReturnSettings().addCurrencyInDatabase(RuntimeEnvironment.getApplication());
	}

	@Test
	public void monthlyAllAtOnceAndWeeklyUpToHorizonFromTheList() {
		// Adding from the list stays behind the full-version check: the upgrade dialog opens instead.
		BillsRecurrentList list = Robolectric.buildActivity(BillsRecurrentList.class).setup().get();
		list.findViewById(R.id.addnewRecurrent).performClick();
		Intent gate = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(DialogBox.class.getName(), gate.getComponent().getClassName());
		shadowOf(list).receiveResult(gate, 7, new Intent().putExtra("Result", "Yes"));
		assertEquals(InAppPurchase.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, list.findViewById(R.id.recurrents_norecurrents).getVisibility());

		// Monthly, ending on the form's default end (a year on), all entries added now.
		String monthly = add(MONTHLY, false, null, true);
		List<String> want = new ArrayList<String>();
		for (int i = 0; i <= 12; i++)
			want.add(day(Calendar.MONTH, i));
		assertEquals(want, dues(monthly));
		assertEquals("12.50", one("select billAmount from Bills where recid=? limit 1", monthly));
		assertEquals(day(Calendar.MONTH, 1) + day(Calendar.MONTH, 1) + day(Calendar.MONTH, 0),
				one("select nextdue||startdate||lastdue from Recurrents where rowId=?", monthly));

		// Weekly ending in 60 days, added on due date: only up to the 30-day future-bill horizon.
		String weekly = add(WEEKLY, false, cal(Calendar.DAY_OF_MONTH, 60), false);
		want.clear();
		for (int i = 0; i <= 28; i += 7)
			want.add(day(Calendar.DAY_OF_MONTH, i));
		assertEquals(want, dues(weekly));
		assertEquals(day(Calendar.DAY_OF_MONTH, 60), one("select enddate from Recurrents where rowId=?", weekly));

		// The list shows both with their next due date; a row opens the update form for its id.
		list = Robolectric.buildActivity(BillsRecurrentList.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.recurrent_listview);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("Landlord", text(row, R.id.listview_billName));
		assertEquals("Weekly", text(row, R.id.listview_billtype));
		assertEquals("Next Due " + new ReturnSettings().getDateInFormat(list, day(Calendar.DAY_OF_MONTH, 7)),
				text(row, R.id.listview_billstatus));
		lv.performItemClick(row, 1, 0);
		assertEquals(weekly, shadowOf(list).getNextStartedActivity().getStringExtra("recid"));
	}

	@Test
	public void editRegeneratesUnpaidAndDeleteRemovesFutureUnpaid() {
		String rec = add(MONTHLY, false, null, true);
		String next = one("select nextdue from Recurrents where rowId=?", rec);
		// The bill of today is kept as it was; the unpaid ones from the next due date on are made again.
		UpdateBillRecurrent up = update(rec);
		assertEquals("Home / Rent", text(up.getWindow().getDecorView(), R.id.updatebillrecurrents_editcat));
		assertEquals("Ref: 12", text(up.getWindow().getDecorView(), R.id.updatebillrecurrents_editnotes));
		((Spinner) up.findViewById(R.id.updatebillrecurrents_editcycle)).setSelection(EVERY_2MONTHS);
		shadowOf(up).setCurrentFocus(up.findViewById(R.id.updatebillrecurrents_editnotes));
		click(up, R.id.updatebillrecurrents_editamount);
		answer(up, 6, new Intent().putExtra("Selectedamount", "20"));
		click(up, R.id.updatebillrecurrent_save);
		assertTrue(up.isFinishing());
		List<String> want = new ArrayList<String>();
		want.add(day(Calendar.MONTH, 0));
		Calendar start = parse(next);
		for (int i = 0; i <= 10; i += 2) {
			Calendar c = (Calendar) start.clone();
			c.add(Calendar.MONTH, i);
			want.add(fmt.format(c.getTime()));
		}
		assertEquals(want, dues(rec));
		assertEquals("12.50|20|20|20|20|20|20",
				one("select group_concat(billAmount, '|') from (select * from Bills where recid=? order by billDueOn)", rec));
		assertEquals("Every 2 Months", one("select cycle from Recurrents where rowId=?", rec));

		// Delete: after "Yes" in the confirm dialog, the unpaid bills due from today go with the recurrent.
		String paid = want.get(3);
		rows("update Bills set PaidMethod='Paid' where recid=? and billDueOn=?", rec, paid);
		up = update(rec);
		click(up, R.id.updatebillrecurrent_delete);
		answer(up, 7, new Intent().putExtra("Result", "Yes"));
		assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("[" + paid + "]", dues(rec).toString());
		assertEquals("0", one("select count(*) from Recurrents where rowId=?", rec));
	}

	@Test
	public void checkRecurrentsExtendsOpenEndedWhenHorizonMoves() {
		String rec = add(WEEKLY, true, null, false);
		assertEquals("No End", one("select enddate from Recurrents where rowId=?", rec));
		assertEquals(5, dues(rec).size());
		// An end date inside the horizon stops the bills there, before and after the horizon moves.
		String ends = add(WEEKLY, false, cal(Calendar.DAY_OF_MONTH, 10), false);
		List<String> two = Arrays.asList(day(Calendar.DAY_OF_MONTH, 0), day(Calendar.DAY_OF_MONTH, 7));
		assertEquals(two, dues(ends));
		DBAdapt db = new DBAdapt(RuntimeEnvironment.getApplication());
		db.openDataBase();
		db.addFuturedays("90");
		db.close();
		new RecurrentUpdating().checkRecurrents(RuntimeEnvironment.getApplication());
		List<String> want = new ArrayList<String>();
		for (int i = 0; i <= 90; i += 7)
			want.add(day(Calendar.DAY_OF_MONTH, i));
		assertEquals(want, dues(rec));
		assertEquals(day(Calendar.DAY_OF_MONTH, 7), one("select nextdue from Recurrents where rowId=?", rec));
		assertEquals("Ref: 12|No End|cate3", one("select notes||'|'||enddate||'|'||catimage from Recurrents where rowId=?", rec));
		assertEquals(two, dues(ends));
	}

	@Test
	public void monthBasedCyclesKeepTheStartDayAtMonthEnds() {
		int y = Calendar.getInstance().get(Calendar.YEAR) + 1;
		int leap = y;
		while (!new GregorianCalendar().isLeapYear(leap))
			leap++;
		int plain = y + 1;
		while (new GregorianCalendar().isLeapYear(plain))
			plain++;
		// cycle, start (all after today), months per step, steps, end when not the last step's date.
		// Cycles are counted in calendar months, not days: a month shorter than 30 days (or 2, 3
		// months under 60, 90 days) still counts, and an end a day before a cycle date stops it.
		Object[][] cases = { { "Monthly", new GregorianCalendar(y, 0, 31), 1, 12 },
				{ "Every 2 Months", new GregorianCalendar(y, 11, 31), 2, 6 },
				{ "Every 3 Months", new GregorianCalendar(y, 10, 30), 3, 4 },
				{ "Every 6 Months", new GregorianCalendar(y, 7, 31), 6, 2 },
				{ "Yearly", new GregorianCalendar(leap, 1, 29), 12, 4 },
				{ "Monthly", new GregorianCalendar(plain - 1, 11, 31), 1, 2 },
				{ "Monthly", new GregorianCalendar(plain, 0, 18), 1, 0, new GregorianCalendar(plain, 1, 17) },
				{ "Every 2 Months", new GregorianCalendar(plain, 0, 1), 2, 1 },
				{ "Every 3 Months", new GregorianCalendar(plain, 1, 1), 3, 1 },
				{ "Every 6 Months", new GregorianCalendar(plain, 0, 1), 6, 0, new GregorianCalendar(plain, 5, 30) } };
		for (Object[] k : cases) {
			Calendar start = (Calendar) k[1];
			int step = (Integer) k[2], n = (Integer) k[3];
			Calendar end = (Calendar) start.clone();
			end.add(Calendar.MONTH, step * n);
			if (k.length > 4)
				end = (Calendar) k[4];
			String from = fmt.format(start.getTime());
			new RecurrentUpdating().addRecurrent(RuntimeEnvironment.getApplication(), fmt.format(new GregorianCalendar().getTime()),
					"Home", "Rent", (String) k[0], from, from, fmt.format(end.getTime()), from, "5", "5", "Landlord", "NILL",
					"NILL", "cate3", "Bill", "USD", "Void", "Cash", "Expense", "Yes", "Yes", "stub");
			String rec = one("select max(rowId) from Recurrents");
			List<String> want = new ArrayList<String>();
			for (int i = 0; i <= n; i++) {
				Calendar c = (Calendar) start.clone();
				c.add(Calendar.MONTH, step * i);
				want.add(fmt.format(c.getTime()));
			}
			assertEquals((String) k[0], want, dues(rec));
			assertEquals(want.get(0), one("select nextdue from Recurrents where rowId=?", rec));
		}
	}

	/** Fills AddBillRecurrent as a user would (other screens' results delivered as they send them), saves, returns the id. */
	private String add(int cycle, boolean noEnd, Calendar end, boolean now) {
		AddBillRecurrent a = Robolectric.buildActivity(AddBillRecurrent.class).setup().get();
		click(a, R.id.addbillrecurrents_editcat);
		answer(a, 2, new Intent().putExtra("SelectedmainCat", "Home").putExtra("SelectedsubCat", "Rent")
				.putExtra("Selectedimg", "cate3"));
		click(a, R.id.addbillrecurrents_editaddpayee);
		answer(a, 4, new Intent().putExtra("Selectedpayee", "Landlord"));
		// Notes may hold the ':' that list records are joined with.
		((TextView) a.findViewById(R.id.addbillrecurrents_editnotes)).setText("Ref: 12");
		// The notes field holds the focus, as on a device (the amount click hides its keyboard).
		shadowOf(a).setCurrentFocus(a.findViewById(R.id.addbillrecurrents_editnotes));
		click(a, R.id.addbillrecurrents_editamount);
		answer(a, 6, new Intent().putExtra("Selectedamount", "12,50"));
		((Spinner) a.findViewById(R.id.addbillrecurrents_editcycle)).setSelection(cycle);

		click(a, R.id.addbillrecurrents_editdate);
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		SelectRecurrentDate s = Robolectric.buildActivity(SelectRecurrentDate.class, req).setup().get();
		if (noEnd)
			click(s, R.id.selectrecurrentdates_endingoff);
		if (end != null) {
			click(s, R.id.selectrecurrentdates_editendate);
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			d.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		if (now)
			click(s, R.id.selectrecurrentdates_addnow);
		click(s, R.id.selectrecurrentdates_save);
		assertTrue(s.isFinishing());
		shadowOf(a).receiveResult(req, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		if (noEnd || end != null)
			assertTrue(text(a.getWindow().getDecorView(), R.id.addbillrecurrents_editdate)
					.endsWith(noEnd ? "No End" : new ReturnSettings().getDateInFormat(a, fmt.format(end.getTime()))));

		click(a, R.id.addbillrecurrent_save);
		assertTrue(a.isFinishing());
		return one("select max(rowId) from Recurrents");
	}

	private UpdateBillRecurrent update(String rec) {
		return Robolectric.buildActivity(UpdateBillRecurrent.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateBillRecurrent.class).putExtra("recid", rec)).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Delivers the result of the screen the activity last started for a result. */
	private static void answer(Activity a, int code, Intent data) {
		ShadowActivity s = shadowOf(a);
		s.receiveResult(s.getNextStartedActivityForResult().intent, code, data);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private Calendar cal(int field, int n) {
		Calendar c = Calendar.getInstance();
		c.add(field, n);
		return c;
	}

	private String day(int field, int n) {
		return fmt.format(cal(field, n).getTime());
	}

	private Calendar parse(String d) {
		String[] p = d.split("-");
		return new GregorianCalendar(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
	}

	/** Column 0 of every row the query gives, read straight from the app's database. */
	private static List<String> rows(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(TestData.DB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		List<String> l = new ArrayList<String>();
		if (sql.startsWith("update")) {
			db.execSQL(sql, args);
		} else {
			Cursor c = db.rawQuery(sql, args.length == 0 ? null : new String[] { (String) args[0] });
			while (c.moveToNext())
				l.add(c.getString(0));
			c.close();
		}
		db.close();
		return l;
	}

	private static String one(String sql, String... arg) {
		return rows(sql, (Object[]) arg).get(0);
	}

	/** Due dates of a recurrent's bills, in order. */
	private static List<String> dues(String rec) {
		return rows("select billDueOn from Bills where recid=? order by billDueOn", rec);
	}
}
