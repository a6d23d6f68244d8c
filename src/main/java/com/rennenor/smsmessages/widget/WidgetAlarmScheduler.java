/*
 * Schedules and cancels a repeating AUTO_UPDATE broadcast through AlarmManager, which
 * SmsWidgetProvider turns into a widget refresh.
 */
package com.rennenor.smsmessages.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class WidgetAlarmScheduler {
	private Context context;
	/**
	 * One day is 86,400,000 ms, well within int range.
	 */
	private int intervalMillis = 86400000; // one day in milliseconds
	
	public WidgetAlarmScheduler(Context context) {
		this.context = context;
	}
	
	public WidgetAlarmScheduler(Context context, int interval) {
		this.context = context;
		this.intervalMillis = interval;
	}
	
	public void startAlarm()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MILLISECOND, intervalMillis);
		Intent i=new Intent("AUTO_UPDATE");
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The first broadcast comes one interval from now; RTC does not wake a sleeping device.
		alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
				intervalMillis, pi);
	}
	
	public void stopAlarm()
	{
		Intent i=new Intent("AUTO_UPDATE");
		// Same action and request code as startAlarm, so cancel matches the scheduled alarm
		// whatever interval it used.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pi);
	}
}
