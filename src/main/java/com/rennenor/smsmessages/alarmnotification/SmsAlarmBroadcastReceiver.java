/*
 * Posts a random text-quote notification when its alarm fires, but only if the
 * "notify_checkbox_new_sms" preference is on, and that preference counts as off when unset. The
 * quote comes from SmsDatabase.getAllTopsms and is shown in a custom RemoteViews layout with a
 * logo, a title, the text and the current time. A tap opens SmsPageDisplayActivity with the row's
 * database index as "quote_id". All work runs synchronously inside onReceive, and the fields hold
 * only the values from the latest broadcast.
 */
package com.rennenor.smsmessages.alarmnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsTableRowStructure;
import com.rennenor.smsmessages.misc.SmsUtils;
import com.rennenor.smsmessages.smspagedisplay.SmsPageDisplayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SmsAlarmBroadcastReceiver extends BroadcastReceiver{

	private ArrayList<SmsTableRowStructure> quotes;
	int selectedIndex;
	boolean notificationsEnabled;
	private void showQuoteNotification(Context context){
		quotes = SmsDatabase.getAllTopsms();
		// A null or empty result means there is nothing to show, so no notification is posted.
		if(quotes == null || quotes.size() <= 0)
			return;

		String packageName = context.getPackageName();
		selectedIndex = SmsUtils.randInt(0, quotes.size()-1);
		NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String content = quotes.get(selectedIndex).getContent();
		Intent intent = new Intent(context, SmsPageDisplayActivity.class);
		intent.putExtra("sender", "DailyBrodcastReciever");
		intent.putExtra("quote_id", quotes.get(selectedIndex).getdbIndex());
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT overwrites the previous notification's extras,
		// so the quote_id always belongs to the latest quote.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				.setContentTitle("Sms Messages")
				.setContentText(content)
				.setSmallIcon(R.drawable.icon_logo)
		.setContentIntent(contentIntent).setChannelId("SMS_Channel");


		Date now = new Date();
		// "h" is the hour from 1 to 12, so 12:05 in the afternoon shows as "12:05 PM".
		String time = new SimpleDateFormat("h:mm a").format(now);

		RemoteViews contentView = new RemoteViews(packageName, R.layout.custom_notification);
		contentView.setImageViewResource(R.id.image, R.drawable.icon_logo);
		contentView.setTextViewText(R.id.title, "Sms Messages");
		contentView.setTextViewText(R.id.text, content);
		contentView.setTextViewText(R.id.time,time);
		contentView.setTextColor(R.id.title, Color.BLACK);
		contentView.setTextColor(R.id.text, Color.DKGRAY);
		Notification notification = notificationBuilder.build();
		// Assigned after build(), the custom layout takes the place of the standard collapsed
		// view.
		notification.contentView = contentView;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


			NotificationChannel notificationChannel = new NotificationChannel("SMS_Channel", "SMS Collection", NotificationManager.IMPORTANCE_DEFAULT);




			mNM.createNotificationChannel(notificationChannel);

		}

		// Id 0 replaces the previous text quote but leaves the picture notification, which uses id
		// 1, in place.
		mNM.notify(0, notification);
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// The preference is read when the alarm is delivered, so switching it off suppresses
		// notifications even while an alarm is still scheduled.
		notificationsEnabled = SmsQuoteAlarms.isQuoteNotiEnabled(context);
		if(notificationsEnabled)
			showQuoteNotification(context);
	}
}
