/*
 * Checks the dashboard's drawer destinations under Robolectric: the settings screen's keys, value
 * types and side effects, the submit and feedback forms, and the help, rate, share, privacy, store
 * and exit pages. Each test opens the dashboard through MessagePageTest before it runs and resets
 * its statics afterwards. A drawer pick is read back as the intent the dashboard started, and most
 * pages are then built from that intent, so each page gets the extras the navigation gave it.
 * Preferences and dialogs are driven through their views, and the main looper is idled after each
 * step so posted work has run before prefs, alarms or broadcasts are read.
 */
package com.rennenor.smsmessages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.os.Looper;
import android.preference.*;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.*;

import com.rennenor.smsmessages.alarmnotification.*;
import com.rennenor.smsmessages.misc.*;
import com.rennenor.smsmessages.settings.SettingsMainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPagesTest {
	/**
	 * The application whose default prefs, alarm service and broadcasts the settings test reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private SmsMainActivity main;

	@Before
	public void openDashboard() { main = MessagePageTest.dashboard(); }

	@After
	public void restoreStatics() { MessagePageTest.resetDashboardStatics(); }

	/** Picks a drawer item and returns what the dashboard started. */
	private Intent drawer(int item) {
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		// The item is taken from the drawer's own menu, so its id matches the layout.
		main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
		// Null when the item started no activity.
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * setup runs create, start and resume, so the page is ready for clicks.
	 */
	private static <T extends Activity> T build(Class<T> type, Intent intent) { return Robolectric.buildActivity(type, intent).setup().get(); }

	private static void clickPreference(PreferenceFragment settings, String key) {
		ListView list = settings.getView().findViewById(android.R.id.list);
		// Looks for the row holding this exact Preference object and clicks it through the list,
		// which opens that preference's dialog or toggles its checkbox.
		ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItem(i) == settings.findPreference(key))
				list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
		// Idles so the dialog or the saved change exists before the caller reads it.
		idle();
	}

	private boolean hasAlarm(Class<?> receiver) {
		// An alarm matches when the saved intent of its PendingIntent targets the receiver class,
		// compared by class name.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				return true;
		return false;
	}

	/**
	 * Arrays.toString turns the stored values into text such as [0, 1].
	 */
	private static String values(PreferenceFragment settings, String key) { return Arrays.toString(((ListPreference) settings.findPreference(key)).getEntryValues()); }

	@Test
	public void settingsHoldEveryKeyWithTheTypeTheAppReadsAndActOnChanges() {
		SettingsMainActivity activity = build(SettingsMainActivity.class, drawer(R.id.nav_settings));
		// The preferences live in a PreferenceFragment placed in android.R.id.content.
		PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Each of these keys must be a CheckBoxPreference, so it stores a boolean.
		for (String key : ("notify_checkbox_new_sms notify_checkbox_new_picture_sms app_checkbox_app_signature "
				+ "app_checkbox_expand_listview_content app_checkbox_shuffle_sms_each_time app_checkbox_hide_navigation_buttons").split(" "))
			assertTrue(key, settings.findPreference(key) instanceof CheckBoxPreference);
		// Each list stores the index the code switches on.
		assertEquals("[0, 1, 2, 3]", values(settings, "entries_list_app_pref_widget_display_sms"));
		// The widget format offers two choices and the update frequency four.
		assertEquals("[0, 1]", values(settings, "widget_list_widget_format"));
		assertEquals("[0, 1, 2, 3]", values(settings, "widget_list_widget_update_freq"));

		// The slider stores a float and the colour an int; each change tells the widget.
		clickPreference(settings, "widget_sms_text_slider");
		// Clicking the slider preference opens a dialog whose view the test treats as a SeekBar.
		AlertDialog slider = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) shadowOf(slider).getView()).setProgress(60);
		// The positive button commits; a progress of 60 is expected to come back as 0.6f, one
		// hundredth of the bar value.
		slider.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0.6f, prefs.getFloat("widget_sms_text_slider", -1), 0.001);
		clickPreference(settings, "widget_sms_text_color");
		// The third colour item, index 2, is expected to save Color.RED.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		assertEquals(Color.RED, prefs.getInt("widget_sms_text_color", -1));
		// Exactly one PreferencesUpdated broadcast per change, one for the slider and one for the
		// colour.
		assertEquals(2, shadowOf(app).getBroadcastIntents().stream().filter(i -> "PreferencesUpdated".equals(i.getAction())).count());

		// Each click toggles the box: it starts unchecked, so three clicks give on, off, on, and
		// the SMS alarm receiver is scheduled exactly while the box is on.
		for (boolean on : new boolean[] {true, false, true}) {
			clickPreference(settings, "notify_checkbox_new_sms");
			// The default passed is the opposite value, so a key that was never written fails the
			// assert.
			assertEquals(on, prefs.getBoolean("notify_checkbox_new_sms", !on));
			assertEquals(on, hasAlarm(SmsAlarmBroadcastReceiver.class));
		}
		clickPreference(settings, "notify_checkbox_new_picture_sms");
		// The picture box starts checked, so one click turns it off and leaves no picture alarm.
		assertFalse(prefs.getBoolean("notify_checkbox_new_picture_sms", true));
		assertFalse(hasAlarm(PictureSmsAlarmBroadCastReceiver.class));
	}

	/**
	 * Returns null when the click starts nothing.
	 */
	private static Intent send(Activity page, int button) {
		page.findViewById(button).performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	private static void type(Activity page, int field, String text) { ((EditText) page.findViewById(field)).setText(text); }

	/**
	 * Unwraps a chooser around a mailto SENDTO intent and returns the mail body.
	 */
	private static String mailText(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		return mail.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void submitAndFeedbackRefuseEmptyTextAndBadEmailThenMail() {
		SmsSubmitMessageActivity submit = build(SmsSubmitMessageActivity.class, drawer(R.id.nav_submit_msg));
		// Text made only of spaces counts as empty and sends nothing.
		type(submit, R.id.submit_message_text, "   ");
		assertNull(send(submit, R.id.submit_send_button));
		type(submit, R.id.submit_message_text, "A new message");
		// The message goes into the mail body unchanged.
		assertEquals("A new message", mailText(send(submit, R.id.submit_send_button)));

		FeedbackPageActivity feedback = build(FeedbackPageActivity.class, drawer(R.id.nav_feedback));
		type(feedback, R.id.feedback_comment, "Nice app");
		// An email with no domain is refused, even when a comment is present.
		type(feedback, R.id.feedback_email, "me@");
		assertNull(send(feedback, R.id.feedback_send_button));
		type(feedback, R.id.feedback_email, "me@example.com");
		// A valid email does not make a blank comment acceptable.
		type(feedback, R.id.feedback_comment, " ");
		assertNull(send(feedback, R.id.feedback_send_button));
		type(feedback, R.id.feedback_comment, "Nice app");
		// The body is a Comment line followed by an Email line.
		assertEquals("Comment: Nice app\nEmail: me@example.com", mailText(send(feedback, R.id.feedback_send_button)));
	}

	/**
	 * The URL most recently loaded into the store page's WebView.
	 */
	private static String loadedUrl(GooglePlayActivity page) { return shadowOf((WebView) page.findViewById(R.id.googleplay_webview)).getLastLoadedUrl(); }

	@Test
	public void helpRateSharePrivacyStorePageAndExitScreen() {
		HelpPageActivity help = build(HelpPageActivity.class, drawer(R.id.nav_help));
		// The help page shows the help_text string unchanged.
		assertEquals(app.getString(R.string.help_text), ((TextView) help.findViewById(R.id.help_text)).getText().toString());

		Intent market = drawer(R.id.nav_rate_us);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Rate us first tries the store app through a market URI for the app's package.
		assertEquals("market://details?id=com.rennenor.smsmessages", market.getDataString());
		// Without a store app the market intent cannot start, and the in-app store page opens instead.
		shadowOf(app).checkActivities(true);
		Intent store = drawer(R.id.nav_rate_us);
		assertEquals(GooglePlayActivity.class.getName(), store.getComponent().getClassName());
		// The store page loads the url extra it was given.
		assertEquals(store.getStringExtra("url"), loadedUrl(build(GooglePlayActivity.class, store)));
		// Without a url extra, it falls back to DEFAULT_URL.
		assertEquals(GooglePlayActivity.DEFAULT_URL, loadedUrl(build(GooglePlayActivity.class, new Intent(app, GooglePlayActivity.class))));
		// Turned back off so later drawer picks can start activities that nothing resolves.
		shadowOf(app).checkActivities(false);

		// Share starts a chooser, and the SEND intent inside it carries text with a Play Store
		// link.
		Intent share = drawer(R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));

		Intent privacy = drawer(R.id.nav_privacy);
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		// Privacy opens an https page.
		assertEquals("https", privacy.getData().getScheme());

		SmsExitScreenActivity exit = build(SmsExitScreenActivity.class, new Intent(app, SmsExitScreenActivity.class));
		// 100 ms before EXIT_DELAY_MS the exit screen is still open, and the next 100 ms finishes
		// it, so the test pins the delay to that constant.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SmsExitScreenActivity.EXIT_DELAY_MS - 100));
		assertFalse(exit.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(exit.isFinishing());
	}

	/**
	 * Runs all main-looper work that is due now; used after clicks that post work.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
}
