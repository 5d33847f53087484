/*
 * Drives CurrencyConversion against a local RateServer on port 80, started once for the class,
 * with the amount passed as "calresult" the way Calculator does. Conversions run in an AsyncTask,
 * so tests sleep and idle the main looper until the answer or a toast shows. The tests cover a
 * successful conversion returned to the caller, an answer with no rate, an unreachable service,
 * and the input checks that stop a request.
 */
package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ratestandin.RateServer;

@RunWith(RobolectricTestRunner.class)
public class CurrencyConversionTest {
	private CurrencyConversion conv;
	private TextView tovalue;

	@BeforeClass
	public static void startRateService() throws Exception {
		// Every test's conversions need the server, so a test that stops it must start it again.
		RateServer.start(80);
	}

	@AfterClass
	public static void stopRateService() {
		RateServer.stop();
	}

	@Before
	public void setUp() {
		TestData.freshInstall();
		// The start sets the home currency (USD) before any screen asks for it.
		new ReturnSettings().addCurrencyInDatabase(RuntimeEnvironment.getApplication());
		Intent fromCalculator = new Intent(RuntimeEnvironment.getApplication(), CurrencyConversion.class)
				.putExtra("calresult", "12.5");
		conv = Robolectric.buildActivity(CurrencyConversion.class, fromCalculator).setup().get();
		tovalue = (TextView) conv.findViewById(R.id.tovalue);
	}

	private void chooseTo(String code) {
		Spinner to = (Spinner) conv.findViewById(R.id.tocurrency);
		// An unknown code leaves the selection unchanged without failing.
		for (int i = 0; i < to.getCount(); i++) {
			if (to.getItemAtPosition(i).equals(code)) {
				to.setSelection(i);
			}
		}
		// Idling the looper lets the selection change reach the screen before convert is clicked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void convertsThroughTheRateService() throws Exception {
		assertEquals("12.5", ((EditText) conv.findViewById(R.id.fromvalue)).getText().toString());
		chooseTo("EUR");
		conv.findViewById(R.id.convert).performClick();
		// The request runs in the screen's AsyncTask; its result is posted back to the main looper.
		for (int i = 0; i < 500 && tovalue.getText().length() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 12.5 converted to 11.5 means a rate of 0.92.
		assertTrue(tovalue.getText().toString(), tovalue.getText().toString().endsWith(" = € 11.5"));
		conv.findViewById(R.id.returnvalue).performClick();
		assertEquals(2, shadowOf(conv).getResultCode());
		// The amount comes back as double text, so it is parsed and compared within a tolerance.
		assertEquals(11.5, Double.parseDouble(shadowOf(conv).getResultIntent().getStringExtra("conversionamount")), 1e-9);
		assertTrue(conv.isFinishing());
	}

	/** Clicks convert and waits for the toast the finished request shows. */
	private String convertForToast() throws Exception {
		// Resetting first makes the wait end on this request's toast, not on an earlier one.
		ShadowToast.reset();
		conv.findViewById(R.id.convert).performClick();
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void answerWithoutRateAndUnreachableServiceShowAMessage() throws Exception {
		// A withdrawn currency gets the service's error form, which holds no rate.
		chooseTo("DEM");
		assertEquals("No result found", convertForToast());
		chooseTo("EUR");
		// Stopping the server makes the request fail; the finally restarts it so later tests still
		// reach it even if the assert fails.
		RateServer.stop();
		try {
			assertEquals(conv.getString(R.string.no_internet_connection), convertForToast());
		} finally {
			RateServer.start(80);
		}
		// Neither failure writes a result, and the screen stays open.
		assertEquals("", tovalue.getText().toString());
		assertFalse(conv.isFinishing());
	}

	@Test
	public void refusesSameCurrencyAndEmptyAmount() {
		// Home currency and USD are both preselected.
		conv.findViewById(R.id.convert).performClick();
		assertEquals("From and To Currency cannot be same", ShadowToast.getTextOfLatestToast());
		chooseTo("EUR");
		EditText fromvalue = (EditText) conv.findViewById(R.id.fromvalue);
		String fill = conv.getString(R.string.fillallfields);
		// "", "0" and "." all count as no amount.
		for (String empty : new String[] { "", "0", "." }) {
			ShadowToast.reset();
			fromvalue.setText(empty);
			conv.findViewById(R.id.convert).performClick();
			assertEquals(fill, ShadowToast.getTextOfLatestToast());
		}
		conv.findViewById(R.id.returnvalue).performClick();
		// Return with nothing converted shows a toast and does not close the screen.
		assertEquals("No result found", ShadowToast.getTextOfLatestToast());
		assertFalse(conv.isFinishing());
		assertEquals("", tovalue.getText().toString());
	}
}
