/*
 * Reuses the confirmation layout as a one-button alert. The yes button is hidden and the no button
 * is relabelled as cancel, so the screen shows the title and message extras and can only be
 * dismissed. Dismissing it returns result code 7 with the no text under "Result", the same shape
 * of result as the two-button dialog.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class DialogBoxAlert extends Activity {

	Context cxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		cxt=this;
		ReturnSettings rs=new ReturnSettings();

		String title = getIntent().getStringExtra("title");
		String message = getIntent().getStringExtra("message");

		TextView dialog_yes = (TextView) findViewById(R.id.dialog_yes);
		TextView dialog_no = (TextView) findViewById(R.id.dialog_no);
		
		// GONE removes the view from the layout as well as hiding it, so the cancel button stands
		// alone; the sizing and listener set below for the hidden button have no visible effect.
		dialog_yes.setVisibility(View.GONE);
		dialog_no.setText(getResources().getString(R.string.cancel));
		
		dialog_yes.setTypeface(rs.getCustomTextTypeface(cxt));
		dialog_no.setTypeface(rs.getCustomTextTypeface(cxt));
		
		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		TextView dialog_message = (TextView) findViewById(R.id.dialog_message);

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		int screenwidth;
		screenwidth=d.getWidth();
		// Same width rule as the two-button dialog: a third of the display width minus 30 pixels,
		// e.g. 1080 gives 330.
		dialog_yes.getLayoutParams().width=(screenwidth/3)-30;
		dialog_no.getLayoutParams().width=(screenwidth/3)-30;
		
		dialog_title.setText(title);
		dialog_message.setText(message);

		dialog_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendResult(getResources().getString(R.string.yes));
			}
		});
		
		dialog_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Although it is labelled cancel, this button returns the no string, so a caller
				// sees a cancel exactly like a no answer.
				sendResult(getResources().getString(R.string.no));
			}
		});

	}

	public void sendResult(String result) {
		Intent r = new Intent();
		r.putExtra("Result", result);
		setResult(7, r);
		finish();
	}
	

}
