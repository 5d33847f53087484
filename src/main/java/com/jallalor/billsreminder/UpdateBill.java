/*
 * Loads one bill's stored record into a form, lets the user change type, payee, amount, due date,
 * category, notes and receipt through picker screens started for a result, and writes the edits, a
 * new status or a deletion through DBAdapt. onCreate splits the record into fields such as
 * mainamount, mainduedate and category. onActivityResult and the date listener overwrite those
 * fields and the views that show them, and saveBill reads them back. Each write path opens its own
 * DBAdapt through openDB, closes it and then finishes the screen.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Edits, pays or deletes one bill identified by the "billid" extra. Field changes stay on the
 * screen until save writes them; paying, marking unpaid and deleting are written at once.
 */
public class UpdateBill extends Activity {

	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, then checks the
	 * answering screen's own result code: 4 for PayeesList, 6 for Calculator and 2 for
	 * CategoryList.
	 */
	public static final int PAYEE_SELECT = 4;
	public static final int CALCULATOR = 6;
	public static final int CATEGORY = 7;
	/**
	 * Request code for the DialogBox confirmation, which answers with result code 7 and a "Result"
	 * extra.
	 */
	private final int DELETE = 9;
	/**
	 * SelectItemDialogList answers 6 like the calculator, so the receipt requests keep codes of
	 * their own.
	 */
	public static final int SELECTRECEIPT = 10;
	/**
	 * RECEIPTOPTIONS asks whether to photograph or pick a receipt, and TAKEPHOTO receives the
	 * camera's answer.
	 */
	public static final int RECEIPTOPTIONS = 11;
	public static final int TAKEPHOTO = 12;
	/**
	 * Id passed to showDialog. onCreateDialog does not check the id and always builds the due-date
	 * picker.
	 */
	private final int DUEDATE_DIALOG = 1;

