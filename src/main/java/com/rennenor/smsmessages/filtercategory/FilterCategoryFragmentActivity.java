/*
 * Lays out all categories, then all languages, in one ListView whose checked states mirror the
 * stored filter flags. onCreate sets the checks from the flags before attaching the click
 * listener. Each click then writes the new flag to the cached row, to its own table and to the
 * message table, so the list, the lookup tables and the messages stay in step.
 */
package com.rennenor.smsmessages.filtercategory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.SmsMainActivity;
import com.rennenor.smsmessages.database.SmsCategoryTable;
import com.rennenor.smsmessages.database.SmsCategoryTableRowStructure;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsLanguageTable;
import com.rennenor.smsmessages.database.SmsLanguageTableRowStructure;
import com.rennenor.smsmessages.misc.SmsUtils;

import java.util.ArrayList;

/**
 * One checked list: the visible categories first, then the languages. A checked row is shown
 * (filter "false"), an unchecked row is hidden (filter "true"). Each change is written to the
 * category or language table and to the message table.
 */
public class FilterCategoryFragmentActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Together with languages this fixes the row layout: positions 0 to categories.size()-1 are
	 * categories, and the rest are languages.
	 */
	ArrayList<SmsCategoryTableRowStructure> categories;
	ArrayList<SmsLanguageTableRowStructure> languages;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);

		setContentView(R.layout.filtercategory_main);
		setTitle(R.string.filtercategory_title);

		categories = SmsCategoryTable.getAllVisibleCategories();
		languages = SmsLanguageTable.getAllLanguages();

		ArrayList<String> labels = new ArrayList<String>();
		for (SmsCategoryTableRowStructure category : categories)
		{
			labels.add(category.getCategoryName());
		}
		for (SmsLanguageTableRowStructure language : languages)
		{
			labels.add("Language: " + language.getLanguageName());
		}

		listView = (ListView) findViewById(R.id.filtercategory_listview);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));

		for (int i = 0; i < categories.size(); i++)
		{
			// A row starts checked only when its flag is exactly "false". Any other value, null
			// included, leaves it unchecked.
			listView.setItemChecked(i, "false".equals(categories.get(i).getisCategoryFiltered()));
		}
		for (int i = 0; i < languages.size(); i++)
		{
			// Language rows are offset by the number of categories; with 4 categories, the first
			// language sits at position 4.
			listView.setItemChecked(categories.size() + i, "false".equals(languages.get(i).getisLanguageFiltered()));
		}
		listView.setOnItemClickListener(this);
	}

	/**
	 * The list has already toggled the row when this runs, so isItemChecked is the new state.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Checked means shown, so the stored flag is the inverse: a checked row stores "false" and
		// an unchecked row stores "true".
		String filter = listView.isItemChecked(position) ? "false" : "true";

		// Positions below categories.size() are categories; with 4 categories, position 5 maps to
		// languages.get(1).
		if (position < categories.size())
		{
			SmsCategoryTableRowStructure category = categories.get(position);
			// Keeps the cached row in step with the flag that is about to be stored.
			category.setisCategoryFiltered(filter);
			SmsCategoryTable.updateFiltertoCategory(category.getCategoryId(), filter);
			// The message table is updated by category id, so every message in the category takes
			// the new visibility.
			SmsDatabase.updateFiltertoCategory(category.getCategoryId(), filter);
		}
		else
		{
			SmsLanguageTableRowStructure language = languages.get(position - categories.size());
			language.setisLanguageFiltered(filter);
			SmsLanguageTable.updateFiltertoLanguage(language.getLanguageId(), filter);
			// Messages are updated by language id, in the same way as categories above.
			SmsDatabase.updateFiltertoLanguage(language.getLanguageId(), filter);
		}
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
}
