/*
 * Backs the category message list with two lists. list is a fixed copy of every row taken at
 * construction, and items is the caller's list, which filter rewrites and the views read from.
 * checkval keeps one favourite flag per entry of list, so a row's checkbox is found by locating
 * the shown item in list. Ticking a checkbox updates the flag at once and writes the favourite
 * state to the database on a new thread; tapping a row opens the page display.
 */
package com.rennenor.smsmessages.categorysms;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsTableRowStructure;
import com.rennenor.smsmessages.misc.SmsUtils;
import com.rennenor.smsmessages.smspagedisplay.SmsPageDisplayActivity;

import java.util.ArrayList;

public class SmsListAdapter extends ArrayAdapter<SmsTableRowStructure>
{
	/**
	 * This is the very list passed to the constructor and to ArrayAdapter, so filter clears and
	 * refills the caller's list.
	 */
	private final ArrayList<SmsTableRowStructure> items;
	private ArrayList<SmsTableRowStructure> list;
	boolean[] checkval;
	private boolean expanded = false;

	private static class ViewHolder
	{
		public TextView contentText;
		public CheckBox checkBox;
		public int dbIndex;
	}

	public SmsListAdapter(Context context, int textViewResourceId, ArrayList<SmsTableRowStructure> objects)
	{
		super(context, textViewResourceId, objects);
		items = objects;
		list = new ArrayList<SmsTableRowStructure>();
		list.addAll(items);
		// checkval holds one favorite flag per position in list, true where getisFavorite
		// equals "true" in any case.
		if (items != null && items.size() > 0)
		{
			checkval = new boolean[items.size()];
			for (int i = 0; i < items.size(); i++)
			{
				String s = items.get(i).getisFavorite();
				// A null favourite string throws here.
				if (s.equalsIgnoreCase("true"))
				{
					checkval[i] = true;
				}
				else
				{
					checkval[i] = false;
				}
			}
		}
		else
		{
			checkval = new boolean[0];
		}
	}

	public void expandListViewText(boolean flag)
	{
		expanded = flag;
		notifyDataSetChanged();
	}

	// Keeps only the messages whose content contains the text, ignoring case
	public void filter(String charText)
	{
		// An empty query restores every row from list; otherwise matching rows keep their order in
		// list. For example, "LOVE" becomes "love" and keeps a message containing "Love you".
		charText = charText.toLowerCase();
		items.clear();
		if (charText.length() == 0)
		{
			items.addAll(list);
		}
		else
		{
			for (SmsTableRowStructure item : list)
			{
				if (item.getContent().toLowerCase().contains(charText))
				{
					items.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public SmsTableRowStructure getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.sms_listitem, null);
			holder = new ViewHolder();

			holder.contentText = (TextView) convertView.findViewById(R.id.content);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox1);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Both states are set explicitly because a recycled row may carry the other one.
		if (expanded)
		{
			holder.contentText.setEllipsize(null);
			holder.contentText.setMaxLines(Integer.MAX_VALUE);
		}
		else
		{
			holder.contentText.setEllipsize(TextUtils.TruncateAt.END);
			holder.contentText.setMaxLines(2);
		}
		// The flag is indexed by the item's place in list, not by pos, because after filtering pos
		// indexes the shorter items. For example, if filtering leaves only the third row, pos 0
		// maps to checkval[2].
		holder.checkBox.setChecked(checkval[list.indexOf(items.get(pos))]);
		final SmsTableRowStructure p = getItem(pos);
		holder.contentText.setText(p.getContent());
		holder.dbIndex = p.getdbIndex();

		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The display activity receives the unfiltered list and this row's dbIndex, plus
				// the category from the fragment's static field.
				SmsUtils.setDisplayQuoteList(list);
				Intent intent = new Intent(getContext(), SmsPageDisplayActivity.class);
				intent.putExtra("sender", "categoryList");
				intent.putExtra("categoryName",SmsListFragment.category);
				intent.putExtra("quote_id", holder.dbIndex);
				getContext().startActivity(intent);
				SmsUtils.SetActivityTransitionAnimation(getContext());
			}
		});

		holder.checkBox.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The flag changes before the write thread starts, so a redraw shows the new state
				// even while the database update runs.
				if (((CheckBox) v).isChecked())
				{
					checkval[list.indexOf(items.get(pos))] = true;
					final int dbIndex = items.get(pos).getdbIndex();
					new Thread()
					{
						public void run()
						{
							SmsDatabase.updateFavoritesms(dbIndex, "true");
						}
					}.start();
				}
				else
				{
					checkval[list.indexOf(items.get(pos))] = false;
					final int dbIndex = items.get(pos).getdbIndex();
					new Thread()
					{
						public void run()
						{
							SmsDatabase.updateFavoritesms(dbIndex, "false");
						}
					}.start();
				}

			}
		});
		return convertView;
	}

	public boolean islistViewExpanded()
	{
		return expanded;
	}
}
