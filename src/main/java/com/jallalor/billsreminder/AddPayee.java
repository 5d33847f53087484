/*
 * Form for entering a new payee, which it saves with DBAdapt.addPayee; it can also open the phone
 * dialer with the entered number. Save requires only the name. Each other empty field is filled
 * with NILL inside the EditText itself before addPayee reads the fields, so the stored values are
 * never empty. The call button needs a phone number.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class AddPayee extends Activity {
	
	EditText addpayee_editpayeename;
	EditText addpayee_editacctnumber;
	EditText addpayee_editphnumber;
	EditText addpayee_editwebsite;
	EditText addpayee_editnotes;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addpayee);
        overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
        
        TextView addpayee_title=(TextView)findViewById(R.id.addpayee_title);
        View addpayee_call=findViewById(R.id.addpayee_call);
        addpayee_editpayeename=(EditText)findViewById(R.id.addpayee_editpayeename);
        addpayee_editacctnumber=(EditText)findViewById(R.id.addpayee_editacctnumber);
        addpayee_editphnumber=(EditText)findViewById(R.id.addpayee_editphnumber);
        addpayee_editwebsite=(EditText)findViewById(R.id.addpayee_editwebsite);
        addpayee_editnotes=(EditText)findViewById(R.id.addpayee_editnotes);
        
        
        
        TextView addpayee_save=(TextView)findViewById(R.id.addpayee_save);
        TextView addpayee_back=(TextView)findViewById(R.id.addpayee_back);
        
        
        
        /*--------------------setting width of each edititem based on screen width--------------*/
        Display d; 
        WindowManager w = getWindowManager();
        d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        // Half the screen width minus 30 pixels; a 720-pixel-wide display gives a minimum width of
        // 330 for each input.
        int button_width = ((d.getWidth() / 2)-30);
        
        addpayee_editpayeename.setMinimumWidth(button_width);
        addpayee_editacctnumber.setMinimumWidth(button_width);
        addpayee_editphnumber.setMinimumWidth(button_width);
        addpayee_editwebsite.setMinimumWidth(button_width);
        addpayee_editnotes.setMinimumWidth(button_width);
        
        /*----------------------------------------------------------------------------------------*/
        
        addpayee_title.setText(getResources().getString(R.string.add));
        addpayee_editpayeename.setHint(getResources().getString(R.string.payee_name));
        
        addpayee_back.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				finish();
				
			}});
        
        addpayee_save.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				if(addpayee_editpayeename.getText().toString().equals(""))
				{
					// Turns the empty name's hint red as well as showing the toast, to point at
					// the missing field.
					addpayee_editpayeename.setHintTextColor(Color.parseColor("#EB0000"));
					Toast.makeText(getBaseContext(), getResources().getString(R.string.fillallfields), Toast.LENGTH_SHORT).show();
				}
				else {
					// The NILL text goes into the fields themselves, and addPayee reads them right
					// after, so this must happen before it.
					if(addpayee_editacctnumber.getText().toString().equals(""))
					{addpayee_editacctnumber.setText("NILL");}
					if(addpayee_editphnumber.getText().toString().equals(""))
					{addpayee_editphnumber.setText("NILL");}
					if(addpayee_editwebsite.getText().toString().equals(""))
					{addpayee_editwebsite.setText("NILL");}
					if(addpayee_editnotes.getText().toString().equals(""))
					{addpayee_editnotes.setText("NILL");}
					
					addPayee();
				}
				
					
			}});
        
        addpayee_call.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// An empty number marks the phone hint red and does not open the dialer.
				if(addpayee_editphnumber.getText().toString().equals(""))
				{
					addpayee_editphnumber.setHintTextColor(Color.parseColor("#EB0000"));
					Toast.makeText(getBaseContext(), getResources().getString(R.string.fillallfields), Toast.LENGTH_SHORT).show();
				}
				else {
					call();
				}
				
			}});
    }
    
	/**
	 * ACTION_DIAL only opens the dialer with "tel:" plus the entered text filled in; the user
	 * still has to place the call. If no app handles the intent, the exception is ignored and
	 * nothing happens.
	 */
	private void call() {
		try 
        {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:"+addpayee_editphnumber.getText().toString()));
            startActivity(callIntent);
        }
        catch (ActivityNotFoundException activityException) 
        {  
        }
		
	}

	/**
	 * Calls createDataBase before openDataBase. An IOException is only printed, and opening is
	 * still attempted. The localized payee string is saved as the entry's type, and the database
	 * closes before the screen finishes.
	 */
	protected void addPayee() {
		DBAdapt db=new DBAdapt(this);
		
		
  		try {
  			db.createDataBase();
  		} catch (IOException e) {

  			e.printStackTrace();
  		}
  		db.openDataBase();
  		db.addPayee(addpayee_editpayeename.getText().toString(), addpayee_editacctnumber.getText().toString(),addpayee_editphnumber.getText().toString(),addpayee_editwebsite.getText().toString(),getResources().getString(R.string.payee),addpayee_editnotes.getText().toString());
  		db.close();
  		finish();
	}
    @Override
   	protected void onPause() {
   		// Slide-out exit animation matching the one set in onCreate.
   		overridePendingTransition(R.anim.sameposition_animation,R.anim.outtobottom_animation);
   		super.onPause();
   	}  
}
