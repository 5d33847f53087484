/*
 * Robolectric tests that drive AddBills and UpdateBill from start to finish against the real
 * database. Answers from picker screens are injected with receiveResult, and each stored record is
 * read back through ReturnSettings and split on FIELD_SEPARATOR. Before each test, setUp resets
 * the data with TestData.freshInstall and adds the currencies. The first test follows one bill
 * through creation, edit, pay, unpay and delete. The second checks that forms with missing fields
 * are refused.
 */
package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillFormsTest {
	private final Context cxt = RuntimeEnvironment.getApplication();
	private final ReturnSettings rs = new ReturnSettings();

	@Before
	public void setUp() {
		// Every test starts from an empty install that has currencies, as Login adds them on first
		// run.
		TestData.freshInstall();
		rs.addCurrencyInDatabase(cxt);
	}

	/** Clicks a field and returns the screen it started for a result, by class name. */
	static Intent clickFor(Activity a, int id, Class<?> expected) {
		a.findViewById(id).performClick();
		// getNextStartedActivityForResult takes the oldest pending start, so each click must be
		// matched by one read, or later reads see the wrong screen.
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Fills the form's category, payee and amount the way CategoryList, PayeesList and Calculator answer. */
	static void fill(Activity a, int cat, int payee, int amount, String amt) {
		ShadowActivity s = shadowOf(a);
		Intent c = clickFor(a, cat, CategoryList.class);
		// Result codes 2, 4 and 6 are the ones the forms' onActivityResult accepts from
		// CategoryList, PayeesList and Calculator.
		s.receiveResult(c, 2, new Intent().putExtra("SelectedmainCat", "Home").putExtra("SelectedsubCat", "Rent").putExtra("Selectedimg", "cate10"));
		Intent p = clickFor(a, payee, PayeesList.class);
		s.receiveResult(p, 4, new Intent().putExtra("Selectedpayee", "Landlord"));
		Intent m = clickFor(a, amount, Calculator.class);
		s.receiveResult(m, 6, new Intent().putExtra("Selectedamount", amt));
	}

	/**
	 * Returns null when no bill has the id, and the delete check relies on that.
	 */
	private String[] bill(String id) {
		String d = rs.getBillDetailsByBillId(cxt, id);
		return d == null ? null : d.split(ReturnSettings.FIELD_SEPARATOR);
	}

	private UpdateBill open(String id) {
		// setup() runs the activity through create, start and resume, so the form is loaded before
		// any click.
		return Robolectric.buildActivity(UpdateBill.class, new Intent().putExtra("billid", id)).setup().get();
	}

	@Test
	public void billAddedEditedPaidUnpaidAndDeleted() {
		// selecteddate presets the due date; the picker later moves it to 2031-06-15.
		AddBills add = Robolectric.buildActivity(AddBills.class, new Intent().putExtra("selecteddate", "2031-05-10")).setup().get();
		assertEquals(rs.getDateInFormat(cxt, "2031-05-10"), ((TextView) add.findViewById(R.id.addbills_editdate)).getText().toString());
		assertEquals("payee", clickFor(add, R.id.addbills_editaddpayee, PayeesList.class).getStringExtra("payeetype"));
		add.findViewById(R.id.addbiills_Income).performClick();
		assertEquals("payer", clickFor(add, R.id.addbills_editaddpayee, PayeesList.class).getStringExtra("payeetype"));
		add.findViewById(R.id.addbiills_Expense).performClick();
		// The comma amount "12,50" is expected back as "12.50" in the stored record.
		fill(add, R.id.addbills_editcat, R.id.addbills_editaddpayee, R.id.addbills_editamount, "12,50");
		add.findViewById(R.id.addbills_editdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 4 is May in the picker's 0-based count, taken from the preset 2031-05-10.
		assertEquals(4, picker.getDatePicker().getMonth());
		picker.updateDate(2031, 5, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the main looper after the dialog click, before save reads the date.
		ShadowLooper.idleMainLooper();
		add.findViewById(R.id.addbills_save).performClick();
		assertTrue(add.isFinishing());

		String[] listed = rs.getBillsByDate(cxt, "2031-06-15");
		assertEquals(1, listed.length);
		// Day-list records are joined with ':' and start with the bill id.
		String id = listed[0].split(":")[0];
		// UnPaid, the "stub" receipt and NILL for paid date, notes and recid are what a new bill
		// stores.
		assertEquals("Expense:Landlord:12.50:2031-06-15:UnPaid:stub:NILL:Home:Rent:cate10:NILL:NILL".replace(":", ReturnSettings.FIELD_SEPARATOR),
				rs.getBillDetailsByBillId(cxt, id));
		assertEquals(id, rs.getUpcomingBills(cxt)[0].split(":")[0]);

		// edit: notes, type and amount; empty notes are shown empty, not as NILL
		UpdateBill up = open(id);
		assertEquals("", ((TextView) up.findViewById(R.id.updatebills_editnotes)).getText().toString());
		assertEquals(View.GONE, up.findViewById(R.id.updatebills_editpaiddate).getVisibility());
		assertEquals(cxt.getString(R.string.mark_paid), ((TextView) up.findViewById(R.id.updatebills_paynow)).getText().toString());
		// notes may hold the ':' that list records are joined with
		((TextView) up.findViewById(R.id.updatebills_editnotes)).setText("Rent: May");
		up.findViewById(R.id.updatebills_Income).performClick();
		// The amount "20" is stored as given, with no decimals added.
		shadowOf(up).receiveResult(clickFor(up, R.id.updatebills_editamount, Calculator.class), 6, new Intent().putExtra("Selectedamount", "20"));
		up.findViewById(R.id.updatebills_save).performClick();
		assertTrue(up.isFinishing());
		String[] b = bill(id);
		assertEquals("Income", b[0]);
		assertEquals("20", b[2]);
		assertEquals("Rent: May", b[10]);
		// recid is written back as it was loaded.
		assertEquals("NILL", b[11]);

		// pay, then mark unpaid again
		up = open(id);
		assertEquals("Rent: May", ((TextView) up.findViewById(R.id.updatebills_editnotes)).getText().toString());
		up.findViewById(R.id.updatebills_paynow).performClick();
		assertEquals("Paid", bill(id)[4]);
		assertEquals("Rent: May", bill(id)[10]);
		// Paying writes today's date into field 6, and marking unpaid puts NILL back.
		assertEquals(rs.getCurrentDate(), bill(id)[6]);
		up = open(id);
		assertEquals(View.VISIBLE, up.findViewById(R.id.updatebills_editpaiddate).getVisibility());
		assertEquals(cxt.getString(R.string.mark_unpaid), ((TextView) up.findViewById(R.id.updatebills_paynow)).getText().toString());
		up.findViewById(R.id.updatebills_paynow).performClick();
		assertEquals("UnPaid", bill(id)[4]);
		assertEquals("NILL", bill(id)[6]);

		// delete: "No" keeps the bill, "Yes" removes it
		up = open(id);
		Intent del = clickFor(up, R.id.updatebills_delete, DialogBox.class);
		// Both answers use result code 7; only a Result equal to the yes string deletes.
		shadowOf(up).receiveResult(del, 7, new Intent().putExtra("Result", "No"));
		assertNotNull(bill(id));
		assertFalse(up.isFinishing());
		shadowOf(up).receiveResult(del, 7, new Intent().putExtra("Result", "Yes"));
		assertNull(bill(id));
		assertEquals(cxt.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
		// The deleted bill is also gone from its day's list.
		assertEquals(0, rs.getBillsByDate(cxt, "2031-06-15").length);
	}

	@Test
	public void missingFieldsAreRefusedAndTodayIsTheDefaultDate() {
		// Without a selecteddate extra, the due date shown is today.
		AddBills add = Robolectric.buildActivity(AddBills.class).setup().get();
		assertEquals(rs.getDateInFormat(cxt, rs.getCurrentDate()), ((TextView) add.findViewById(R.id.addbills_editdate)).getText().toString());
		// a payee, picked in the real PayeesList, but no category
		DBAdapt db = new DBAdapt(cxt);
		db.openDataBase();
		db.addPayee("Gas Co", "NILL", "NILL", "NILL", "payee", "NILL");
		db.close();
		Intent pick = clickFor(add, R.id.addbills_editaddpayee, PayeesList.class);
		// The real PayeesList runs with the same intent, and its result code and intent are passed
		// back unchanged.
		PayeesList payees = Robolectric.buildActivity(PayeesList.class, pick).setup().get();
		shadowOf((ListView) payees.findViewById(R.id.payee_listview)).performItemClick(0);
		shadowOf(add).receiveResult(pick, shadowOf(payees).getResultCode(), shadowOf(payees).getResultIntent());
		assertEquals("Gas Co", ((TextView) add.findViewById(R.id.addbills_editaddpayee)).getText().toString());
		// a cancelled calculator falls through the result cases without touching the amount
		shadowOf(add).receiveResult(clickFor(add, R.id.addbills_editamount, Calculator.class), Activity.RESULT_CANCELED, null);
		// The category is still empty, so save shows the fillallfields toast, stays open and
		// stores nothing.
		add.findViewById(R.id.addbills_save).performClick();
		assertEquals(cxt.getString(R.string.fillallfields), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(0, rs.getUpcomingBills(cxt).length);

		UpdateBill up;
		fill(add, R.id.addbills_editcat, R.id.addbills_editaddpayee, R.id.addbills_editamount, "5");
		add.findViewById(R.id.addbills_save).performClick();
		String id = rs.getUpcomingBills(cxt)[0].split(":")[0];
		// Clearing the payee in the edit form blocks save, and the stored payee stays Landlord.
		up = open(id);
		((TextView) up.findViewById(R.id.updatebills_editaddpayee)).setText("");
		up.findViewById(R.id.updatebills_save).performClick();
		assertFalse(up.isFinishing());
		assertEquals("Landlord", bill(id)[1]);
	}
}
