/*
 * Shows a borderless two-button confirmation screen. Its title and message come from the "title"
 * and "message" intent extras, and it hands the chosen answer back to the activity that started
 * it. Both buttons are sized from the display width. Each click goes through sendResult, which
 * returns result code 7 with the localized yes or no text and closes the screen.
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

public class DialogBox extends Activity {

	Context cxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog);

		cxt = this;
		ReturnSettings rs = new ReturnSettings();

		String title = getIntent().getStringExtra("title");
		String message = getIntent().getStringExtra("message");

		TextView dialog_yes = (TextView) findViewById(R.id.dialog_yes);
		TextView dialog_no = (TextView) findViewById(R.id.dialog_no);

		dialog_yes.setTypeface(rs.getCustomTextTypeface(cxt));
		dialog_no.setTypeface(rs.getCustomTextTypeface(cxt));

		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		TextView dialog_message = (TextView) findViewById(R.id.dialog_message);

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		int screenwidth;
		screenwidth = d.getWidth();
		// Each button takes a third of the screen width less 30 pixels, e.g. a 720 pixel display
		// gives 720 / 3 - 30 = 210.
		dialog_yes.getLayoutParams().width = screenwidth / 3 - 30;
		dialog_no.getLayoutParams().width = screenwidth / 3 - 30;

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
				sendResult(getResources().getString(R.string.no));
			}
		});

	}

	/**
	 * Both answers use the same result code 7, so yes and no are told apart only by the resource
	 * text stored under "Result".
	 */
	public void sendResult(String result) {
		Intent r = new Intent();
		r.putExtra("Result", result);
		setResult(7, r);
		finish();
	}

}
