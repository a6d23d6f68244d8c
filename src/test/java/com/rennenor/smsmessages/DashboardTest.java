/*
 * Drives SmsMainActivity under Robolectric through app start, navigation, dialogs and back
 * handling. It asserts on the intents the dashboard starts, on the dialogs it shows, and on the
 * MyPrefsFile preferences. Each test starts with the terms flag set so the Terms dialog does not
 * interfere. restoreStatics resets static state that would otherwise leak into the next test: the
 * init flag, ad interval and load state, AppBrain remote settings, the cached quote list and
 * OneSignal consent. Every helper that acts idles the main looper so posted work finishes before
 * the checks run.
 */
package com.rennenor.smsmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.SubMenu;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.onesignal.OneSignal;
import com.rennenor.smsmessages.allcategory.AllCategoryFragmentActivity;
import com.rennenor.smsmessages.app.App_SmsCollection;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.favoritesms.FavoriteSmsFragmentActivity;
import com.rennenor.smsmessages.filtercategory.FilterCategoryFragmentActivity;
import com.rennenor.smsmessages.misc.FeedbackPageActivity;
import com.rennenor.smsmessages.misc.GooglePlayActivity;
import com.rennenor.smsmessages.misc.HelpPageActivity;
import com.rennenor.smsmessages.misc.SmsUtils;
import com.rennenor.smsmessages.myquotes.MyQuotesFragmentActivity;
import com.rennenor.smsmessages.picturesms.PictureSmsGridViewActivity;
import com.rennenor.smsmessages.search.SearchFragmentActivity;
import com.rennenor.smsmessages.settings.SettingsMainActivity;
import com.rennenor.smsmessages.smspagedisplay.SmsPageDisplayActivity;
import com.rennenor.smsmessages.topsms.TopSmsFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** The dashboard (SmsMainActivity) and the app start behind it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/**
	 * The store URI that every rate and update path is expected to open.
	 */
	private static final String MARKET = "market://details?id=com.rennenor.smsmessages";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Read when the test instance is built, so restoreStatics can put the static ad interval back.
	 */
	private final int defaultInterval = SmsMainActivity.adIntervalMillis;

	@Before
	public void termsAccepted() {
		// Marks the Terms as accepted; tests about the Terms dialog remove this key themselves.
		prefs().edit().putBoolean("ShowPrivacyPolicy", true).commit();
	}

	@After
	public void restoreStatics() {
		App_SmsCollection.initFailed = false;
		SmsMainActivity.adIntervalMillis = defaultInterval;
		SmsMainActivity.adLoadState = "no";
		SmsMainActivity.interstitialAd = null;
		// Null clears the remote values so the next test does not inherit a version code or
		// interval.
		AppBrain.getSettings().put("LatestVersionCode", null);
		AppBrain.getSettings().put("IntTime", null);
		SmsUtils.setDisplayQuoteList(null);
		OneSignal.provideUserConsent(false);
	}

	// Job 1: the Application filled data.db once from the bundled data.
	@Test
	public void startFillsTheDatabaseOnceFromTheBundledData() {
		assertFalse(App_SmsCollection.initFailed);
		// Counts of messages, categories and languages expected from the bundled data.
		assertRows(40, 6, 2);
		assertEquals("English top messages only", 14, SmsDatabase.getAllTopsms().size());
		// Running the Application start again on the existing data.db; unchanged counts show that
		// nothing is inserted twice.
		app.onCreate(); // a second start on the same data.db
		assertFalse(App_SmsCollection.initFailed);
		assertRows(40, 6, 2);
	}

	// Job 1: today's quote of the day is kept, and a start with updateQuotes "TRUE" replaces it.
	@Test
	public void quoteOfTheDayStaysForTheDayUntilRefreshed() {
		// Storing id 2 with today's day of month makes the start treat message 2 as today's quote,
		// so it is shown unchanged.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("id_quote_of_the_day", "2")
				.putInt("date_of_quote_of_the_day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).commit();
		String kept = SmsDatabase.getsmsbyMessageId("2").getContent();
		assertEquals(kept, ((TextView) launch().findViewById(R.id.maindashboard_content)).getText().toString());

		// The updateQuotes extra forces a new pick. The assertion relies on message 2 not being a
		// top message, so the new quote must differ.
		Intent refresh = new Intent(app, SmsMainActivity.class).putExtra("updateQuotes", "TRUE");
		SmsMainActivity dashboard = Robolectric.buildActivity(SmsMainActivity.class, refresh).setup().get();
		String shown = ((TextView) dashboard.findViewById(R.id.maindashboard_content)).getText().toString();
		assertFalse("message 2 is no top message", shown.equals(kept));
		String newId = PreferenceManager.getDefaultSharedPreferences(app).getString("id_quote_of_the_day", null);
		// The new pick is written back under id_quote_of_the_day and must point to the text on
		// screen.
		assertEquals(shown, SmsDatabase.getsmsbyMessageId(newId).getContent());
	}

	// Job 1: a failed init shows only the re-install dialog, which sends the user to the store.
	@Test
	public void failedInitShowsOnlyTheReinstallDialog() {
		// With the terms flag removed, a single shown dialog proves that the Terms dialog is
		// suppressed while init has failed.
		prefs().edit().remove("ShowPrivacyPolicy").commit();
		App_SmsCollection.initFailed = true;
		SmsMainActivity dashboard = launch();

		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog reinstall = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(reinstall.isShowing());
		assertEquals("Re-install the app", shadowOf(reinstall).getTitle().toString());
		assertEquals("", ((TextView) dashboard.findViewById(R.id.maindashboard_content)).getText().toString());
		// While init has failed, the buttons start nothing and the launch is not counted toward
		// the rate reminder.
		dashboard.findViewById(R.id.maindashboard_button_messages).performClick();
		assertNull(shadowOf(dashboard).getNextStartedActivity());
		assertFalse("launch not counted", prefs().contains("RateCounter"));

		// The positive button opens the store and finishes the dashboard.
		click(reinstall, DialogInterface.BUTTON_POSITIVE);
		assertEquals(MARKET, shadowOf(dashboard).getNextStartedActivity().getDataString());
		assertTrue(dashboard.isFinishing());
	}

	// Job 2: the six buttons and the quote of the day open their screens.
	@Test
	public void dashboardButtonsAndQuoteOpenTheirScreens() {
		SmsMainActivity dashboard = launch();
		int[] buttons = {R.id.maindashboard_button_messages, R.id.maindashboard_button_search,
				R.id.maindashboard_button_toprated, R.id.maindashboard_button_favorites,
				R.id.maindashboard_button_filter, R.id.maindashboard_button_quotes};
		// The targets follow the button order: the filter button leads to MyQuotes and the quotes
		// button to the picture grid.
		Class<?>[] targets = {AllCategoryFragmentActivity.class, SearchFragmentActivity.class,
				TopSmsFragmentActivity.class, FavoriteSmsFragmentActivity.class,
				MyQuotesFragmentActivity.class, PictureSmsGridViewActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			dashboard.findViewById(buttons[i]).performClick();
			// Each assertStarted takes one intent from the started queue, so the checks line up
			// with the clicks.
			assertStarted(targets[i], dashboard);
		}

		TextView quote = dashboard.findViewById(R.id.maindashboard_content);
		quote.performClick();
		Intent open = assertStarted(SmsPageDisplayActivity.class, dashboard);
		// The quote click passes the message's column id as quote_id; the fallback of -1 would not
		// find the shown text.
		assertEquals(quote.getText().toString(),
				SmsDatabase.getsmsbyColumnId(open.getIntExtra("quote_id", -1)).getContent());
		SmsPageDisplayActivity page = Robolectric.buildActivity(SmsPageDisplayActivity.class, open).setup().get();
		// Idling lets the page's posted work fill the content view before it is compared.
		idle();
		assertEquals(quote.getText().toString(), ((TextView) page.findViewById(R.id.content)).getText().toString());
	}

	// Job 2: the drawer's eight items and the options menu.
	@Test
	public void drawerAndMenuItemsStartTheirTargets() {
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "com.example.chat";
		chat.activityInfo.name = "com.example.chat.Share";
		chat.activityInfo.applicationInfo = new ApplicationInfo();
		chat.activityInfo.applicationInfo.packageName = "com.example.chat";
		// A chat app to share through, known before the menu's share provider looks for targets
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
		SmsMainActivity dashboard = launch();
		((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		Menu drawer = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
		// These are the drawer items that open in-app screens; rate, privacy and share start
		// outside intents and are checked one by one below.
		int[] items = {R.id.nav_submit_msg, R.id.nav_filter_msg, R.id.nav_settings, R.id.nav_feedback, R.id.nav_help};
		Class<?>[] targets = {SmsSubmitMessageActivity.class, FilterCategoryFragmentActivity.class,
				SettingsMainActivity.class, FeedbackPageActivity.class, HelpPageActivity.class};
		for (int i = 0; i < items.length; i++) {
			assertTrue(dashboard.onNavigationItemSelected(drawer.findItem(items[i])));
			assertStarted(targets[i], dashboard);
		}
		dashboard.onNavigationItemSelected(drawer.findItem(R.id.nav_rate_us));
		assertView(MARKET, shadowOf(dashboard).getNextStartedActivity());
		dashboard.onNavigationItemSelected(drawer.findItem(R.id.nav_privacy));
		Intent privacy = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		// Only the scheme of the privacy link is checked.
		assertTrue(privacy.getDataString().startsWith("https://"));
		dashboard.onNavigationItemSelected(drawer.findItem(R.id.nav_share));
		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent in EXTRA_INTENT, and that inner intent carries the
		// store link in its text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.rennenor.smsmessages"));

		Menu menu = ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu();
		assertTrue(menu.performIdentifierAction(R.id.Home_Search, 0));
		assertStarted(SearchFragmentActivity.class, dashboard);
		assertTrue(menu.performIdentifierAction(R.id.Home_Rate, 0));
		assertView(MARKET, shadowOf(dashboard).getNextStartedActivity());
		// Home_Share expands into a submenu of share targets. Item 0 is the only app registered
		// above, and picking it starts that app directly.
		assertTrue(menu.performIdentifierAction(R.id.Home_Share, 0));
		SubMenu shareTargets = menu.findItem(R.id.Home_Share).getSubMenu();
		shareTargets.performIdentifierAction(shareTargets.getItem(0).getItemId(), 0);
		Intent shared = shadowOf(dashboard).getNextStartedActivity();
		assertEquals("com.example.chat.Share", shared.getComponent().getClassName());
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.rennenor.smsmessages"));
	}

	// Job 2 error path: without a store or browser app, rate opens the in-app store page and privacy is dropped.
	@Test
	public void withoutStoreOrBrowserRateFallsBackAndPrivacyIsIgnored() {
		// With checkActivities on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, so the VIEW intents for store and browser fail.
		shadowOf(app).checkActivities(true);
		SmsMainActivity dashboard = launch();
		Menu drawer = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
		dashboard.onNavigationItemSelected(drawer.findItem(R.id.nav_rate_us));
		// The rate handler recovers by opening GooglePlayActivity with its DEFAULT_URL.
		Intent store = assertStarted(GooglePlayActivity.class, dashboard);
		assertEquals(GooglePlayActivity.DEFAULT_URL, store.getStringExtra("url"));
		// Privacy still reports the item as handled, but no intent is recorded.
		assertTrue(dashboard.onNavigationItemSelected(drawer.findItem(R.id.nav_privacy)));
		assertNull(shadowOf(dashboard).getNextStartedActivity());
	}

	// Job 2: the Terms dialog returns on each start until ACCEPT; DECLINE closes the dashboard.
	@Test
	public void termsDialogUntilAcceptedAndDeclineCloses() {
		prefs().edit().remove("ShowPrivacyPolicy").commit();
		SmsMainActivity first = launch();
		AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Terms of Service", shadowOf(terms).getTitle().toString());
		// DECLINE finishes the dashboard, stores false and gives no push consent.
		click(terms, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(first.isFinishing());
		assertFalse(prefs().getBoolean("ShowPrivacyPolicy", false));
		assertFalse("no push consent before ACCEPT", OneSignal.userProvidedPrivacyConsent());

		// The flag is still false, so the next start shows the Terms again.
		SmsMainActivity second = launch();
		terms = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		click(terms, DialogInterface.BUTTON_POSITIVE);
		assertFalse(terms.isShowing());
		assertFalse(second.isFinishing());
		assertTrue(prefs().getBoolean("ShowPrivacyPolicy", false));
		assertTrue(OneSignal.userProvidedPrivacyConsent());

		// After ACCEPT, a third start adds no dialog, so the count stays at the two Terms dialogs
		// from the earlier starts.
		launch();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	// Job 3: back shows the interstitial loaded at launch, then leaves through the exit screen.
	@Test
	public void backShowsTheInterstitialThenTheExitScreen() {
		// Taken before the launch so the AdmobEpochTime stamp can be shown to come from this run.
		long before = System.currentTimeMillis();
		SmsMainActivity dashboard = launch();
		// No dialog on back means the interstitial path ran: the dashboard finishes and the exit
		// screen starts.
		assertNull(back(dashboard));
		assertTrue(dashboard.isFinishing());
		Intent exit = assertStarted(SmsExitScreenActivity.class, dashboard);
		assertTrue("show time stamped", prefs().getLong("AdmobEpochTime", 0) >= before);

		ActivityController<SmsExitScreenActivity> screen = Robolectric.buildActivity(SmsExitScreenActivity.class, exit).setup();
		// idleFor moves the main looper's clock forward by EXIT_DELAY_MS so the exit screen's
		// delayed finish runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SmsExitScreenActivity.EXIT_DELAY_MS));
		assertTrue(screen.get().isFinishing());
	}

	// Rule: a back press that closes the open drawer ends there.
	@Test
	public void backWithTheDrawerOpenOnlyClosesIt() {
		SmsMainActivity dashboard = launch();
		((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		// The back press is consumed by closing the drawer, so nothing finishes and nothing
		// starts.
		back(dashboard);
		assertFalse(dashboard.isFinishing());
		assertNull(shadowOf(dashboard).getNextStartedActivity());
	}

	// Rule: rate reminder from the 8th online launch on, until a button answers it, while not skipped.
	@Test
	public void rateReminderOnTheEighthOnlineLaunch() {
		checkReminder("RateCounter", "MainSkipBackButtonMessage", 8, "Rate this app");
	}

	// Rule: share reminder from the 5th online launch on, until a button answers it, while not skipped.
	@Test
	public void shareReminderOnTheFifthOnlineLaunch() {
		checkReminder("ShareCounter", "ShareSkipBackButtonMessage", 5, "Invite your friends");
	}

	// Rule: the interstitial loads only when more than the (remote) interval has passed since the last one.
	@Test
	public void interstitialWaitsForTheAdInterval() {
		// A remote interval of 60000 ms. The last show was 30 s ago, which is inside it, so no ad
		// loads and back leaves the stamp unchanged.
		AppBrain.getSettings().put("IntTime", "60000");
		long recent = System.currentTimeMillis() - 30000;
		prefs().edit().putLong("AdmobEpochTime", recent).commit();
		SmsMainActivity dashboard = launch();
		back(dashboard);
		assertNull("no ad, so no exit screen", shadowOf(dashboard).getNextStartedActivity());
		assertEquals(recent, prefs().getLong("AdmobEpochTime", 0));

		// 90 s ago is past the interval, so the ad shows. The new stamp is at least now, which
		// exceeds old + 60000 (that is, now minus 30000).
		long old = System.currentTimeMillis() - 90000;
		prefs().edit().putLong("AdmobEpochTime", old).commit();
		dashboard = launch();
		back(dashboard);
		assertStarted(SmsExitScreenActivity.class, dashboard);
		assertTrue(prefs().getLong("AdmobEpochTime", 0) > old + 60000);
	}

	// Rule: the update popup shows once for each remote version newer than the app's.
	@Test
	public void updatePopupOncePerNewerVersion() {
		// Version "1" is treated as the installed one, so no popup is shown.
		AppBrain.getSettings().put("LatestVersionCode", "1");
		assertNull("same version as installed", launchDialog());
		AppBrain.getSettings().put("LatestVersionCode", "2");
		AlertDialog update = launchDialog();
		assertEquals("Update your app", shadowOf(update).getTitle().toString());
		// Showing the popup stores UpdatePopupCount plus the version, which claims that version.
		assertTrue(prefs().getBoolean("UpdatePopupCount2", false));
		click(update, DialogInterface.BUTTON_POSITIVE);
		// The store intent is recorded on the Application, not on the dashboard.
		assertView(MARKET, shadowOf(app).getNextStartedActivity());
		assertNull("claimed already", launchDialog());
		// Version 3 has no stored flag yet, so the popup shows again.
		AppBrain.getSettings().put("LatestVersionCode", "3");
		assertNotNull(launchDialog());
	}

	/**
	 * Walks one reminder counter through its rule. For due 8, the counter starts at 6 and an
	 * offline launch leaves it at 6. An online launch bumps it to 7 and back shows nothing. The
	 * next launch reaches 8, and back shows the reminder instead of leaving. The negative button
	 * finishes the dashboard, stores "NOT checked" and resets the counter to 0. A counter already
	 * at due still reminds after one more launch. Ticking the skip box stores "checked", after
	 * which launches stop counting.
	 */
	private void checkReminder(String counter, String skip, int due, String title) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Kept for restoring the network after the offline launch.
		prefs().edit().putInt(counter, due - 2).commit();
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		assertEquals("offline launch not counted", due - 2, prefs().getInt(counter, -1));
		shadowOf(cm).setActiveNetworkInfo(online);
		assertNull(back(launch()));

		SmsMainActivity dashboard = launch();
		AlertDialog reminder = back(dashboard);
		assertEquals(title, shadowOf(reminder).getTitle().toString());
		assertFalse(dashboard.isFinishing());
		click(reminder, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dashboard.isFinishing());
		assertEquals("NOT checked", prefs().getString(skip, null));
		assertEquals(0, prefs().getInt(counter, -1));

		// Set to due directly, so the next launch makes it due + 1, which must still remind.
		prefs().edit().putInt(counter, due).commit();
		reminder = back(launch());
		assertNotNull("a launch past " + due + " without back still reminds", reminder);
		click(reminder, DialogInterface.BUTTON_NEGATIVE);

		// One below due, so this launch reaches due and the skip checkbox can be ticked on its
		// reminder.
		prefs().edit().putInt(counter, due - 1).commit();
		dashboard = launch();
		reminder = back(dashboard);
		reminder.findViewById(R.id.checkbox_skip).performClick();
		click(reminder, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("checked", prefs().getString(skip, null));
		assertEquals(0, prefs().getInt(counter, -1));
		launch();
		assertEquals("skipped, no longer counted", 0, prefs().getInt(counter, -1));
	}

	/**
	 * setup runs create, start and resume. Idling afterwards lets dialogs and other posted start
	 * work appear before the caller looks.
	 */
	private SmsMainActivity launch() {
		SmsMainActivity dashboard = Robolectric.buildActivity(SmsMainActivity.class).setup().get();
		idle();
		return dashboard;
	}

	/** The dialog a new dashboard start shows, or null. */
	private AlertDialog launchDialog() {
		Dialog before = ShadowDialog.getLatestDialog();
		launch();
		Dialog after = ShadowDialog.getLatestDialog();
		return after == before ? null : (AlertDialog) after;
	}

	/** Presses back; returns the dialog it shows, or null. */
	private AlertDialog back(SmsMainActivity dashboard) {
		// A new dialog is detected by identity: if the latest shown dialog is the same object as
		// before, back showed none.
		Dialog before = ShadowDialog.getLatestDialog();
		dashboard.onBackPressed();
		idle();
		Dialog after = ShadowDialog.getLatestDialog();
		return after == before ? null : (AlertDialog) after;
	}

	/**
	 * Idles after the click so the button handler's posted work, finish or startActivity, is
	 * visible to the next assertion.
	 */
	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/**
	 * Pops the next started intent, so each call consumes exactly one, and compares its component
	 * class with the target.
	 */
	private Intent assertStarted(Class<?> target, SmsMainActivity from) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + target.getSimpleName(), started);
		assertEquals(target.getName(), started.getComponent().getClassName());
		return started;
	}

	private static void assertView(String uri, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	private void assertRows(long messages, long categories, long languages) {
		// Counts rows directly in the Application's open database, without going through
		// SmsDatabase.
		assertEquals(messages, DatabaseUtils.queryNumEntries(App_SmsCollection.getSQLiteOpenDatabse(), "smsTable"));
		assertEquals(categories, DatabaseUtils.queryNumEntries(App_SmsCollection.getSQLiteOpenDatabse(), "smsCategoryTable"));
		assertEquals(languages, DatabaseUtils.queryNumEntries(App_SmsCollection.getSQLiteOpenDatabse(), "smsLanguageTable"));
	}

	private SharedPreferences prefs() {
		// The activity's own preference file in private mode. It is separate from the default
		// preferences that hold the quote of the day.
		return app.getSharedPreferences("MyPrefsFile", 0);
	}

	private static void idle() {
		// Runs every task due now without moving the clock, unlike idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
