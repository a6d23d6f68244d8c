/*
 * Lists the quotes from SmsDatabase.getMyQuotes. loadQuotes rebuilds both the list and the adapter
 * after every add or delete, which keeps them in step. Add and delete go through AlertDialogs
 * whose buttons write to the database, reload and confirm with a crouton. A tap hands the whole
 * list to SmsPageDisplayActivity through SmsUtils before starting it.
 */
package com.rennenor.smsmessages.myquotes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.SmsMainActivity;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsTableRowStructure;
import com.rennenor.smsmessages.misc.SmsUtils;
import com.rennenor.smsmessages.smspagedisplay.SmsPageDisplayActivity;

import java.util.ArrayList;

/**
 * The user's own quotes. The Add button opens a text dialog, a long press offers to delete a
 * quote, and a tap opens it on the message page.
 */
public class MyQuotesFragmentActivity extends AppCompatActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Adapter positions index this list. It is replaced, never edited, each time loadQuotes runs.
	 */
	ArrayList<SmsTableRowStructure> quotes = new ArrayList<SmsTableRowStructure>();
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);

		setContentView(R.layout.myquotes_main);
		setTitle(R.string.myquotes_title);

		listView = (ListView) findViewById(R.id.myquotes_listview);
		listView.setEmptyView(findViewById(R.id.myquotes_empty));
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		findViewById(R.id.myquotes_add_button).setOnClickListener(this);

		loadQuotes();
	}

	private void loadQuotes()
	{
		// Re-reads from the database instead of patching the list, so the screen shows exactly
		// what is stored.
		quotes = SmsDatabase.getMyQuotes();
		ArrayList<String> contents = new ArrayList<String>();
		for (SmsTableRowStructure quote : quotes)
		{
			contents.add(quote.getContent());
		}
		// A fresh adapter is set on every load; the empty view set in onCreate takes over when
		// there are no rows.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, contents));
	}

	/**
	 * Add button: asks for the text of a new quote.
	 */
	@Override
	public void onClick(View v)
	{
		// Inflated with a null parent because the dialog supplies its own container through
		// setView.
		final View dialogView = getLayoutInflater().inflate(R.layout.myquotes_dialog, null);
		final EditText input = (EditText) dialogView.findViewById(R.id.myquotes_input);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add a quote");
		builder.setView(dialogView);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The trimmed text is both tested and stored, so leading and trailing spaces never
				// reach the database.
				String text = input.getText().toString().trim();
				if (text.isEmpty())
				{
					// The positive button dismisses the dialog even on this path, so the dialog
					// closes after the alert.
					Crouton.makeText(MyQuotesFragmentActivity.this, "Please enter a quote", Style.ALERT).show();
				}
				else
				{
					// Stores the text together with the current time in milliseconds, passed as a
					// string.
					SmsDatabase.updateMyQuotes(String.valueOf(System.currentTimeMillis()), text);
					loadQuotes();
					Crouton.makeText(MyQuotesFragmentActivity.this, "Quote added", Style.CONFIRM).show();
				}
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Set before the page starts so SmsPageDisplayActivity can read the same list that
		// quote_id points into.
		SmsUtils.setDisplayQuoteList(quotes);
		Intent intent = new Intent(this, SmsPageDisplayActivity.class);
		intent.putExtra("sender", "myQuotes");
		intent.putExtra("categoryName", "My Quotes");
		// Sends the row's database index, not its list position.
		intent.putExtra("quote_id", quotes.get(position).getdbIndex());
		startActivity(intent);
		SmsUtils.SetActivityTransitionAnimation(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Captured when the long press happens, so the dialog acts on the quote that was pressed
		// even if the list is reloaded before the button is tapped.
		final String content = quotes.get(position).getContent();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete quote");
		builder.setMessage("Delete this quote?");
		builder.setPositiveButton("Delete", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Deletes by content text, not by id.
				SmsDatabase.deleteMyQuote(content);
				loadQuotes();
				Crouton.makeText(MyQuotesFragmentActivity.this, "Quote deleted", Style.CONFIRM).show();
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.show();
		// Returning true consumes the long press, so no ordinary click fires for it as well.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			Intent intent = new Intent(this, SmsMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			SmsUtils.SetActivityTransitionAnimation(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy()
	{
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}
}
