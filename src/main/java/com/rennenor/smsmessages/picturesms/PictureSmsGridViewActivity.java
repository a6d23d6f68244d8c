/*
 * Shows picture quotes from a raw JSON resource in a grid and filters the grid by tag through an
 * action-bar SearchView. onCreate builds the adapter. loadQuotes then parses the resource with
 * Gson, shuffles the quotes into the adapter and, on the first run only, stores every distinct tag
 * in a SQLite suggestion database. Typing queries that database for suggestions and filters the
 * grid, and submitting or clicking a suggestion filters it too. A banner ad is loaded after the
 * grid and paused, resumed and destroyed along with the activity.
 */
package com.rennenor.smsmessages.picturesms;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.SmsMainActivity;
import com.rennenor.smsmessages.app.VolleyManager;
import com.rennenor.smsmessages.misc.SmsUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class PictureSmsGridViewActivity
		extends AppCompatActivity
		implements SearchView.OnQueryTextListener,
						SearchView.OnSuggestionListener{
	
	private GridView gridView;
	/**
	 * Backing list for PictureSmsAdapter; quotes reach it through the adapter's
	 * addQuotesToAdapter.
	 */
	private ArrayList<PictureSmsStructure> adapterQuotes= new ArrayList<PictureSmsStructure>();
	private PictureSmsAdapter quotesAdapter;

	private AdView adView;
	private SearchView searchView;
	private PictureSuggestionDatabase suggestionDb;
	/**
	 * Every parsed quote in random order, reshuffled on each onCreate.
	 */
	private ArrayList<PictureSmsStructure> shuffledQuotes;
	
	private boolean searchFocused=false;
	private boolean searchSubmitted=false;
	
	// ------------------------------------
	protected boolean isAlwaysExpanded() {
		return true;
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
	    // Returning false leaves the SearchView's default submit handling in place after the grid
	    // has been filtered.
	    quotesAdapter.filter(query);
        return false;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
			// Every text change runs a database query. With matches, a new cursor adapter replaces
			// the old one, changeCursor(null) releases the old cursor, and the grid is filtered by
			// the same text. With no matches, the cursor is closed, false is returned and the grid
			// keeps its previous filter.
			Cursor cursor = suggestionDb.getSuggestions(newText);
			if(cursor.getCount()!=0){
				String[] columns = new String[] {"suggestion" };
				int[] columnTextId = new int[]{ android.R.id.text1 };
				SuggestionCursorAdapter cursorAdapter = new SuggestionCursorAdapter(
								getBaseContext(),
								android.R.layout.simple_list_item_1,
								cursor, columns, columnTextId, 0);
				if (searchView.getSuggestionsAdapter() != null) searchView.getSuggestionsAdapter().changeCursor(null);
				searchView.setSuggestionsAdapter(cursorAdapter);
				quotesAdapter.filter(newText);
				return true;
			}
			else{
				cursor.close();
				return false;
			}
	}
	@Override
	public boolean onSuggestionSelect(int position) {
		// do nothing
		return false;
	}
	@Override
	public boolean onSuggestionClick(int position) {
		// The suggestions adapter returns its cursor moved to the clicked row, so the "suggestion"
		// column holds the clicked text.
		SQLiteCursor cursor = (SQLiteCursor) searchView.getSuggestionsAdapter().getItem(position);
		int indexColumnSuggestion = cursor.getColumnIndex("suggestion");
		// Passing false fills the field without submitting. The text change still reaches
		// onQueryTextChange, which filters the grid.
		searchView.setQuery(cursor.getString(indexColumnSuggestion), false);
		return true;
	}

	
	private void setupSearchView(MenuItem searchItem){
		searchView.setQueryHint("Search Quote by Tags");
		// isAlwaysExpanded returns true here, so the field opens expanded and focused and the else
		// branch is not taken.
		if (isAlwaysExpanded()){
	        searchView.setIconifiedByDefault(false);
	        searchView.requestFocus();
	    }
		else{
	    	//for support item we don't need this as search view is already expanded
	    	searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
	        		| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
	    searchView.setOnQueryTextListener(this);
	    searchView.setOnSuggestionListener(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	 // Inflate the search menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_menu, menu);
	    MenuItem item= menu.findItem(R.id.Home_Search);
	    // searchView exists only once the menu has been created, and the query callbacks depend on
	    // it.
	    searchView= (SearchView)item.getActionView();
	    setupSearchView(item);
	    super.onCreateOptionsMenu(menu);
	    return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
	        case android.R.id.home: //Enable home button selection
	            Intent intent
	                    = new Intent(this, SmsMainActivity.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            SmsUtils.SetActivityTransitionAnimation(this);
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// adView is assigned in setupAdView at the end of onCreate, before these lifecycle calls.
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		adView.resume();
		super.onResume();
		if(searchFocused){
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setIcon(R.drawable.icon_home);
		setContentView(R.layout.picturesms_gridview);
		
		// Created before loadQuotes, which writes tags into it.
		suggestionDb = new PictureSuggestionDatabase(this);
		
		gridView = (GridView) findViewById(R.id.grid_view);
		quotesAdapter = new PictureSmsAdapter(this, 0, adapterQuotes,
				VolleyManager.getImageLoader());
		gridView.setAdapter(quotesAdapter);
		
		// The listener only tracks scroll position, since loadQuotes puts every quote into the
		// adapter at once.
		gridView.setOnScrollListener(new InfiniteScrollListener());
		// Load JSON file
		loadQuotes();
		setupAdView();
	}
	@Override
	public void onDestroy() {
		// The ad and the suggestion database are closed before super.onDestroy, and pending
		// Croutons are cancelled so none outlive this activity.
		adView.destroy();
		suggestionDb.database.close();
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}

	private void setupAdView(){
		adView = (AdView) findViewById(R.id.pic_grid_adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);
	}
	
	private PictureSmsStructure[] quoteArray= null;
	private void loadQuotes(){
		//assigning Json array contents into Java Object list
		InputStream quoteStream = getResources().openRawResource(R.raw.picquotes_fb_sms_json);
		try {
			// The whole resource is read into one string. Only the "pictureQuoteList" array is
			// kept, and it is turned back into a string so Gson can map it straight to
			// PictureSmsStructure[].
			JSONObject jo = new JSONObject(readStream(quoteStream));
			JSONArray messageListArray= jo.getJSONArray("pictureQuoteList");//load a JSONArray from Json string
			String val= messageListArray.toString();
			quoteArray= new Gson().fromJson(val, PictureSmsStructure[].class);
			
			// assign values from quote array to quote list 
			shuffledQuotes = new ArrayList<PictureSmsStructure>();
			for(int i=0; i<quoteArray.length; i++){
				shuffledQuotes.add(quoteArray[i]);
			}
			// The order is random on every launch.
			Collections.shuffle(shuffledQuotes);
			
			ArrayList<String> tags= new ArrayList<String>();
			// add shuffle quote list to adapter in sequence
			for(int i=0; i<shuffledQuotes.size(); i++){
				quotesAdapter.addQuotesToAdapter(shuffledQuotes.get(i));
				// Quotes are added in shuffled order while tags are read from quoteArray in its
				// original order. The index covers every quote either way, so the collected tag
				// set is complete. Example: " Love" is stored as "love".
				String[]  quoteTags= quoteArray[i].getPictureTags();
				// quotes without tags have no tag array
				if(quoteTags==null){
					continue;
				}
				for(int j=0; j<quoteTags.length; j++){
					tags.add(quoteTags[j].trim().toLowerCase());
				}
			}

			SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// The preference flag makes the tag import run only once, until preferences are
			// cleared. Later launches skip saveTagSuggestions and use the rows already stored.
			if(!myPreferences.getBoolean("picture_quotes_tags_loaded", false)){
				saveTagSuggestions(tags);
				SharedPreferences.Editor preferenceEditor= myPreferences.edit();
				preferenceEditor.putBoolean("picture_quotes_tags_loaded", true);
				preferenceEditor.commit();
			}
		} catch (Exception e) {
			// Any failure shows an alert, and quotes added before the failure stay in the grid.
			e.printStackTrace();
			Crouton.makeText(PictureSmsGridViewActivity.this,
					"Error converting MessageList JsonStream to String", Style.ALERT).show();
		}
	}
	
	private void saveTagSuggestions(ArrayList<String> tags){
		//pick up unique tags and save into sqlite db
		HashSet<String> hashSet = new HashSet<String>();
		// A HashSet removes duplicates, so the tags love, love, life become two rows, and the
		// list's order is lost.
		hashSet.addAll(tags);
		tags.clear();
		tags.addAll(hashSet);
		
		// All inserts share one transaction. An SQLiteException skips setTransactionSuccessful, so
		// endTransaction rolls back every insert of this call.
		suggestionDb.database.beginTransaction();
		try{
			for(int i=0; i<tags.size(); i++){
				suggestionDb.insertSuggestion(tags.get(i));
			}
			suggestionDb.database.setTransactionSuccessful();
		}
		catch(SQLiteException e){}
		finally{
			suggestionDb.database.endTransaction();
		}
	}
	
	private static String readStream(InputStream is) {
		// Uses the platform default charset. readLine strips line terminators and the lines are
		// appended with nothing between them. An IOException makes the result null.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
	    try {
	    	String line;
			while ((line = reader.readLine()) != null)
			        sb.append(line);
		} catch (IOException e) {
			return null;
		} finally {
			try { reader.close(); } catch (IOException e) {}
		}
		return sb.toString();
	}
	/**
	 * loading starts true. The first call where totalItemCount exceeds previousTotal clears it,
	 * records the total and counts a page. It becomes true again once the end of the list is
	 * within visibleThreshold items. Example: total 40, 12 visible and first 23 gives 40 - 12 = 28
	 * <= 23 + 5, so loading is set.
	 */
	public class InfiniteScrollListener implements AbsListView.OnScrollListener {
	       
	    // How many items left in your grid before you want to load new images
	    private int visibleThreshold = 5;
	    private int pageNumber = 0;
	    private int previousTotal = 0;
	    private boolean loading = true;
	   
	    @Override
	    public void onScrollStateChanged(AbsListView view, int i) {}
	   
	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        if (loading) {
	            if (totalItemCount > previousTotal) {
	                loading = false;
	                previousTotal = totalItemCount;
	                pageNumber++;
	            }
	        }
	       
	        if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold)) {
	        	loading = true;
	        }
	    }
	}
}
