package com.rennenor.smsmessages.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsTableRowStructure;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Retained list fragment that asks for a keyword and runs the database search on an AsyncTask. It
 * shuffles the matches into a SearchResultAdapter and shows "No Message found" when the list is
 * empty. Keywords need at least three characters. The task toggles the host's progressLayout, so
 * the host must be a SearchFragmentActivity.
 */
public class SearchResultsFragment extends ListFragment {
	/**
	 * Public so the host activity can toggle text expansion; it stays null until the first search
	 * completes.
	 */
	public SearchResultAdapter adapter = null;
	/**
	 * Set by the first accepted search; it marks that a search has run and is cancelled in
	 * onDestroy.
	 */
	private SearchTask searchTask = null;
	private TextView emptyView;
	/**
	 * Written by the dialog before the task starts and read by the task on its background thread.
	 */
	private String query = null;
	private Dialog inputDialog = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// emptyView comes from onCreateView and is shown when the list has no rows or no adapter.
		this.getListView().setEmptyView(this.emptyView);
		// The search dialog opens as soon as the activity is created, so showing the page prompts
		// the user at once, unless this retained fragment has already run a search.
		if (this.searchTask == null)
			this.createDialogForUserSearchInput();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps adapter, query and searchTask across a configuration change,
		// so a rotation does not run a new search.
		this.setRetainInstance(true);
		this.setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so that only the search screen's items appear.
		menu.clear();
		inflater.inflate(R.menu.menu_for_search_activity, menu);
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sms_listview, container, false);

		this.emptyView = (TextView) view.findViewById(R.id.empty_list_item);
		this.emptyView.setText("No Message found");

		return view;
	}

	@Override
	public void onDestroyView() {
		// The prompt belongs to the old activity's window; onActivityCreated asks again.
		if (this.inputDialog != null)
			this.inputDialog.dismiss();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Drops any Crouton messages still queued.
		Crouton.cancelAllCroutons();
		super.onDestroy();

		if (this.searchTask != null) {
			// cancel(true) also interrupts the background thread; a cancelled task does not reach
			// onPostExecute.
			this.searchTask.cancel(true);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem expand = menu.findItem(R.id.ListView_TextExpand);
		// The collapse icon matches the expanded state that onPostExecute sets after each search.
		expand.setIcon(R.drawable.icon_collapse_actionbar);
		super.onPrepareOptionsMenu(menu);
	}
	
	
	public void createDialogForUserSearchInput(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this.getActivity());
		builder.setTitle("Messages");
		builder.setMessage("Enter Search Keyword");
		
		final EditText input=new EditText(getActivity());
		input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		input.setHint("Enter mininum 3 characters");
		input.setTextColor(Color.parseColor("#ffffff"));
		
		builder.setView(input);
		builder.setIcon(R.drawable.icon_logo);
		
		builder.setPositiveButton("SEARCH", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			SearchResultsFragment.this.query=input.getText().toString();
			
			// length()>2 needs three or more characters: "ab" shows the toast and "abc" starts a
			// search. Spaces count, since the text is not trimmed.
			if(SearchResultsFragment.this.query!=null && SearchResultsFragment.this.query.length()>2){
				// An AsyncTask runs only once, so each accepted search creates a new task.
				SearchResultsFragment.this.searchTask = new SearchTask();
				SearchResultsFragment.this.searchTask.execute();
			}else{
				Toast.makeText(getActivity(),"Enter mininum 3 characters!",Toast.LENGTH_LONG).show(); 
			}
				
				
			}
		});
		
		
		// Kept in a field so that onDestroyView can dismiss it.
		inputDialog=builder.create();
		inputDialog.show();
	}

	private class SearchTask extends
			AsyncTask<Void, Void, ArrayList<SmsTableRowStructure>> {

		@Override
		protected ArrayList<SmsTableRowStructure> doInBackground(
				Void... params) {
			// Runs off the UI thread with the query captured when the SEARCH button was pressed.
			return SmsDatabase.getAllMatchingSms(query);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((SearchFragmentActivity) SearchResultsFragment.this.getActivity()).progressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ArrayList<SmsTableRowStructure> result) {
			super.onPostExecute(result);
			// Skips the UI work for a task that was cancelled after its query finished.
			if (isCancelled()) {
				return;
			}
			((SearchFragmentActivity) SearchResultsFragment.this.getActivity()).progressLayout.setVisibility(View.GONE);
			// Shuffles the matches into a new random order on every search; the result must be
			// non-null for shuffle and the adapter.
			Collections.shuffle(result);
			adapter = new SearchResultAdapter(getActivity(),
					R.layout.sms_listitem, result);
			setListAdapter(adapter);
			
			// Results first appear fully expanded, which matches the collapse icon that
			// onPrepareOptionsMenu sets.
			adapter.expandListViewText(true);
			
			
		}
	}

}
