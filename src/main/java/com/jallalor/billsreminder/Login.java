package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The launcher. Prepares the data on first run, lets SettingsActivity set the daily reminder
 * alarm, asks for the stored password when there is one and then opens the tabs.
 */
public class Login extends Activity{
	GridView psswdButtons;
	TextView psswdInput;
	TextView psswdInputtext;
	String password;
	int btnheight;
	float fontsize;
	Context cxt;
	/**
	 * Same order as SetPassword's keypad: position 9 clears, position 11 checks, every other
	 * position appends its own label.
	 */
	String[] btns={"1","2","3","4","5","6","7","8","9","C","0","OK",};
	ReturnSettings rs=new ReturnSettings();
	
	public void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		 cxt=this;
		 if (!rs.checkCategoriesinDatabase(cxt)){
			 rs.addCategoryInDatabase(cxt);
			 rs.addSubCategoryInDatabase(cxt);
		 }
		 if (!rs.checkCurrencyinDatabase(cxt)){
			 rs.addCurrencyInDatabase(cxt);
		 }
		 if (rs.getLangCheck(cxt)){
			 rs.updateLanguages(cxt);
		 }
		 // SettingsActivity sets the repeating reminder alarm and finishes itself when it sees
		 // this extra.
		 Intent sch=new Intent(Login.this, SettingsActivity.class);
		 sch.putExtra(SettingsActivity.AUTOMATIC_SCHEDULE_KEY, true);
		 startActivity(sch);
		 
		 // "NILL" is the stored marker for having no password.
		 password=rs.getPassword(cxt);
		 if (password.equals("NILL")){
			 openTabs();
			 return;
		 }
		 setContentView(R.layout.login);
		 psswdButtons=(GridView)findViewById(R.id.psswdButtons);
		 psswdInput=(TextView)findViewById(R.id.psswdInput);
		 psswdInputtext=(TextView)findViewById(R.id.psswdInputtext);
		 
		 WindowManager windowManager = getWindowManager();
		 Display display = windowManager.getDefaultDisplay();
		 // Four rows of square keys take half the screen height.
		 btnheight=display.getHeight()/8;
		 if (display.getWidth()>500){
			 fontsize=28;
		 }else{
			 fontsize=20;
		 }
		 psswdButtons.setAdapter(new Keypad(this));
	}
	
	private void openTabs(){
		Intent ii=new Intent(Login.this, TabSample.class);
		startActivity(ii);
		finish();
	}
	
	public class Keypad extends BaseAdapter {
		private Context mContext;
		public Keypad(Context c) {
			mContext = c;
		}
		public int getCount() {
			return (btns.length);
		}

		public Object getItem(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			Button btn;
			if (convertView == null) {
				btn = new Button(mContext);
				btn.setTextSize(fontsize);
				btn.setTypeface(rs.getCustomTextTypeface(cxt));
				btn.setLayoutParams(new AbsListView.LayoutParams(btnheight, btnheight));
				btn.setTextColor(Color.parseColor("#ffffff"));
				btn.setBackgroundResource(R.drawable.keypad_backgroundl);
			}else {
				btn = (Button) convertView;
			}
			
			btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					switch(position) {
					case 9: {
						psswdInput.setText("");
						break;
					}
					case 11: {
						if (psswdInput.getText().toString().equals(password)){
							openTabs();
						}else{
							// The typed text is kept; the user clears with C and retries.
							Intent del = new Intent(Login.this, DialogBoxAlert.class);
							del.putExtra("title", getResources().getString(R.string.app_name));
							del.putExtra("message", getResources().getString(R.string.incorrect_passwd));
							startActivity(del);
						}
						break;
					}
					default: psswdInput.append(btns[position]);break;
					}
				}
				
			});
			btn.setText(btns[position]);
			return btn;
		}
	}

}
