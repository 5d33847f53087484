/*
 * Covers Login's first run and its password entry. The first start seeds categories, the home
 * currency and the language flag, then starts the scheduler and the tabs and closes. The scheduler
 * start sets a daily alarm and closes itself, and a later Login start seeds nothing again. With a
 * stored password, only the scheduler starts, and the tabs open only after the right code is typed
 * on the keypad grid and confirmed with K.
 */
package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	Application app;
	ReturnSettings rs = new ReturnSettings();

	@Before
	public void setUp() {
		TestData.freshInstall();
		app = RuntimeEnvironment.getApplication();
	}

	/** Main categories and all their subcategories, counted through ReturnSettings. */
	private int[] categoryCounts() {
		String[] mains = rs.getMainCategoryList(app);
		int subs = 0;
		for (String m : mains) {
			// Main entries are colon-separated with the name second, and subcategory counts are
			// summed over those names.
			subs += rs.getSubCategoryList(app, m.split(":")[1]).length;
		}
		return new int[] { mains.length, subs };
	}

	private void assertScheduler(Intent sch) {
		assertEquals(SettingsActivity.class.getName(), sch.getComponent().getClassName());
		// This extra marks the start that only schedules the reminder.
		assertTrue(sch.hasExtra(SettingsActivity.AUTOMATIC_SCHEDULE_KEY));
	}

	private void press(GridView keypad, String keys) {
		for (char k : keys.toCharArray()) {
			// Digits 1-9 sit at positions 0-8, C at 9, 0 at 10 and K at 11; for example '4' gives
			// '4' - '1' = 3.
			int pos = k == 'C' ? 9 : k == 'K' ? 11 : k == '0' ? 10 : k - '1';
			keypad.getAdapter().getView(pos, null, keypad).performClick();
		}
	}

	@Test
	public void firstRunSeedsDataSchedulesReminderAndOpensTabs() {
		// No categories exist before Login first runs.
		assertEquals(0, categoryCounts()[0]);
		Login login = Robolectric.buildActivity(Login.class).setup().get();

		int[] counts = categoryCounts();
		// The seeded counts match the category resource arrays one for one.
		assertEquals(app.getResources().getStringArray(R.array.maincategories_array).length, counts[0]);
		assertEquals(app.getResources().getStringArray(R.array.subcategories_array).length, counts[1]);
		assertEquals(app.getString(R.string.currency_code), rs.getHomeCurrency(app));
		// The default of true means this passes only if false was actually stored.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("languagecheck", true));

		ShadowActivity shadow = shadowOf(login);
		// Started intents come back last first: the scheduler was started before the tabs.
		Intent tabs = shadow.getNextStartedActivity();
		Intent sch = shadow.getNextStartedActivity();
		assertScheduler(sch);
		assertEquals(TabSample.class.getName(), tabs.getComponent().getClassName());
		assertTrue(login.isFinishing());

		// The scheduler start sets the daily alarm and closes itself without showing settings.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, sch).setup().get();
		assertTrue(settings.isFinishing());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The scheduler sets a repeating alarm with a one-day interval.
		assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(am).getNextScheduledAlarm().getIntervalMs());

		// A later start (e.g. from the reminder notification) does not seed the data again.
		Robolectric.buildActivity(Login.class).setup();
		// The counts are unchanged, so the seeding ran only on the first start.
		assertArrayEquals(counts, categoryCounts());
	}

	@Test
	public void storedPasswordRefusesWrongEntryAndAcceptsRightOne() {
		rs.setPassword(app, "1234");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		ShadowActivity shadow = shadowOf(login);
		// With a password stored, the scheduler still starts, but the tabs do not and Login stays
		// open.
		assertScheduler(shadow.getNextStartedActivity());
		assertNull(shadow.getNextStartedActivity());
		assertFalse(login.isFinishing());

		GridView keypad = (GridView) login.findViewById(R.id.psswdButtons);
		// A wrong code confirmed with K opens DialogBoxAlert with the incorrect-password message
		// and keeps Login open.
		press(keypad, "12K");
		Intent alert = shadow.getNextStartedActivity();
		assertEquals(DialogBoxAlert.class.getName(), alert.getComponent().getClassName());
		assertEquals(app.getString(R.string.incorrect_passwd), alert.getStringExtra("message"));
		assertFalse(login.isFinishing());

		// C clears the partial entry before 1234 and K, which open the tabs and close Login.
		press(keypad, "C1234K");
		assertEquals(TabSample.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
