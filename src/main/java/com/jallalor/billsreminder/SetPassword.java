/*
 * Shows a numeric keypad grid that sets an app password in two passes: the first OK stores the
 * typed digits, and the second OK must repeat them. onCreate sizes the input text and the square
 * keypad buttons from the screen, then gives the grid a Demo adapter whose getView builds each
 * button and attaches its click handler. The handlers share the activity fields first and
 * temppsswd and the input view, so the entry state lives in the activity and not in the buttons. A
 * match saves through ReturnSettings.setPassword and closes the activity.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

public class SetPassword extends Activity{
	GridView psswdButtons;
	TextView psswdInput;
	TextView psswdInputtext;
	/**
	 * True while the first entry is awaited; it becomes false once a non-empty entry is stored in
	 * temppsswd.
	 */
	boolean first;
	String temppsswd;
	int btnwidth;
	int btnheight;
	Context cxt;
	float fontsize;
	/**
	 * The key order fixes the positions the click handler switches on: index 9 is "C", index 11 is
	 * "OK", and every other index appends its own label.
	 */
	String[] btns={"1","2","3","4","5","6","7","8","9","C","0","OK",};
	ReturnSettings rs=new ReturnSettings();
	
	public void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.password);
		 cxt=this;
		 psswdButtons=(GridView)findViewById(R.id.psswdButtons);
		 psswdInput=(TextView)findViewById(R.id.psswdInput);
		 psswdInputtext=(TextView)findViewById(R.id.psswdInputtext);
		
		 first=true;
		 int txtsize;
		 WindowManager windowManager = getWindowManager();
		 Display display = windowManager.getDefaultDisplay();
		 DisplayMetrics metrics = new DisplayMetrics();
		 display.getMetrics(metrics);
		 int swidth=display.getWidth();
		 int height=display.getHeight();
		 if (swidth>500){
			 psswdInput.setTextSize(28);
			 txtsize=28;
		 }else{
			 psswdInput.setTextSize(30);
			 txtsize=20;
		 }
		 // A large screen layout overrides both sizes chosen by the width check with 38.
		 if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
			 psswdInput.setTextSize(38);
			 txtsize=38;
		 } 
		 Rect bounds = new Rect();
		 Paint textPaint = psswdInput.getPaint();
		 textPaint.getTextBounds("0", 0, 1, bounds);
		 int input_height=bounds.height();
		 // Sets the button side from the screen height and the height of a "0" glyph at the
		 // input's text size; with integer division, a height of 800 and a glyph height of 20 give
		 // (800 - 80 + 3) / 8 = 90.
		 btnheight=((height-(4*input_height)+((input_height)/6))/8);
		
		 this.fontsize=txtsize;
		psswdButtons.setAdapter(new Demo(this));
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	 public class Demo extends BaseAdapter {
	    	private Context mContext;
	    	private View.OnClickListener mOnButtonClick;
	        public Demo(Context c) {
	            mContext = c;
	        }
	        public void setOnButtonClickListener(View.OnClickListener v){
	        	mOnButtonClick=v;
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
				    // btnheight is used for both dimensions, so the keys are square.
				    btn.setLayoutParams(new AbsListView.LayoutParams(btnheight, btnheight));
	                btn.setTextColor(Color.parseColor("#ffffff"));
	                btn.setBackgroundResource(R.drawable.keypad_backgroundl);
	            }else {
	            	btn = (Button) convertView;
	                
	            }
				
				// The listener is set again on every call, because a recycled convertView may have
				// served another position.
				btn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						switch(position) {
	            		case 9:    {
	            			psswdInput.setText("");
	            			break;
	            		}
	            		case 11: {
	            			// An empty first entry only shows the prompt again, and first stays
	            			// true.
	            			if (first){
	            				if (psswdInput.getText().toString().equals("")){
	            					psswdInputtext.setText(getResources().getString(R.string.enter_password));
	            				}else{
	            					psswdInputtext.setText(getResources().getString(R.string.reenterpasswd));
	            					temppsswd=psswdInput.getText().toString();
	            					psswdInput.setText("");
	            					first=false;
	            				}
	            			}else{
	            				// On a mismatch the second-step state is kept: first stays false
	            				// and temppsswd is unchanged, so the user retries the confirmation
	            				// or presses C to clear the input.
	            				if (psswdInput.getText().toString().equals(temppsswd)){
	            					ReturnSettings rs=new ReturnSettings();
	            					rs.setPassword(cxt, psswdInput.getText().toString());
	            					Toast.makeText(getBaseContext(),getResources().getString(R.string.enabled),Toast.LENGTH_SHORT).show();
	            					finish();
	            				}else{
	            					psswdInputtext.setText(getResources().getString(R.string.password_notmatch));
	            				}
	            			}
	            			break;
	            		}
	                	// For example, position 10 appends "0".
	                	default: psswdInput.append(btns[position]);break;
	            		}
					}
	        		
	        	});
				btn.setText(btns[position]);
				return btn;
			}
	    }

}