	Context cxt;
	ReturnSettings rs = new ReturnSettings();
	/**
	 * billtype starts as stored, possibly the English "Income" or "Expense", and setTabs replaces
	 * it with the localized name. saveBill writes status and recid back as loaded.
	 */
	String billid, billtype, status, recid;
	/**
	 * mainamount holds the raw decimal string and mainduedate the yyyy-MM-dd form. The views show
	 * formatted copies, and saveBill stores these raw fields, not the view text.
	 */
	String category, subcategory, categoryimage, mainamount, mainduedate, receipt;
	TextView updatebills_Expense, updatebills_Income;
	TextView updatebills_editcat, updatebills_editaddpayee, updatebills_editamount, updatebills_editdate, updatebills_editpaiddate, updatebill_editreceipt;
	EditText updatebills_editnotes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatebill);
		// Slides in from the bottom; onPause plays the matching slide-out.
		overridePendingTransition(R.anim.infrombottom_animation,
				R.anim.sameposition_animation);

		cxt = this;

		TextView updatebills_save = (TextView) findViewById(R.id.updatebills_save);
		TextView updatebills_back = (TextView) findViewById(R.id.updatebills_back);
		TextView updatebills_delete = (TextView) findViewById(R.id.updatebills_delete);
		TextView updatebills_paynow = (TextView) findViewById(R.id.updatebills_paynow);

		updatebills_Expense = (TextView) findViewById(R.id.updatebills_Expense);
		updatebills_Income = (TextView) findViewById(R.id.updatebills_Income);
		updatebills_editnotes = (EditText) findViewById(R.id.updatebills_editnotes);
		updatebills_editcat = (TextView) findViewById(R.id.updatebills_editcat);
		updatebills_editaddpayee = (TextView) findViewById(R.id.updatebills_editaddpayee);
		updatebills_editamount = (TextView) findViewById(R.id.updatebills_editamount);
		updatebills_editdate = (TextView) findViewById(R.id.updatebills_editdate);
		updatebills_editpaiddate = (TextView) findViewById(R.id.updatebills_editpaiddate);
		updatebill_editreceipt = (TextView) findViewById(R.id.updatebill_editreceipt);

		// billid keys every database call on this screen: the load, updateBill, updateBillStatus
		// and deleteBill.
		billid = getIntent().getStringExtra("billid");

		// Fields are joined with FIELD_SEPARATOR in the order type, payee, amount, due date, status,
		// receipt, paid date, category, subcategory, image, notes, recid.
		String[] details = rs.getBillDetailsByBillId(cxt, billid).split(ReturnSettings.FIELD_SEPARATOR);
		// details[1] (payee), [6] (paid date) and [10] (notes) are only shown, not kept in fields,
		// so saveBill reads payee and notes back from their views.
		billtype = details[0];
		mainamount = details[2];
		mainduedate = details[3];
		status = details[4];
		receipt = details[5];
		category = details[7];
		subcategory = details[8];
		categoryimage = details[9];
		recid = details[11];

		updatebills_editaddpayee.setText(details[1]);
		// The amount is parsed only to format it for display; mainamount keeps the stored string.
		updatebills_editamount.setText(rs.getAmountInFormat(cxt, Double.parseDouble(mainamount)));
		updatebills_editdate.setText(rs.getDateInFormat(cxt, mainduedate));
		// Shown as main/sub, e.g. "Home/Rent"; the category result rebuilds the same form.
		updatebills_editcat.setText(category + "/" + subcategory);
		// "stub" marks a bill without receipt and "NILL" empty notes; neither is shown as text.
		if (!receipt.equals("stub")) {
			updatebill_editreceipt.setText(receipt);
		}
		if (!details[10].equals("NILL")) {
			updatebills_editnotes.setText(details[10]);
		}
		// Only a paid bill shows its paid date, and its button offers to mark it unpaid again.
		if (status.equals("Paid") || status.equals(getResources().getString(R.string.paid))) {
			updatebills_editpaiddate.setText(getResources().getString(R.string.paiddate) + ": " + rs.getDateInFormat(cxt, details[6]));
			updatebills_paynow.setText(getResources().getString(R.string.mark_unpaid));
		} else {
			updatebills_editpaiddate.setVisibility(View.GONE);
			updatebills_paynow.setText(getResources().getString(R.string.mark_paid));
		}
		// Runs after billtype is read so the stored type selects its tab and is normalized to the
		// localized string.
		setTabs(billtype);

		updatebills_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		updatebills_Expense.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only the tab and billtype change here; nothing is written until save.
				setTabs(getResources().getString(R.string.expense));
			}
		});

		updatebills_Income.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setTabs(getResources().getString(R.string.income));
			}
		});

		updatebills_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent del = new Intent(UpdateBill.this, DialogBox.class);
				del.putExtra("title", getResources().getString(R.string.delete));
				del.putExtra("message", getResources().getString(R.string.confirm_message));
				// The answer returns to onActivityResult under DELETE.
				startActivityForResult(del, DELETE);
			}
		});

		updatebills_paynow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Paying stamps today as the paid date; marking unpaid puts back the "NILL" a new
				// bill has.
				if (status.equals("Paid") || status.equals(getResources().getString(R.string.paid))) {
					updateStatus(getResources().getString(R.string.unpaid), "NILL");
				} else {
					updateStatus(getResources().getString(R.string.paid), rs.getCurrentDate());
				}
			}
		});

		updatebills_editdate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// showDialog keeps the dialog it created for this id, so onCreateDialog reads
				// mainduedate only on the first tap.
				showDialog(DUEDATE_DIALOG);
			}
		});

		updatebills_editcat.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// CategoryList answers with result code 2 and the main category, subcategory and
				// image extras.
				startActivityForResult(new Intent(UpdateBill.this, CategoryList.class), CATEGORY);
			}
		});

		updatebills_editamount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Hides the keyboard, which the notes EditText may have open, before the
				// calculator screen covers the form.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				startActivityForResult(new Intent(UpdateBill.this, Calculator.class), CALCULATOR);
			}
		});

		updatebills_editaddpayee.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Expense bills pick from payees and income bills from payers.
				Intent payfromIntent = new Intent(UpdateBill.this, PayeesList.class);
				// billtype follows the currently selected tab, so switching tabs before picking
				// changes the list offered.
				if (billtype.equals("Income") || billtype.equals(getResources().getString(R.string.income))) {
					payfromIntent.putExtra("payeetype", "payer");
				} else {
					payfromIntent.putExtra("payeetype", "payee");
				}
				startActivityForResult(payfromIntent, PAYEE_SELECT);
			}
		});

		updatebill_editreceipt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent options = new Intent(UpdateBill.this, SelectItemDialogList.class);
				options.putExtra("itemtitle", getResources().getString(R.string.select_action));
				options.putExtra("itemsarray", getResources().getStringArray(R.array.photooptions_array));
				// The chosen position returns under RECEIPTOPTIONS.
				startActivityForResult(options, RECEIPTOPTIONS);
			}
		});

		updatebills_save.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				saveBill();
			}
		});
	}

	/**
	 * Highlights the tab of the given type, English or localized, and makes it the bill's type.
	 */
	private void setTabs(String type) {
		// Accepting both forms lets the stored English value and the localized tab label select
		// the same tab. Any other string, including a stored "Expense", falls to the expense
		// branch.
		if (type.equals("Income") || type.equals(getResources().getString(R.string.income))) {
			updatebills_Expense.setBackgroundResource(R.drawable.tab_normalbackground);
			updatebills_Income.setBackgroundResource(R.drawable.tab_selectedbackground);
			updatebills_Expense.setTextColor(Color.parseColor("#ed6f70"));
			updatebills_Income.setTextColor(Color.parseColor("#ffffff"));
			// billtype always ends as the localized resource string, and saveBill stores that
			// string.
			billtype = getResources().getString(R.string.income);
		} else {
			updatebills_Expense.setBackgroundResource(R.drawable.tab_selectedbackground);
			updatebills_Income.setBackgroundResource(R.drawable.tab_normalbackground);
			updatebills_Expense.setTextColor(Color.parseColor("#ffffff"));
			updatebills_Income.setTextColor(Color.parseColor("#ed6f70"));
			billtype = getResources().getString(R.string.expense);
		}
	}

	/**
	 * The same required fields as AddBills. Empty notes are stored as "NILL".
	 */
	protected void saveBill() {
		// The views are checked, so clearing the payee text keeps the screen open and leaves the
		// stored payee unchanged.
		if (updatebills_editcat.getText().toString().equals("") || updatebills_editaddpayee.getText().toString().equals("") || updatebills_editamount.getText().toString().equals("")) {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.fillallfields), Toast.LENGTH_SHORT).show();
		} else {
			if (updatebills_editnotes.getText().toString().equals("")) {
				// Written into the view so the "NILL" marker reaches the database; onCreate hides
				// it again when it reads the record back.
				updatebills_editnotes.setText("NILL");
			}
			DBAdapt db = openDB();
			// The status and recid are kept as loaded; the paid date is left to updateBillStatus.
			db.updateBill(billid, billtype, updatebills_editaddpayee.getText().toString(), category, subcategory, categoryimage,
					mainamount, mainduedate, receipt, status, "NILL", rs.getHomeCurrency(cxt),
					updatebills_editnotes.getText().toString(), recid);
			// The database is closed before finish so no connection outlives the screen.
			db.close();
			finish();
		}
	}

	/**
	 * Writes only the status and paid date for this bill, then closes the screen, so field edits
	 * not yet saved are dropped.
	 */
	protected void updateStatus(String newstatus, String paiddate) {
		DBAdapt db = openDB();
		db.updateBillStatus(billid, newstatus, paiddate);
		db.close();
		finish();
	}

	/**
	 * Runs createDataBase before every open. An IOException from it is only printed and
	 * openDataBase is still called. Each caller must close the returned adapter.
	 */
	private DBAdapt openDB() {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		return db;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// yyyy-MM-dd; DatePickerDialog counts months from 0.
		String[] due = mainduedate.split("[-]");
		// Example: a due date of "2031-06-15" opens the picker at 2031, month index 5, day 15.
		return new DatePickerDialog(this, dueDateSetListener,
				Integer.parseInt(due[0]), Integer.parseInt(due[1]) - 1, Integer.parseInt(due[2]));
	}

	private DatePickerDialog.OnDateSetListener dueDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int pYear, int pMonth, int pDay) {
			// Adds one to the picker's 0-based month, the reverse of onCreateDialog, so the due
			// date keeps its stored form. Only the field and the view change until save.
			mainduedate = pYear + "-" + rs.checkNumber(pMonth + 1) + "-" + rs.checkNumber(pDay);
			updatebills_editdate.setText(rs.getDateInFormat(cxt, mainduedate));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case (PAYEE_SELECT):
			// A cancel or any other code leaves the payee as it was.
			if (resultCode == 4) {
				updatebills_editaddpayee.setText(data.getStringExtra("Selectedpayee"));
			}
			break;

		case (CALCULATOR):
			if (resultCode == 6) {
				// The calculator may answer with a comma decimal separator. "12,50" becomes
				// "12.50" so Double.parseDouble and the stored value both use a dot.
				mainamount = data.getStringExtra("Selectedamount").replace(",", ".");
				updatebills_editamount.setText(rs.getAmountInFormat(cxt, Double.parseDouble(mainamount)));
			}
			break;

		case (CATEGORY):
			if (resultCode == 2) {
				// All three category values are replaced together so the image matches the new
				// subcategory.
				category = data.getStringExtra("SelectedmainCat");
				subcategory = data.getStringExtra("SelectedsubCat");
				categoryimage = data.getStringExtra("Selectedimg");
				updatebills_editcat.setText(category + "/" + subcategory);
			}
			break;

		case (DELETE):
			if (resultCode == 7) {
				// Compared with the localized yes string. Any other answer only shows the cancel
				// toast, and the screen stays open.
				if (data.getStringExtra("Result").equals(getResources().getString(R.string.yes))) {
					DBAdapt db = openDB();
					db.deleteBill(billid);
					db.close();
					Toast.makeText(getBaseContext(), getResources().getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case (RECEIPTOPTIONS):
			// Position 0 of photooptions_array takes a photo, position 1 picks a saved receipt.
			if (resultCode == 6) {
				if (data.getIntExtra("pos", 0) == 0) {
					// The camera's answer carries a bitmap in the "data" extra, which TAKEPHOTO
					// reads.
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKEPHOTO);
				} else {
					startActivityForResult(new Intent(UpdateBill.this, ReceiptsList.class), SELECTRECEIPT);
				}
			}
			break;

		case (TAKEPHOTO):
			if (resultCode == RESULT_OK) {
				// AddBills.saveReceipt returns the name that becomes the receipt value; the bill
				// record changes only on save.
				receipt = AddBills.saveReceipt(cxt, (Bitmap) data.getExtras().get("data"));
				updatebill_editreceipt.setText(receipt);
			}
			break;

		case (SELECTRECEIPT):
			// ReceiptsList answers with 10, the same number as SELECTRECEIPT.
			if (resultCode == 10) {
				receipt = data.getStringExtra("Selectedreceipt");
				updatebill_editreceipt.setText(receipt);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the slide-in animation set in onCreate.
		overridePendingTransition(R.anim.sameposition_animation,
				R.anim.outtobottom_animation);
		super.onPause();
	}
}
