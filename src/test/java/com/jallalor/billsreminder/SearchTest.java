/*
 * Drives the Search screen. Three bills are stored, and typed text filters them by subcategory, or
 * by payee after the payee button is pressed. The test checks the result rows, the tap that opens
 * a bill and the back button. The list stays hidden while the text is empty.
 */
package com.jallalor.billsreminder;

import static com.jallalor.billsreminder.BillsCalendarTest.bill;
import static com.jallalor.billsreminder.BillsCalendarTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Before
	public void setUp() {
		TestData.freshInstall();
		new ReturnSettings().addCurrencyInDatabase(RuntimeEnvironment.getApplication());
	}

	private static String name(ListView list, int pos) {
		return text(list.getAdapter().getView(pos, null, list), R.id.listview_billName);
	}

	@Test
	public void searchBySubcategoryAndByPayee() throws Exception {
		bill("Expense", "City Power", "Electricity", "40", "2030-01-05", R.string.unpaid);
		bill("Expense", "Aqua Co", "Water", "15", "2030-01-09", R.string.paid);
		bill("Income", "Employer", "Salary", "900", "2030-01-01", R.string.unpaid);
		Search s = Robolectric.buildActivity(Search.class).setup().get();
		ListView list = s.search_listview;
		// Hidden before any text is typed.
		assertEquals(View.GONE, list.getVisibility());

		// Lowercase "water" finds the subcategory "Water", so matching ignores case; subcategory
		// is the starting mode.
		s.search_edittext.setText("water");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Aqua Co", text(row, R.id.listview_billName));
		assertEquals("Water", text(row, R.id.listview_billtype));
		assertEquals(R.drawable.paid, shadowOf(row.findViewById(R.id.listview_statusimage).getBackground()).getCreatedFromResId());

		// The same text now looks at payees.
		s.search_by_payee.performClick();
		// The same text now runs against payees, and no payee contains "water".
		assertEquals(0, list.getAdapter().getCount());
		// Commas split the text into terms; a bill matching any term is listed, City Power before
		// Employer.
		s.search_edittext.setText("power,employ");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("City Power", name(list, 0));
		assertEquals("Employer", name(list, 1));
		list.performItemClick(null, 1, 0);
		Intent upd = shadowOf(s).getNextStartedActivity();
		assertEquals(UpdateBill.class.getName(), upd.getComponent().getClassName());
		// Employer was the third bill added, so the extra carries "3" while its row is at position
		// 1.
		assertEquals("3", upd.getStringExtra("billid"));

		s.search_by_SubCategory.performClick();
		// Switching modes refilters the current "power,employ" text, which no subcategory
		// contains.
		assertEquals(0, list.getAdapter().getCount());
		s.search_edittext.setText("elec");
		assertEquals("City Power", name(list, 0));
		s.search_edittext.setText("");
		// Emptying the text hides the list again.
		assertEquals(View.GONE, list.getVisibility());
		s.findViewById(R.id.search_back).performClick();
		assertTrue(s.isFinishing());
	}
}
