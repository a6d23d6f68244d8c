/*
 * Turns an alarm broadcast into a "Picture of the Day" notification. When the device is online, it
 * parses the bundled raw JSON list of picture quotes with Gson, picks one at random and fetches
 * that quote's large image through UrlImageViewHelper into a throwaway ImageView. The notification
 * is built only in the load callback, after onReceive has returned, and both exits of the callback
 * finish the goAsync PendingResult. It uses notification id 1 and PendingIntent request code 1, so
 * a new picture replaces the previous one but leaves the text-quote notification, which uses id 0.
 */
package com.rennenor.smsmessages.alarmnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import com.google.gson.Gson;
import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.misc.ConnectivityChecker;
import com.rennenor.smsmessages.misc.DebugLog;
import com.rennenor.smsmessages.misc.SmsUtils;
import com.rennenor.smsmessages.picturesms.PictureSmsFragmentActivity;
import com.rennenor.smsmessages.picturesms.PictureSmsStructure;
import com.rennenor.smsmessages.picturesms.PictureSmsUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class PictureSmsAlarmBroadCastReceiver extends BroadcastReceiver
{

	/**
	 * Rebuilt from the raw resource on every broadcast rather than kept between alarms.
	 */
	private ArrayList<PictureSmsStructure> pictures ;
	int selectedIndex;
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		boolean onlineFlag = ConnectivityChecker.getInstance(context).isOnline(context);
		// When offline, nothing is loaded and no notification appears until the next alarm.
		if(!onlineFlag)
			return;
		InputStream inputStream = context.getResources().openRawResource(R.raw.picquotes_fb_sms_json);
		try
		{
			// A missing "pictureQuoteList" key, malformed JSON or a failed Gson mapping throws
			// into the catch below, which logs the error and returns without a notification.
			JSONObject strJsonObj = new JSONObject(PictureSmsUtils.convertStreamToString(inputStream));
			String str = strJsonObj.getJSONArray("pictureQuoteList").toString();
			Gson gson = new Gson();
			PictureSmsStructure[] tempPictures = gson.fromJson(str, PictureSmsStructure[].class);
			pictures = new ArrayList<PictureSmsStructure>();
			for(int i = 0; i< tempPictures.length; i++)
			{
				pictures.add(tempPictures[i]);
			}
		}
		catch (Exception exception)
		{
			DebugLog.d("ERROR", "Error on loading picture json");
			exception.printStackTrace();
			return;
		}
		
		// An empty array leaves nothing to pick, so the method stops before choosing an index.
		if(pictures == null || pictures.size() <= 0)
			return;
		
		
		// The index runs from 0 to size-1, so with three pictures it is 0, 1 or 2.
		selectedIndex = SmsUtils.randInt(0, pictures.size()-1);
		
		ImageView sampleImage = new ImageView(context);
		BitmapDrawable placeHolderDrawable = new BitmapDrawable(context.getResources());
		String imageUrl = pictures.get(selectedIndex).getLargeImageUrl();
		// The callback runs after onReceive has returned and reads the pictures and selectedIndex
		// fields set above; goAsync keeps the broadcast alive until it finishes.
		final PendingResult pendingResult = goAsync();
		UrlImageViewHelper.setUrlDrawable(sampleImage, imageUrl, placeHolderDrawable, new UrlImageViewCallback()
		{
			@Override
			public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache)
			{
				// A failed download gives no bitmap, and the broadcast is released without a
				// notification.
				if(loadedBitmap == null) {
					pendingResult.finish();
					return;
				}
				NotificationManager managerLocal = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent intent = new Intent(context, PictureSmsFragmentActivity.class);
				intent.putExtra("pictureinfo", pictures.get(selectedIndex));
				intent.putExtra("sender", "DailyPictureQuotes");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// CLEAR_TOP with SINGLE_TOP brings an existing PictureSmsFragmentActivity forward
				// and hands it the new extras instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// FLAG_UPDATE_CURRENT overwrites the extras of any earlier PendingIntent with
				// request code 1, so a tap opens the picture that was just chosen.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification notification = new NotificationCompat.Builder(context)
																	.setContentTitle("Picture of the Day")
																	.setContentText("Image")
																	.setSmallIcon(R.drawable.icon_logo)
																	.setLargeIcon(loadedBitmap)
																	.setContentIntent(contentIntent)
																	.setChannelId("SMS_Channel")
																	.build();
				
				// Auto-cancel removes the notification once the user taps it.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				
				// The same channel as the text-quote notification; Android O and later drop a
				// notification whose channel does not exist.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					managerLocal.createNotificationChannel(new NotificationChannel("SMS_Channel", "SMS Collection", NotificationManager.IMPORTANCE_DEFAULT));
				managerLocal.notify(1, notification);
				// Called only after notify, so the broadcast stays alive until the notification is
				// posted.
				pendingResult.finish();
			}
		});
		
		
	}

}
