/*
 * Shows staffing quotes in a list with a search box and an expandable text mode. onActivityCreated
 * starts a background load from SmsDatabase; when it ends, pickDailyQuotes picks a window of up to
 * 50 rows from a stored index and the day of the month, and those rows feed a new
 * QuoteListAdapter. Text typed in the action-bar SearchView goes straight to the adapter's filter.
 * The expand preference turns on full-text rows. The host must be a TopSmsFragmentActivity,
 * because the load task toggles that activity's progress header.
 */
package com.rennenor.smsmessages.topsms;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsTableRowStructure;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class StaffQuotesFragment extends ListFragment implements SearchView.OnQueryTextListener {

	private SearchView searchView;

	/**
	 * Always true, so setupSearchItem takes the first branch: the search field shows open and
	 * takes focus.
	 */
	protected boolean isAlwaysExpanded() {
		return true;
	}

	private void setupSearchItem(MenuItem searchitem) {

		searchView.setQueryHint("Search Messages");
		if (isAlwaysExpanded()) {
			searchView.setIconifiedByDefault(false);
			searchView.requestFocus();
		} else {
			searchitem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		// Each keystroke now reaches onQueryTextChange.
		searchView.setOnQueryTextListener(this);
	}

	private LoadStaffQuotesTask loadTask = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The load starts once the activity exists, because the task's callbacks cast
		// getActivity() to TopSmsFragmentActivity.
		loadTask = new LoadStaffQuotesTask();
		loadTask.execute();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is retained across configuration changes, so the adapter and the loaded
		// lists survive rotation.
		setRetainInstance(true);		
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.menu_quotelistview, menu);
		MenuItem searchItem = menu.findItem(R.id.Home_Search);
		searchView = (SearchView) searchItem.getActionView();
		setupSearchItem(searchItem);		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sms_listview, container, false);
		return view;
	}

	@Override
	public void onDestroy() {		
		Crouton.cancelAllCroutons();
		super.onDestroy();
		// Cancelling keeps a late result from being bound after destroy; onPostExecute also checks
		// isCancelled.
		if (loadTask!=null) {
			loadTask.cancel(true);
		}		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (prefs != null) {
			// If the adapter is not built yet, expandOnLoad carries the setting to onPostExecute.
			if (prefs.getBoolean("app_checkbox_expand_listview_content", false)) {
				menu.findItem(R.id.ListView_TextExpand).setIcon(R.drawable.icon_collapse_actionbar);
				if (adapter!=null) {
					adapter.expandListViewText(true);
				}
				expandOnLoad = true;
			}
		}
		super.onPrepareOptionsMenu(menu);
		// Filtering with an empty string refills the adapter with every picked row, so preparing
		// the menu drops any earlier filter.
		onQueryTextChange("");
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Filtering already happens on every change, so submit is left to the SearchView.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (adapter != null) {
			adapter.filter(newText);
		}
		return false;
	}

	ArrayList<SmsTableRowStructure> staffQuotes;
	ArrayList<SmsTableRowStructure> shownQuotes;
	/**
	 * This is read once the load ends; it starts true, so the first adapter shows full text.
	 */
	boolean expandOnLoad = true;
	public QuoteListAdapter adapter;

	private class LoadStaffQuotesTask extends AsyncTask<Void, Void, ArrayList<SmsTableRowStructure>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((TopSmsFragmentActivity)getActivity()).headerProgressLayout.setVisibility(View.VISIBLE);
		}
		@Override
		protected ArrayList<SmsTableRowStructure> doInBackground(Void... params) {
			// The database query runs off the UI thread.
			return SmsDatabase.getOnlyStaffingTopsms();
		}
		@Override
		protected void onPostExecute(ArrayList<SmsTableRowStructure> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			((TopSmsFragmentActivity)getActivity()).headerProgressLayout.setVisibility(View.GONE);
			staffQuotes = result;
			// The list is fresh on each load and is filled by pickDailyQuotes. The adapter then
			// keeps it as its items, which filter clears and refills.
			shownQuotes = new ArrayList<SmsTableRowStructure>();
			pickDailyQuotes();
			adapter = new QuoteListAdapter(getActivity(), R.layout.sms_listitem, shownQuotes);
			setListAdapter(adapter);
			if (expandOnLoad) {
				adapter.expandListViewText(true);
			}
		}
	}

	// Shows a window of 50 quotes, advanced by 10 and shuffled once per day
	void pickDailyQuotes() {
		// The stored index marks the end of the window. On first run it is 50, so rows 0–49 show.
		// On a later day, stored 50 becomes 60 (rows 10–59, shuffled). If the index plus 10
		// exceeds the size, for example 120 against 115 rows, it wraps to 50.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int last_quote_index_shown = sharedPrefs.getInt("last_staff_quotes_index_shown",-1);		
		int quoteShuffleDate = sharedPrefs.getInt("date_when_staff_quotes_shuffled",-1);
		Calendar cal = Calendar.getInstance();
		// Only the day of the month is compared, so the 5th of one month matches the 5th of the
		// next.
		int currentDate = cal.get(Calendar.DAY_OF_MONTH);

		int newIndex = 0;
		boolean shuffleList = false;
		if (last_quote_index_shown == -1 || quoteShuffleDate == -1) {
			newIndex = 50;
		} else if (quoteShuffleDate != currentDate) {
			last_quote_index_shown += 10;
			shuffleList = true;
			if (last_quote_index_shown>staffQuotes.size()) {
				newIndex = 50;
			} else {
				newIndex = last_quote_index_shown;
			}
		} else {
			newIndex = last_quote_index_shown;
		}

		SharedPreferences.Editor edit = sharedPrefs.edit();
		edit.putInt("last_staff_quotes_index_shown",newIndex);
		edit.putInt("date_when_staff_quotes_shuffled", currentDate);
		// commit writes synchronously, so the index and day are saved before the rows are picked.
		edit.commit();
		int start = newIndex-50;
		// With fewer rows than newIndex, get throws and break ends the loop, so a 30-row list
		// shows rows 0–29. Null rows are skipped.
		for (int i = start; i < newIndex; i++) {
			try {
				if (staffQuotes != null && staffQuotes.get(i) != null) {
					shownQuotes.add(staffQuotes.get(i));
				}
			} catch (Exception e) {
				break;
			}			
		}
		if (shuffleList) {
			// The order is shuffled only on the load that detects a new day; later loads that day
			// show the same window in database order.
			Collections.shuffle(shownQuotes);
		}
	}
}
