/*
 * Builds a plain list of names from the category rows and opens CategorySmsFragmentActivity for
 * the tapped one. The categories field and the adapter's names are filled in the same loop, so one
 * position indexes both. The click handler relies on that to turn a row position into a category
 * id.
 */
package com.rennenor.smsmessages.allcategory;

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
import com.rennenor.smsmessages.categorysms.CategorySmsFragmentActivity;
import com.rennenor.smsmessages.database.SmsCategoryTable;
import com.rennenor.smsmessages.database.SmsCategoryTableRowStructure;
import com.rennenor.smsmessages.misc.SmsUtils;

import java.util.ArrayList;

/**
 * Lists the visible, non-filtered categories by name. A tap opens the category's messages.
 */
public class AllCategoryFragmentActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Kept in list order so onItemClick can map a row position back to its row. It is assigned
	 * only in onCreate.
	 */
	ArrayList<SmsCategoryTableRowStructure> categories;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);

		setContentView(R.layout.allcategory_main);
		setTitle(R.string.allcategory_title);

		categories = SmsCategoryTable.getAllNonFilteredVisibleCategories();
		ArrayList<String> names = new ArrayList<String>();
		for (SmsCategoryTableRowStructure category : categories)
		{
			names.add(category.getCategoryName());
		}

		ListView listView = (ListView) findViewById(R.id.allcategory_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, CategorySmsFragmentActivity.class);
		// Position 2 reads categories.get(2), which is the row that produced the third name in the
		// adapter.
		intent.putExtra("Category", categories.get(position).getCategoryId());
		// Tells the category screen which screen opened it.
		intent.putExtra("Sender", "allcategory");
		startActivity(intent);
		SmsUtils.SetActivityTransitionAnimation(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			Intent intent = new Intent(this, SmsMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Called right after startActivity, because overridePendingTransition only applies to
			// the transition that was just requested.
			SmsUtils.SetActivityTransitionAnimation(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
