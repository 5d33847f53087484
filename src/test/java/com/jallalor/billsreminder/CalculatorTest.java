/*
 * Drives the Calculator screen under Robolectric by clicking its keypad buttons by their labels,
 * then checks the input text, the result that OK hands back and the hand-off to
 * CurrencyConversion. Each test starts from a fresh install with a plain intent, and all key entry
 * goes through press(), which fails the test when no keypad button carries a character.
 */
package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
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

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	private Calculator calc;
	private TextView input;

	@Before
	public void setUp() {
		TestData.freshInstall();
		// The bill forms start it with a plain intent and read the result.
		calc = Robolectric.buildActivity(Calculator.class,
				new Intent(RuntimeEnvironment.getApplication(), Calculator.class)).setup().get();
		input = (TextView) calc.findViewById(R.id.txtInput);
	}

	/** Clicks the keypad button of each character of keys. */
	private void press(String keys) {
		GridView grid = (GridView) calc.findViewById(R.id.grdButtons);
		for (char key : keys.toCharArray()) {
			boolean found = false;
			for (int i = 0; i < grid.getChildCount() && !found; i++) {
				Button b = (Button) grid.getChildAt(i);
				if (b.getText().toString().equals(String.valueOf(key))) {
					// View.performClick returns true only when a click listener is attached, so a
					// matching button with no listener also fails the assert below.
					found = b.performClick();
				}
			}
			assertTrue("no key " + key, found);
		}
	}

	@Test
	public void okReturnsTheWorkedOutAmount() {
		assertEquals("0", input.getText().toString());
		// The expected result is 12.5 + 3x4 - 10/4 = 12.5 + 12 - 2.5 = 22, so x and / bind before
		// + and -, and a whole result is shown without a decimal point.
		press("12.5+3x4-10/4");
		assertEquals("12.5+3x4-10/4", input.getText().toString());
		calc.findViewById(R.id.ok).performClick();
		ShadowActivity sa = shadowOf(calc);
		// The calling bill forms read result code 6 and the "Selectedamount" extra.
		assertEquals(6, sa.getResultCode());
		assertEquals("22", sa.getResultIntent().getStringExtra("Selectedamount"));
		assertTrue(calc.isFinishing());
	}

	@Test
	public void keypadRules() {
		// The second dot is ignored and / replaces the x just before it, leaving "0.5/4".
		press("0..5x/4");
		assertEquals("0.5/4", input.getText().toString());
		press("=");
		assertEquals("0.125", input.getText().toString());
		// After = the keys continue from the shown result: 0.125 - 1 = -0.875, then -0.875 x 2 =
		// -1.75.
		press("-1=");
		assertEquals("-0.875", input.getText().toString());
		press("x2=");
		assertEquals("-1.75", input.getText().toString());
		// C clears the input; "07" becomes 7, and 7 + .1 + 0.2 must show exactly 7.3.
		press("C07+.1+0.2=");
		assertEquals("7.3", input.getText().toString());
		press("C7/0=");
		// On division by zero a toast is shown, the expression stays, and OK does not close the
		// screen.
		assertEquals("Cannot divide by zero", ShadowToast.getTextOfLatestToast());
		assertEquals("7/0", input.getText().toString());
		calc.findViewById(R.id.ok).performClick();
		assertFalse(calc.isFinishing());
	}

	@Test
	public void currencyKeyConvertsTheAmount() {
		// The $ key works out 2x6 first and passes "12" as "calresult" to the started
		// CurrencyConversion.
		press("2x6$");
		Intent started = shadowOf(calc).getNextStartedActivityForResult().intent;
		assertEquals(CurrencyConversion.class.getName(), started.getComponent().getClassName());
		assertEquals("12", started.getStringExtra("calresult"));
		// CurrencyConversion hands back the raw double text of the converted amount.
		shadowOf(calc).receiveResult(started, 2, new Intent().putExtra("conversionamount", String.valueOf(12 * 0.92)));
		// The returned text can carry more digits than the 11.04 shown in the input.
		assertEquals("11.04", input.getText().toString());
		// A cancelled result with no intent leaves the input as it was.
		shadowOf(calc).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertEquals("11.04", input.getText().toString());
	}
}
