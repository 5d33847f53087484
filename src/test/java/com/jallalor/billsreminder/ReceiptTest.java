/*
 * Follows one receipt photo through the bill forms under Robolectric. The photo is taken by the
 * camera on AddBills and saved under Receipts. It is then picked for a second bill through
 * ReceiptsList, shown by ShowReceipt and finally deleted. Option lists and dialogs are answered by
 * feeding results straight into the shadow activity, while ReceiptsList and ShowReceipt are built
 * from the intents the screens started. The test starts from a fresh install with a home currency.
 */
package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {
	private final Context cxt = RuntimeEnvironment.getApplication();
	private final ReturnSettings rs = new ReturnSettings();

	@Before
	public void setUp() {
		TestData.freshInstall();
		rs.addCurrencyInDatabase(cxt);
	}

	/** Taps a receipt field and answers the photo options list with the given position. */
	private Intent chooseOption(Activity form, int field, int pos) {
		// The tap must open the option list with the photo options array. The answer is sent with
		// code 6 and the chosen position, and the intent the form then starts for a result is
		// returned. Position 0 leads to the camera and position 1 to ReceiptsList.
		Intent opts = BillFormsTest.clickFor(form, field, SelectItemDialogList.class);
		assertArrayEquals(cxt.getResources().getStringArray(R.array.photooptions_array), opts.getStringArrayExtra("itemsarray"));
		shadowOf(form).receiveResult(opts, 6, new Intent().putExtra("pos", pos));
		return shadowOf(form).getNextStartedActivityForResult().intent;
	}

	/** Taps the grid's first receipt and picks select (0), view (1) or delete (2). */
	private void act(ReceiptsList rl, int pos) {
		((GridView) rl.findViewById(R.id.receipts_gridview)).performItemClick(null, 0, 0);
		ShadowActivity s = shadowOf(rl);
		// The grid tap starts an options list for a result, and the list is answered with code 6
		// and the position.
		s.receiveResult(s.getNextStartedActivityForResult().intent, 6, new Intent().putExtra("pos", pos));
	}

	private int listed(ReceiptsList rl) {
		return ((GridView) rl.findViewById(R.id.receipts_gridview)).getAdapter().getCount();
	}

	@Test
	public void receiptTakenAttachedPickedListedViewedAndDeleted() {
		AddBills add = Robolectric.buildActivity(AddBills.class).setup().get();
		Intent cam = chooseOption(add, R.id.addbill_editreceipt, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The camera result is RESULT_OK with a 40 by 60 bitmap under data. The form writes it to
		// a non-empty file and shows that file's name.
		shadowOf(add).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)));
		String name = ((TextView) add.findViewById(R.id.addbill_editreceipt)).getText().toString();
		File file = new File(Environment.getExternalStorageDirectory(), "BillsReminder/Receipts/" + name);
		assertTrue(file.length() > 0);
		BillFormsTest.fill(add, R.id.addbills_editcat, R.id.addbills_editaddpayee, R.id.addbills_editamount, "9");
		add.findViewById(R.id.addbills_save).performClick();
		// The saved bill is the only upcoming one, and field 5 of its details is the receipt name.
		String id = rs.getUpcomingBills(cxt)[0].split(":")[0];
		assertEquals(name, rs.getBillDetailsByBillId(cxt, id).split(ReturnSettings.FIELD_SEPARATOR)[5]);

		// a second bill picks the saved receipt through ReceiptsList
		DBAdapt db = new DBAdapt(cxt);
		db.openDataBase();
		// A second bill is written directly, due 2031-01-01, so that getBillsByDate can find it by
		// that date.
		db.addBill("Expense", "Grocer", "Home", "Rent", "cate10", "3", "2031-01-01", "UnPaid", "NILL", "stub", "NILL", "NILL");
		db.close();
		String other = rs.getBillsByDate(cxt, "2031-01-01")[0].split(":")[0];
		UpdateBill up = Robolectric.buildActivity(UpdateBill.class, new Intent().putExtra("billid", other)).setup().get();
		assertEquals("", ((TextView) up.findViewById(R.id.updatebill_editreceipt)).getText().toString());
		Intent pick = chooseOption(up, R.id.updatebill_editreceipt, 1);
		ReceiptsList rl = Robolectric.buildActivity(ReceiptsList.class, pick).setup().get();
		assertEquals(1, listed(rl));
		act(rl, 0);
		// Selecting a receipt finishes ReceiptsList with result code 10. Its result intent is
		// handed to UpdateBill, which then saves the same file name.
		assertEquals(10, shadowOf(rl).getResultCode());
		shadowOf(up).receiveResult(pick, 10, shadowOf(rl).getResultIntent());
		up.findViewById(R.id.updatebills_save).performClick();
		assertEquals(name, rs.getBillDetailsByBillId(cxt, other).split(ReturnSettings.FIELD_SEPARATOR)[5]);

		// view, then delete
		rl = Robolectric.buildActivity(ReceiptsList.class).setup().get();
		// View starts ShowReceipt with the file name under receipt, and the bitmap it shows was
		// decoded from that file's path.
		act(rl, 1);
		Intent view = shadowOf(rl).getNextStartedActivity();
		assertEquals(name, view.getStringExtra("receipt"));
		ShowReceipt show = Robolectric.buildActivity(ShowReceipt.class, view).setup().get();
		ImageView image = (ImageView) ((ViewGroup) show.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(file.getAbsolutePath(), shadowOf(shown).getCreatedFromPath());

		// Delete asks DialogBox first. A yes answer with code 7 removes the file, empties the grid
		// and leaves no receipt names.
		act(rl, 2);
		Intent del = shadowOf(rl).getNextStartedActivityForResult().intent;
		assertEquals(DialogBox.class.getName(), del.getComponent().getClassName());
		shadowOf(rl).receiveResult(del, 7, new Intent().putExtra("Result", cxt.getString(R.string.yes)));
		assertFalse(file.exists());
		assertEquals(0, listed(rl));
		assertEquals(0, rs.getReceiptsNames(cxt).length);
	}
}
