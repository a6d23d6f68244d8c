/*
 * Loads and shows the messages of one category, read from the "Category" argument into a static
 * field that SmsListAdapter's row click also reads. onActivityCreated starts a background task
 * that queries the database and shows the activity's progress header while it runs. When the task
 * finishes, it optionally shuffles the results, sorts them by version and installs a new
 * SmsListAdapter. The options menu hosts a search view whose text filters the adapter, and a saved
 * preference can expand every row's text. The instance is retained across configuration changes
 * and cancels its task on destroy.
 */
package com.rennenor.smsmessages.categorysms;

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
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Style;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsTableRowStructure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SmsListFragment extends ListFragment implements SearchView.OnQueryTextListener
{

	/**
	 * Because this is static, the most recently created fragment's category is the one every
	 * instance and the adapter's click handler see.
	 */
	public static String category = "";
	private SearchView searchView;
	TextView emptyView;
	public SmsListAdapter adapter = null;
	private LoadSmsTask loadTask = null;
	/**
	 * Remembers the expand preference so an adapter created after onPrepareOptionsMenu still
	 * starts expanded.
	 */
	boolean expandByDefault = false;

	private void setupSearchView(MenuItem searchItem)
	{
		searchView.setQueryHint("Search Messages");
		// isAlwaysExpanded returns true here, so the search field is shown open and focused. The
		// collapsible branch applies only to a subclass that overrides it.
		if (isAlwaysExpanded())
		{
			searchView.setIconifiedByDefault(false);
			searchView.requestFocus();
		}
		else
		{
			searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		searchView.setOnQueryTextListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// emptyView is set in onCreateView, which runs before this, so an empty list shows "No
		// Messages".
		getListView().setEmptyView(emptyView);
		loadTask = new LoadSmsTask();
		loadTask.execute();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A missing argument leaves category null; the alert shows, but loading still goes ahead
		// with null.
		category = getArguments().getString("Category");
		if (category == null)
			Crouton.makeText(getActivity(), "Author Name is not received", Style.ALERT).show();
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clearing first avoids duplicate items when the menu is rebuilt.
		menu.clear();
		inflater.inflate(R.menu.menu_quotelistview, menu);
		MenuItem item = menu.findItem(R.id.Home_Search);
		searchView = (SearchView) item.getActionView();
		setupSearchView(item);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.sms_listview, container, false);
		emptyView = (TextView) view.findViewById(R.id.empty_list_item);
		emptyView.setText("No Messages");
		return view;
	}

	@Override
	public void onDestroy()
	{
		Crouton.cancelAllCroutons();
		super.onDestroy();
		if (loadTask != null)
			loadTask.cancel(true);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (sharedPreferences != null)
		{
			// The preference only turns expansion on; a false value resets nothing.
			boolean autoExpand = sharedPreferences.getBoolean("app_checkbox_expand_listview_content", false);
			if (autoExpand)
			{
				menu.findItem(R.id.ListView_TextExpand).setIcon(R.drawable.icon_collapse_actionbar);
				if (adapter != null)
					adapter.expandListViewText(true);
				expandByDefault = true;
			}
		}
		super.onPrepareOptionsMenu(menu);
		// An empty query is reapplied each time the menu is prepared, restoring the full list to
		// match the empty search field.
		onQueryTextChange("");
	}

	@Override
	public boolean onQueryTextChange(String text)
	{
		if (adapter != null)
			adapter.filter(text);
		// Returning false leaves the search view's default handling in place.
		return false;
	}

	protected boolean isAlwaysExpanded()
	{
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		return false;
	}

	private class LoadSmsTask extends AsyncTask<Void, Void, ArrayList<SmsTableRowStructure>>
	{
		@Override
		protected void onPreExecute()
		{
			// The cast requires the host to be CategorySmsFragmentActivity, whose progress header
			// is shown while loading.
			super.onPreExecute();
			((CategorySmsFragmentActivity) getActivity()).headerProgress.setVisibility(View.VISIBLE);
		}
		@Override
		protected ArrayList<SmsTableRowStructure> doInBackground(Void... params)
		{
			return SmsDatabase.getAllsmsOfCategoryId(category);
		}
		@Override
		protected void onPostExecute(ArrayList<SmsTableRowStructure> result)
		{
			super.onPostExecute(result);
			if (isCancelled())
				return;
			((CategorySmsFragmentActivity) getActivity()).headerProgress.setVisibility(View.GONE);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// Shuffling defaults to true. Collections.sort is stable, so after the sort below the
			// shuffle only changes the order among messages of equal version.
			boolean showRandomSms = sharedPreferences.getBoolean("app_checkbox_shuffle_sms_each_time", true);
			if (showRandomSms)
				Collections.shuffle(result);

			// Newest version first
			Comparator<SmsTableRowStructure> comparator;
			comparator = new Comparator<SmsTableRowStructure>()
			{
				@Override
				public int compare(SmsTableRowStructure obj1, SmsTableRowStructure obj2)
				{
					// Each version string must parse as an int. For example, comparing version 3
					// with version 5 gives 5 - 3 = 2, which places version 5 first.
					return ( Integer.parseInt(obj2.getVersion()) - Integer.parseInt(obj1.getVersion()) );
				}
			};
			Collections.sort(result, comparator);

			// Each load creates a fresh adapter from the sorted list, replacing the field the
			// activity's expand button reads.
			adapter = new SmsListAdapter(getActivity(), R.layout.sms_listitem, result);
			setListAdapter(adapter);
			if (expandByDefault)
				adapter.expandListViewText(true);
		}

	}

}
