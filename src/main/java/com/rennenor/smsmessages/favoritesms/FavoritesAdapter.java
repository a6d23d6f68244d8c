package com.rennenor.smsmessages.favoritesms;

import android.annotation.SuppressLint;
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

/**
 * items is the list given to ArrayAdapter and is edited in place; allItems is the full set that
 * filter searches.
 */
public class FavoritesAdapter extends ArrayAdapter<SmsTableRowStructure> {
	private final ArrayList<SmsTableRowStructure> items;
	private ArrayList<SmsTableRowStructure> allItems;
	private boolean expanded = false;

	public FavoritesAdapter(Context context, int textViewResourceId, ArrayList<SmsTableRowStructure> items) {
		super(context, textViewResourceId, items);
		// Same list object that was passed to super, not a copy.
		this.items = items;

		this.allItems = new ArrayList<SmsTableRowStructure>();
		// Copied once here, so a later reload of items does not change allItems.
		this.allItems.addAll(this.items);
	}

	private static class ViewHolder {
		public TextView contentView;
		public CheckBox checkBox;
		public int dbIndex;
	}

	public void expandListViewText(boolean expand) {
		this.expanded = expand;

		notifyDataSetChanged();
	}
	
	// Filter Class
	public void filter(String charText) {
		// Both sides are lowercased for a case-insensitive substring match, e.g. "Love" matches "i
		// love you".
		charText = charText.toLowerCase();

		items.clear();
		// An empty query restores every item.
		if (charText.length() == 0) {
			items.addAll(allItems);
		} else {
			for (SmsTableRowStructure item : allItems) {
				if (item.getContent().toLowerCase().contains(charText)) {
					items.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public SmsTableRowStructure getItem(int position) {
		return this.items.get(position);
	}
	
	@SuppressLint("InflateParams")
	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder listItem_viewHolder;

		//We've not initialized it before, making it already
		if (convertView == null) {
			// Inflated with a null parent, which is why the lint warning is suppressed.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.sms_listitem, null);
			
			listItem_viewHolder = new ViewHolder();
			listItem_viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
			listItem_viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox1);
			//We will load the item from view holder
			convertView.setTag(listItem_viewHolder);
		} else {
			listItem_viewHolder = (ViewHolder) convertView.getTag();
		}
		//Set the text is the text view has not expanded, cut it where it is
		if (expanded) {
			// setEllipsize says how to truncate text if it requires more
			// space than given. null is no limit
			listItem_viewHolder.contentView.setEllipsize(null);
			// no limit on the number of lines
			listItem_viewHolder.contentView.setMaxLines(Integer.MAX_VALUE);
		} else {
			// setEllipsize truncates text on start, end or middle
			listItem_viewHolder.contentView.setEllipsize(TextUtils.TruncateAt.END);
			// setMaxLines says that the text is expected to be no
			// longer than x lines.
			listItem_viewHolder.contentView.setMaxLines(2);
		}
		// Every row here is a favorite, so its box starts checked and unchecking it removes the
		// row.
		listItem_viewHolder.checkBox.setChecked(true);
		//Get data from listitem
		final SmsTableRowStructure tableRowStructure = getItem(position);
		listItem_viewHolder.contentView.setText(tableRowStructure.getContent());
		// The holder keeps the database index so the click opens the row now bound to this
		// recycled view.
		listItem_viewHolder.dbIndex = tableRowStructure.getdbIndex();
		final ViewHolder v_holder = listItem_viewHolder;

		// Start intent for new activity when the content(SMS list) was clicked
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hand the full favorites list to the display page
				SmsUtils.setDisplayQuoteList(allItems);
				
				// The display page gets the unfiltered allItems; quote_id carries the database
				// index, not the list position.
				Intent intent=new Intent(getContext(),SmsPageDisplayActivity.class);

				intent.putExtra("sender", "favoriteList");
				intent.putExtra("quote_id", v_holder.dbIndex);
				getContext().startActivity(intent);
				SmsUtils.SetActivityTransitionAnimation(getContext());
			}
		});

		listItem_viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean checked = ((CheckBox) view).isChecked();
				if (!checked) {
					// position indexes the filtered items list, so this is the row the user saw.
					final int index = items.get(position).getdbIndex();
					Thread updateThread = new Thread() {
						@Override
						public void run() {
							// The database write runs on its own thread, off the UI thread.
							SmsDatabase.updateFavoritesms(index, "false");
						}
					};
					updateThread.start();
					allItems.remove(items.remove(position));
					notifyDataSetChanged();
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
