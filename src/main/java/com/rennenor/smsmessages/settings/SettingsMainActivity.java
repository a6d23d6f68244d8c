/*
 * Hosts the preference screen in a fragment and listens to the default shared preferences between
 * onResume and onPause. Each changed key is routed by name. The two notification check boxes
 * reschedule their alarms, and any key starting with "widget_" or the widget display list sends a
 * PreferencesUpdated broadcast to SmsWidgetProvider. Changes made while the activity is paused
 * reach none of this.
 */
package com.rennenor.smsmessages.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.SmsMainActivity;
import com.rennenor.smsmessages.alarmnotification.PictureQuoteAlarms;
import com.rennenor.smsmessages.alarmnotification.SmsQuoteAlarms;
import com.rennenor.smsmessages.misc.SmsUtils;
import com.rennenor.smsmessages.widget.SmsWidgetProvider;

/**
 * Shows res/xml/preferences.xml. While resumed it reschedules the notification alarms when their
 * check boxes change and tells the widget about any widget setting change.
 */
public class SettingsMainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Static so the framework can recreate the fragment without an outer activity instance.
	 */
	public static class SettingsFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);
		setTitle(R.string.settings_title);

		// Only on a fresh start; after recreation, the FragmentManager restores the fragment it
		// already holds.
		if (savedInstanceState == null)
		{
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered here and unregistered in onPause, so callbacks arrive only while the screen
		// is in front.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause()
	{
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Android can pass a null key when preferences are cleared, and then there is no single
		// key to act on.
		if (key == null)
			return;

		if (key.equals("notify_checkbox_new_sms"))
		{
			SmsQuoteAlarms.updateQuoteAlarm(this);
		}
		else if (key.equals("notify_checkbox_new_picture_sms"))
		{
			PictureQuoteAlarms.updateQuoteAlarm(this);
		}
		else if (key.startsWith("widget_") || key.equals("entries_list_app_pref_widget_display_sms"))
		{
			// Explicit, so it reaches the app's own receiver; the receiver reads the extra with
			// getBoolean, so it is always put.
			Intent intent = new Intent(this, SmsWidgetProvider.class);
			intent.setAction("PreferencesUpdated");
			// True only for the update-frequency key; any other widget key sends false.
			intent.putExtra("WidgetFreqUpdated", key.equals("widget_list_widget_update_freq"));
			sendBroadcast(intent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			Intent intent = new Intent(this, SmsMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			SmsUtils.SetActivityTransitionAnimation(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
