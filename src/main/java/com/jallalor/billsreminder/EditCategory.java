/*
 * Lets the user create or rename a main category or a subcategory and pick its icon. The "catType"
 * extra ("main" or "sub") and the "entryType" extra ("new" or "update") decide which intent fields
 * fill the name box and which database writes run. Icon names come from a newline-separated raw
 * text resource shown in a grid. Saving, whether by the save button or by tapping an icon, writes
 * to the database, closes it and finishes the activity.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EditCategory extends Activity {

	DBAdapt db;
	Context cxt;
	TextView editcatsave, editcatback;
	EditText editcateditbox;
	ReturnSettings rs = new ReturnSettings();
	public ImageLoader imageLoader;

	/**
	 * Holds the icon names, one per line of the raw catimages resource; grid positions index this
	 * array directly.
	 */
	String ImageName[];
	String cattype,entryType,imgname;
	String catName,catId,subcatName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcategory);
		cxt = this;
		
		overridePendingTransition(R.anim.infrombottom_animation,R.anim.sameposition_animation);
		
		imageLoader = new ImageLoader(this.getApplicationContext());

		editcatsave = (TextView)findViewById(R.id.editcatsave);
		editcatback = (TextView)findViewById(R.id.editcatback);
		editcateditbox = (EditText)findViewById(R.id.editcateditbox);
		
		entryType = getIntent().getStringExtra("entryType");
		cattype=getIntent().getStringExtra("catType");
		
		// String.split drops trailing empty strings, so a final newline in the resource does not
		// add an empty grid cell.
		ImageName=readTxt().split("[\n]");
		
		// The default icon for a new entry is the fourth name, so the resource needs at least four
		// lines; updates later replace it with the "catImage" extra.
		imgname=ImageName[3];
		
		GridView catimages_gridview = (GridView)findViewById(R.id.catimages_gridview);
				
		editcatback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
				
		catimages_gridview.setAdapter(new ImageAdapter(this));
		
		catimages_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// An empty name blocks the save. Otherwise the tapped icon becomes the choice and
				// the entry is saved at once, without pressing save.
				if(editcateditbox.getText().toString().equals("")){
					Toast.makeText(getBaseContext(), getResources().getString(R.string.category_name), Toast.LENGTH_SHORT).show();
				}else{					
					imgname=ImageName[position];
					catimages_gridview.invalidate();
					
					if(cattype.equals("main")){
						addingMainCategory();
					}else if(cattype.equals("sub")){
						addingSubCategory();
					}
				}
			}
		});
		
		// This can run before the database is opened because it only copies intent extras into
		// fields and the name box.
		if(cattype.equals("main")){
			getIntentForMainCategory();
		}else if(cattype.equals("sub")){
			getIntentForSubCategory();
		}
		
		// Opened here and closed in addingMainCategory or addingSubCategory just before finish, or
		// in onDestroy when the screen is left without saving.
		db = new DBAdapt(this);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		
		
		editcatsave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(cattype.equals("main")){
					addingMainCategory();
				}else if(cattype.equals("sub")){
					addingSubCategory();
				}
			}
		});
	}

	/**
	 * Reads the whole raw resource byte by byte and decodes it with the platform default charset.
	 * On an IOException it returns whatever was read before the failure.
	 */
	private String readTxt(){
		InputStream inputStream = getResources().openRawResource(R.raw.catimages);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int ctr;
		try{
			ctr = inputStream.read();
			while (ctr != -1) {
				byteArrayOutputStream.write(ctr);
				ctr = inputStream.read();
			}
			inputStream.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return byteArrayOutputStream.toString();
	}

	public void getIntentForMainCategory() {
		// A new main category starts with an empty name and leaves catId null; only the update
		// paths use catId.
		if(entryType.equals("new")){
			catName ="";			
		}else if(entryType.equals("update")){
			catName = getIntent().getStringExtra("catName");
			catId = getIntent().getStringExtra("catId");
			imgname = getIntent().getStringExtra("catImage");
		}
		editcateditbox.setText(catName);
	}


	public void getIntentForSubCategory() {
		if(entryType.equals("new")){
			subcatName ="";
			// A new subcategory still needs its parent "catName", which addingSubCategory passes
			// to addSubCategory.
			catName = getIntent().getStringExtra("catName");
		}else if(entryType.equals("update")){
			catName = getIntent().getStringExtra("catName");
			subcatName = getIntent().getStringExtra("subcatName");
			catId = getIntent().getStringExtra("catId");
			imgname = getIntent().getStringExtra("catImage");
		}
		editcateditbox.setText(subcatName);
	}

	public void addingMainCategory(){
		if (entryType.equals("new")) {
			db.addCategory(editcateditbox.getText().toString(),imgname);
		}else if(entryType.equals("update")){
			// Renaming a main category updates its own row by id, then rewrites the old name
			// catName to the new one in the subcategory, bills and recurrent records.
			db.updateCategory(catId,editcateditbox.getText().toString(),imgname);
			db.updateCategoryNameInSub(catName,editcateditbox.getText().toString());
			db.updateCategoryNameInBills(catName,editcateditbox.getText().toString());
			db.updateCategoryNameInRecurrent(catName,editcateditbox.getText().toString());
		}
		
		db.close();
		finish();
	}
	
	public void addingSubCategory(){
		if (entryType.equals("new")) {
			db.addSubCategory(catName, editcateditbox.getText().toString(),imgname);
		}else if(entryType.equals("update")){
			// Here catId identifies the subcategory row. Bills and recurrent entries are matched
			// by parent name plus old subcategory name, and they receive the new name and icon.
			db.updateSubCategory(catId, editcateditbox.getText().toString(),imgname);
			db.updateSubCategoryInBills(catName, subcatName,editcateditbox.getText().toString(),imgname);
			db.updateSubCategoryInRecurrent(catName, subcatName,editcateditbox.getText().toString(),imgname);
		}
		
		db.close();
		finish();
	}

	/**
	 * Looks up a resource by name within this package and scales the decoded bitmap to 60 by 60
	 * pixels.
	 */
	public  Drawable compressImage(String uri) {
		int imgRes = getResources().getIdentifier(uri, null, getPackageName());
		Bitmap decodedBitmap = BitmapFactory.decodeResource(getResources(),imgRes);
		Bitmap immutableBMP = Bitmap.createScaledBitmap(decodedBitmap,60,60,true);
		return new BitmapDrawable(immutableBMP);
	}
	
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// The grid has one cell per icon name.
			return ImageName.length;
		}

		@Override
		public Object getItem(int arg0) {
			// Item clicks use only the position, so no item object or id is provided.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ImageView imageView;
			
			// New cells are 85 by 85 pixel center crops with 5 pixel padding. Recycled views keep
			// those settings and only get a new background and image.
			if (convertView == null) {
				imageView = new ImageView(cxt);
				imageView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(5, 5, 5, 5);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setBackgroundResource(rs.getCategoryBackground(cxt,ImageName[pos]));
			
			imageLoader.DisplayImage(ImageName[pos], imageView);
			
			return imageView;
		}
	}
	
	@Override
	protected void onPause() {
		// Plays the slide-out-to-bottom exit, the reverse of the entry animation set in onCreate.
		overridePendingTransition(R.anim.sameposition_animation,R.anim.outtobottom_animation);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}
	
}
