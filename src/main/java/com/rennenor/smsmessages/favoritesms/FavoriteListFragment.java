/*
 * Shows the user's favorite messages as a searchable list. onActivityCreated starts a background
 * task that queries the database, shows the host activity's progress layout, then hides it and
 * wraps the result in a FavoritesAdapter. The SearchView in the options menu passes each text
 * change to the adapter's filter. onPrepareOptionsMenu reads a shared preference to expand row
 * text and clears the search. setRetainInstance keeps the fragment and its task reference across
 * configuration changes, and onDestroy cancels the task.
 */
package com.rennenor.smsmessages.favoritesms;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsTableRowStructure;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

public class FavoriteListFragment extends ListFragment implements SearchView.OnQueryTextListener{

	public FavoritesAdapter adapter;
	TextView emptyView;
	private SearchView quote_search;
	private LoadFavoritesTask task = null;
	boolean expandOnLoad = true;


	/**
	 * Because isAlwaysExpanded returns true in this class, the search field opens expanded and
	 * focused; the collapsible action-view flags apply only when a subclass returns false.
	 */
	private void setupSearchView(MenuItem searchItem) {
		quote_search.setQueryHint("Search Messages");
		if (isAlwaysExpanded()) {
			quote_search.setIconifiedByDefault(false);
			quote_search.requestFocus();
		} else {
			searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		// Registering this fragment sends each keystroke to onQueryTextChange, which filters the
		// adapter.
		quote_search.setOnQueryTextListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// onCreateView runs before this method, so emptyView is already set, and the list shows
		// "No Favorites" while it has no rows.
		getListView().setEmptyView(emptyView);
		// A new task is created on each call, and the field keeps the latest one so onDestroy can
		// cancel it.
		task = new LoadFavoritesTask();
		//Load the list
		task.execute();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clearing first drops any items added earlier, so inflating the menu again does not
		// duplicate the search item.
		menu.clear();
		inflater.inflate(R.menu.menu_quotelistview, menu);
		
		//SearchView
		MenuItem quote_search_item = menu.findItem(R.id.Home_Search);
		quote_search = (SearchView) quote_search_item.getActionView();
        setupSearchView(quote_search_item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sms_listview, container, false);
		emptyView = (TextView)v.findViewById(R.id.empty_list_item);
		emptyView.setText("No Favorites");
		return v;
	}

	@Override
	public void onDestroy() {
		// Pending Crouton messages are dropped so none appear after this fragment is gone.
		Crouton.cancelAllCroutons();
		super.onDestroy();
		// Cancelling keeps the finished task from updating the activity's views after destruction,
		// since onPostExecute returns early when isCancelled is true.
		if(task!=null)
			task.cancel(true);
	}

	/**
	 * The query runs on a background thread while the pre and post steps run on the UI thread;
	 * both cast getActivity() to FavoriteSmsFragmentActivity, so this fragment must be hosted
	 * there.
	 */
	private class LoadFavoritesTask extends AsyncTask<Void, Void, ArrayList<SmsTableRowStructure>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((FavoriteSmsFragmentActivity)getActivity()).progressLayout.setVisibility(RelativeLayout.VISIBLE);
		}
		@Override
		protected ArrayList<SmsTableRowStructure> doInBackground(Void... params) {
			return SmsDatabase.getFavouritesms();
		}
		@Override
		protected void onPostExecute(ArrayList<SmsTableRowStructure> result) {
			super.onPostExecute(result);
			if(isCancelled())
				return;
			((FavoriteSmsFragmentActivity)getActivity()).progressLayout.setVisibility(RelativeLayout.GONE);
			// The adapter stays null until this point, which is why the menu and search handlers
			// check it first.
			adapter = new FavoritesAdapter(getActivity(), R.layout.sms_listitem , result);
			setListAdapter(adapter);
			// expandOnLoad starts true, so a freshly loaded list shows each row's full text.
			if (expandOnLoad) {
				adapter.expandListViewText(true);
			}
		}
	}


	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// When "app_checkbox_expand_listview_content" is true, the expand item gets the collapse
		// icon and a loaded adapter shows full text; when it is false or missing, nothing changes
		// here.
		SharedPreferences shared_pre = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if(shared_pre != null){
			if(shared_pre.getBoolean("app_checkbox_expand_listview_content", false) == true)
			{
				MenuItem item = menu.findItem(R.id.ListView_TextExpand);
				item.setIcon(R.drawable.icon_collapse_actionbar);
				if (adapter != null) {
					adapter.expandListViewText(true);
				}
				expandOnLoad = true;
			}
		}
		super.onPrepareOptionsMenu(menu);
		// Resetting the search filter
		onQueryTextChange("");
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView, because filtering already
		// happens on each text change.
		return false;
	}

	// Filtration for search view
	@Override
	public boolean onQueryTextChange(String query) {
		if (adapter != null) {
			adapter.filter(query);
		}
		return false;
	}


	// always expande the search view
	protected boolean isAlwaysExpanded() {
		return true;
	}
}
