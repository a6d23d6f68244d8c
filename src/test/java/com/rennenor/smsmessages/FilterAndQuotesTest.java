/*
 * Checks the my-quotes screen and the category and language filters, both through the UI and
 * directly through the database statics. It borrows MessageListsTest helpers to follow started
 * intents and to read list rows and message ids. The terms flag is set before each test so a
 * dashboard start is not stopped by the Terms dialog, and the quote list cached in SmsUtils is
 * cleared afterwards. addQuote and deleteRow drive the add and delete dialogs and idle the main
 * looper after each click, so list and database updates land before the assertions.
 */
package com.rennenor.smsmessages;

import static com.rennenor.smsmessages.MessageListsTest.assertOpens;
import static com.rennenor.smsmessages.MessageListsTest.dashboard;
import static com.rennenor.smsmessages.MessageListsTest.follow;
import static com.rennenor.smsmessages.MessageListsTest.idle;
import static com.rennenor.smsmessages.MessageListsTest.ids;
import static com.rennenor.smsmessages.MessageListsTest.page;
import static com.rennenor.smsmessages.MessageListsTest.row;
import static com.rennenor.smsmessages.MessageListsTest.searchFor;
import static com.rennenor.smsmessages.MessageListsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ListView;

import com.rennenor.smsmessages.allcategory.AllCategoryFragmentActivity;
import com.rennenor.smsmessages.database.SmsCategoryTable;
import com.rennenor.smsmessages.database.SmsCategoryTableRowStructure;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsLanguageTable;
import com.rennenor.smsmessages.database.SmsTableRowStructure;
import com.rennenor.smsmessages.filtercategory.FilterCategoryFragmentActivity;
import com.rennenor.smsmessages.misc.SmsUtils;
import com.rennenor.smsmessages.myquotes.MyQuotesFragmentActivity;
import com.rennenor.smsmessages.search.SearchFragmentActivity;
import com.rennenor.smsmessages.topsms.TopSmsFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * My quotes and the category and language filters.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterAndQuotesTest {

	/**
	 * The exact text of bundled message 27, used to test user quotes against bundled data.
	 */
	private static final String BUNDLED_27 = "Small steps every day still leave a long road behind you.";

	@Before
	public void termsAccepted() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
				.putBoolean("ShowPrivacyPolicy", true).commit();
	}

	@After
	public void restoreStatics() {
		SmsUtils.setDisplayQuoteList(null);
	}

	@Test
	public void myQuotesAddRefusesEmptyTextOpensAndDeletes() {
		Activity dashboard = dashboard();
		dashboard.findViewById(R.id.maindashboard_button_filter).performClick();
		MyQuotesFragmentActivity screen = follow(dashboard, MyQuotesFragmentActivity.class);
		ListView list = screen.findViewById(R.id.myquotes_listview);

		// Whitespace-only input is refused: no row appears and nothing is stored.
		addQuote(screen, "   ");
		assertEquals(0, list.getCount());
		assertEquals(0, SmsDatabase.getMyQuotes().size());

		addQuote(screen, "Written by me");
		assertEquals(Collections.singletonList("Written by me"), texts(list));
		SmsTableRowStructure mine = SmsDatabase.getMyQuotes().get(0);
		// Opening the row must show the stored quote itself.
		list.performItemClick(row(list, 0), 0, 0);
		assertOpens(screen, mine);

		deleteRow(list, 0);
		assertEquals(0, list.getCount());
		assertEquals(0, SmsDatabase.getMyQuotes().size());
	}

	@Test
	public void myQuotesRefuseDuplicatesAndDeleteLeavesTheBundledMessage() {
		MyQuotesFragmentActivity screen = Robolectric.buildActivity(MyQuotesFragmentActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.myquotes_listview);
		// The first add is accepted even though a bundled message has the same text; the second is
		// refused as a duplicate of the user quote.
		addQuote(screen, BUNDLED_27);
		addQuote(screen, BUNDLED_27);
		assertEquals(Collections.singletonList(BUNDLED_27), texts(list));

		deleteRow(list, 0);
		assertEquals(0, SmsDatabase.getMyQuotes().size());
		// Deleting the user quote removes only that row, and a search for the text again finds
		// just bundled message 27.
		assertEquals(ids("27"), ids(SmsDatabase.getAllMatchingSms(BUNDLED_27)));
	}

	@Test
	public void filterScreenHidesACategoryAndShowsSpanishEverywhere() {
		Activity dashboard = dashboard();
		((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		NavigationView nav = dashboard.findViewById(R.id.nav_view);
		((SmsMainActivity) dashboard).onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_filter_msg));
		FilterCategoryFragmentActivity screen = follow(dashboard, FilterCategoryFragmentActivity.class);
		ListView list = screen.findViewById(R.id.filtercategory_listview);
		// Category rows come first and language rows follow; row 7 is Spanish, which is off by
		// default.
		assertEquals("Language: Spanish", texts(list).get(7));
		assertEquals(Arrays.asList(true, true, true, true, true, true, true, false), checks(list));

		list.performItemClick(row(list, 1), 1, 0);	// Friendship off
		list.performItemClick(row(list, 7), 7, 0);	// Spanish on
		// A checked row means shown.
		assertEquals(Arrays.asList(true, false, true, true, true, true, true, true), checks(list));
		// The stored flag is the inverse of the check: Friendship unchecked becomes "true"
		// (filtered), Spanish checked becomes "false".
		assertEquals("true", SmsCategoryTable.getAllVisibleCategories().get(1).getisCategoryFiltered());
		assertEquals("false", SmsLanguageTable.getAllLanguages().get(1).getisLanguageFiltered());

		ListView categories = Robolectric.buildActivity(AllCategoryFragmentActivity.class).setup().get()
				.findViewById(R.id.allcategory_listview);
		// Friendship is gone from the category list.
		assertEquals(Arrays.asList("Love", "Good Morning", "Birthday", "Funny", "Motivation"), texts(categories));
		TopSmsFragmentActivity top = Robolectric.buildActivity(TopSmsFragmentActivity.class).setup().get();
		// The top page now mixes English and Spanish top messages, without those of Friendship.
		assertEquals(ids("1", "11", "15", "16", "21", "27", "28", "33"), ids(page(top, 0)));
		SearchFragmentActivity search = Robolectric.buildActivity(SearchFragmentActivity.class).setup().get();
		searchFor("ple");	// "people" in Friendship, "cumpleaños" in Spanish
		// Only message 37 survives: the Friendship match is hidden and the Spanish one is shown.
		assertEquals(ids("37"), ids(page(search, 0)));
	}

	@Test
	public void filterFlagsDecideWhichListsShowARow() {
		// The flag is set both on the category row and on its messages, since the category lists
		// and the message lists read different tables.
		SmsCategoryTable.updateFiltertoCategory("2", "true");
		SmsDatabase.updateFiltertoCategory("2", "true");
		// English ids 1 to 32 without 6 to 10, which are category 2's messages, as the last check
		// of this block shows.
		Set<String> english = new TreeSet<>();
		for (int id = 1; id <= 32; id++)
			if (id < 6 || id > 10)
				english.add(String.valueOf(id));
		assertEquals(english, ids(SmsDatabase.getFirst500sms()));
		// A single space matches every visible message, so the search respects the same filter.
		assertEquals(english, ids(SmsDatabase.getAllMatchingSms(" ")));
		assertEquals(ids("1", "3", "11", "14", "15", "16", "19", "21", "24", "27", "28", "29"), ids(SmsDatabase.getAllTopsms()));
		Set<String> categories = new TreeSet<>();
		for (SmsCategoryTableRowStructure c : SmsCategoryTable.getAllNonFilteredVisibleCategories())
			categories.add(c.getCategoryId());
		assertEquals(ids("1", "3", "4", "5", "6"), categories);
		// Asking for a category by id still returns its messages even while the category is
		// filtered.
		assertEquals(ids("6", "7", "8", "9", "10"), ids(SmsDatabase.getAllsmsOfCategoryId("2")));

		// Swapping the languages hides English and shows Spanish, so category 1 now yields only
		// Spanish 33 and 34.
		SmsDatabase.updateFiltertoLanguage("1", "true");
		SmsDatabase.updateFiltertoLanguage("2", "false");
		assertEquals(ids("33", "34"), ids(SmsDatabase.getAllsmsOfCategoryId("1")));
		assertEquals(ids("33"), ids(SmsDatabase.getAllTopsms()));
	}

	/**
	 * Reads each row's checked state from the ListView, in list order.
	 */
	private static java.util.List<Boolean> checks(ListView list) {
		java.util.List<Boolean> out = new java.util.ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			out.add(list.isItemChecked(i));
		return out;
	}

	/**
	 * Opens the add dialog from the button, fills its input field and confirms with the positive
	 * button.
	 */
	private static void addQuote(MyQuotesFragmentActivity screen, String text) {
		screen.findViewById(R.id.myquotes_add_button).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.myquotes_input)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void deleteRow(ListView list, int position) {
		// Calls the long-click listener directly and requires true, meaning the press was consumed
		// and the delete dialog shown; the positive button then confirms the delete.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0));
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
