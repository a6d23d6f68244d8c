/*
 * Drives the picture-quote screens from the dashboard under Robolectric: it opens the grid, opens
 * one picture in its two-tab screen, downloads it behind a storage permission, shares it through a
 * content URI, reports it by mail, and filters the grid by tag search. Image tasks are forced onto
 * the calling thread, so idling the main looper leaves every picture loaded. Each test resets the
 * dashboard statics through MessagePageTest afterwards. The grid holds six tagged pictures, and
 * the search test relies on that when it lists every tag and picture.
 */
package com.rennenor.smsmessages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.Window;
import android.widget.*;

import com.rennenor.smsmessages.picturesms.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PictureQuotesTest {

	/**
	 * Runs after every test, so each test starts from the same dashboard statics.
	 */
	@After
	public void restoreStatics() { MessagePageTest.resetDashboardStatics(); }

	private static PictureSmsGridViewActivity openGridFromDashboard() {
		// Images load on the calling thread, so each is in place once the looper is idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SmsMainActivity main = MessagePageTest.dashboard();
		main.findViewById(R.id.maindashboard_button_quotes).performClick();
		// The dashboard click only starts an intent, and the grid activity is built from that same
		// intent, so it gets whatever extras the dashboard set.
		return Robolectric.buildActivity(PictureSmsGridViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void gridOpensAPictureWithPreviewAndInformationThatSharesSavesAndReports() throws Exception {
		PictureSmsGridViewActivity gridActivity = openGridFromDashboard();
		GridView grid = gridActivity.findViewById(R.id.grid_view);
		// Six pictures, the same six that the empty search at the end lists by their tags.
		assertEquals(6, grid.getAdapter().getCount());

		// Kept so the report mail's image URL can be checked at the end.
		PictureSmsStructure picture = (PictureSmsStructure) grid.getAdapter().getItem(0);
		// Without storage access the share copy can't be written: a file stands where its folder goes.
		File tempBlock = new File(Environment.getExternalStorageDirectory(), "QuoteCollection/temp");
		// mkdirs comes first so createNewFile can make the blocking file; asserting true also
		// proves nothing was left there by an earlier run.
		tempBlock.getParentFile().mkdirs();
		assertTrue(tempBlock.createNewFile());
		// getView with a null convertView builds a new cell, and its click starts the picture
		// screen, which is read from the grid activity's shadow.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent open = shadowOf(gridActivity).getNextStartedActivity();
		PictureSmsFragmentActivity activity = Robolectric.buildActivity(PictureSmsFragmentActivity.class, open).setup().get();
		// Idling lets work posted during setup run before the tabs are read.
		shadowOf(Looper.getMainLooper()).idle();
		ActionBar bar = activity.getSupportActionBar();
		// Two tabs, PREVIEW first, then INFORMATION.
		assertEquals(2, bar.getTabCount());
		assertEquals("PREVIEW", bar.getTabAt(0).getText());
		assertEquals("INFORMATION", bar.getTabAt(1).getText());

		// getInstance is static, so this relies on the activity built above having just set up the
		// preview.
		PictureQuoteFragment preview = PictureQuoteFragment.getInstance();
		// Download asks for storage access; the user's grant saves the picture and writes the share copy.
		File saved = new File(Environment.getExternalStorageDirectory(), "QuoteCollection/Img1.png");
		preview.getView().findViewById(R.id.downloadBtn).performClick();
		// The click only requests permission; nothing is written until a grant is delivered.
		assertFalse(saved.exists());
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		// The menu's download asks too (Android answers it at once while the first request is open).
		preview.onOptionsItemSelected(new RoboMenuItem(R.id.picquotes_download));
		// A different request object shows the second download made its own request and was not
		// dropped.
		assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
		assertFalse(saved.exists());
		// The blocking file is removed only now, so the share copy written on grant can reach its
		// folder; delete returning true also shows the two requests did not replace it.
		assertTrue(tempBlock.delete());
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The grant is answered with the first request's code and permissions, and the test
		// expects this one result to save the picture.
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		// A non-empty file, not mere existence, shows that picture data was written.
		assertTrue(saved.length() > 0);
		// Drops the intents started so far, so the next one read is the share.
		shadowOf(activity).clearNextStartedActivities();
		preview.getView().findViewById(R.id.shareBtn).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// Only scheme and authority are compared: the stream must be a content URI from the
		// provider named after the app's package.
		assertEquals("content://" + activity.getPackageName() + ".provider", stream.getScheme() + "://" + stream.getAuthority());

		// A malformed email, and then an empty comment with a valid email, each start nothing, so
		// report returns null.
		assertNull(report(preview, activity, "blurry", "no-email"));
		assertNull(report(preview, activity, "", "me@example.com"));
		// A valid report starts an intent whose EXTRA_INTENT holds the mail.
		Intent mail = report(preview, activity, "blurry", "me@example.com").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The body has two lines: the large image URL of picture 0, then the comment.
		assertEquals("Image: " + picture.getLargeImageUrl() + "\nComment: blurry", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void pictureScreenOpenedWithoutAPictureShowsItsMessageAndNoReport() {
		// Built with a sender extra but no picture extra.
		PictureSmsFragmentActivity activity = Robolectric.buildActivity(PictureSmsFragmentActivity.class,
				new Intent().putExtra("sender", "grid")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Both tab fragments are still added without a picture.
		assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
		// The flag goes through the activity's menu path this time, and with no picture the test
		// expects no report dialog.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.picquotes_flag));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static Intent report(PictureQuoteFragment preview, PictureSmsFragmentActivity activity, String comment, String email) {
		// Opens the report dialog from the preview's own menu, then MessagePageTest.sendDialog
		// fills in the comment and email and returns what was started.
		preview.onOptionsItemSelected(new RoboMenuItem(R.id.picquotes_flag));
		return MessagePageTest.sendDialog(activity, comment, email);
	}

	/** Types into the grid's search box; returns the suggestions offered and the tags of the pictures shown. */
	private static List<String> search(PictureSmsGridViewActivity activity, String text) {
		// A new MenuBuilder on each call makes onCreateOptionsMenu build a new SearchView for this
		// activity.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		SearchView search = (SearchView) menu.findItem(R.id.Home_Search).getActionView();
		// With submit false only the text-change path runs, and the test expects that path alone
		// to fill the suggestions and filter the grid.
		search.setQuery(text, false);
		List<String> seen = new ArrayList<>();
		// With no suggestions adapter, c is null and the loop below adds nothing.
		Cursor c = search.getSuggestionsAdapter() == null ? null : search.getSuggestionsAdapter().getCursor();
		// moveToPosition returns false past the last row, which ends the loop.
		for (int i = 0; c != null && c.moveToPosition(i); i++)
			seen.add(c.getString(c.getColumnIndex("suggestion")));
		GridView grid = activity.findViewById(R.id.grid_view);
		List<String> pictures = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			pictures.add(String.join(",", ((PictureSmsStructure) grid.getAdapter().getItem(i)).getPictureTags()));
		// Sorted so the result does not depend on grid order; suggestions keep their cursor order.
		Collections.sort(pictures);
		// The bar splits suggestions from pictures within one list, so a single assert checks
		// both.
		seen.add("|");
		seen.addAll(pictures);
		return seen;
	}

	@Test
	public void tagSearchSuggestsByPrefixIgnoringCaseAndFiltersTheGrid() {
		PictureSmsGridViewActivity activity = openGridFromDashboard();
		// Upper-case LO matches only love, and the grid keeps the two pictures that have a tag
		// starting with lo.
		assertEquals(Arrays.asList("love", "|", "love,life", "love,romance"), search(activity, "LO"));
		// One letter widens both lists: life and love are suggested, and the three pictures that
		// carry either tag are shown.
		assertEquals(Arrays.asList("life", "love", "|", "friendship,life", "love,life", "love,romance"), search(activity, "l"));
		// No tag starts with "ship": nothing is suggested and the grid keeps its last filter.
		assertEquals(Arrays.asList("|", "friendship,life", "love,life", "love,romance"), search(activity, "ship"));

		// Every distinct tag is stored once, also after a second visit to the grid.
		PictureSmsGridViewActivity again = Robolectric.buildActivity(PictureSmsGridViewActivity.class).setup().get();
		// An empty query on a new grid suggests all ten tags, each once and in order, and shows
		// all six pictures.
		assertEquals(Arrays.asList("birthday", "friendship", "life", "love", "morning", "motivation", "party", "romance",
				"success", "sunshine", "|", "birthday,party", "friendship,life", "love,life", "love,romance",
				"morning,sunshine", "motivation,success"), search(again, ""));
	}
}
