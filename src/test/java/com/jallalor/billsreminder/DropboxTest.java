package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** Dropbox backup, started behind the full-version check; the store is a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class DropboxTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();
	Application app;
	File local;

	@Before
	public void setUp() {
		TestData.freshInstall();
		app = RuntimeEnvironment.getApplication();
		System.setProperty("dropbox.standin.root", store.getRoot().getPath());
		local = new File(Environment.getExternalStorageDirectory(), "BillsReminder");
		delete(local);
		// AsyncTasks run on the main looper, so idle() carries an upload or download to its end.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		System.clearProperty("dropbox.standin.root");
	}

	private Dropbox start() {
		return Robolectric.buildActivity(Dropbox.class).setup().get();
	}

	private String click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private byte[] make(String name, int size) throws Exception {
		byte[] b = new byte[size];
		new Random(size).nextBytes(b);
		File f = new File(local, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b);
		return b;
	}

	private byte[] read(File dir, String name) throws Exception {
		return Files.readAllBytes(new File(dir, name).toPath());
	}

	private static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null) {
			for (File c : in) {
				delete(c);
			}
		}
		f.delete();
	}

	@Test
	public void backupAndReceiptGoUpAndComeBackUnchanged() throws Exception {
		byte[] db = make("Database/bills.db", 20000);
		byte[] jpg = make("Receipts/x.jpg", 3000);
		Dropbox d = start();
		assertEquals(View.GONE, d.findViewById(R.id.photo_button).getVisibility());
		click(d, R.id.auth_button);
		assertEquals(app.getString(R.string.unlink_dropbox), ((Button) d.findViewById(R.id.auth_button)).getText().toString());

		assertEquals(app.getString(R.string.completed), click(d, R.id.photo_button));
		assertArrayEquals(db, read(store.getRoot(), "BillsReminder/Database/bills.db"));
		assertArrayEquals(jpg, read(store.getRoot(), "BillsReminder/Receipts/x.jpg"));

		// Lost locally; the link outlives the screen, and the download puts both files back in place.
		delete(local);
		Dropbox again = start();
		assertEquals(View.VISIBLE, again.findViewById(R.id.roulette_button).getVisibility());
		assertEquals(app.getString(R.string.completed), click(again, R.id.roulette_button));
		assertArrayEquals(db, read(local, "Database/bills.db"));
		assertArrayEquals(jpg, read(local, "Receipts/x.jpg"));
	}

	@Test
	public void emptyFoldersFailedFilesAndUnlink() throws Exception {
		Dropbox d = start();
		click(d, R.id.auth_button);
		assertEquals("No file in target directory", click(d, R.id.photo_button));
		// Nothing stored yet: the store's error is shown and no local folder is made.
		String msg = click(d, R.id.roulette_button);
		assertTrue(msg, msg.contains("/BillsReminder"));
		assertFalse(local.exists());

		// A folder in the way of one file: its error is shown, the next file still goes up.
		new File(store.getRoot(), "BillsReminder/Database/bills.db").mkdirs();
		make("Database/bills.db", 10);
		byte[] jpg = make("Receipts/x.jpg", 10);
		int toasts = ShadowToast.shownToastCount();
		assertEquals(app.getString(R.string.completed), click(d, R.id.photo_button));
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertArrayEquals(jpg, read(store.getRoot(), "BillsReminder/Receipts/x.jpg"));

		// Cancel on the progress dialog while a changed receipt goes up (fed through a pipe, so the
		// upload waits on it): "Upload canceled", and the stored copy stays whole.
		delete(local);
		File pipe = new File(local, "Receipts/x.jpg");
		pipe.getParentFile().mkdirs();
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(r).start());
		toasts = ShadowToast.shownToastCount();
		d.findViewById(R.id.photo_button).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		OutputStream feed = new FileOutputStream(pipe);
		feed.write(new byte[100]);
		feed.flush();
		while (dialog.getProgress() == 0)
			shadowOf(Looper.getMainLooper()).idle();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		try {
			feed.write(new byte[100]);
			feed.close();
		} catch (IOException stopped) {
		}
		while (ShadowToast.shownToastCount() < toasts + 2)
			shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("Upload canceled"));
		assertArrayEquals(jpg, read(store.getRoot(), "BillsReminder/Receipts/x.jpg"));
		assertEquals(1, new File(store.getRoot(), "BillsReminder/Receipts").list().length);

		// Cancel between two downloads: the first one ends (its local file is the pipe, so the
		// download waits there until read), the next one is not fetched.
		Files.write(new File(store.getRoot(), "BillsReminder/Receipts/y.jpg").toPath(), jpg);
		Thread[] task = new Thread[1];
		ShadowPausedAsyncTask.overrideExecutor(r -> (task[0] = new Thread(r)).start());
		toasts = ShadowToast.shownToastCount();
		d.findViewById(R.id.roulette_button).performClick();
		dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		while (!Arrays.toString(task[0].getStackTrace()).contains("FileOutputStream.open"))
			Thread.sleep(5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		byte[] drained = new byte[jpg.length];
		try (DataInputStream drain = new DataInputStream(new FileInputStream(pipe))) {
			drain.readFully(drained);
		}
		assertArrayEquals(jpg, drained);
		while (ShadowToast.shownToastCount() < toasts + 1)
			shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(local, "Receipts/y.jpg").exists());

		// Unlinked: upload and download are gone, now and on the next start.
		click(d, R.id.auth_button);
		assertEquals(View.GONE, d.findViewById(R.id.roulette_button).getVisibility());
		Dropbox again = start();
		assertEquals(app.getString(R.string.link_dropbox), ((Button) again.findViewById(R.id.auth_button)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.photo_button).getVisibility());
	}
}
