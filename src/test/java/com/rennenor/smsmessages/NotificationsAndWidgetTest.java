/*
 * Checks the scheduled parts of the app under Robolectric: the daily message and picture alarms,
 * their re-registration at boot, and the home-screen widget's content, refresh, update frequency
 * and text style. Tests find alarms through the shadow AlarmManager, fire them by sending their
 * PendingIntent, and read posted notifications from the shadow NotificationManager, where the
 * message uses id 0 and the picture uses id 1. Widget tests rely on the WidgetManagerByProvider
 * shadow so that updates addressed by provider reach the widget views. The widget's static current
 * quote id is captured for each test instance and restored after the test.
 */
package com.rennenor.smsmessages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.graphics.Color;
import android.net.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.*;

import com.rennenor.smsmessages.alarmnotification.*;
import com.rennenor.smsmessages.database.*;
import com.rennenor.smsmessages.smspagedisplay.SmsPageDisplayActivity;
import com.rennenor.smsmessages.widget.SmsWidgetProvider;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotificationsAndWidgetTest.WidgetManagerByProvider.class)
public class NotificationsAndWidgetTest {
	/** Robolectric leaves updateAppWidget(ComponentName, ...), the form the app uses, a no-op. */
	@Implements(AppWidgetManager.class)
	public static class WidgetManagerByProvider extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Forwards to the id-array form with every widget id of that provider, so the shadow's
			// views receive the RemoteViews.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = app.getSystemService(AlarmManager.class);
	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Captured when JUnit builds the instance for a test, so the After method can restore the
	 * static.
	 */
	private final int widgetQuoteBefore = SmsWidgetProvider.currentQuoteId;

	@After
	public void restoreStatics() { SmsWidgetProvider.currentQuoteId = widgetQuoteBefore; }

