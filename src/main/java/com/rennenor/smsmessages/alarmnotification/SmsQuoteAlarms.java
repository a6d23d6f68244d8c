/*
 * Schedules, reschedules or cancels the daily text-quote alarm that drives
 * SmsAlarmBroadcastReceiver. All PendingIntents here use that receiver and request code 0, so they
 * address one alarm, and a new schedule replaces the old one. createQuoteAlarm ignores the
 * preference and uses an inexact repeat. updateQuoteAlarm follows the "notify_checkbox_new_sms"
 * preference and, when it is on, sets an exact repeat.
 */
package com.rennenor.smsmessages.alarmnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class SmsQuoteAlarms 
{
	public static void createQuoteAlarm(Context context)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Only the hour changes, so at 15:42 this gives 08:42 today, and adding INTERVAL_DAY below
		// makes the first trigger 08:42 tomorrow.
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		Intent smsAlarmIntent = new Intent(context, SmsAlarmBroadcastReceiver.class);
		PendingIntent quoteAlarmPendingInent = PendingIntent.getBroadcast(context, 0, smsAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, ( AlarmManager.INTERVAL_DAY + calendar.getTimeInMillis()),AlarmManager.INTERVAL_DAY, quoteAlarmPendingInent);
	}

	public static boolean isQuoteNotiEnabled(Context context)
	{
		boolean	notificationsEnabled = false;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if(pref != null)
		{
			// Off by default, unlike the picture preference, which defaults to on.
			notificationsEnabled = pref.getBoolean("notify_checkbox_new_sms",false);
		}
		return notificationsEnabled;
	}

	public static void updateQuoteAlarm(Context context)
	{
		boolean isNotiEnabled = isQuoteNotiEnabled(context);	
		long period = AlarmManager.INTERVAL_DAY;
		boolean cancelAlarm = true;
		if(isNotiEnabled)
		{
			period = getQuoteAlarmPeriod(context);
			cancelAlarm = false;
		}
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent smsAlarmIntent = new Intent(context, SmsAlarmBroadcastReceiver.class);
		PendingIntent quoteAlarmPendingInent = PendingIntent.getBroadcast(context, 0, smsAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if(cancelAlarm)
		{
			// Cancel matches the alarm by its PendingIntent, so it also removes an alarm set by
			// createQuoteAlarm or by the restart receiver.
			alarmManager.cancel(quoteAlarmPendingInent);
		}
		else
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, 8);

			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, ( AlarmManager.INTERVAL_DAY + calendar.getTimeInMillis()), period, quoteAlarmPendingInent);
		}
	}

	public static long getQuoteAlarmPeriod(Context context)
	{
		return AlarmManager.INTERVAL_DAY;
	}
}
