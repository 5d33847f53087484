/*
 * Exercises CategoryList and EditCategory on the categories Login seeds on first run. The list
 * shows main categories, and tapping one switches the same list to that category's subcategories;
 * the edit button toggles a mode in which rows open EditCategory and show delete icons confirmed
 * through DialogBox. Helpers build rows straight from the adapter, open the editor from the list's
 * last started intent, and pause and resume the controller so the list shows what the editor
 * saved. Results are read back through ReturnSettings and DBAdapt.
 */
package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	private final Context cxt = RuntimeEnvironment.getApplication();
	private final ReturnSettings rs = new ReturnSettings();
	/**
	 * The controller is kept so backToList() can pause and resume this same list activity.
	 */
	private ActivityController<CategoryList> cc;
	private CategoryList list;
	private ListView lv;

	@Before
	public void setUp() {
		TestData.freshInstall();
		// what Login's first run seeds
		rs.addCategoryInDatabase(cxt);
		rs.addSubCategoryInDatabase(cxt);
		cc = Robolectric.buildActivity(CategoryList.class).setup();
		list = cc.get();
		lv = (ListView) list.findViewById(R.id.category_listview);
	}

	private View row(int pos) {
		// A null convertView makes the adapter build a new row each call, so the row reflects the
		// adapter's current data.
		return lv.getAdapter().getView(pos, null, lv);
	}

	private String name(int pos) {
		return ((TextView) row(pos).findViewById(R.id.categoryname_listview)).getText().toString();
	}

	/** Opens the EditCategory that the list started, as the user returns to the list afterwards. */
	private EditCategory editor() {
		// getNextStartedActivity consumes the intent, so each call must follow exactly one start
		// by the list.
		return Robolectric.buildActivity(EditCategory.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	private void backToList() {
		// The checks after each edit count on the list showing the saved data after this pause and
		// resume.
		cc.pause().resume();
	}

	/** Taps a row's delete icon and answers the confirmation as DialogBox does. */
	private void delete(int pos, String answer) {
		row(pos).findViewById(R.id.delitem_listview).performClick();
		Intent dlg = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(DialogBox.class.getName(), dlg.getComponent().getClassName());
		shadowOf(list).receiveResult(dlg, 7, new Intent().putExtra("Result", answer));
	}

	@Test
	public void categoryAddedRenamedAndPickedThroughMainAndSub() {
		int mains = lv.getAdapter().getCount();
		// Eight main categories are seeded; a new one is appended at index mains.
		assertEquals(8, mains);
		list.findViewById(R.id.editcategory).performClick();
		list.findViewById(R.id.addcategory).performClick();
		EditCategory ed = editor();
		GridView icons = (GridView) ed.findViewById(R.id.catimages_gridview);
		// With no name typed, an icon tap saves nothing; once a name is set the same tap saves and
		// closes the editor.
		icons.performItemClick(null, 5, 0);
		assertFalse("an icon tap without a name saves nothing", ed.isFinishing());
		((EditText) ed.findViewById(R.id.editcateditbox)).setText("Pets");
		icons.performItemClick(null, 5, 0);
		assertTrue(ed.isFinishing());
		backToList();
		assertEquals("Pets", name(mains));

		// into the new category, add a subcategory with the default icon through save
		shadowOf(lv).performItemClick(mains);
		assertEquals(cxt.getString(R.string.subcategory), ((TextView) list.findViewById(R.id.category_title)).getText().toString());
		// A category that was just added has no subcategories yet.
		assertEquals(0, lv.getAdapter().getCount());
		list.findViewById(R.id.editcategory).performClick();
		list.findViewById(R.id.addcategory).performClick();
		ed = editor();
		((EditText) ed.findViewById(R.id.editcateditbox)).setText("Vet");
		ed.findViewById(R.id.editcatsave).performClick();
		backToList();
		assertEquals("Vet", name(0));
		shadowOf(lv).performItemClick(0);
		// Picking a subcategory closes the list with result code 2 and the main, sub and icon
		// names.
		assertTrue(list.isFinishing());
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals(2, shadowOf(list).getResultCode());
		assertEquals("Pets", picked.getStringExtra("SelectedmainCat"));
		assertEquals("Vet", picked.getStringExtra("SelectedsubCat"));
		assertEquals("cate4", picked.getStringExtra("Selectedimg"));

		// rename the main category with another icon: subcategories and bills follow it
		DBAdapt db = new DBAdapt(cxt);
		db.openDataBase();
		// On a fresh install this is the first bill, so it is read back below with id "1".
		db.addBill("Expense", "Clinic", "Pets", "Vet", "cate4", "30", "2031-01-02", "UnPaid", "NILL", "stub", "NILL", "NILL");
		db.close();
		// The list finished after the pick, so a new controller and list are built.
		list = (cc = Robolectric.buildActivity(CategoryList.class).setup()).get();
		lv = (ListView) list.findViewById(R.id.category_listview);
		list.findViewById(R.id.editcategory).performClick();
		// In edit mode a row tap opens the editor with the name filled in instead of opening
		// subcategories.
		shadowOf(lv).performItemClick(mains);
		ed = editor();
		assertEquals("Pets", ((EditText) ed.findViewById(R.id.editcateditbox)).getText().toString());
		((EditText) ed.findViewById(R.id.editcateditbox)).setText("Animals");
		((GridView) ed.findViewById(R.id.catimages_gridview)).performItemClick(null, 7, 0);
		// Main entries are colon-separated, ending in the name and the icon; icon position 7 gives
		// "cate8". The rename carries Vet over to Animals and rewrites field 7 of bill 1.
		assertTrue(rs.getMainCategoryList(cxt)[mains].endsWith(":Animals:cate8"));
		assertEquals(1, rs.getSubCategoryList(cxt, "Animals").length);
		assertEquals("Animals", rs.getBillDetailsByBillId(cxt, "1").split(ReturnSettings.FIELD_SEPARATOR)[7]);
	}

	@Test
	public void deletesRefusedWhileInUseOtherwiseDone() {
		list.findViewById(R.id.editcategory).performClick();
		// In edit mode each row shows its delete icon.
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.delitem_listview).getVisibility());
		// Home still has subcategories
		delete(0, "Yes");
		assertEquals(cxt.getString(R.string.delete_subcategories), ShadowToast.getTextOfLatestToast());
		assertEquals(8, lv.getAdapter().getCount());
		// Others has none
		delete(7, "Yes");
		assertEquals(cxt.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(7, lv.getAdapter().getCount());

		DBAdapt db = new DBAdapt(cxt);
		db.openDataBase();
		db.addBill("Expense", "Landlord", "Home", "Rent", "cate10", "500", "2031-01-01", "UnPaid", "NILL", "stub", "NILL", "NILL");
		db.close();
		// The second press turns edit mode off, so the row tap below opens Home's 5 subcategories.
		list.findViewById(R.id.editcategory).performClick();
		shadowOf(lv).performItemClick(0);
		assertEquals(5, lv.getAdapter().getCount());
		// Edit mode is turned back on so the delete icons can be tapped again.
		list.findViewById(R.id.editcategory).performClick();
		// Rent is used by a bill
		delete(0, "Yes");
		assertEquals(cxt.getString(R.string.cannot_delete), ShadowToast.getTextOfLatestToast());
		// Answering "No" shows the cancel toast and keeps the row.
		delete(1, "No");
		assertEquals(cxt.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
		assertEquals(5, lv.getAdapter().getCount());
		delete(1, "Yes");
		assertEquals(4, lv.getAdapter().getCount());
		// After index 1 is deleted, the next row moves up: "Home Insurance" is now at index 1.
		assertEquals("Home Insurance", name(1));
	}
}
