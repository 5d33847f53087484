/*
 * Checks the settings screen against ReturnSettings. Spinner choices made on SettingsActivity come
 * back as formatted amounts and dates, add-bill days and reminder days, and a reopened screen
 * shows them selected. The second test follows the reminder alarm through a days choice, a time
 * choice and a cancel. It ends with a start carrying the automatic-schedule extra, which sets the
 * alarm from the saved time and finishes the screen at once.
 */
package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Currency;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Application app;
	ReturnSettings rs = new ReturnSettings();

	@Before
	public void setUp() {
		TestData.freshInstall();
		app = RuntimeEnvironment.getApplication();
		rs.addCurrencyInDatabase(app); // the home currency Login sets on first run
	}

	private SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private void select(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos);
		// The selection listener is delivered through the main looper, so the looper is idled
		// before the stored setting is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each display setting picked on the screen changes how amounts and dates are shown. */
	@Test
	public void displaySettingsAreStoredAndShown() {
		SettingsActivity s = settings();
		// Fresh-install formats: a negative amount in parentheses after the symbol, and a date as
		// day, month name and year.
		assertEquals("$ (1,234.50)", rs.getAmountInFormat(app, -1234.5));
		assertEquals("07 March, 2024", rs.getDateInFormat(app, "2024-03-07"));
		Spinner cur = (Spinner) s.findViewById(R.id.settings_currency);
		// The position of EUR is looked up by its text rather than assumed.
		select(s, R.id.settings_currency, indexOf(cur, "EUR"));
		select(s, R.id.settings_amountformat, 4);
		select(s, R.id.settings_dateformat, 8);
		// Position 10 of the future-bills list stores 10 days, as position 0 reads "0 days".
		select(s, R.id.settings_futurebillsdays, 10);
		String eur = Currency.getInstance("EUR").getSymbol();
		assertEquals("(1,234.50) " + eur, rs.getAmountInFormat(app, -1234.5));
		// In this format a positive amount drops the parentheses and keeps the symbol after the
		// number.
		assertEquals("1,234.50 " + eur, rs.getAmountInFormat(app, 1234.5));
		assertEquals("07/03/2024", rs.getDateInFormat(app, "2024-03-07"));
		assertEquals(10, rs.getAddBillDays(app));
		// The screen opens again on the stored choices; its amount list shows the negative formats.
		SettingsActivity again = settings();
		Spinner amt = (Spinner) again.findViewById(R.id.settings_amountformat);
		assertEquals(4, amt.getSelectedItemPosition());
		assertEquals("(1,234.50) " + eur, amt.getSelectedItem());
		// Item 2 previews -1234.5 in format 2 with the chosen currency, so the list shows negative
		// forms.
		assertEquals(eur + " -1,234.50", amt.getItemAtPosition(2));
		assertEquals("EUR", ((Spinner) again.findViewById(R.id.settings_currency)).getSelectedItem());
		assertEquals(8, ((Spinner) again.findViewById(R.id.settings_dateformat)).getSelectedItemPosition());
		assertEquals("0 days", ((Spinner) again.findViewById(R.id.settings_futurebillsdays)).getItemAtPosition(0));
	}

	/**
	 * Returns the position whose item equals code; when none does, it fails the test with the code
	 * as message.
	 */
	private int indexOf(Spinner sp, String code) {
		for (int i = 0; i < sp.getCount(); i++) {
			if (code.equals(sp.getItemAtPosition(i))) return i;
		}
		throw new AssertionError(code);
	}

	/** Reminder days and time set the daily alarm; the saved time is used at the next start. */
	@Test
	public void reminderTimeAndDaysSetDailyAlarm() {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager alarms = shadowOf(am);
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity s = screen.get();
		// Nothing is scheduled until a reminder setting is chosen.
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals("12:00 PM", ((TextView) s.findViewById(R.id.settings_remindertime)).getText().toString());
		select(s, R.id.settings_reminderdays, 5);
		assertEquals(5, rs.getReminderDays(app));
		// Choosing days alone schedules the alarm at the default 12:00.
		assertAlarmAt(alarms, 12, 0);
		s.findViewById(R.id.settings_remindertime).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets 19:05 as if picked, then confirms with the positive button.
		d.updateTime(19, 5);
		d.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7:05 PM", ((TextView) s.findViewById(R.id.settings_remindertime)).getText().toString());
		// Still one alarm: the new time replaces the old one instead of adding a second.
		assertAlarmAt(alarms, 19, 5);
		// A PendingIntent built the same way (request 0, AlarmReceiver, flags 0) matches the
		// scheduled one, so cancelling it leaves none.
		am.cancel(PendingIntent.getBroadcast(app, 0, new Intent(app, AlarmReceiver.class), 0));
		assertNull(alarms.peekNextScheduledAlarm());
		// Login's start: the scheduler extra sets the alarm from the saved time and closes the screen.
		screen.pause();
		Intent i = new Intent(app, SettingsActivity.class).putExtra(SettingsActivity.AUTOMATIC_SCHEDULE_KEY, true);
		SettingsActivity bg = Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
		assertTrue(bg.isFinishing());
		assertAlarmAt(alarms, 19, 5);
		// Reminder days keep their stored 5; only the alarm is set again.
		assertEquals(5, rs.getReminderDays(app));
	}

	private void assertAlarmAt(ShadowAlarmManager alarms, int hour, int min) {
		// Exactly one alarm, repeating daily, as a wakeup on wall-clock time.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm a = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
		assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(a.getTriggerAtMs());
		// Hour and minute are read in the default zone, as the Calendar above uses it.
		assertEquals(hour, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(min, c.get(Calendar.MINUTE));
		// The first trigger lies within the next 24 hours and never in the past; set at 20:00 for
		// 19:05, it falls on the next day at 19:05.
		assertTrue(a.getTriggerAtMs() > System.currentTimeMillis());
		assertTrue(a.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
		// The alarm's PendingIntent targets AlarmReceiver, the receiver that ReminderTest fires
		// directly.
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
	}
}
