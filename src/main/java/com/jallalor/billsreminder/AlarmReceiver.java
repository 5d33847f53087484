/*
 * On each broadcast, finds the unpaid bills due up to a cutoff date taken from the reminder-days
 * setting and posts one notification per bill with a sound. The cutoff is today plus the setting
 * minus one, normalized by Calendar and formatted as yyyy-MM-dd for
 * DBAdapt.getUnPaidBillsBeforeDate. sendNotification builds each message from the bill's cursor
 * row.
 */
package com.jallalor.billsreminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	public static final String ALARM_ALERT_ACTION = "com.android.alarmclock.ALARM_ALERT";
	public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";
	private static final int NOTIFICATION_ID = 1;
	ReturnSettings rs=new ReturnSettings();
	NotificationManager notificationManager;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		 getBillsCount(context);
	}

	private void getBillsCount(Context cxt) {
		// A setting of 3 gives daysbefore 2, so bills up to two days ahead are included. A setting
		// of 0 or less skips the check entirely.
		int daysbefore=rs.getReminderDays(cxt)-1;
		if(daysbefore>=0)
		{
			DBAdapt db=new DBAdapt(cxt);
			try {
				db.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			db.openDataBase();
			Calendar cal1 = Calendar.getInstance();
			Calendar c=Calendar.getInstance();
	    	int year=c.get(Calendar.YEAR);
	    	int month=c.get(Calendar.MONTH);
	    	int day=c.get(Calendar.DAY_OF_MONTH);
	    	int actday=day+daysbefore;
	    	
			// The day may go past the month's end. Calendar is lenient by default, so day 30 plus
			// 2 in a 31-day month rolls to day 1 of the next month, and the getters below read the
			// normalized values.
			cal1.set(year,month,actday);
			int getday=cal1.get(Calendar.DAY_OF_MONTH);
			// Calendar months are zero-based, the stored dates are not
			int getmonth=cal1.get(Calendar.MONTH)+1;
	    	int getyear=cal1.get(Calendar.YEAR);
	    	
	    	String y=""+getyear;
	    	String m,d;
	    	
	    	// Zero-pads the month and day to match the yyyy-MM-dd form of the stored dates.
	    	if(getmonth<10)
	    	{m="0"+getmonth;}
	    	else
	    	{m=""+getmonth;}
	    	
	    	if(getday<10)
	    	{d="0"+getday;}
	    	else
	    	{d=""+getday;}
	    	
	    	
	    	
	    	Cursor cur=db.getUnPaidBillsBeforeDate(y+"-"+m+"-"+d);
	    	if(cur.getCount()>0 && cur.moveToFirst()) {
			String date,mess;
	        do
			  {
				 
				  // The message is column 3, a slash, column 2, column 1 in parentheses, then the
				  // formatted date from column 5.
				  date=rs.getDateInFormat(cxt,cur.getString(5).toString());
				  mess=cur.getString(3).toString()+"/"+cur.getString(2).toString()+"("+cur.getString(1).toString()+")"+"/"+date;
				  
				  // Each bill's notification is posted under its own row id, so every bill stays shown.
				  sendNotification(cxt,mess,cur.getInt(0));
			  }
			 while(cur.moveToNext()); }
	    	
			if(cur!=null){cur.close();}
			db.close();
		}
	}

	/**
	 * Plays the default notification ringtone first. Any failure there is ignored, so the
	 * notification is still posted. Tapping the notification opens Login.
	 */
	private void sendNotification(Context cxt, String mess, int billid) {
		try {
	        Uri notif = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	        Ringtone r = RingtoneManager.getRingtone(cxt, notif);
	        r.play();
	    } catch (Exception e) {}
		
		String context = Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) cxt
				.getSystemService(context);

		CharSequence tickertext = cxt.getResources().getString(R.string.app_name);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(R.drawable.icon,
				tickertext, when);

		Intent intent = new Intent(cxt, Login.class);

		// Every bill uses the same request code and an equal intent, so all these notifications
		// share one PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(cxt, 0, intent, 0);

		CharSequence contentTitle = cxt.getResources().getString(R.string.app_name);
		CharSequence contentText = mess;
		notification.setLatestEventInfo(cxt, contentTitle, contentText, pendingIntent);

		// The id is offset by one from the bill's row id, so row 0 posts as id 1.
		notificationManager.notify(NOTIFICATION_ID + billid, notification);
		
	}
	
	

}