	/** The alarm whose PendingIntent targets this receiver class or carries this action. */
	private ScheduledAlarm alarmFor(String target) {
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent i = shadowOf(alarm.operation).getSavedIntent();
			// Matches by action for alarms such as AUTO_UPDATE, and by component class for
			// receivers. Returns null when no alarm matches.
			if (target.equals(i.getAction()) || (i.getComponent() != null && target.equals(i.getComponent().getClassName())))
				return alarm;
		}
		return null;
	}

	/** Delivers an alarm as AlarmManager does, with EXTRA_ALARM_COUNT filled in. */
	private void fire(ScheduledAlarm alarm) throws Exception {
		// The fill-in intent adds EXTRA_ALARM_COUNT to the saved intent, as a real delivery does,
		// and idling then runs the receiver.
		alarm.operation.send(app, 0, new Intent().putExtra(Intent.EXTRA_ALARM_COUNT, 1));
		idle();
	}

	private String notified() { return shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString(); }

	@Test
	public void dailyMessageAlarmPostsANotificationThatOpensTheMessageInRandomMode() throws Exception {
		ScheduledAlarm alarm = alarmFor(SmsAlarmBroadcastReceiver.class.getName());
		// The alarm is already scheduled with no setup in the test, and it repeats once a day.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		fire(alarm);
		// With the notification preference unset, firing posts nothing.
		assertNull(shadowOf(notifications).getNotification(0));

		prefs.edit().putBoolean("notify_checkbox_new_sms", true).commit();
		fire(alarm);
		// Refires up to 50 times until the text changes, which tolerates a draw that repeats the
		// previous message.
		String first = notified();
		// A later day's notification must open its own message, not the first one.
		for (int i = 0; i < 50 && notified().equals(first); i++)
			fire(alarm);
		assertNotEquals(first, notified());
		Intent open = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		// The notification opens the page with the sender extra DailyBrodcastReciever.
		assertEquals("DailyBrodcastReciever", open.getStringExtra("sender"));
		// No ad is due, so back goes straight to the dashboard.
		app.getSharedPreferences("MyPrefsFile", 0).edit().putLong("AdmobEpochTime", System.currentTimeMillis()).commit();
		// Built from the latest notification's own intent, the page must show that notification's
		// text, not the first one's.
		SmsPageDisplayActivity page = Robolectric.buildActivity(SmsPageDisplayActivity.class, open).setup().get();
		assertEquals("page shows the notified message", notified(), ((TextView) page.findViewById(R.id.content)).getText());
		page.onBackPressed();
		// Back starts the dashboard and finishes the page.
		assertEquals(SmsMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void dailyPictureAlarmPostsNotificationOneOnlyWhenOnline() throws Exception {
		ScheduledAlarm alarm = alarmFor(PictureSmsAlarmBroadCastReceiver.class.getName());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The image loads on the calling thread, so each firing finishes within fire().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With no active network, firing posts nothing at id 1.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		fire(alarm);
		assertNull(shadowOf(notifications).getNotification(1));

		shadowOf(connectivity).setActiveNetworkInfo(network);
		fire(alarm);
		Notification notification = shadowOf(notifications).getNotification(1);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("DailyPictureQuotes", open.getStringExtra("sender"));
		// The picture notification's intent carries its sender and a serialized pictureinfo extra.
		assertNotNull(open.getSerializableExtra("pictureinfo"));
		// Android 8 and later drop a notification whose channel does not exist.
		assertNotNull("notification channel", notification.getChannelId());
		assertNotNull("channel created", notifications.getNotificationChannel(notification.getChannelId()));
	}

	@Test
	public void bootReRegistersTheMessageAlarmAndThePictureAlarmOnlyWhileItIsOn() {
		String message = SmsAlarmBroadcastReceiver.class.getName();
		String picture = PictureSmsAlarmBroadCastReceiver.class.getName();
		// Reboot at noon local time, after the 8 o'clock alarm hour: the first alarm is tomorrow.
		TimeZone zone = TimeZone.getDefault();
		// Shifts the zone so that local time is noon. At 03 UTC this gives GMT+9, and at 20 UTC it
		// gives GMT-8, so every hour maps to an offset from +12 to -11.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
		try {
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			idle();
		} finally {
			TimeZone.setDefault(zone);
		}
		// Noon is past the alarm hour, so the first trigger must lie ahead of now.
		assertTrue("first alarm in the future", alarmFor(message).triggerAtTime > System.currentTimeMillis());
		for (boolean pictureOn : new boolean[] {true, false}) {
			prefs.edit().putBoolean("notify_checkbox_new_picture_sms", pictureOn).commit();
			// Cancelling both alarms first means any alarm found afterward was set by the new boot
			// broadcast.
			alarms.cancel(alarmFor(message).operation);
			if (alarmFor(picture) != null)
				alarms.cancel(alarmFor(picture).operation);
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			idle();
			assertNotNull(alarmFor(message));
			// On each pass, the picture alarm exists only while its preference is on.
			assertEquals(pictureOn, alarmFor(picture) != null);
		}
	}

	private static TextView quoteView(ShadowAppWidgetManager widgets, int id) { return widgets.getViewFor(id).findViewById(R.id.widget_textview_quote); }

	/** Asserts the widget shows the top message SmsWidgetProvider.currentQuoteId names. */
	private static void assertShowsCurrentTopMessage(TextView quote) {
		boolean found = false;
		// Passes only if some top row has both the current id and the shown text.
		for (SmsTableRowStructure row : SmsDatabase.getAllTopsms())
			found |= row.getdbIndex() == SmsWidgetProvider.currentQuoteId && row.getContent().contentEquals(quote.getText());
		assertTrue(quote.getText().toString(), found);
	}

	private void broadcast(String action, boolean freqUpdated) {
		// Addresses SmsWidgetProvider directly with a custom action. Tests pass true for
		// WidgetFreqUpdated when the update frequency changed.
		app.sendBroadcast(new Intent(app, SmsWidgetProvider.class).setAction(action).putExtra("WidgetFreqUpdated", freqUpdated));
		idle();
	}

	@Test
	public void widgetShowsATopMessageRefreshesAndOpensItInWidgetMode() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(SmsWidgetProvider.class, R.layout.widgetlayout);
		// The stale text lets the check tell a real update apart from the view's earlier text.
		quoteView(widgets, id).setText("stale");
		app.sendBroadcast(new Intent(app, SmsWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		idle();
		assertShowsCurrentTopMessage(quoteView(widgets, id));

		quoteView(widgets, id).setText("stale");
		// Clicking the refresh view sends the pending intent set on it, and idling delivers it.
		widgets.getViewFor(id).findViewById(R.id.widget_refresh).performClick();
		idle();
		// A home screen that draws the widget anew shows only the last update's views.
		widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
		assertShowsCurrentTopMessage(quoteView(widgets, id));

		quoteView(widgets, id).performClick();
		// The widget's click starts the page with the sender extra widget.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("widget", open.getStringExtra("sender"));
		SmsPageDisplayActivity page = Robolectric.buildActivity(SmsPageDisplayActivity.class, open).setup().get();
		assertEquals(quoteView(widgets, id).getText(), ((TextView) page.findViewById(R.id.content)).getText());
	}

	@Test
	public void frequencyChangeReschedulesAutoUpdateWhichRedrawsTheWidget() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(SmsWidgetProvider.class, R.layout.widgetlayout);
		long hour = 60 * 60 * 1000L;
		// Frequency indexes with their expected alarm periods: 0 to 3 give 4, 8, 12 and 24 hours,
		// and index 7 is expected to give 24 hours too.
		String[] index = {"0", "1", "2", "3", "7"};
		long[] period = {4 * hour, 8 * hour, 12 * hour, 24 * hour, 24 * hour};
		for (int i = 0; i < index.length; i++) {
			prefs.edit().putString("widget_list_widget_update_freq", index[i]).commit();
			broadcast("PreferencesUpdated", true);
			assertEquals("index " + index[i], period[i], alarmFor("AUTO_UPDATE").interval);
		}

		quoteView(widgets, id).setText("stale");
		// Firing the AUTO_UPDATE alarm must redraw the widget with the current top message.
		fire(alarmFor("AUTO_UPDATE"));
		assertShowsCurrentTopMessage(quoteView(widgets, id));
	}

	@Test
	public void widgetTextSizeFollowsTheSliderBetween14And30AndTheColourIsApplied() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(SmsWidgetProvider.class, R.layout.widgetlayout);
		float scaled = app.getResources().getDisplayMetrics().scaledDensity;
		float[] slider = {0f, 0.2f, 0.5f, 0.6f, 0.7f, 1f, -1f};
		// Expected sizes in sp: a slider of 0 gives 14, 0.7 and above give the cap of 30, and a
		// missing key gives 14.
		float[] size = {14f, 16f, 25f, 28f, 30f, 30f, 14f};
		for (int i = 0; i < slider.length; i++) {
			SharedPreferences.Editor edit = prefs.edit().putInt("widget_sms_text_color", Color.RED);
			// -1 stands for unset here: the key is removed.
			(slider[i] < 0 ? edit.remove("widget_sms_text_slider") : edit.putFloat("widget_sms_text_slider", slider[i])).commit();
			broadcast("PreferencesUpdated", false);
			// getTextSize returns pixels, so dividing by scaledDensity compares in sp within 0.01.
			assertEquals("slider " + slider[i], size[i], quoteView(widgets, id).getTextSize() / scaled, 0.01);
			assertEquals(Color.RED, quoteView(widgets, id).getCurrentTextColor());
		}
	}

	/**
	 * Runs all tasks queued on the main looper, which delivers the broadcasts and any work posted
	 * from them.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
}
