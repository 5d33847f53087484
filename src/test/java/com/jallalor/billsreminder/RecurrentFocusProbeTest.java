package com.jallalor.billsreminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class RecurrentFocusProbeTest {
	@Test
	public void probe() {
		TestData.freshInstall();
		new ReturnSettings().addCurrencyInDatabase(org.robolectric.RuntimeEnvironment.getApplication());
		AddBillRecurrent a = Robolectric.buildActivity(AddBillRecurrent.class).setup().get();
		View n = a.findViewById(R.id.addbillrecurrents_editnotes);
		System.out.println("PROBE focused=" + n.isFocused() + " focusable=" + n.isFocusable() + " cur=" + a.getCurrentFocus() + " hasWF=" + a.hasWindowFocus() + " touch=" + n.isInTouchMode());
		ShadowLooper.idleMainLooper();
		System.out.println("PROBE2 focused=" + n.isFocused() + " cur=" + a.getCurrentFocus() + " rf=" + n.requestFocus() + " cur=" + a.getCurrentFocus());
	}
}
