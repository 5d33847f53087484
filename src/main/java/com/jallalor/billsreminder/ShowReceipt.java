package com.jallalor.billsreminder;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

/**
 * Shows the receipt image named by the "receipt" extra from BillsReminder/Receipts on external
 * storage, full screen. The view is built here, since the screen has no layout of its own.
 */
public class ShowReceipt extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/BillsReminder/Receipts/" + getIntent().getStringExtra("receipt");
		ImageView receiptimage = new ImageView(this);
		receiptimage.setBackgroundColor(Color.BLACK);
		receiptimage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		receiptimage.setImageBitmap(BitmapFactory.decodeFile(path));
		setContentView(receiptimage);
	}
}
