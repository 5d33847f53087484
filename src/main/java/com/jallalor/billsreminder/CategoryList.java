/*
 * Lets the user pick a category in two levels: the main categories are listed first, tapping one
 * switches to its subcategories, and tapping a subcategory returns the main name, sub name and
 * image to the caller with result code 2. The edit toggle changes the rows to delete icons, turns
 * row taps into EditCategory updates and shows the add button for new entries. Deleting goes
 * through a DialogBox started with request code DELETE, and onActivityResult then removes the row
 * remembered in delcatname and delid. All of this works on shared state (cattype, maincat,
 * editmode, CatArray), and showCategoryList must run after that state changes, since it rebuilds
 * the adapter that reads it.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class CategoryList extends Activity implements AdapterView.OnItemClickListener
{
ListView category_listview;
TextView editcategory,category_title;
Button addcategory;
EditText edittextcat;
/**
 * CatArray holds one colon-separated record per row: id, name and image name, plus the main
 * category name at the sub level. maincat is the main category whose subcategories are listed.
 */
String CatArray[],cattype,maincat;
boolean editmode;
Context cxt;
/**
 * Request code that onActivityResult matches to recognise the answer from the delete confirmation
 * dialog.
 */
private final int DELETE = 4;
ReturnSettings rs;
/**
 * The record whose delete icon was tapped, kept until the dialog's answer arrives in
 * onActivityResult.
 */
String delcatname,delid;

public CategoryList()
{
	rs=new ReturnSettings();
}

@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.categorylist);
	overridePendingTransition(R.anim.infrombottom_animation,  R.anim.sameposition_animation);
	cxt=this;
	// The list starts at the main level. Only onItemClick moves it to "sub", and nothing moves it
	// back, so the back button finishes the activity from either level.
	cattype="main";
	
	category_listview=(ListView)findViewById(R.id.category_listview);
	editcategory=(TextView)findViewById(R.id.editcategory);
	addcategory=(Button)findViewById(R.id.addcategory);
	edittextcat=(EditText)findViewById(R.id.edittextcat);
	category_title=(TextView)findViewById(R.id.category_title);
	
	addcategory.setTypeface(rs.getCustomTextTypeface(cxt));
	
	TextView categorylist_back=(TextView)findViewById(R.id.categorylist_back);
	categorylist_back.setOnClickListener(new View.OnClickListener() 
	{	public void onClick(View v) {finish();}});
	editcategory.setOnClickListener(new View.OnClickListener() 
	{	public void onClick(View v)
	{
		// Both branches relist the rows, because getView reads editmode to choose between the
		// delete icon and the category image.
		if(editmode==true)
		{
			editmode=false;
			editcategory.setBackgroundResource(R.drawable.edit_btn1);
			// The add button only shows in edit mode.
			addcategory.setVisibility(View.GONE);
			showCategoryList();
		}
	else
	{
		editmode=true;
		editcategory.setBackgroundResource(R.drawable.save_btn1);
		addcategory.setVisibility(View.VISIBLE);
		showCategoryList();
	}
	}});
	
	addcategory.setOnClickListener(new View.OnClickListener()
	{	public void onClick(View v)
	{
		Intent i = new Intent(CategoryList.this,EditCategory.class);
		// For a subcategory, catName passes the current main category so the new entry is created
		// under it.
		if(cattype.equals("main")){
			i.putExtra("entryType", "new");
			i.putExtra("catType", cattype);
		}else if (cattype.equals("sub")) {
			i.putExtra("entryType", "new");
			i.putExtra("catName", maincat);
			i.putExtra("catType", cattype);
		}
		startActivity(i);
	}});
	category_listview.setOnItemClickListener(this);
}

protected void onActivityResult(int requestCode, int resultCode, Intent data) 
{
	switch (requestCode) 
	{
	case (DELETE) : 
	{
		
		// The dialog answers with result code 7. The returned text is compared with the localized
		// "yes" string, and any other answer only shows the cancel toast.
		if (resultCode == 7) 
		{
			String result = data.getStringExtra("Result");
			if(result.equals(getResources().getString(R.string.yes)))
			{
				// cattype at the time the answer arrives decides whether a category or a
				// subcategory table row is deleted.
				if(cattype.equals("main"))
				{deleteCategory(delcatname,delid);}
				else if(cattype.equals("sub")){deleteSubCategory(delcatname,delid);}
				
			}else{Toast.makeText(getBaseContext(),getResources().getString(R.string.cancel),Toast.LENGTH_SHORT).show();}
			
		}
		break;
	}
}
}

