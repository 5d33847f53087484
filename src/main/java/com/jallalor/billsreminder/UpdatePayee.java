/*
 * Shows a stored payee in editable fields, then saves changes, deletes the payee after a
 * confirmation dialog, or opens the dialer for its phone number. onCreate loads the record by the
 * "rowid" extra and fills the fields, and it wires the buttons. Saving writes the payee row and
 * renames the payee in bills and recurrents, matching on the name captured at load time. Deleting
 * starts DialogBox for a result, and onActivityResult calls deletePayee only when the answer
 * equals the "yes" string. Each database action creates, opens and closes its own DBAdapt.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class UpdatePayee extends Activity
{
	EditText updatepayee_editpayeename,updatepayee_editacctnumber,updatepayee_editphnumber,updatepayee_editwebsite,updatepayee_editnotes;
	ReturnSettings rs=new ReturnSettings();
	Context cxt;
	/**
	 * oldPayeename holds the name as loaded, so a rename can still find bills and recurrents filed
	 * under it. payeeType is passed back to the Payees list after a delete.
	 */
	String oldPayeename,payeeType,rowid;
	String details[];
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepayee);
		// Slides this screen in from the bottom. onPause plays the matching slide-out.
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
		cxt=UpdatePayee.this;
		updatepayee_editpayeename=(EditText)findViewById(R.id.updatepayee_editpayeename);
		updatepayee_editacctnumber=(EditText)findViewById(R.id.updatepayee_editacctnumber);
		updatepayee_editphnumber=(EditText)findViewById(R.id.updatepayee_editphnumber);
		updatepayee_editwebsite=(EditText)findViewById(R.id.updatepayee_editwebsite);
		updatepayee_editnotes=(EditText)findViewById(R.id.updatepayee_editnotes);
		TextView updatepayee_title=(TextView)findViewById(R.id.updatepayee_title);
		View updatepayee_call=findViewById(R.id.updatepayee_call);
		TextView updatepayee_save=(TextView)findViewById(R.id.updatepayee_save);
		TextView deletepayee=(TextView)findViewById(R.id.deletepayee);
		TextView updatepayee_back=(TextView)findViewById(R.id.updatepayee_back);
		/** Set whether the call button must be visible or not, according to System Features implemented into the device */
		if(isFeatureAvailable(this, PackageManager.FEATURE_TELEPHONY))
		{
			// GONE below takes no space on devices without telephony.
			updatepayee_call.setVisibility(View.VISIBLE);
		}
		else
		{
			updatepayee_call.setVisibility(View.GONE);
		}
		/** End Call Button visibility logic*/
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		// Minimum field width is half the display width minus 30 px. For example, a 720 px wide
		// display gives 720/2-30 = 330.
		int button_width=(d.getWidth()/2)-30;
		updatepayee_editpayeename.setMinimumWidth(button_width);
		updatepayee_editacctnumber.setMinimumWidth(button_width);
		updatepayee_editphnumber.setMinimumWidth(button_width);
		updatepayee_editwebsite.setMinimumWidth(button_width);
		updatepayee_editnotes.setMinimumWidth(button_width);
		// rowid identifies the payee for loading, updating and deleting.
		rowid=getIntent().getStringExtra("rowid");
		String detailstemp=rs.getPayeeDetailsById(cxt,rowid);
		if(detailstemp!=null)
		{
			details=detailstemp.split(ReturnSettings.FIELD_SEPARATOR);
		}
		else
		{
			// The payee is gone (deleted meanwhile): there is nothing to edit.
			finish();
			return;
		}
		// Stored payee records are FIELD_SEPARATOR-separated: name, type, account number, phone,
		// website, notes, in that order, with "NILL" marking an empty optional field.
		payeeType=details[1];
		// A "NILL" field is left unset, so the editor stays blank and shows its hint instead of
		// the marker.
		if(!details[2].equals("NILL"))
			updatepayee_editacctnumber.setText(details[2]);
		if(!details[3].equals("NILL"))
			updatepayee_editphnumber.setText(details[3]);
		if(!details[4].equals("NILL"))
			updatepayee_editwebsite.setText(details[4]);
		if(!details[5].equals("NILL"))
			updatepayee_editnotes.setText(details[5]);
		// Captured before any edit, because updatePayeeNameInBills and updatePayeeNameInRecurrents
		// look up rows by this old name.
		oldPayeename=details[0];
		updatepayee_editpayeename.setText(details[0]);
		updatepayee_title.setText(getResources().getString(R.string.update));	
		updatepayee_editpayeename.setHint(getResources().getString(R.string.payee_name));	
		/** Back Button Click Event */
		updatepayee_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();	
			}
		});
		/**End Back Button Click Event */
		/** Delete Payee Click Event */
		deletepayee.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent del=new Intent(UpdatePayee.this,DialogBox.class);
				del.putExtra("title",getResources().getString(R.string.delete));
				del.putExtra("message",getResources().getString(R.string.confirm_message));
				// DELETE is the request code that onActivityResult switches on. The payee is not
				// removed until the dialog answers.
				startActivityForResult(del, DELETE);
			}
		});
		/**End Delete Payee Click Event */
		/** Save Payee Click Event */
		updatepayee_save.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only the name is required. The red hint color is visible because the field is
				// empty.
				if(updatepayee_editpayeename.getText().toString().equals(""))
				{
					updatepayee_editpayeename.setHintTextColor(Color.parseColor("#EB0000"));
					Toast.makeText(getBaseContext(),getResources().getString(R.string.fillallfields),Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Blank optional fields are rewritten in the views themselves as "NILL",
					// because updatePayee reads its values straight from the views. The stored
					// record then keeps the same empty-field marker that loading checks for.
					if(updatepayee_editacctnumber.getText().toString().equals(""))
						updatepayee_editacctnumber.setText("NILL");
					if(updatepayee_editphnumber.getText().toString().equals(""))
						updatepayee_editphnumber.setText("NILL");
					if(updatepayee_editwebsite.getText().toString().equals(""))
						updatepayee_editwebsite.setText("NILL");
					if(updatepayee_editnotes.getText().toString().equals(""))
						updatepayee_editnotes.setText("NILL");
					updatePayee();
				}
			}
		});
		/**End Save Payee Click Event */
		/** Call Button Click Event */
		updatepayee_call.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
             {
            	 // An empty phone field blocks dialing and turns its hint red.
            	 if(updatepayee_editphnumber.getText().toString().equals(""))
    			 {
     				updatepayee_editphnumber.setHintTextColor(Color.parseColor("#EB0000"));
     				Toast.makeText(getBaseContext(),getResources().getString(R.string.fillallfields),Toast.LENGTH_SHORT).show();
    			 }
            	else
            	{
            		call(); 
            	}
             }
		});
		/**End Call Button Click Event */
	}
	
	/** Method to make a Phone Call */
	private void call()
	{
		 try 
		 {
		        // ACTION_DIAL only opens the dialer with the number filled in. The user still
		        // places the call. If no app handles the intent, the exception is caught and
		        // nothing happens.
		        Intent callIntent = new Intent(Intent.ACTION_DIAL);
		        callIntent.setData(Uri.parse("tel:" + updatepayee_editphnumber.getText().toString()));
		        startActivity(callIntent);
		 } 
		 catch (ActivityNotFoundException activityException) 
		 {
			 
		 }
	}
	
	/** Update Payee Details*/
	protected void updatePayee()
	{
		// createDataBase runs before openDataBase. An IOException there is only printed, and the
		// update still goes ahead. The payee row is updated first, then the old name is replaced
		// with the new one in bills and recurrents. For example, renaming "Gas" to "Gas Co"
		// rewrites every bill stored under "Gas". The screen closes afterwards.
		DBAdapt db=new DBAdapt(cxt);
		try
		{
			db.createDataBase();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		db.openDataBase();
		db.updatePayee(rowid,updatepayee_editpayeename.getText().toString(),updatepayee_editacctnumber.getText().toString(),updatepayee_editphnumber.getText().toString(),updatepayee_editwebsite.getText().toString(),updatepayee_editnotes.getText().toString());
		db.updatePayeeNameInBills(oldPayeename,updatepayee_editpayeename.getText().toString());
		db.updatePayeeNameInRecurrents(oldPayeename,updatepayee_editpayeename.getText().toString());
		db.close();
	    finish();
	}
	/**End Update Payee Details*/
	
	/** Delete Payee Details*/
	protected void deletePayee()
	{
		// The Payees list is started with the payee's type and this screen finishes, so the user
		// returns to a list without the deleted entry.
		DBAdapt db=new DBAdapt(cxt);
		try
		{
			db.createDataBase();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		db.openDataBase();
		db.deletePayee(rowid);
		db.close();
		Intent i=new Intent(UpdatePayee.this,Payees.class);
		i.putExtra("payeeType",payeeType);
		startActivity(i);
		finish();
	}
	/**End Delete Payee Details*/
	
	/** Handle Results Returned From DialogBox Screen */
	private final int DELETE=4;
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		switch(requestCode)
		{
			case DELETE:
				// Only result code 7 carries a choice from DialogBox. Any other code leaves the
				// payee untouched with no message.
				if(resultCode==7)
				{
					String result=data.getStringExtra("Result");
					// The answer is compared with the localized "yes" string, so DialogBox must
					// return exactly that resource text. Any other text shows a cancel toast.
					if(result.equals(getResources().getString(R.string.yes)))
					{
						deletePayee();
						// The toast is built on the base context, so it still shows after
						// deletePayee has finished this activity.
						Toast.makeText(getBaseContext(),getResources().getString(R.string.deleted_successfully),Toast.LENGTH_SHORT).show();
					}
					else
						Toast.makeText(getBaseContext(),getResources().getString(R.string.cancel),Toast.LENGTH_SHORT).show();
				}
				
			break;	
		} 	
	}
	/**End Handle Results Returned From DialogBox Screen */
	public static final boolean isFeatureAvailable(Context context, String feature)
	{
	     // Scans every system feature by name and returns false if none matches. Entries with a
	     // null name, which the platform uses for the OpenGL ES version record, are skipped.
	     boolean found = false;
	     PackageManager packageManager = context.getPackageManager();
	     FeatureInfo[] featuresList = packageManager.getSystemAvailableFeatures();
	     for (FeatureInfo featureInfo : featuresList) 
	     {
	          if (featureInfo.name != null) 
	          {
	               if (featureInfo.name.equals(feature)) 
	               {
	                    found = true;
	                    break;
	               }
	          }
	     }
	     return found;
	}
	
	@Override
	protected void onPause()
	{
		// Slides the screen out to the bottom, mirroring the entry animation set in onCreate.
		overridePendingTransition(R.anim.sameposition_animation,R.anim.outtobottom_animation);
		super.onPause();
	}
}
/**End Update Payee Activity */
