/*
 * Exercises the payee screens end to end under Robolectric: adding a payee on AddPayee, seeing it
 * in Payees and PayeesList, reading its bills month by month on PayeeDetails, then renaming and
 * deleting it on UpdatePayee. Each test starts from setUp's fresh install with a home currency
 * set. Data is either entered through the forms or written directly with DBAdapt, and it is read
 * back through ReturnSettings, whose payee list entries carry the row id before the first ':'.
 * Started activities are taken from the shadow queue and built with the same intent, so the extras
 * passed between screens are checked too.
 */
package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayeesTest {
	private final Context cxt = RuntimeEnvironment.getApplication();
	private final ReturnSettings rs = new ReturnSettings();

	@Before
	public void setUp() {
		TestData.freshInstall();
		// Login's first run sets the home currency the amounts are shown in.
		rs.addCurrencyInDatabase(cxt);
	}

	/**
	 * Returns an open adapter, with createDataBase run before openDataBase. The caller closes it.
	 */
	private DBAdapt openDb() throws Exception {
		DBAdapt db = new DBAdapt(cxt);
		db.createDataBase();
		db.openDataBase();
		return db;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Builds the yyyy-MM- prefix of the calendar's month, adding 1 because Calendar.MONTH counts
	 * from 0. For example, March 2024 gives 2024-03-, and appending 05 gives the due date
	 * 2024-03-05.
	 */
	private static String ym(Calendar c) {
		return String.format("%04d-%02d-", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	@Test
	public void payeeAddedWithRequiredNameAndDialListedAndOpened() {
		// The controller is kept so that Payees can be paused and resumed once the payee is saved.
		ActivityController<Payees> pc = Robolectric.buildActivity(Payees.class).setup();
		Payees payees = pc.get();
		assertEquals("Payees", text(payees.getWindow().getDecorView(), R.id.payees_title));
		assertEquals(View.VISIBLE, payees.findViewById(R.id.payee_nopayees).getVisibility());
		// The picker tells that there are none yet.
		PayeesList picker = Robolectric.buildActivity(PayeesList.class).setup().get();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.payeeslist_nopayees).getVisibility());
		assertEquals("No payees found", text(picker.getWindow().getDecorView(), R.id.payeeslist_nopayees));

		click(payees, R.id.addnewPayee);
		Intent toAdd = shadowOf(payees).getNextStartedActivity();
		assertEquals(AddPayee.class.getName(), toAdd.getComponent().getClassName());
		AddPayee add = Robolectric.buildActivity(AddPayee.class, toAdd).setup().get();
		EditText name = (EditText) add.findViewById(R.id.addpayee_editpayeename);
		EditText phone = (EditText) add.findViewById(R.id.addpayee_editphnumber);
		assertEquals("Payee Name", name.getHint().toString());

		// Neither saving without a name nor dialing without a number goes anywhere.
		click(add, R.id.addpayee_save);
		// An empty required name turns its hint 0xFFEB0000 and a toast asks for all fields. The
		// call button likewise marks the empty phone hint and starts nothing.
		assertEquals(0xFFEB0000, name.getCurrentHintTextColor());
		assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
		click(add, R.id.addpayee_call);
		assertEquals(0xFFEB0000, phone.getCurrentHintTextColor());
		assertNull(shadowOf(add).getNextStartedActivity());
		assertFalse(add.isFinishing());
		assertEquals(0, rs.getPayeesList(cxt).length);

		phone.setText("5550100");
		click(add, R.id.addpayee_call);
		// Once a number is typed, the call button starts ACTION_DIAL with a tel: URI of the
		// digits, even before the payee is saved.
		Intent dial = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());

		name.setText("Acme Power");
		click(add, R.id.addpayee_save);
		assertTrue(add.isFinishing());
		// The details string is joined with FIELD_SEPARATOR and holds, in order, the name, type,
		// account, phone, website and notes.
		String[] stored = rs.getPayeesList(cxt);
		assertEquals(1, stored.length);
		// Empty optional fields are stored as NILL, the type as the payee string.
		assertEquals("Acme Power:Payee:NILL:5550100:NILL:NILL".replace(":", ReturnSettings.FIELD_SEPARATOR),
				rs.getPayeeDetailsById(cxt, stored[0].split(":")[0]));

		// Pausing and resuming Payees makes it list the new payee and hide its empty label.
		pc.pause().resume();
		assertEquals(View.GONE, payees.findViewById(R.id.payee_nopayees).getVisibility());
		ListView list = (ListView) payees.findViewById(R.id.payees_listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Acme Power", text(row, R.id.listview_payeeName));
		// Clicking the row opens PayeeDetails with the payee's row id and name as extras.
		list.performItemClick(row, 0, 0);
		Intent details = shadowOf(payees).getNextStartedActivity();
		assertEquals(PayeeDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(stored[0].split(":")[0], details.getStringExtra("rowId"));
		assertEquals("Acme Power", details.getStringExtra("payeeName"));
	}

	@Test
	public void detailsListPayeeBillsOfEachMonthWithItsOwnTotal() throws Exception {
		Calendar now = Calendar.getInstance();
		Calendar prev = (Calendar) now.clone();
		prev.add(Calendar.MONTH, -1);
		Calendar nextYear = (Calendar) now.clone();
		nextYear.add(Calendar.YEAR, 1);
		DBAdapt db = openDb();
		db.addPayee("Acme", "NILL", "NILL", "NILL", "Payee", "NILL");
		// The data holds five bills. Two are Acme's in the current month: an expense of 100 on the
		// 5th and a paid income of 30.5 on the 28th. One belongs to Other in the same month. Acme
		// has one more bill in the previous month and one in the same month a year on.
		db.addBill("Expense", "Acme", "Home", "Power", "cate3", "100", ym(now) + "05", "UnPaid", "NILL", "NILL", "NILL", "0");
		db.addBill("Income", "Acme", "Salary", "Refund", "cate9", "30.5", ym(now) + "28", "Paid", ym(now) + "28", "NILL", "NILL", "0");
		db.addBill("Expense", "Other", "Home", "Rent", "cate3", "999", ym(now) + "10", "UnPaid", "NILL", "NILL", "NILL", "0");
		db.addBill("Expense", "Acme", "Home", "Gas", "cate4", "40", ym(prev) + "31", "UnPaid", "NILL", "NILL", "NILL", "0");
		db.addBill("Expense", "Acme", "Home", "Water", "cate5", "12", ym(nextYear) + "01", "UnPaid", "NILL", "NILL", "NILL", "0");
		db.close();
		String id = rs.getPayeesList(cxt)[0].split(":")[0];
		// Month names are indexed by Calendar.MONTH, with January at 0.
		String[] months = cxt.getResources().getStringArray(R.array.monthnames_array);

		Intent in = new Intent(cxt, PayeeDetails.class).putExtra("rowId", id)
				.putExtra("payeeName", "Acme").putExtra("payeeType", "payee");
		// The screen is opened with the row id and name extras that Payees sends, plus a payeeType
		// of payee.
		PayeeDetails pd = Robolectric.buildActivity(PayeeDetails.class, in).setup().get();
		ListView list = (ListView) pd.findViewById(R.id.payeedetails_listview);
		assertEquals(months[now.get(Calendar.MONTH)] + "-" + now.get(Calendar.YEAR),
				text(pd.findViewById(android.R.id.content), R.id.payeedetails_MonthName));
		// Income 30.50 less expense 100: the other payee's 999 is not counted.
		assertEquals("$ (69.50)", text(pd.findViewById(android.R.id.content), R.id.payeedetails_totalamount));
		assertEquals(View.INVISIBLE, pd.findViewById(R.id.payeedetails_nopayeedetails).getVisibility());
		// Only Acme's two bills of this month are listed. The first row is the 30.50 income, shown
		// under the payee name with Refund as its type.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Acme", text(row, R.id.listview_billName));
		assertEquals("Refund", text(row, R.id.listview_billtype));
		assertEquals("$ 30.50", text(row, R.id.listview_billamount));
		assertEquals("Power", text(list.getAdapter().getView(1, null, list), R.id.listview_billtype));

		// A bill row opens UpdateBill with a billid that resolves to a stored bill.
		list.performItemClick(row, 0, 0);
		Intent bill = shadowOf(pd).getNextStartedActivity();
		assertEquals(UpdateBill.class.getName(), bill.getComponent().getClassName());
		assertNotNull(rs.getBillDetailsByBillId(cxt, bill.getStringExtra("billid")));

		// One month back, only the Gas bill of 40 is listed, and as a lone expense its total shows
		// in parentheses as $ (40.00).
		click(pd, R.id.payeedetails_prevmonth);
		assertEquals(months[prev.get(Calendar.MONTH)] + "-" + prev.get(Calendar.YEAR),
				text(pd.findViewById(android.R.id.content), R.id.payeedetails_MonthName));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("$ (40.00)", text(pd.findViewById(android.R.id.content), R.id.payeedetails_totalamount));

		// Thirteen steps forward from the previous month cross a year end once.
		for (int i = 0; i < 13; i++)
			click(pd, R.id.payeedetails_nextmonth);
		// The previous month plus 13 steps is the current month of next year, which holds the
		// single Water bill. For example, starting from February 2024, the steps reach March 2025.
		assertEquals(months[now.get(Calendar.MONTH)] + "-" + nextYear.get(Calendar.YEAR),
				text(pd.findViewById(android.R.id.content), R.id.payeedetails_MonthName));
		assertEquals(1, list.getAdapter().getCount());
		// One month further there is no Acme bill: the list empties, the no-details label shows
		// and the total falls to $ 0.00.
		click(pd, R.id.payeedetails_nextmonth);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, pd.findViewById(R.id.payeedetails_nopayeedetails).getVisibility());
		assertEquals("$ 0.00", text(pd.findViewById(android.R.id.content), R.id.payeedetails_totalamount));

		// Edit opens UpdatePayee with the id under the lowercase rowid key and finishes the
		// details screen.
		click(pd, R.id.payeedetails_edit);
		Intent edit = shadowOf(pd).getNextStartedActivity();
		assertEquals(UpdatePayee.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getStringExtra("rowid"));
		assertTrue(pd.isFinishing());
	}

	@Test
	public void renameCarriedIntoBillsAndRecurrentsThenDelete() throws Exception {
		DBAdapt db = openDb();
		db.addPayee("Acme", "AC-1", "5550100", "NILL", "Payee", "NILL");
		String due = ym(Calendar.getInstance()) + "05";
		db.addBill("Expense", "Acme", "Home", "Power", "cate3", "100", due, "UnPaid", "NILL", "NILL", "NILL", "0");
		db.addBill("Expense", "Other", "Home", "Rent", "cate3", "999", due, "UnPaid", "NILL", "NILL", "NILL", "0");
		// The recurrent names Acme as its payee, and that value is later read from column 7 of its
		// row. The returned id is used to fetch the row.
		long rec = db.addRecurrent("Home", "Power", "Monthly", due, "NILL", "100", "0", "Acme", "NILL", "NILL",
				"cate3", "Expense", "USD", "UnPaid", "NILL", "NILL", "No End", "3", due, due, "USD");
		db.close();
		String id = rs.getPayeesList(cxt)[0].split(":")[0];

		// The device is a phone: it lists telephony among its features, so the call button shows.
		FeatureInfo phone = new FeatureInfo();
		phone.name = PackageManager.FEATURE_TELEPHONY;
		shadowOf(cxt.getPackageManager()).addSystemAvailableFeature(phone);
		Intent in = new Intent(cxt, UpdatePayee.class).putExtra("rowid", id).putExtra("payeeType", "payee");
		UpdatePayee up = Robolectric.buildActivity(UpdatePayee.class, in).setup().get();
		assertEquals(View.VISIBLE, up.findViewById(R.id.updatepayee_call).getVisibility());
		EditText name = (EditText) up.findViewById(R.id.updatepayee_editpayeename);
		EditText acct = (EditText) up.findViewById(R.id.updatepayee_editacctnumber);
		assertEquals("Acme", name.getText().toString());
		assertEquals("AC-1", acct.getText().toString());
		// A website stored as NILL fills the form as empty text.
		assertEquals("", ((EditText) up.findViewById(R.id.updatepayee_editwebsite)).getText().toString());

		// Saving with the name cleared only turns its hint red, and the form stays open.
		name.setText("");
		click(up, R.id.updatepayee_save);
		assertEquals(0xFFEB0000, name.getCurrentHintTextColor());
		assertFalse(up.isFinishing());

		name.setText("Acme Energy");
		// The cleared account is stored as NILL, as the expected string shows.
		acct.setText("");
		// A website and notes may hold ':'.
		((EditText) up.findViewById(R.id.updatepayee_editwebsite)).setText("https://acme.example");
		((EditText) up.findViewById(R.id.updatepayee_editnotes)).setText("Due: 5th");
		click(up, R.id.updatepayee_save);
		assertTrue(up.isFinishing());
		// The website and notes keep their ':', since the fields are joined with FIELD_SEPARATOR.
		assertEquals(String.join(ReturnSettings.FIELD_SEPARATOR, "Acme Energy", "Payee", "NILL", "5550100", "https://acme.example", "Due: 5th"),
				rs.getPayeeDetailsById(cxt, id));
		// Days 01 to 31 of the current month cover the bills due on the 5th.
		String from = ym(Calendar.getInstance()) + "01", to = ym(Calendar.getInstance()) + "31";
		// The rename moves Acme's bill to Acme Energy, leaves none under Acme and leaves Other's
		// bill untouched.
		assertEquals(1, rs.getBillDetailsByPayeeBetweenDates(cxt, "Acme Energy", from, to).length);
		assertEquals(0, rs.getBillDetailsByPayeeBetweenDates(cxt, "Acme", from, to).length);
		assertEquals(1, rs.getBillDetailsByPayeeBetweenDates(cxt, "Other", from, to).length);
		db = openDb();
		// The recurrent, fetched by its id, also carries the new name in column 7.
		Cursor c = db.getRecurrentDetailsById(String.valueOf(rec));
		assertTrue(c.moveToFirst());
		assertEquals("Acme Energy", c.getString(7));
		c.close();
		db.close();

		// Delete asks DialogBox first: "No" keeps the payee, "Yes" removes it and opens Payees.
		up = Robolectric.buildActivity(UpdatePayee.class, in).setup().get();
		assertEquals("https://acme.example", ((EditText) up.findViewById(R.id.updatepayee_editwebsite)).getText().toString());
		assertEquals("Due: 5th", ((EditText) up.findViewById(R.id.updatepayee_editnotes)).getText().toString());
		// The first pass answers No and the second answers Yes. The payee count is 1 - yes: 1
		// after No, 0 after Yes.
		for (int yes = 0; yes < 2; yes++) {
			click(up, R.id.deletepayee);
			Intent ask = shadowOf(up).getNextStartedActivityForResult().intent;
			assertEquals("Delete", ask.getStringExtra("title"));
			DialogBox box = Robolectric.buildActivity(DialogBox.class, ask).setup().get();
			click(box, yes == 1 ? R.id.dialog_yes : R.id.dialog_no);
			// DialogBox runs for real here, and its own result code and intent are handed back to
			// UpdatePayee.
			shadowOf(up).receiveResult(ask, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
			assertEquals(yes, 1 - rs.getPayeesList(cxt).length);
		}
		assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(Payees.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
		assertTrue(up.isFinishing());
		// Opened again for the deleted payee, the form closes: there is nothing to edit.
		assertTrue(Robolectric.buildActivity(UpdatePayee.class, in).setup().get().isFinishing());
	}
}
