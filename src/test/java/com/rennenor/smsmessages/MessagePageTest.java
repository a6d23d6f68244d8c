/*
 * Tests the single-message page: stepping through the top-rated list with buttons and swipes, the
 * swipe detector's thresholds, shuffle, and the favorite, expand, share, copy, quote-of-the-day
 * and correction actions. Each page test opens the page from the dashboard's quote and steps once,
 * so the shown text can be found in the top list read before the test. Positions are then compared
 * through topAt(), which wraps in both directions. The package-visible dashboard helpers start the
 * dashboard with the terms accepted and reset the statics that starting it leaves behind.
 */
package com.rennenor.smsmessages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.*;
import android.support.v7.widget.ShareActionProvider;
import android.view.*;
import android.widget.*;

import com.rennenor.smsmessages.database.*;
import com.rennenor.smsmessages.gesture.SwipeGestureDetector;
import com.rennenor.smsmessages.misc.SmsUtils;
import com.rennenor.smsmessages.smspagedisplay.*;

import com.onesignal.OneSignal;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MessagePageTest {
	/**
	 * The top list is read fresh before each test. Positions on the page are found by matching
	 * content against it.
	 */
	private List<SmsTableRowStructure> top;

	@Before
	public void readTopMessages() { top = SmsDatabase.getAllTopsms(); }

	@After
	public void restoreStatics() {
		SmsUtils.setDisplayQuoteList(null);
		resetDashboardStatics();
	}

	/** Undoes what starting the dashboard leaves in statics. */
	static void resetDashboardStatics() {
		// Puts back the ad state, the ad object and the push consent that starting SmsMainActivity
		// sets.
		SmsMainActivity.adLoadState = "no";
		SmsMainActivity.interstitialAd = null;
		OneSignal.provideUserConsent(false);
	}

	/** The dashboard as the launcher starts it, with the Terms already accepted. */
	static SmsMainActivity dashboard() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("ShowPrivacyPolicy", true).commit();
		return Robolectric.buildActivity(SmsMainActivity.class).setup().get();
	}

	/** Fills the two-field dialog the last menu action opened, presses Send and returns what started. */
	static Intent sendDialog(Activity activity, String comment, String email) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Expects the dialog view to be a LinearLayout whose first EditText is the comment and
		// whose second is the email.
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText(comment);
		((EditText) fields.getChildAt(1)).setText(email);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when Send started nothing, and the correction checks read that as refused
		// input.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the page from the dashboard's quote text and steps once, onto a row of the top list. */
	private SmsPageDisplayActivity openFromDashboard() {
		SmsMainActivity main = dashboard();
		main.findViewById(R.id.maindashboard_content).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		SmsPageDisplayActivity activity = Robolectric.buildActivity(SmsPageDisplayActivity.class, page).setup().get();
		click(activity, R.id.quotespage_button_left);
		return activity;
	}

	private static void click(Activity activity, int id) { activity.findViewById(id).performClick(); }

	private static String shown(Activity page) { return ((TextView) page.findViewById(R.id.content)).getText().toString(); }

	/**
	 * Matches by content and throws when the page shows text that is not in the top list.
	 */
	private int topIndex(Activity page) {
		for (int i = 0; i < top.size(); i++)
			if (top.get(i).getContent().equals(shown(page)))
				return i;
		throw new AssertionError("not a top message: " + shown(page));
	}

	/**
	 * The double modulo also wraps negative positions. With eight rows, -1 gives (-1 + 8) % 8 = 7,
	 * and 9 gives 1.
	 */
	private String topAt(int i) { return top.get((i % top.size() + top.size()) % top.size()).getContent(); }

	@Test
	public void buttonsWalkTheTopListBothWaysAndWrap() {
		SmsPageDisplayActivity page = openFromDashboard();
		int start = topIndex(page);
		// top.size() steps each way make one full cycle, so each loop crosses the wrap point once.
		for (int step = 1; step <= top.size(); step++) {
			click(page, R.id.quotespage_button_left);
			assertEquals(topAt(start + step), shown(page));
		}
		for (int step = 1; step <= top.size(); step++) {
			click(page, R.id.quotespage_button_right);
			assertEquals(topAt(start - step), shown(page));
		}
	}

	private static void swipe(Activity page, float x1, float x2) {
		long t = SystemClock.uptimeMillis();
		// Sends a down at x1, four moves at fifths of the distance 10 ms apart, then an up at x2
		// after 50 ms, all at y 500.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 500, 0));
		for (int i = 1; i <= 4; i++)
			page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, 500, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, 500, 0));
	}

	@Test
	public void swipesMoveLikeTheButtonsAndShuffleShowsARandomRow() {
		SmsPageDisplayActivity page = openFromDashboard();
		int start = topIndex(page);
		// A right-to-left swipe acts like the left button and goes forward. Two left-to-right
		// swipes then step back to start - 1.
		swipe(page, 700, 300);
		assertEquals(topAt(start + 1), shown(page));
		swipe(page, 300, 700);
		swipe(page, 300, 700);
		assertEquals(topAt(start - 1), shown(page));

		// Shuffle draws among the table's row ids, so nearly every press shows another row.
		Set<String> rows = new HashSet<>();
		// Collects the contents of column ids 1 to 40, the set that every shuffled text must
		// belong to.
		for (int id = 1; id <= 40; id++)
			rows.add(SmsDatabase.getsmsbyColumnId(id).getContent());
		Set<String> seen = new HashSet<>();
		for (int i = 0; i < 20; i++) {
			click(page, R.id.quotespage_button_shuffle);
			assertTrue(rows.contains(shown(page)));
			seen.add(shown(page));
		}
		// At least 10 distinct texts in 20 presses leaves room for repeats in random draws.
		assertTrue("shuffles showed " + seen.size() + " messages", seen.size() >= 10);
	}

	@Test
	public void swipeDetectorDirectionsAndLimits() {
		List<Integer> swipes = new ArrayList<>();
		SwipeGestureDetector d = new SwipeGestureDetector(Robolectric.buildActivity(Activity.class).setup().get(),
				new SwipeGestureDetector.SwipeListener() {
					public void onDoubleTap() {}
					public void onSwipe(int direction) { swipes.add(direction); }
				});
		// {dx, dy, vx, vy}: up, down, right-to-left, left-to-right, larger axis wins, a tie is vertical, offset 1000 allowed
		float[][] taken = {{0, -101, 0, -1001}, {0, 101, 0, 1001}, {-101, 0, -1001, 0}, {101, 0, 1001, 0},
				{150, 151, 5000, 5000}, {150, -150, 0, 1001}, {1000, 10, 1001, 0}};
		// too short, too slow, too long on x, too long on y, a tie checks the vertical speed
		float[][] refused = {{100, 0, 5000, 0}, {0, 200, 0, 1000}, {1001, 10, 5000, 0}, {500, 1001, 5000, 5000}, {150, -150, 5000, 0}};
		for (float[] f : taken)
			assertTrue(fling(d, f));
		for (float[] f : refused)
			assertFalse(fling(d, f));
		// Only the seven accepted flings call the listener: up 1, down 2, right-to-left 3,
		// left-to-right 4. The diagonal with the larger y gives 2, and the tie with upward speed
		// gives 1.
		assertEquals(Arrays.asList(1, 2, 3, 4, 2, 1, 4), swipes);
	}

	private static boolean fling(SwipeGestureDetector d, float[] f) {
		// Both events start at (1500, 1500), and the second adds dx and dy. vx and vy are passed
		// straight to onFling.
		return d.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1500, 1500, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1500 + f[0], 1500 + f[1], 0), f[2], f[3]);
	}

	@Test
	public void favoriteExpandShareCopyQuoteOfTheDayAndCorrectionActOnTheShownMessage() throws Exception {
		SmsPageDisplayActivity page = openFromDashboard();
		SmsTableRowStructure current = top.get(topIndex(page));

		click(page, R.id.quotespage_button_favorite);
		// Polls the stored flag up to 100 times, 10 ms apart, before asserting.
		for (int i = 0; i < 100 && !"true".equals(SmsDatabase.getsmsbyColumnId(current.getdbIndex()).getisFavorite()); i++)
			Thread.sleep(10);
		assertEquals("true", SmsDatabase.getsmsbyColumnId(current.getdbIndex()).getisFavorite());
		// Stepping away and back checks that the box is set from the stored flag of the row shown.
		click(page, R.id.quotespage_button_left);
		click(page, R.id.quotespage_button_right);
		assertTrue("box ticked when coming back", ((CheckBox) page.findViewById(R.id.quotespage_button_favorite)).isChecked());

		click(page, R.id.quotespage_button_expand);
		Intent expand = shadowOf(page).getNextStartedActivity();
		assertEquals(current.getContent(), shown(Robolectric.buildActivity(SmsFullPageDisplayActivity.class, expand).setup().get()));

		// The user taps Share and picks the one app that takes text.
		ResolveInfo chat = new ResolveInfo();
		// Registers one activity for text/plain ACTION_SEND so the share provider's submenu has
		// one entry to invoke.
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = chat.activityInfo.name = "com.example.chat";
		chat.activityInfo.applicationInfo = new ApplicationInfo();
		shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
		MenuBuilder menu = new MenuBuilder(page);
		page.onCreateOptionsMenu(menu);
		SubMenu apps = menu.addSubMenu("apps");
		((ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.QuotePageDisplay_Share))).onPrepareSubMenu(apps);
		((MenuItemImpl) apps.getItem(0)).invoke();
		// Invoking that entry starts a send intent whose text begins with the shown message.
		Intent shared = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(current.getContent()));

		page.onOptionsItemSelected(new RoboMenuItem(R.id.copy_clipboard));
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard holds the message wrapped in double quotes.
		assertEquals("\"" + current.getContent() + "\"", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		page.onOptionsItemSelected(new RoboMenuItem(R.id.set_qutoeoftheday));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(page);
		// Quote of the day stores the message id and today's day of month.
		assertEquals(current.getMessageId(), prefs.getString("id_quote_of_the_day", null));
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), prefs.getInt("date_of_quote_of_the_day", -1));

		// A correction needs a valid email, then a comment.
		assertNull(correction(page, "typo", "not-an-email"));
		assertNull(correction(page, "typo", ""));
		assertNull(correction(page, "", "me@example.com"));
		// The accepted send starts an intent whose EXTRA_INTENT is the mailto intent carrying the
		// message id and the comment.
		Intent mail = correction(page, "typo", "me@example.com").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("Message: " + current.getMessageId() + "\nComment: typo", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static Intent correction(SmsPageDisplayActivity page, String comment, String email) {
		// Each call opens a dialog through the menu item, and sendDialog() fills the latest one.
		page.onOptionsItemSelected(new RoboMenuItem(R.id.set_submicorrection));
		return sendDialog(page, comment, email);
	}
}
