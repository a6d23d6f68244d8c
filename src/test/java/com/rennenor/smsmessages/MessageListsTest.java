/*
 * Drives the app's message list screens through Robolectric, starting at the dashboard and
 * following each started intent into the next activity. Tests open screens with dashboard() and
 * follow(), wait for a pager page's list with page(), and lay the list out with row() so they can
 * click rows and checkboxes. Lists are compared as sorted id sets through ids(), and order() is
 * used where order matters. Favorite clicks are checked by polling the database through
 * awaitFavorite() until the stored flag matches. Static state from the quote list and the
 * dashboard is reset after every test, and the package-visible helpers can be reused by other test
 * classes.
 */
package com.rennenor.smsmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenor.smsmessages.allcategory.AllCategoryFragmentActivity;
import com.rennenor.smsmessages.categorysms.CategorySmsFragmentActivity;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsTableRowStructure;
import com.rennenor.smsmessages.favoritesms.FavoriteSmsFragmentActivity;
import com.rennenor.smsmessages.misc.SmsUtils;
import com.rennenor.smsmessages.search.SearchFragmentActivity;
import com.rennenor.smsmessages.smspagedisplay.SmsPageDisplayActivity;
import com.rennenor.smsmessages.topsms.TopSmsFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/**
 * The message lists, driven from the dashboard: messages by category, search, top rated and staff
 * picks, favorites. Shared helpers are used by FilterAndQuotesTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

	@Before
	public void termsAccepted() {
		// Marks the terms as accepted, using the same preference file and key that
		// MessagePageTest.dashboard() sets, before any activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
				.putBoolean("ShowPrivacyPolicy", true).commit();
	}

	@After
	public void restoreStatics() {
		// Clears the static quote list and the dashboard's statics so the next test starts from
		// the same state.
		SmsUtils.setDisplayQuoteList(null);
		MessagePageTest.resetDashboardStatics();
	}

	@Test
	public void categoryMessagesFilterExpandFavoriteAndOpen() {
		Activity dashboard = dashboard();
		dashboard.findViewById(R.id.maindashboard_button_messages).performClick();
		AllCategoryFragmentActivity all = follow(dashboard, AllCategoryFragmentActivity.class);
		ListView categories = all.findViewById(R.id.allcategory_listview);
		// Categories are compared by their shown text and in order, unlike messages, which are
		// compared as id sets.
		assertEquals(Arrays.asList("Love", "Friendship", "Good Morning", "Birthday", "Funny", "Motivation"), texts(categories));

		// Position 1 is Friendship, and the intent it starts carries its category id as the string
		// "2".
		categories.performItemClick(row(categories, 1), 1, 0);
		Intent sent = shadowOf(all).peekNextStartedActivity();
		assertEquals("2", sent.getStringExtra("Category"));
		CategorySmsFragmentActivity screen = follow(all, CategorySmsFragmentActivity.class);
		ListView list = page(screen, 0);
		// ids() builds sorted sets, so this checks which messages the page lists, not their order.
		assertEquals(ids("6", "7", "8", "9", "10"), ids(list));

		SearchView search = find(screen.getWindow().getDecorView(), SearchView.class);
		// An upper-case query still finds only message 7, so the filter ignores case. Setting the
		// query without submitting it is enough to filter.
		search.setQuery("FRIENDSHIP", false);
		assertEquals(ids("7"), ids(list));
		// Clearing the query restores all five rows of the category.
		search.setQuery("", false);
		assertEquals(5, list.getCount());

		assertEquals("auto-expand is off by default", 2, content(row(list, 0)).getMaxLines());
		// The menu toggle lifts the line limit on rows already shown, and row() lays the list out
		// again so the new value is read.
		shadowOf(screen).clickMenuItem(R.id.ListView_TextExpand);
		assertEquals(Integer.MAX_VALUE, content(row(list, 0)).getMaxLines());

		SmsTableRowStructure first = (SmsTableRowStructure) list.getItemAtPosition(0);
		// The tick is checked against the database by message id, not against the in-memory row
		// object.
		row(list, 0).findViewById(R.id.checkbox1).performClick();
		awaitFavorite(first, "true");

		// Tapping the row body, not its box, must open the message page for that same row.
		row(list, 0).performClick();
		assertOpens(screen, first);
	}

	@Test
	public void searchNeedsThreeCharactersThenListsMatches() {
		Activity dashboard = dashboard();
		dashboard.findViewById(R.id.maindashboard_button_search).performClick();
		SearchFragmentActivity screen = follow(dashboard, SearchFragmentActivity.class);

		// Two characters are refused with a toast, and no results adapter is ever set. Ten idle
		// rounds of waiting stand for "never".
		searchFor("ab");
		assertEquals("Enter mininum 3 characters!", ShadowToast.getTextOfLatestToast());
		ListFragment results = (ListFragment) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.quote_pager + ":0");
		assertFalse("no search runs", await(() -> results.getListAdapter() != null, 10));

		// The refused query closed the dialog, so the menu item reopens it before the valid
		// search.
		shadowOf(screen).clickMenuItem(R.id.Home_Search);
		searchFor("Sun");
		ListView list = page(screen, 0);
		assertEquals(ids("11", "14"), ids(list));

		SmsTableRowStructure first = (SmsTableRowStructure) list.getItemAtPosition(0);
		row(list, 0).findViewById(R.id.checkbox1).performClick();
		awaitFavorite(first, "true");
		row(list, 0).performClick();
		assertOpens(screen, first);
	}

	@Test
	public void topRatedAndStaffPicksTabsAtFirstStart() {
		Activity dashboard = dashboard();
		dashboard.findViewById(R.id.maindashboard_button_toprated).performClick();
		TopSmsFragmentActivity screen = follow(dashboard, TopSmsFragmentActivity.class);

		// At first start the Top Rated tab lists these eight ids, and the tab at index 1 lists
		// these six.
		assertEquals(ids("1", "6", "11", "15", "16", "21", "27", "28"), ids(page(screen, 0)));
		screen.getSupportActionBar().selectTab(screen.getSupportActionBar().getTabAt(1));
		assertEquals(ids("3", "7", "14", "19", "24", "29"), ids(page(screen, 1)));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
		// Opening the screen stores the end of the shown window as 50 and today's day of month as
		// the shuffle date.
		assertEquals(50, prefs.getInt("last_top_quote_index_shown", -1));
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), prefs.getInt("date_when_quote_shuffled", -1));
	}

	@Test
	public void categoryFavoriteBoxFollowsItsRowWhileSearching() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("app_checkbox_shuffle_sms_each_time", false).commit();
		// Message 7 is marked favorite before the screen opens, and the filter then moves it to
		// position 0. The box must show row 7's flag, not the flag of the row first shown at that
		// position.
		SmsDatabase.updateFavoritesms(SmsDatabase.getsmsbyMessageId("7").getdbIndex(), "true");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CategorySmsFragmentActivity.class)
				.putExtra("Category", "2").putExtra("Sender", "allcategory");
		CategorySmsFragmentActivity screen = Robolectric.buildActivity(CategorySmsFragmentActivity.class, open).setup().get();
		ListView list = page(screen, 0);
		find(screen.getWindow().getDecorView(), SearchView.class).setQuery("friendship", false);
		assertEquals(ids("7"), ids(list));
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkbox1)).isChecked());
	}

	@Test
	public void topRatedDailyWindowAdvancesByTenWrapsAndHoldsForTheDay() throws Exception {
		// Adds 62 rows rated 5 with distinct ids x10 to x71, so the top list holds more rows than
		// the 50 the window shows.
		JSONArray extra = new JSONArray();
		for (int i = 10; i < 72; i++)	// 62 more rated "5": 70 in all
			extra.put(new JSONObject().put("category_id", "1").put("category_name", "Love")
					.put("message_id", "x" + i).put("content", "Extra top message " + i)
					.put("language_id", "1").put("language", "English").put("rating", "5")
					.put("country", "all").put("tags", "").put("version", "1").put("visible", "true"));
		SmsDatabase.addNewMutiplesmsNewStyle(extra);
		SmsDatabase.updateFiltertoLanguage("1", "false");
		List<String> all = new ArrayList<>();
		for (SmsTableRowStructure r : SmsDatabase.getOnlyTopsms())
			all.add(r.getMessageId());
		assertEquals(70, all.size());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// today % 28 + 1 never equals today and stays in 1..28, which is valid in every month: 28
		// gives 1, 31 gives 4, 5 gives 6.
		int otherDay = today % 28 + 1;

		// The stored end is 60, dated another day. A new day adds ten, so the window ends at 70
		// and spans top positions 20 to 69.
		prefs.edit().putInt("last_top_quote_index_shown", 60).putInt("date_when_quote_shuffled", otherDay).commit();
		ListView newDay = topRatedPage();
		assertEquals(new TreeSet<>(all.subList(20, 70)), ids(newDay));	// 70 is not past the end
		// The same set in a different order shows that the window was shuffled on the new day.
		assertNotEquals("shuffled", all.subList(20, 70), order(newDay));
		assertEquals(70, prefs.getInt("last_top_quote_index_shown", -1));
		assertEquals(today, prefs.getInt("date_when_quote_shuffled", -1));
		// A second start on the same day keeps both the window and its shuffled order.
		assertEquals(all.subList(20, 70), order(topRatedPage()));	// same day: same window, not reshuffled

		prefs.edit().putInt("date_when_quote_shuffled", otherDay).commit();
		// Another new day adds ten to 70. 80 runs past the 70 rows, so the window restarts and
		// ends at 50, covering positions 0 to 49.
		assertEquals(new TreeSet<>(all.subList(0, 50)), ids(topRatedPage()));	// 80 is past 70
		assertEquals(50, prefs.getInt("last_top_quote_index_shown", -1));
	}

	@Test
	public void batchInsertSkipsAnObjectLackingAKeyAndKeepsTheRest() throws Exception {
		JSONArray batch = new JSONArray();
		// Both objects share message_id "b", so only the content tells the two rows apart in the
		// result.
		for (String content : new String[]{"Batch row without version", "Batch row complete"})
			batch.put(new JSONObject().put("category_id", "1").put("category_name", "Love")
					.put("message_id", "b").put("content", content).put("language_id", "1")
					.put("language", "English").put("rating", "3").put("country", "all")
					.put("tags", "").put("version", "1").put("visible", "true"));
		// Removing version leaves the first object one key short. The insert must skip it yet
		// still store the second object.
		batch.getJSONObject(0).remove("version");
		SmsDatabase.addNewMutiplesmsNewStyle(batch);
		SmsDatabase.updateFiltertoLanguage("1", "false");
		List<String> found = new ArrayList<>();
		// Searching by the shared content prefix reads back whatever the batch stored.
		for (SmsTableRowStructure r : SmsDatabase.getAllMatchingSms("Batch row"))
			found.add(r.getContent());
		assertEquals(Arrays.asList("Batch row complete"), found);
	}

	@Test
	public void favoritesListFilteredRowsUncheckRemovesAndTapOpens() {
		SmsTableRowStructure english = SmsDatabase.getsmsbyMessageId("1");
		// The favorites list is expected to show this row even though it is language filtered.
		SmsTableRowStructure spanish = SmsDatabase.getsmsbyMessageId("33");	// language filtered
		SmsDatabase.updateFavoritesms(english.getdbIndex(), "true");
		SmsDatabase.updateFavoritesms(spanish.getdbIndex(), "true");

		Activity dashboard = dashboard();
		dashboard.findViewById(R.id.maindashboard_button_favorites).performClick();
		FavoriteSmsFragmentActivity screen = follow(dashboard, FavoriteSmsFragmentActivity.class);
		ListView list = page(screen, 0);
		assertEquals(ids("1", "33"), ids(list));

		SmsTableRowStructure gone = (SmsTableRowStructure) list.getItemAtPosition(0);
		SmsTableRowStructure kept = (SmsTableRowStructure) list.getItemAtPosition(1);
		// Unticking the first row clears its flag and drops it from the list, which leaves the
		// other row at position 0.
		row(list, 0).findViewById(R.id.checkbox1).performClick();
		awaitFavorite(gone, "false");
		assertEquals(ids(kept.getMessageId()), ids(list));
		SearchView search = find(screen.getWindow().getDecorView(), SearchView.class);
		search.setQuery("e", false);
		search.setQuery("", false);	// clearing the search must not bring the row back
		assertEquals(ids(kept.getMessageId()), ids(list));

		// The remaining row, now first, must still open its own page.
		row(list, 0).performClick();
		assertOpens(screen, kept);
	}

	/**
	 * Each call builds a fresh Top Rated screen, so its start reads and updates the window
	 * preferences again.
	 */
	private static ListView topRatedPage() {
		return page(Robolectric.buildActivity(TopSmsFragmentActivity.class).setup().get(), 0);
	}

	/**
	 * Message ids in adapter order, for the checks where order matters, unlike ids().
	 */
	private static List<String> order(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			out.add(((SmsTableRowStructure) list.getItemAtPosition(i)).getMessageId());
		return out;
	}

	@Test
	public void nextOnAPageOpenedFromTheListShowsTheFollowingRow() {
		CategorySmsFragmentActivity screen = friendshipMessages(dashboard());
		ListView list = page(screen, 0);
		// For each row, the left button on the page that row opens must show the next row,
		// wrapping around. With five rows, row 4 leads to row 0.
		for (int i = 0; i < list.getCount(); i++) {
			row(list, i).performClick();
			SmsPageDisplayActivity message = follow(screen, SmsPageDisplayActivity.class);
			message.findViewById(R.id.quotespage_button_left).performClick();
			assertEquals(content(row(list, (i + 1) % list.getCount())).getText(), content(message.getWindow().getDecorView()).getText());
		}
	}

	@Test
	public void categoryListWithoutExtrasStartsAndClosesWithoutACrash() {
		// Built with no Category extra, the screen must pass through its whole lifecycle without
		// throwing.
		Robolectric.buildActivity(CategorySmsFragmentActivity.class).setup().pause().stop().destroy();
	}

	@Test
	public void backFromACategoryListShowsTheSharedAdAndKeepsTheDashboard() {
		Activity dashboard = dashboard();
		// Pressing back shows the interstitial held in SmsMainActivity's static, which then
		// reports not loaded. The dashboard stays alive and nothing new is started.
		friendshipMessages(dashboard).onBackPressed();
		assertFalse("ad shown", SmsMainActivity.interstitialAd.isLoaded());
		assertFalse(dashboard.isFinishing());
		assertNull(shadowOf(dashboard).getNextStartedActivity());
	}

	// ---- helpers, shared with FilterAndQuotesTest ----

	static CategorySmsFragmentActivity friendshipMessages(Activity dashboard) {
		// Opens the categories from the dashboard and taps position 1, Friendship, then returns
		// that category's message list screen.
		dashboard.findViewById(R.id.maindashboard_button_messages).performClick();
		AllCategoryFragmentActivity all = follow(dashboard, AllCategoryFragmentActivity.class);
		ListView categories = all.findViewById(R.id.allcategory_listview);
		categories.performItemClick(row(categories, 1), 1, 0);
		return follow(all, CategorySmsFragmentActivity.class);
	}

	static void idle() {
		// Runs every task queued on the main looper, including results that background loads post
		// back.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Polls the condition, idling the main looper between tries; false after the tries run out. */
	static boolean await(BooleanSupplier condition, int tries) {
		// Each try idles the looper, checks the condition, then sleeps 20 ms so work on other
		// threads can post its result. A final check after the last try catches a result posted
		// during the last sleep. With 250 tries the wait is at most about five seconds.
		for (int i = 0; i < tries; i++) {
			idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag instead of dropping it, and the loop keeps trying.
				Thread.currentThread().interrupt();
			}
		}
		idle();
		return condition.getAsBoolean();
	}

	static Activity dashboard() {
		return Robolectric.buildActivity(SmsMainActivity.class).setup().get();
	}

	/** Starts the activity that from just asked for, with the intent it sent. */
	static <T extends Activity> T follow(Activity from, Class<T> target) {
		idle();
		// getNextStartedActivity removes the intent from the queue, so any peek at the intent must
		// come before this call.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		// Builds the target with the same intent, so its extras reach onCreate.
		return Robolectric.buildActivity(target, next).setup().get();
	}

	/** The list of the pager's page once its background load has set an adapter. */
	static ListView page(AppCompatActivity activity, int index) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
		// lets the page be found without going through the adapter.
		String tag = "android:switcher:" + R.id.quote_pager + ":" + index;
		// The page counts as loaded once its ListFragment exists and has an adapter, tried up to
		// 250 times.
		assertTrue("list loaded", await(() -> {
			ListFragment f = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getListAdapter() != null;
		}, 250));
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
	}

	/** Lays the list out tall enough for every row and returns the row at position. */
	static View row(ListView list, int position) {
		idle();
		// An exact height of 40000 pixels gives every row a child view, so getChildAt works for
		// any position. Subtracting getFirstVisiblePosition turns the adapter position into a
		// child index.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 40000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static TextView content(View row) {
		return row.findViewById(R.id.content);
	}

	/** What the list's rows show, in order. */
	static List<String> texts(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			View r = row(list, i);
			TextView t = r.findViewById(R.id.content);
			// A row with no content child is taken to be a TextView itself.
			out.add((t != null ? t : (TextView) r).getText().toString());
		}
		return out;
	}

	static Set<String> ids(String... messageIds) {
		// A TreeSet, so comparisons ignore both order and duplicates.
		return new TreeSet<>(Arrays.asList(messageIds));
	}

	static Set<String> ids(Collection<SmsTableRowStructure> rows) {
		Set<String> out = new TreeSet<>();
		for (SmsTableRowStructure r : rows)
			out.add(r.getMessageId());
		return out;
	}

	static Set<String> ids(ListView list) {
		// Reads items straight from the adapter, so rows that were never laid out still count.
		Adapter adapter = list.getAdapter();
		List<SmsTableRowStructure> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add((SmsTableRowStructure) adapter.getItem(i));
		return ids(rows);
	}

	static void awaitFavorite(SmsTableRowStructure row, String expected) {
		// Rereads the row by message id on each of up to 100 tries, because the stored flag, not
		// the in-memory row, is what must change.
		assertTrue("favorite " + expected, await(
				() -> expected.equals(SmsDatabase.getsmsbyMessageId(row.getMessageId()).getisFavorite()), 100));
	}

	/** The message page the screen just opened shows that row. */
	static void assertOpens(Activity from, SmsTableRowStructure row) {
		idle();
		// Peeks so that follow() can still take the same intent. quote_id must equal the row's
		// database index, and -1 means the extra is missing.
		Intent next = shadowOf(from).peekNextStartedActivity();
		assertEquals(row.getdbIndex(), next.getIntExtra("quote_id", -1));
		SmsPageDisplayActivity page = follow(from, SmsPageDisplayActivity.class);
		// The opened page must show exactly the row's content.
		assertEquals(row.getContent(), content(page.getWindow().getDecorView()).getText().toString());
	}

	static <V extends View> V find(View root, Class<V> type) {
		// Searches depth-first and returns the first view of the type, or null when there is none.
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Types into the open search dialog and presses SEARCH. */
	static void searchFor(String text) {
		idle();
		// Uses the latest dialog, which must still be showing. Pressing its positive button must
		// close it whether or not the query is accepted.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}
}
