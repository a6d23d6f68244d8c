/*
 * Drives a home-screen widget that shows one SMS chosen from the user's preferences, styled by
 * stored text size, colour and layout settings. onReceive handles a preferences broadcast, which
 * may reschedule the repeating alarm, and the alarm's AUTO_UPDATE broadcast; both rebuild the
 * views at once. Other broadcasts only record the "key" extra before super.onReceive, so onUpdate,
 * reached through it for update broadcasts, can tell a refresh tap from a quote tap.
 * WidgetAlarmScheduler owns the repeating alarm, started and stopped with the first and last
 * widget.
 */
package com.rennenor.smsmessages.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.database.SmsTableRowStructure;
import com.rennenor.smsmessages.misc.SmsUtils;
import com.rennenor.smsmessages.smspagedisplay.SmsPageDisplayActivity;

public class SmsWidgetProvider extends AppWidgetProvider {
	/**
	 * Overwritten by applyQuote with the dbIndex of each quote it shows.
	 */
	public static int currentQuoteId = 3819;

	String key = null;
	/**
	 * Default period, kept when the stored frequency index is not 0 to 3.
	 */
	int alarmPeriod = 86400000; // one day in milliseconds
	boolean freqUpdated = false;


	/**
	 * Picks and shows a new quote, makes the category image and refresh button re-send an update
	 * broadcast carrying "1st Button", and makes the quote text and its container open
	 * SmsPageDisplayActivity with sender "widget".
	 */
	private RemoteViews buildWidgetViews(Context context, int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout);

        Intent intent = new Intent(context, SmsWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtra("key", "1st Button");
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the latest
        // appWidgetIds extra replaces earlier ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


		applyQuote(context, remoteViews);

		remoteViews.setOnClickPendingIntent(R.id.widget_image_category, pendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.widget_refresh, pendingIntent);

		// Register an onClickListener
		Intent intent1 = new Intent(context, SmsPageDisplayActivity.class);
		intent1.putExtra("key", "2nd Button");
		intent1.putExtra("sender", "widget");
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		//Register an onClickListener
		PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 2,
				intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		// The two activity intents are equal and share request code 2, so both views resolve to
		// the same PendingIntent.
		remoteViews.setOnClickPendingIntent(R.id.widget_textview_quote, pendingIntent1);

		Intent intent2 = new Intent(context, SmsPageDisplayActivity.class);
		intent2.putExtra("key", "2nd Button");
		intent2.putExtra("sender", "widget");
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		//Register an onClickListener
		PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 2,
				intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_linearlayout_quote, pendingIntent2);

