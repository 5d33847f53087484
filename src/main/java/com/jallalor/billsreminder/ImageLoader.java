package com.jallalor.billsreminder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a category icon, given by its drawable name such as "cate12", in an ImageView.
 */
public class ImageLoader {
	Context cxt;

	public ImageLoader(Context context) {
		cxt = context;
	}

	public void DisplayImage(String name, ImageView imageView) {
		String uri = "drawable/" + name;
		int imageResource = cxt.getResources().getIdentifier(uri, null, cxt.getPackageName());
		Bitmap bitmapOrg = BitmapFactory.decodeResource(cxt.getResources(), imageResource);
		imageView.setImageBitmap(bitmapOrg);
	}
}
