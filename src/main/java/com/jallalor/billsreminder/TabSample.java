/*
 * Hosts the app's five screens as tabs, and each tab starts its own activity from an Intent.
 * onCreate first sets tabwidth to a fifth of the screen width. setTabs then adds the tabs through
 * addTab, which sizes each custom indicator with that width, so the width must be set before
 * setTabs runs. A tab change listener tracks the previous view and tab index, and it brings either
 * the old or the new content to the front depending on whether the new tab lies to the right. Four
 * helpers build 500 ms sliding animations that enter or leave by one parent width.
 */
package com.jallalor.billsreminder;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class TabSample extends TabActivity{
	int tabwidth;
	View prevView;
	/**
	 * Index of the last selected tab; it starts at 0, the first tab added.
	 */
	int currentTab;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		WindowManager windowManager = getWindowManager();
	    Display display = windowManager.getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);
	    int width=display.getWidth();
	    // One fifth per tab; for example, a screen 720 pixels wide gives indicators 144 pixels
	    // wide.
	    tabwidth=width/5;
		setTabs();
		prevView = this.getTabHost().getCurrentView();
		
		//setting the tab changed listener
	    this.getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	        public void onTabChanged(String tabId) {
	            View currentView = getTabHost().getCurrentView();
	            // Moving to a higher index keeps the previous content on top; moving left or
	            // staying on the same index puts the new content on top. Both fields are then
	            // updated for the next change.
	            if (getTabHost().getCurrentTab() > currentTab) {
	                prevView.bringToFront();
	                
	            } else {
	                currentView.bringToFront();
	            }
	            prevView = getTabHost().getCurrentView();
	            currentTab = getTabHost().getCurrentTab(); 
	        }
	    });
		
		
	}
	//---------------------------Custom animation methods for tab transition-----------------------------------
	public Animation inFromRightAnimation() {
		 
        // Starts one parent width to the right and slides to its normal place over 500 ms,
        // speeding up as it goes; the other three helpers differ only in their start and end
        // offsets.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
	}
	
	public Animation inFromLeftAnimation() {
		 
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
	}
	
	public Animation outToLeftAnimation() {
		 
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
	}
	
	public Animation outToRightAnimation() {
		 
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  1.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
	}
	
	//-------------------------------------------Setting Tabs-------------------------------------------------------
    private void setTabs() {
	// The order here sets the indices that the change listener compares, from Summary at 0 to
	// SettingsActivity at 4.
	addTab(getResources().getString(R.string.upcoming),R.drawable.tab_overview,Summary.class);
	addTab(getResources().getString(R.string.calender), R.drawable.tab_bills,Bills.class);
	addTab(getResources().getString(R.string.payees), R.drawable.tab_payee,Payees.class);
	addTab(getResources().getString(R.string.recurrents), R.drawable.tab_recurrent,BillsRecurrentList.class);
	addTab(getResources().getString(R.string.settings), R.drawable.tab_settings,SettingsActivity.class);
    }
    private void addTab(String labelId, int drawableId, Class<?> c) {
       
    final TabHost tabHost = getTabHost();
    Intent intent = new Intent(this, c);
    // Tab tags are "tab" plus the label, so two tabs with the same label would share a tag.
    TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);
    // Inflating against the tab widget without attaching gives layout params whose width can be
    // set a few lines below.
    View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
    final TextView title = (TextView) tabIndicator.findViewById(R.id.title);
    title.setText(labelId);
    tabIndicator.getLayoutParams().width=tabwidth;
    ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
    icon.setImageResource(drawableId);
    tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE); 
    spec.setIndicator(tabIndicator);
    spec.setContent(intent);
    tabHost.addTab(spec);
    }
	
	
}
