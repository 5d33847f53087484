package com.jallalor.billsreminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way the device would and prints what each screen shows. Not part of the
 * test run; start it with
 * mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		// The installer's part: the app's data folder, empty.
		TestData.freshInstall();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher's part: the manifest's MAIN/LAUNCHER activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity launcher = show(launch);
		for (Intent next : started(launcher)) {
			Activity screen = show(next);
			if (screen instanceof TabSample) {
				// TabSample tags each tab "tab" + its label; the host runs each tab's Intent.
				TabHost tabHost = ((TabSample) screen).getTabHost();
				int[] labels = { R.string.upcoming, R.string.calender, R.string.payees,
						R.string.recurrents, R.string.settings };
				for (int label : labels) {
					show(shadowOf(shadowOf(tabHost).getSpecByTag("tab" + app.getString(label))).getContentAsIntent());
				}
			}
		}
	}

	/** The Intents an activity started, in the order it started them. */
	private List<Intent> started(Activity activity) {
		List<Intent> intents = new ArrayList<Intent>();
		if (activity == null) {
			return intents;
		}
		Intent i;
		while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
			intents.add(0, i);
		}
		return intents;
	}

	private Activity show(Intent intent) {
		String name = intent.getComponent().getClassName();
		System.out.println("== " + name.substring(name.lastIndexOf('.') + 1)
				+ (intent.getExtras() != null ? " " + new ArrayList<String>(intent.getExtras().keySet()) : ""));
		try {
			Activity activity = Robolectric.buildActivity(
					Class.forName(name).asSubclass(Activity.class), intent).setup().get();
			printTexts(activity.getWindow().getDecorView());
			if (activity.isFinishing()) {
				System.out.println("   (finished itself)");
			}
			return activity;
		} catch (Throwable e) {
			System.out.println("   could not start: " + e);
			return null;
		}
	}

	private void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = "";
			if (v.getId() != View.NO_ID) {
				try {
					id = "[" + v.getResources().getResourceEntryName(v.getId()) + "] ";
				} catch (Exception e) {
				}
			}
			System.out.println("   " + id + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
