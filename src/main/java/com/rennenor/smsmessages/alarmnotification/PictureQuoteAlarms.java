/*
 * Schedules, reschedules or cancels the daily alarm that makes PictureSmsAlarmBroadCastReceiver
 * post a picture notification. Every PendingIntent here targets that receiver with request code 1
 * and FLAG_UPDATE_CURRENT, so all calls address one and the same alarm: setRepeating replaces
 * whatever was scheduled before, and cancel removes it. The on/off switch is the
 * "notify_checkbox_new_picture_sms" preference, which counts as on when it is unset.
 */
package com.rennenor.smsmessages.alarmnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rennenor.smsmessages.misc.SmsUtils;

import java.util.Calendar;

public class PictureQuoteAlarms
{
	public static void createQuoteAlarm(Context context)
	{	
		boolean isNotiEnabled = isPictureQuoteNotiEnabled(context);	
		if(!isNotiEnabled)
			return;

		long period = getPictureQuoteAlarmPeriod(context);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Only the hour is replaced, and the date, minutes and seconds stay as they are now, so at
		// 15:42:10 this gives 07:42:10 today, which the random delay can push up to an hour later.
		calendar.set(Calendar.HOUR_OF_DAY, 7);		
		// add a random delay of up to one hour
		int alarmRandomMillis = SmsUtils.randInt(0, 3600000);
		
		calendar.add(Calendar.MILLISECOND, alarmRandomMillis);

		Intent pictureAlarmIntent = new Intent(context, PictureSmsAlarmBroadCastReceiver.class);
		PendingIntent pictureAlarmPendingInent = PendingIntent.getBroadcast(context,1,pictureAlarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		// The first trigger comes a full day after the computed time, so with a 20-minute random
		// delay the example fires tomorrow at 08:02:10 and then once every period.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,( AlarmManager.INTERVAL_DAY + calendar.getTimeInMillis()), period,pictureAlarmPendingInent);		
	}

	public static boolean isPictureQuoteNotiEnabled(Context context)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if(pref != null)
		{
			return pref.getBoolean("notify_checkbox_new_picture_sms",true);
		}
		return true;
	}

	public static void updateQuoteAlarm(Context context)
	{
		boolean isNotiEnabled = isPictureQuoteNotiEnabled(context);	
		long period = AlarmManager.INTERVAL_DAY;
		boolean cancelAlarm = true;
		if(isNotiEnabled)
		{
			period = getPictureQuoteAlarmPeriod(context);
			cancelAlarm = false;
		}
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent pictureAlarmIntent = new Intent(context, PictureSmsAlarmBroadCastReceiver.class);
		PendingIntent pictureAlarmPendingInent = PendingIntent.getBroadcast(context,1,pictureAlarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		if(cancelAlarm)
		{
			alarmManager.cancel(pictureAlarmPendingInent);
		}
		else
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Unlike createQuoteAlarm, no random delay is added here, so the alarm lands on the
			// current minute and second of hour 7, one day ahead.
			calendar.set(Calendar.HOUR_OF_DAY, 7);	
			
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, (AlarmManager.INTERVAL_DAY + calendar.getTimeInMillis()), period, pictureAlarmPendingInent);
		}
	}

	public static long getPictureQuoteAlarmPeriod(Context context)
	{
		return AlarmManager.INTERVAL_DAY;
	}
}
