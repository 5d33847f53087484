/*
 * Checks the daily reminder. Each test stores bills in an emptied database and runs
 * AlarmReceiver.onReceive directly with the app context. It then reads back the content text of
 * the notifications the shadow NotificationManager holds. The reminder-day setting, set through
 * ReturnSettings before firing, decides which unpaid bills are announced.
 */
package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	Application app;
	ReturnSettings rs = new ReturnSettings();
	ShadowNotificationManager nm;

	@Before
	public void setUp() throws Exception {
		// Deletes any database an earlier test left, so settings and bills start as after a fresh
		// install.
		TestData.freshInstall();
		app = RuntimeEnvironment.getApplication();
		rs.addCurrencyInDatabase(app);
		nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, plus);
		// Calendar.add rolls over months and years, and months count from 0, hence the +1; plus 1
		// on a 31 January gives the year's "-02-01".
		return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private void bill(String payee, String due, int status) throws Exception {
		DBAdapt db = new DBAdapt(app);
		db.createDataBase();
		db.openDataBase();
		// Every bill costs 120.0, and its status is stored as the text of the given string
		// resource.
		db.addBill("Expense", payee, "Home", "Rent", "cate1", "120.0", due, app.getString(status), "", "", "", "");
		db.close();
	}

	private List<String> fire() {
		// The receiver is called at once instead of through an alarm; the returned list holds
		// every notification still posted, not only this call's.
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
		List<String> texts = new ArrayList<String>();
		for (Notification n : nm.getAllNotifications()) {
			texts.add(shadowOf(n).getContentText().toString());
		}
		return texts;
	}

	@Test
	public void notifiesEachUnpaidBillInWindowAndOpensLogin() throws Exception {
		rs.updateReminderDays(app, 2); // today and tomorrow
		// The asserts expect date format 10 to print the stored yyyy-MM-dd with slashes.
		rs.updateDateFormat(app, 10);
		bill("Power", day(1), R.string.unpaid);
		bill("Water", day(0), R.string.unpaid);
		bill("Gas", day(1), R.string.paid);
		bill("Phone", day(2), R.string.unpaid);
		List<String> texts = fire();
		// Phone is two days out, past the two-day window, and Gas is paid, so only Water and Power
		// are announced.
		assertEquals(2, texts.size());
		assertTrue(texts.contains("Water/120.0(Expense)/" + day(0).replace('-', '/')));
		assertTrue(texts.contains("Power/120.0(Expense)/" + day(1).replace('-', '/')));
		Notification n = nm.getAllNotifications().get(0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// Tapping a reminder opens the Login screen.
		assertEquals(Login.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void paidBillsAndReminderOffPostNothing() throws Exception {
		bill("Gas", day(1), R.string.paid);
		// With the fresh-install reminder days, a paid bill alone posts nothing.
		assertTrue(fire().isEmpty());
		bill("Power", day(1), R.string.unpaid);
		rs.updateReminderDays(app, 1); // today only
		// One day covers today only, so tomorrow's unpaid Power is skipped.
		assertTrue(fire().isEmpty());
		rs.updateReminderDays(app, 0); // off
		bill("Water", day(-1), R.string.unpaid);
		// With reminders off, neither yesterday's unpaid Water nor tomorrow's Power is announced.
		assertTrue(fire().isEmpty());
	}
}
