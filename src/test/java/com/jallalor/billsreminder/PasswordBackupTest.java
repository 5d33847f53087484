/*
 * Drives the settings screen and the password keypad under Robolectric, then checks what
 * ReturnSettings reads back after each tap and dialog answer. Each test starts from setUp's fresh
 * install, with a home currency and no backup file on external storage. Dialogs are answered by
 * popping the intent the screen started for a result and feeding a result straight back, so
 * DialogBox itself never runs. The backup test plants a backup by copying the data file, then
 * checks that restoring brings the copied settings back.
 */
package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PasswordBackupTest {
	Application app;
	ReturnSettings rs = new ReturnSettings();

	@Before
	public void setUp() {
		TestData.freshInstall();
		app = RuntimeEnvironment.getApplication();
		rs.addCurrencyInDatabase(app);
		// Removes any backup left on storage, so the first restore in the backup test finds none.
		new File(Environment.getExternalStorageDirectory(), "BillsReminder/Database/bills.db").delete();
	}

	private SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Taps the keypad keys by their labels. */
	private void type(SetPassword p, String keys) {
		GridView grid = (GridView) p.findViewById(R.id.psswdButtons);
		for (char k : keys.toCharArray()) {
			// Maps a key label to its grid position: '1' is 0, 'C' is 9, '0' is 10 and 'K' is 11.
			// A label outside the string gives -1.
			int pos = "123456789C0K".indexOf(k);
			grid.getAdapter().getView(pos, null, grid).performClick();
		}
	}

	/** Answers the DialogBox the screen opened for result with the given label. */
	private void answer(Activity a, int request, String title, int label) {
		// The dialog's intent also sits in the plain started-activity queue. Popping it here lets
		// later getNextStartedActivity checks see only what the answer itself started, or null.
		shadowOf(a).getNextStartedActivity();
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(DialogBox.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(request, r.requestCode);
		assertEquals(title, r.intent.getStringExtra("title"));
		Intent dialog = new Intent().putExtra("Result", app.getString(label));
		// The answer goes back with result code 7 and the label's text as the "Result" extra.
		shadowOf(a).receiveResult(r.intent, 7, dialog);
	}

	@Test
	public void passwordIsGatedSetTwiceAndRemoved() {
		SettingsActivity s = settings();
		s.findViewById(R.id.settings_enablepassword).performClick();
		// Enabling a password first asks about the upgrade. Answering yes opens InAppPurchase and
		// stores nothing, so the password keeps its unset value NILL.
		answer(s, SettingsActivity.FULLVERSION, app.getString(R.string.upgrade_fullversion), R.string.yes);
		assertEquals(InAppPurchase.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertEquals("NILL", rs.getPassword(app));

		// Behind the check: SetPassword itself.
		SetPassword p = Robolectric.buildActivity(SetPassword.class).setup().get();
		TextView prompt = (TextView) p.findViewById(R.id.psswdInputtext);
		type(p, "K");
		assertEquals(app.getString(R.string.enter_password), prompt.getText().toString());
		type(p, "1234K");
		assertEquals(app.getString(R.string.reenterpasswd), prompt.getText().toString());
		// A second entry that differs shows the mismatch prompt, and the screen neither stores the
		// password nor closes.
		type(p, "1243K");
		assertEquals(app.getString(R.string.password_notmatch), prompt.getText().toString());
		assertFalse(p.isFinishing());
		assertEquals("NILL", rs.getPassword(app));
		// After C, entering 1234 again matches the first entry, so the password is stored and the
		// screen finishes.
		type(p, "C1234K");
		assertTrue(p.isFinishing());
		assertEquals("1234", rs.getPassword(app));

		s.findViewById(R.id.settings_disablepassword).performClick();
		assertEquals(app.getString(R.string.disabled), ShadowToast.getTextOfLatestToast());
		assertEquals("NILL", rs.getPassword(app));
	}

	@Test
	public void backupIsGatedAndRestoreBringsItBack() throws Exception {
		SettingsActivity s = settings();
		// With no backup file, restore only toasts the place it looked and starts no dialog.
		s.findViewById(R.id.settings_restorebackup).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Database Found at "));
		assertNull(shadowOf(s).getNextStartedActivityForResult());

		s.findViewById(R.id.settings_createbackup).performClick();
		// Answering no to the upgrade question starts nothing and writes no backup.
		answer(s, SettingsActivity.FULLVERSION, app.getString(R.string.upgrade_fullversion), R.string.no);
		assertNull(shadowOf(s).getNextStartedActivity());
		File backup = new File(Environment.getExternalStorageDirectory(), "BillsReminder/Database/bills.db");
		assertFalse(backup.exists());
		// Making the backup is gated and the app stays unpaid here, so the test copies the data
		// file to the backup place the way the backup does.
		rs.updateDateFormat(app, 8);
		backup.getParentFile().mkdirs();
		// The copied file carries date format 8 and no password, which is the state restore must
		// bring back.
		Files.copy(TestData.DB.toPath(), backup.toPath());

		rs.updateDateFormat(app, 10);
		rs.setPassword(app, "99");
		s.findViewById(R.id.settings_restorebackup).performClick();
		// Request code 6 is the restore confirmation. Answering no toasts cancel and keeps format
		// 10, which shows 2024-03-07 as 2024/03/07.
		answer(s, 6, app.getString(R.string.confirm_message), R.string.no);
		assertEquals(app.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
		assertEquals("2024/03/07", rs.getDateInFormat(app, "2024-03-07"));

		s.findViewById(R.id.settings_restorebackup).performClick();
		// Answering yes replaces the data with the backup: format 8 gives 07/03/2024, the password
		// is NILL again, and the backup file stays in place.
		answer(s, 6, app.getString(R.string.confirm_message), R.string.yes);
		assertEquals("07/03/2024", rs.getDateInFormat(app, "2024-03-07"));
		assertEquals("NILL", rs.getPassword(app));
		assertTrue(backup.exists());
	}
}
