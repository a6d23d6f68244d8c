/*
 * Re-registers the daily text-quote alarm whenever this receiver gets a broadcast, with the same
 * target, request code 0 and hour-8 first trigger one day ahead as
 * SmsQuoteAlarms.createQuoteAlarm, so it replaces that alarm rather than adding another. It does
 * not check the preference, because SmsAlarmBroadcastReceiver checks it when the alarm fires.
 */
package com.rennenor.smsmessages.alarmnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class SmsAlarmReStartAfterReboot extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		long period = SmsQuoteAlarms.getQuoteAlarmPeriod(context);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		Intent smsAlarmIntent = new Intent(context, SmsAlarmBroadcastReceiver.class);
		PendingIntent quoteAlarmPendingInent = PendingIntent.getBroadcast(context, 0, smsAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, (AlarmManager.INTERVAL_DAY + calendar.getTimeInMillis()), period, quoteAlarmPendingInent);
	}

}
