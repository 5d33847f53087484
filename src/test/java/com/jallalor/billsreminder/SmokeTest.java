package com.jallalor.billsreminder;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Before
	public void setUp() {
		TestData.freshInstall();
	}

	@Test
	public void settingsSeeded() {
		ReturnSettings rs = new ReturnSettings();
		assertEquals("NILL", rs.getHomeCurrency(RuntimeEnvironment.getApplication()));
		rs.addCurrencyInDatabase(RuntimeEnvironment.getApplication());
		assertEquals("USD", rs.getHomeCurrency(RuntimeEnvironment.getApplication()));
		assertEquals("Paid", RuntimeEnvironment.getApplication().getString(R.string.paid));
		Robolectric.buildActivity(TabSample.class).setup();
	}
}
