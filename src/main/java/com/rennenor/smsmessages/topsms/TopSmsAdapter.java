/*
 * Backs a list of SMS rows with a case-insensitive text filter, a switch between two-line and
 * full-text display, and a favourite checkbox per row. The list passed to the constructor is
 * shared with ArrayAdapter and is the one filter rewrites, while allItems keeps the full set.
 * Favourite state lives in favoriteFlags, indexed by position in allItems, so it survives
 * filtering. Ticking a box updates that flag at once and writes to SmsDatabase on a new thread.
 * Tapping a row hands the full list and the row's dbIndex to SmsPageDisplayActivity.
 */
package com.rennenor.smsmessages.topsms;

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

public class TopSmsAdapter extends ArrayAdapter<SmsTableRowStructure> {
	private final ArrayList<SmsTableRowStructure> items;
	/**
	 * Copy of every row taken at construction; filter rebuilds items from it, so rows removed by
	 * one filter come back with the next.
	 */
	private ArrayList<SmsTableRowStructure> allItems;
	private boolean isExpanded;
	/**
	 * Parallel to allItems: favoriteFlags[k] belongs to allItems.get(k), since both are filled
	 * from items in the same order.
	 */
	boolean favoriteFlags[];
	public TopSmsAdapter(Context context, int textViewResourceId, ArrayList<SmsTableRowStructure> items) {
		super(context, textViewResourceId, items);

		isExpanded = false;
		
		this.items = items;

		allItems = new ArrayList<SmsTableRowStructure>();
		allItems.addAll(items);

		if (this.items != null  && this.items.size() > 0) {
			favoriteFlags = new boolean[this.items.size()];

			for (int i = 0; i < this.items.size(); i++) {
				// Only the string "true", in any letter case, marks a favourite; any other text
				// leaves the flag false.
				if (this.items.get(i).getisFavorite().equalsIgnoreCase("true")) {
					favoriteFlags[i] = true;
				} else {
					favoriteFlags[i] = false;
				}
			}
		} else {
			favoriteFlags = new boolean[0];
		}
	}

	public void expandListViewText(boolean flag) {
		isExpanded = flag;
		notifyDataSetChanged();
	}

	/**
	 * Example: filter("HI") keeps rows whose lowercased content contains "hi", such as "Oh hi
	 * there"; an empty string restores every row.
	 */
	public void filter(String string) {
		string = string.toLowerCase();
		items.clear();
		if (string.length() == 0) {
			items.addAll(allItems);
		} else {
			for (SmsTableRowStructure q : allItems){

				if(q.getContent().toLowerCase().contains(string)) {
					items.add(q);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SmsTableRowStructure getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Rows are recycled; the ViewHolder stored as the tag saves repeating findViewById on
		// every bind.
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			convertView = vi.inflate(R.layout.sms_listitem, null);
			viewHolder = new ViewHolder();

			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content);

			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox1);

			convertView.setTag(viewHolder);
		}

		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Collapsed rows show at most two lines ending in an ellipsis; expanded rows are
		// unlimited.
		if (isExpanded) {
			viewHolder.contentView.setEllipsize(null);
			viewHolder.contentView.setMaxLines(Integer.MAX_VALUE);
		} else {
			viewHolder.contentView.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.contentView.setMaxLines(2);
		}

		// Maps the filtered position to its allItems index through indexOf, which matches by
		// equals and returns the first match.
		viewHolder.checkBox.setChecked(favoriteFlags[allItems.indexOf(items.get(position))]);

		SmsTableRowStructure p = getItem(position);
		viewHolder.contentView.setText(p.getContent());
		// Kept in the holder so the click listener reads the row this recycled view shows now.
		viewHolder.dbIndex = p.getdbIndex();

		final ViewHolder finalViewHolder = viewHolder;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the unfiltered list, so the display activity sees every row whatever
				// filter is active.
				SmsUtils.setDisplayQuoteList(allItems);

				Intent in = new Intent(getContext(), SmsPageDisplayActivity.class);
				in.putExtra("sender", "topQuotesList");
				in.putExtra("quote_id", finalViewHolder.dbIndex);
				getContext().startActivity(in);

				SmsUtils.SetActivityTransitionAnimation(getContext());

			}
		});

		// Sets the in-memory flag first so the checkbox stays right on scroll, then writes the
		// same "true"/"false" text the constructor reads, on a new thread off the UI thread.
		viewHolder.checkBox.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				if(((CheckBox)v).isChecked()) {
					favoriteFlags[allItems.indexOf(items.get(position))] = true;

					final int dbIndex = items.get(position).getdbIndex();
					Thread thread = new Thread() {
						@Override
						public void run() {
							SmsDatabase.updateFavoritesms(dbIndex, "true");
						}
					};
					thread.start();
				} else {
					favoriteFlags[allItems.indexOf(items.get(position))] = false;

					final int dbIndex = items.get(position).getdbIndex();
					Thread thread = new Thread() {
						@Override
						public void run() {
							SmsDatabase.updateFavoritesms(dbIndex, "false");
						}
					};
					thread.start();
				}
			}
		}); // setOnClickListener

		return convertView;
	}

	public boolean islistViewExpanded() {
		return isExpanded;
	}

	private static class ViewHolder {
		public TextView contentView;
		public CheckBox checkBox;
		public int dbIndex;
	}

}
