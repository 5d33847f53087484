/*
 * Shows the full-version offer screen and records a successful purchase. onCreate fills the texts,
 * shows the tag only when ReturnSettings already reports a purchase, and connects the back and
 * upgrade buttons. The upgrade button asks the billing service for a purchase, and its boolean
 * answer alone decides the outcome: true stores the flag, shows the tag, tells the user and closes
 * the screen, while false only shows a short message.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import billingstandin.BillingService;

/**
 * The full version offer: what it unlocks and an upgrade button. A purchase the billing service
 * answers as paid is recorded as "InAppPurchased", which ReturnSettings.checkPurchased reads.
 */
public class InAppPurchase extends Activity {

	Context cxt;
	ReturnSettings rs = new ReturnSettings();
	/**
	 * Kept as a field because showPurchased changes it again after a purchase.
	 */
	TextView inapppurchase_desctag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inapppurchase);
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
		cxt = this;

		TextView inapppurchase_title = (TextView)findViewById(R.id.inapppurchase_title);
		TextView inapppurchase_back = (TextView)findViewById(R.id.inapppurchase_back);
		TextView inapppurchase_desctitle = (TextView)findViewById(R.id.inapppurchase_desctitle);
		TextView inapppurchase_desc = (TextView)findViewById(R.id.inapppurchase_desc);
		inapppurchase_desctag = (TextView)findViewById(R.id.inapppurchase_desctag);
		TextView upgrade_button = (TextView)findViewById(R.id.upgrade_button);

		inapppurchase_title.setText(getResources().getString(R.string.upgrade_fullversion));
		inapppurchase_desctitle.setText(getResources().getString(R.string.unlock_all_features));
		inapppurchase_desc.setText(getResources().getString(R.string.inapppurchase_subdesc));
		upgrade_button.setText(getResources().getString(R.string.upgrade_fullversion));
		// On opening, the tag reflects the purchase state already stored.
		showPurchased(rs.checkPurchased(cxt));

		inapppurchase_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		upgrade_button.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Nothing here checks the answer beyond this one boolean, so the flag is written
				// only when it is true.
				boolean paid = new BillingService().requestPurchase();
				if (paid) {
					// The same key and preferences that ReturnSettings.getInAppPurchased reads.
					PreferenceManager.getDefaultSharedPreferences(cxt).edit()
							.putBoolean("InAppPurchased", true).commit();
					// The screen closes right after, so the updated tag shows only briefly.
					showPurchased(true);
					Toast.makeText(getBaseContext(), getResources().getString(R.string.inapppurchase_successfullmessage), Toast.LENGTH_LONG).show();
					finish();
				} else {
					// A refused or failed purchase writes nothing, so the stored state stays as it
					// was.
					Toast.makeText(getBaseContext(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// The tag under the description tells that the full version is already unlocked.
	private void showPurchased(boolean purchased) {
		if (purchased) {
			inapppurchase_desctag.setText(getResources().getString(R.string.inapppurchase_successfullmessage));
			inapppurchase_desctag.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the tag's space in the layout, unlike INVISIBLE.
			inapppurchase_desctag.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		// Exit animation, paired with the enter animation set in onCreate.
		overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
		super.onPause();
	}
}
