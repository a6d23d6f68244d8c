/*
 * Re-creates the daily picture-quote alarm whenever this receiver gets a broadcast, provided the
 * picture preference is on. It repeats PictureQuoteAlarms.createQuoteAlarm step for step: hour 7
 * plus a random delay of up to an hour, a first trigger one day later, and an exact daily repeat.
 * Its PendingIntent matches the one in that method (same receiver, request code 1), so it replaces
 * the existing alarm instead of adding a second one.
 */
package com.rennenor.smsmessages.alarmnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennenor.smsmessages.misc.SmsUtils;

import java.util.Calendar;

public class PictureSmsAlarmReStartAfterReboot extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean	notificationsEnabled = PictureQuoteAlarms.isPictureQuoteNotiEnabled(context);
		if(!notificationsEnabled)
			return;
		
		long period = PictureQuoteAlarms.getPictureQuoteAlarmPeriod(context);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 7);
		int alarmRandomMillis = SmsUtils.randInt(0, 3600000);
		calendar.add(Calendar.MILLISECOND, alarmRandomMillis);
		Intent pictureAlarmIntent = new Intent(context, PictureSmsAlarmBroadCastReceiver.class);
		PendingIntent pictureAlarmPendingInent = PendingIntent.getBroadcast(context, 1, pictureAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, (AlarmManager.INTERVAL_DAY + calendar.getTimeInMillis()), period, pictureAlarmPendingInent);
	}

}