		return remoteViews;
	}

	/**
	 * Same refresh wiring and new quote as buildWidgetViews, but without the activity click
	 * targets.
	 */
	private RemoteViews buildButtonViews(Context context, int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout);

        Intent intent = new Intent(context, SmsWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtra("key", "1st Button");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


		applyQuote(context, remoteViews);
                
		remoteViews.setOnClickPendingIntent(R.id.widget_image_category, pendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.widget_refresh, pendingIntent);

		return remoteViews;
	}
    
    /**
     * Sets only the activity click targets; no quote is picked and no text is set.
     */
    private RemoteViews buildQuoteViews(Context context, int[] appWidgetIds) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout);

        // Register an onClickListener
        Intent intent1 = new Intent(context, SmsPageDisplayActivity.class);
        intent1.putExtra("key", "2nd Button");
        intent1.putExtra("sender", "widget");
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //Register an onClickListener
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 2,
                intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_textview_quote, pendingIntent1);

        Intent intent2 = new Intent(context, SmsPageDisplayActivity.class);
        intent2.putExtra("key", "2nd Button");
        intent2.putExtra("sender", "widget");
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //Register an onClickListener
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 2,
                intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_linearlayout_quote, pendingIntent2);

        return remoteViews;
    }

	// Whenever a widget is uninstalled
	@Override
	public void onDisabled(Context context) {
		// The last widget was removed. Cancel the auto-update alarm.
		WidgetAlarmScheduler alarm = new WidgetAlarmScheduler(context.getApplicationContext());
		alarm.stopAlarm();
	}

	// Whenever a widget is installed
	@Override
	public void onEnabled(Context context) {
		// The first widget was installed. Start the auto-update alarm.
		WidgetAlarmScheduler alarm = new WidgetAlarmScheduler(context.getApplicationContext());
		alarm.startAlarm();
	}

	// Whenever the content widget is clicked or when a pending intent is
	// triggered
	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle extras = intent.getExtras();
		final String action = intent.getAction();
		if ("PreferencesUpdated".equals(action)) {
			// Only a true flag re-reads the frequency preference and restarts the alarm.
			freqUpdated = extras.getBoolean("WidgetFreqUpdated");
			if (freqUpdated) {
				scheduleUpdates(context);
			}
			AppWidgetManager appWidgetManager;
			int widgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			appWidgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = new int[] { widgetId };

			ComponentName thisWidget = new ComponentName(context, SmsWidgetProvider.class);
			RemoteViews remoteViews = buildWidgetViews(context,appWidgetIds);
			// updateAppWidget with a ComponentName applies the views to every instance; widgetId
			// only ends up in the refresh intent's extras.
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}
		else if ("AUTO_UPDATE".equals(action)) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, SmsWidgetProvider.class);
			// Every instance's id is collected so the refresh intent rebuilt here covers all of
			// them.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

			RemoteViews remoteViews = buildWidgetViews(context,appWidgetIds);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		} else {
			try {
				// Any exception, such as from a broadcast without extras, is swallowed and key
				// keeps its earlier value.
				key = extras.getString("key");
			} catch (Exception e) {

			}
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		ComponentName thisWidget = new ComponentName(context, SmsWidgetProvider.class);
		// "2nd Button" only re-registers the quote click targets; "1st Button" and any other key
		// rebuild with a freshly picked quote.
		if ("2nd Button".equals(key)) {
			RemoteViews remoteViews = buildQuoteViews(context, appWidgetIds);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		} else if ("1st Button".equals(key)) {
			RemoteViews remoteViews = buildWidgetViews(context, appWidgetIds);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		} else {
			RemoteViews remoteViews = buildWidgetViews(context, appWidgetIds);
			// Update the widget
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}
	}

	private SmsTableRowStructure pickQuote(Context context) {
		// Default pick, kept when there are no preferences, no stored choice, or an index outside
		// 0 to 3.
		SmsTableRowStructure q = SmsUtils.GetRandomTopQuote(null, 9999);

		SharedPreferences preferences  = PreferenceManager.getDefaultSharedPreferences(context);

		if(preferences != null) {
			String str = preferences.getString("entries_list_app_pref_widget_display_sms", null);

			if(str != null) {
				int index = SmsUtils.str2int(str);

				switch (index) {
					case 0:
						//random top sms
						q = SmsUtils.GetRandomTopQuote(null, 9999);

						break;

					case 1:
						//favourite sms
						q = SmsUtils.GetRandomQuoteFromFavourites(null, 9999);

						break;

					case 2:
						//random sms TopSMS
						q = SmsUtils.GetRandomTopQuote(null, 9999);

						break;

					case 3:
						//sms of the day
						q = SmsUtils.GetQuoteOfTheDay(null);

						break;

				}
			}

		}
		return q;
	}

	private void applyQuote(Context context, RemoteViews remoteViews) {
		SmsTableRowStructure q = pickQuote(context);

		if (q != null) {
			currentQuoteId = q.getdbIndex();

			applyTextStyle(context, remoteViews);
			remoteViews.setTextViewText(R.id.widget_textview_quote, q.getContent());

			applyListFormat(context, remoteViews);
		}
	}


	/**
	 * The stored slider value maps to a text size clamped to 14 through 30, with -1 meaning not
	 * set.
	 */
	private void applyTextStyle(Context context, RemoteViews remoteViews) {
		float textSizeFloat = -1;
		int textColor = -1;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		if(preferences != null) {
			textSizeFloat = preferences.getFloat("widget_sms_text_slider", -1);

			textColor = preferences.getInt("widget_sms_text_color", -1);

			if(textSizeFloat != -1) {
				// Map the slider value to a text size between 14 and 30
				int textSize = 14;

				// Example: slider 0.5 gives (int)(50 / 3.33) + 10 = 15 + 10 = 25; slider 0.1 gives
				// 3 + 10 = 13, so the size stays 14.
				if(( (int)(textSizeFloat * 100 / 3.33) + 10 )  > 14) {
					textSize= (int)(textSizeFloat * 100 / 3.33) + 10;
				}

				// Example: slider 1.0 gives 30 + 10 = 40, capped here to 30.
				remoteViews.setFloat(R.id.widget_textview_quote, "setTextSize", (textSize > 30) ? 30 : textSize);
			} else {
				remoteViews.setFloat(R.id.widget_textview_quote, "setTextSize", 14);
			}
			
			// Applied whenever a colour is stored; opaque white is also -1 as an int.
			if(preferences.contains("widget_sms_text_color")) {
                remoteViews.setTextColor(R.id.widget_textview_quote, textColor);
			}

		}


	}

	private void applyListFormat(Context context, RemoteViews remoteViews) {
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(context);

		if(prefs != null) {
			String str = prefs.getString("widget_list_widget_format", null);

			if(str != null) {
				int index = SmsUtils.str2int(str);
				// Index 0 hides the category image and 1 shows it; any other index leaves the
				// layout default.
				switch (index) {
					case 0:
						remoteViews.setViewVisibility(R.id.widget_image_category, View.GONE);
						break;

					case 1:
						remoteViews.setViewVisibility(R.id.widget_image_category, View.VISIBLE);

						break;

				}
			}

		}


	}

	private void scheduleUpdates(Context context) {
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(context);

		if(prefs != null) {
			String str = prefs.getString("widget_list_widget_update_freq", null);

			if(str != null) {
				int index = SmsUtils.str2int(str);

				switch (index) {
					case 0:
						// Indexes 0 to 3 select 4, 8, 12 or 24 hours; 4 hours is 14,400,000 ms.
						alarmPeriod = 4 * 60 * 60 * 1000;
						break;

					case 1:
						alarmPeriod = 8 * 60 * 60 * 1000;
						break;

					case 2:
						alarmPeriod = 12 * 60 * 60 * 1000;
						break;

					case 3:
						alarmPeriod = 24 * 60 * 60 * 1000;
						break;

				}
			}

		}

		// onReceive calls this only after setting freqUpdated true. The old alarm is cancelled
		// before the new one starts with the chosen period.
		if (freqUpdated) {
			WidgetAlarmScheduler alarm = new WidgetAlarmScheduler(context.getApplicationContext());
			alarm.stopAlarm();
			alarm = new WidgetAlarmScheduler(context.getApplicationContext(), alarmPeriod);
			alarm.startAlarm();
		}

	}

}