/**
 * Adapter over CatArray. The count comes from the array, getItem and getItemId return fixed
 * placeholders, and every getView inflates a fresh row instead of reusing convertView.
 */
public class Demo extends BaseAdapter
{
	private Context mContext;
	public Demo(Context c) {
		mContext = c;
	}
	public int getCount() 
	{
		return CatArray.length;
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(final int  pos, View convertView, ViewGroup parent) 
	{
		String catname=null;
		String filename=null;
		View v;

		LayoutInflater l = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		v = l.inflate(R.layout.category_listview_layout, null);
		
		TextView categoryname_listview = (TextView)v.findViewById(R.id.categoryname_listview);
		ImageView categoryimage_listview = (ImageView)v.findViewById(R.id.categoryimage_listview);
		ImageView delitem_listview=(ImageView)v.findViewById(R.id.delitem_listview);
		
			// Both levels take the display name from field 1 and the image name from field 2 of
			// the record.
			String details[]=CatArray[pos].split("[:]");
			
				if(cattype.equals("main"))
				{
					catname=details[1];
					filename=details[2];
				}
				else if(cattype.equals("sub"))
				{
					catname=details[1];
					filename=details[2];
				}
			
			// in edit mode only the delete button is shown in place of the category image
			if(editmode)
			{
				// Replacing the image name with the delete icon's resource name makes
				// getCompressedImage load that icon instead.
				filename="del_btn1";
				delitem_listview.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the image's space, so the row layout stays the same while the
				// delete icon shows.
				categoryimage_listview.setVisibility(View.INVISIBLE);
			}
			else
			{
				delitem_listview.setVisibility(View.GONE);
				categoryimage_listview.setVisibility(View.VISIBLE);
			}
			if(editmode){delitem_listview.setImageDrawable(getCompressedImage(filename));}
			else{categoryimage_listview.setImageDrawable(getCompressedImage(filename));
				// In view mode the image also gets a background chosen by ReturnSettings from the
				// same image name.
				categoryimage_listview.setBackgroundResource(rs.getCategoryBackground(cxt,filename));
			}
			
		delitem_listview.setOnClickListener(new ImageView.OnClickListener() 
		{	public void onClick(View v)
		{
		if(editmode==true)
		{
			// pos is captured as final, so the record is split again when the icon is tapped, and
			// field 0 gives the id that the delete methods use.
			String details[]=CatArray[pos].split("[:]");
			
			delcatname=details[1];
			delid=details[0];
			Intent del = new Intent(CategoryList.this,DialogBox.class);
			del.putExtra("title", getResources().getString(R.string.delete));
			del.putExtra("message", getResources().getString(R.string.confirm_message));
			
			// The answer comes back through onActivityResult under the DELETE request code.
			startActivityForResult(del, DELETE);
		}
		}});
		categoryname_listview.setText(catname);

		return v;
	}
	
}

/**
 * Finds a drawable by resource name through getIdentifier, decodes it and scales it to 50 by 50
 * pixels with filtering, so every row icon has the same size.
 */
public BitmapDrawable getCompressedImage(String filename)
{
	String uri = "drawable/" + filename;
	int imageResource = getResources().getIdentifier(uri, null, getPackageName());
	Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),imageResource);
	Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, 50, 50, true);
	BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
	bitmapOrg.recycle();
	
	return bmd;
}

/**
 * A main category is deleted only when getSubCategories finds no subcategories under its name.
 * Otherwise a toast asks for the subcategories to be removed first. On success the list is
 * rebuilt.
 */
public void deleteCategory(String cat,String cat_id)
{
	DBAdapt db=new DBAdapt(cxt);
	try {db.createDataBase();}
	catch (IOException e) {e.printStackTrace();}
	db.openDataBase();
	Cursor c1 = db.getSubCategories(cat);
	if(c1.getCount()>0)
	{Toast.makeText(getBaseContext(),getResources().getString(R.string.delete_subcategories),Toast.LENGTH_SHORT).show();}
	else
	{
		db.deleteCategory(cat_id);
		db.close();
		showCategoryList();
		Toast.makeText(getBaseContext(),getResources().getString(R.string.deleted_successfully),Toast.LENGTH_SHORT).show();
	}
	if (c1 != null){c1.close();}
	db.close();
	}

