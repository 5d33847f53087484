/*
 * Shows saved receipt images in a grid and lets the user select, view or delete one.
 * updateReceipts loads file names from ReturnSettings into names and attaches an ImageAdapter. The
 * adapter decodes each file from the Receipts folder on external storage at reduced size. Tapping
 * a cell stores its name in selectedImage and opens SelectItemDialogList. onActivityResult then
 * returns the name to the caller, opens ShowReceipt, or asks DialogBox to confirm before deleting
 * and reloading. selectedImage carries the chosen name across both dialog round trips.
 */
package com.jallalor.billsreminder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ReceiptsList extends FragmentActivity {
	/**
	 * Request code for the action dialog; DELETE (4) is the request code for the delete
	 * confirmation.
	 */
	public static final int SELECTRECEIPT = 3;
	GridView receipts_gridview;
	String[] names;
	private final int DELETE=4;
	Context cxt;
	ReturnSettings rs=new ReturnSettings();
	String selectedImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiptslist);
		cxt=this;
		
		receipts_gridview = (GridView) findViewById(R.id.receipts_gridview);
		updateReceipts();
		receipts_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				selectedImage = names[position];
				// The order matters: positions 0, 1 and 2 in this array map to select, view and
				// delete in onActivityResult.
				String[] items = {getResources().getString(R.string.select),getResources().getString(R.string.view),getResources().getString(R.string.delete)};
				Intent options = new Intent(ReceiptsList.this,SelectItemDialogList.class);
		        options.putExtra("itemtitle",getResources().getString(R.string.select_action));
		        options.putExtra("itemsarray", items);
		        startActivityForResult(options, SELECTRECEIPT);
				
			}
		});
	}
	
	// ------called when Activity Returns------
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		switch (requestCode) {

		case SELECTRECEIPT:
			// The action dialog answers with result code 6 and the chosen index in "pos"; a
			// missing "pos" defaults to 1, the view action.
			if (resultCode == 6) {
				int pos=data.getIntExtra("pos", 1);
				if(pos==0){
				Intent r = new Intent();
				r.putExtra("Selectedreceipt", selectedImage);
				// Result code 10 with the file name in "Selectedreceipt" goes back to the activity
				// that opened this picker.
				setResult(10, r);
				finish();
				}else if(pos==1){
					Intent intent = new Intent(this, ShowReceipt.class);
			        intent.putExtra("receipt",selectedImage);
			        startActivity(intent);
				}else if(pos==2){
					Intent del = new Intent(this, DialogBox.class);
					del.putExtra("title",getResources().getString(R.string.delete));
					del.putExtra("message",getResources().getString(R.string.confirm_message));
					startActivityForResult(del, DELETE);
				}
			break;
			}
			
		case DELETE: if(resultCode == 7){
			// DialogBox answers with result code 7 and "Yes" in "Result" to confirm; any other
			// answer only shows the cancel toast.
			if(data.getStringExtra("Result").equals("Yes")){
				rs.deleteReceipt(cxt, selectedImage);
				// Rebuilding names and the adapter removes the deleted file's cell from the grid.
				updateReceipts();
				 Toast.makeText(getBaseContext(), getResources().getString(R.string.deleted_successfully) , Toast.LENGTH_SHORT).show();
			}else{
				 Toast.makeText(getBaseContext(), getResources().getString(R.string.cancel) , Toast.LENGTH_SHORT).show();
			}
			}
		break;
		}
	}
	
	private void updateReceipts(){
		names = rs.getReceiptsNames(cxt);
		receipts_gridview.setAdapter(new ImageAdapter(this));
	}
	
	
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return names.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView;
			if (convertView == null) {
				// -----create replacement image view------
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setMinimumHeight(300);
			} else {
				imageView = (ImageView) convertView;
			}
			// Decodes on every bind, including reused views; decodeReceipt returns null for a
			// missing or unreadable file, which leaves the cell blank.
			imageView.setImageBitmap(decodeReceipt(names[position]));

			return imageView;

		}

	}
	private Bitmap decodeReceipt(String file) {
		Bitmap bitmap = null;
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BillsReminder/Receipts/" +file;
		File f = new File(path);
		if (f.exists()) {
			final int IMAGE_MAX_SIZE = 200;
			try {

				BitmapFactory.Options o = new BitmapFactory.Options();
				// The first pass reads only the image dimensions into o, without allocating
				// pixels.
				o.inJustDecodeBounds = true;
				FileInputStream fis = new FileInputStream(f);
				BitmapFactory.decodeStream(fis, null, o);
				fis.close();

				int scale = 2;
				// Picks a power-of-two sample size so the longer side ends near 200 px. A
				// 1600x1200 image gives log(200/1600)/log(0.5) = 3, so scale is 8 and the result
				// is 200x150. Images no larger than 200 keep the default scale of 2.
				if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
					scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
				}

				// Decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				// A second stream is opened because the bounds pass consumed the first one.
				FileInputStream fis1 = new FileInputStream(f);
				bitmap = BitmapFactory.decodeStream(fis1, null, o2);
				fis1.close();
				return bitmap;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A read failure is printed and yields null, the same result as a missing file.
			bitmap = null;
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	
}
