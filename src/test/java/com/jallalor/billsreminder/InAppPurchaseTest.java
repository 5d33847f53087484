/*
 * Checks that the full-version offer unlocks the gated job, adding a recurrent bill, only when
 * BillingService answers paid. The static BillingService.sPaidForTests flag decides that answer.
 * It is reset before and after each test so one test's value cannot reach the next. Both tests
 * check the result through ReturnSettings.checkPurchased and what "add recurrent" opens next.
 */
package com.jallalor.billsreminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import billingstandin.BillingService;

/** The full version offer, reached from the recurrents' upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
	Application app;
	ReturnSettings rs = new ReturnSettings();

	@Before
	public void setUp() {
		TestData.freshInstall();
		app = RuntimeEnvironment.getApplication();
		BillingService.sPaidForTests = false;
	}

	@After
	public void tearDown() {
		// The flag is static and shared by every test in this run, so it is cleared here as well.
		BillingService.sPaidForTests = false;
	}

	/** Presses "add recurrent" and returns what it opened. */
	private Intent addRecurrent(BillsRecurrentList list) {
		list.findViewById(R.id.addnewRecurrent).performClick();
		// The started intent is consumed, so each press must be followed by this one read.
		return shadowOf(list).getNextStartedActivity();
	}

	private InAppPurchase upgrade() {
		InAppPurchase p = Robolectric.buildActivity(InAppPurchase.class).setup().get();
		p.findViewById(R.id.upgrade_button).performClick();
		return p;
	}

	@Test
	public void unpaidAnswerKeepsTheGatedJobsClosed() {
		BillsRecurrentList list = Robolectric.buildActivity(BillsRecurrentList.class).setup().get();
		Intent ask = addRecurrent(list);
		assertEquals(DialogBox.class.getName(), ask.getComponent().getClassName());
		// Answering yes to the upgrade question, code 7 with "Result", makes the list open the
		// offer.
		shadowOf(list).receiveResult(ask, 7, new Intent().putExtra("Result", app.getString(R.string.yes)));
		Intent offer = shadowOf(list).getNextStartedActivity();
		assertEquals(InAppPurchase.class.getName(), offer.getComponent().getClassName());

		InAppPurchase p = Robolectric.buildActivity(InAppPurchase.class, offer).setup().get();
		assertEquals(View.GONE, p.findViewById(R.id.inapppurchase_desctag).getVisibility());
		p.findViewById(R.id.upgrade_button).performClick();
		// An unpaid answer stores nothing, keeps the offer open, and add recurrent still asks
		// through DialogBox.
		assertFalse(rs.checkPurchased(app));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("InAppPurchased"));
		assertFalse(p.isFinishing());
		assertEquals(DialogBox.class.getName(), addRecurrent(list).getComponent().getClassName());
	}

	@Test
	public void paidAnswerUnlocksTheGatedJobs() {
		BillingService.sPaidForTests = true;
		InAppPurchase p = upgrade();
		// A paid answer records the purchase, shows the success toast, and closes the offer.
		assertTrue(rs.checkPurchased(app));
		assertEquals(app.getString(R.string.inapppurchase_successfullmessage), ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());

		BillsRecurrentList list = Robolectric.buildActivity(BillsRecurrentList.class).setup().get();
		// Once bought, add recurrent opens AddBillRecurrent directly, with no question.
		assertEquals(AddBillRecurrent.class.getName(), addRecurrent(list).getComponent().getClassName());
		InAppPurchase again = Robolectric.buildActivity(InAppPurchase.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.inapppurchase_desctag).getVisibility());
	}
}
