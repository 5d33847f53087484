/*
 * Checks the Summary screen. Unpaid bills of any date are listed earliest first with a days-left
 * label, and paid ones are left out. Taps and buttons start the update, add and search screens.
 * Bills are dated relative to today through day(), and one test moves the default zone across a
 * spring clock change. The last test drives the rate-us dialog by the number of stored bills:
 * start() opens Summary and returns its dialog Intent, and answer() feeds a reply back to that
 * same activity.
 */
package com.jallalor.billsreminder;

import static com.jallalor.billsreminder.BillsCalendarTest.bill;
import static com.jallalor.billsreminder.BillsCalendarTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest {
	final Context cxt = RuntimeEnvironment.getApplication();
	final ReturnSettings rs = new ReturnSettings();

	@Before
	public void setUp() {
		TestData.freshInstall();
		rs.addCurrencyInDatabase(cxt);
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		// Calendar.DATE adds with month and year rollover; months count from 0, hence the +1.
		return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}

	@Test
	public void upcomingUnpaidEarliestFirstWithDaysLeftAndOverdue() throws Exception {
		// The offsets mix past, today and future dates; index 3 (40 days) is stored as Income so
		// its icon can be checked.
		int[] offsets = { 3, -2, 0, 40, 1, -1, -45 };
		for (int i = 0; i < offsets.length; i++)
			bill(i == 3 ? "Income" : "Expense", "Payee" + offsets[i], "Gas", "12.5", day(offsets[i]), R.string.unpaid);
		// A paid bill stays off the list even when its date has passed.
		bill("Expense", "Settled", "Gas", "3", day(-3), R.string.paid);
		Summary s = Robolectric.buildActivity(Summary.class).setup().get();
		ListView list = s.summary_listview;
		String[] names = { "Payee-45", "Payee-2", "Payee-1", "Payee0", "Payee1", "Payee3", "Payee40" };
		// Past dates read "N days(Overdue)", with "day" for one; offsets 0 and 1 read Today and
		// Tomorrow, and later ones "N days".
		String[] left = { "45 days(Overdue)", "2 days(Overdue)", "1 day(Overdue)", "Today", "Tomorrow", "3 days", "40 days" };
		assertEquals(names.length, list.getAdapter().getCount());
		assertEquals(View.GONE, s.summary_nobill.getVisibility());
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], text(row, R.id.listview_billName));
			assertEquals(left[i], text(row, R.id.listview_billstatus));
			// Each amount carries a leading space before the formatted value.
			assertEquals(" " + rs.getAmountInFormat(cxt, 12.5), text(row, R.id.listview_billamount));
		}
		// Row 6 is Payee40, the Income bill.
		View row = list.getAdapter().getView(6, null, list);
		assertEquals(R.drawable.income, shadowOf(row.findViewById(R.id.listview_billtypeimage).getBackground()).getCreatedFromResId());

		ShadowActivity sa = shadowOf(s);
		// Position 1 is Payee-2, stored second, so the extra carries its id "2" rather than its
		// list position.
		list.performItemClick(null, 1, 0);
		Intent upd = sa.getNextStartedActivity();
		assertEquals(UpdateBill.class.getName(), upd.getComponent().getClassName());
		assertEquals("2", upd.getStringExtra("billid"));
		s.findViewById(R.id.summary_add).performClick();
		Intent add = sa.getNextStartedActivity();
		assertEquals(AddBills.class.getName(), add.getComponent().getClassName());
		// Add starts on today's date in the stored yyyy-MM-dd form.
		assertEquals(day(0), add.getStringExtra("selecteddate"));
		s.findViewById(R.id.summary_search).performClick();
		assertEquals(Search.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		// Only three starts: with eight bills, no rate-us dialog was requested.
		assertNull(sa.getNextStartedActivity());
	}

	@Test
	public void daysLeftAcrossSpringClockChange() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		ZoneId ny = ZoneId.of("America/New_York");
		TimeZone.setDefault(TimeZone.getTimeZone(ny));
		try {
			// Finds the next offset change; when it is an autumn overlap, the one after it is the
			// spring gap, where a day lasts 23 hours.
			ZoneOffsetTransition t = ny.getRules().nextTransition(Instant.now());
			if (!t.isGap())
				t = ny.getRules().nextTransition(t.getInstant());
			// The due date is two days after the gap, so the span from today includes the short
			// day.
			LocalDate today = LocalDate.now(ny), due = t.getDateTimeAfter().toLocalDate().plusDays(2);
			bill("Expense", "Later", "Gas", "1", due.toString(), R.string.unpaid);
			Summary s = Robolectric.buildActivity(Summary.class).setup().get();
			View row = s.summary_listview.getAdapter().getView(0, null, s.summary_listview);
			// The label must count calendar days: a bill 10 dates away reads "10 days" even though
			// one of those days has only 23 hours.
			assertEquals(ChronoUnit.DAYS.between(today, due) + " days", text(row, R.id.listview_billstatus));
		} finally {
			// Restores the zone so later tests run in the default one.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void noUpcomingBillsMessage() {
		Summary s = Robolectric.buildActivity(Summary.class).setup().get();
		// With an empty database, the no-upcoming-bills text is shown.
		assertEquals(View.VISIBLE, s.summary_nobill.getVisibility());
		assertEquals(cxt.getString(R.string.no_upcoming_bills), s.summary_nobill.getText().toString());
	}

	/**
	 * Adds paid bills numbered bills to total-1, dated i-10 days from today, so the count grows
	 * without changing the list. It returns the rate-us dialog Intent that Summary started for a
	 * result, or null when none was started.
	 */
	private Intent start(int bills, int total) throws Exception {
		for (int i = bills; i < total; i++)
			bill("Expense", "P" + i, "Gas", "1", day(i - 10), R.string.paid);
		Summary s = Robolectric.buildActivity(Summary.class).setup().get();
		// Kept for answer(), which sends the reply to this activity.
		last = s;
		ShadowActivity.IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
		if (r == null)
			return null;
		shadowOf(s).getNextStartedActivity();
		assertEquals(DialogBox.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(Summary.RATEAPPLICATION_DIALOG, r.requestCode);
		assertEquals(cxt.getString(R.string.rateus), r.intent.getStringExtra("message"));
		return r.intent;
	}

	private Summary last;

	/** Answers the dialog and gives what Summary started then. */
	private Intent answer(Intent dialog, int answer) {
		// The reply carries the chosen button's text as the "Result" extra.
		shadowOf(last).receiveResult(dialog, 7, new Intent().putExtra("Result", cxt.getString(answer)));
		shadowOf(last).getNextStartedActivityForResult();
		return shadowOf(last).getNextStartedActivity();
	}

	@Test
	public void rateUsAfterMoreThanTwentyBills() throws Exception {
		// Twenty bills bring no dialog; the twenty-first does.
		assertNull(start(0, 20));
		Intent dialog = start(20, 21);
		assertNotNull(dialog);
		// Answering no starts nothing.
		assertNull(answer(dialog, R.string.no));
		// Asked again only once five more bills exist, until the user says yes.
		assertNull(start(21, 26));
		// After the no given at 21 bills, 26 bills ask nothing and the 27th asks again.
		dialog = start(26, 27);
		assertNotNull(dialog);
		// Yes opens a view Intent whose data ends with the app's package id.
		Intent play = answer(dialog, R.string.yes);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertTrue(play.getDataString().endsWith("id=" + DBAdapt.packageName));
		// After a yes, no count up to forty asks again.
		assertNull(start(27, 40));
	}
}