/**
 * A subcategory is deleted only when getSubCatInBIlls finds no bills using its name, so bills
 * never point to a removed subcategory.
 */
public void deleteSubCategory(String cat,String cat_id)
{
	DBAdapt db=new DBAdapt(cxt);
	try {db.createDataBase();}
	catch (IOException e) {e.printStackTrace();}
	db.openDataBase();
	Cursor c1 = db.getSubCatInBIlls(cat);
	if(c1.getCount()>0)
	{Toast.makeText(getBaseContext(),getResources().getString(R.string.cannot_delete),Toast.LENGTH_SHORT).show();}
	else
	{
		db.deleteSubCategory(cat_id);
		showCategoryList();
		Toast.makeText(getBaseContext(),getResources().getString(R.string.deleted_successfully),Toast.LENGTH_SHORT).show();
	}
	if (c1 != null){c1.close();}
	db.close();
}

/**
 * Reads the tapped record. In edit mode it opens EditCategory to update that record. In view mode
 * it either opens the tapped main category's subcategory list or returns the tapped subcategory.
 */
public void onItemClick(AdapterView<?> parent, View v, int position, long id)
{
	String details[]=CatArray[position].split("[:]");
	String catid=null,subcatstr=null,catimage=null,maincatstr=null;
	
		if(cattype.equals("main"))
		{
			catid=details[0];
			maincatstr=details[1];
			catimage=details[2];
		}
		else if(cattype.equals("sub"))//catid:sub_category_name:image_name:main_category_name
		{
			catid=details[0];
			maincatstr=details[3];
			subcatstr=details[1];
			catimage=details[2];
		}
		
	if(editmode==true)
	{
		
		Intent i=new Intent(CategoryList.this,EditCategory.class);
		i.putExtra("entryType", "update");
		i.putExtra("catType", cattype);
		i.putExtra("catId", catid);
		i.putExtra("catName", maincatstr);
		i.putExtra("catImage", catimage);
		// At the main level subcatStr stays null, so EditCategory receives a null subcategory
		// name.
		i.putExtra("subcatName", subcatstr);
		startActivity(i);
	}
	else
	{
		if(cattype.equals("main"))
		{
			// cattype and maincat are set before showCategoryList, which reads both to load the
			// subcategories of the tapped main category.
			cattype="sub";
			maincat=maincatstr;
			showCategoryList();
		}
		else if(cattype.equals("sub"))
		{sendResult(maincatstr,subcatstr,catimage);}
	}
		
}

/**
 * Hands the selection back to the calling activity with result code 2 and closes this screen.
 */
public void sendResult(String mainCat,String subCat,String img)
{
	Intent r = new Intent();                   
	r.putExtra("SelectedmainCat", mainCat);
	r.putExtra("SelectedsubCat", subCat);
	r.putExtra("Selectedimg", img);
	setResult (2,r);
	finish();
 }
	
/**
 * Chooses the list source and the title by cattype, then sets a new Demo adapter so the rows
 * reflect the current data and editmode.
 */
public void showCategoryList()
{
	if(cattype.equals("main"))
	{CatArray=rs.getMainCategoryList(cxt);
	category_title.setText(getResources().getString(R.string.category));}
	else if(cattype.equals("sub"))
	{CatArray=rs.getSubCategoryList(cxt,maincat);
	category_title.setText(getResources().getString(R.string.subcategory));}
	
	
	category_listview.setAdapter(new Demo(this));
}

@Override protected void onResume()
{
	super.onResume();
	
// Each return to this screen, such as from EditCategory or the dialog, leaves edit mode and
// reloads the list so changes show up.
editmode=false;
addcategory.setVisibility(View.GONE);
editcategory.setBackgroundResource(R.drawable.edit_btn1);
showCategoryList();
}
@Override
protected void onPause() {
	// Plays the exit animation that matches the slide-in set in onCreate.
	overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
	super.onPause();
	
}
}
