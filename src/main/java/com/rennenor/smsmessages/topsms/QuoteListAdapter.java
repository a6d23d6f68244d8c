/*
 * Shows a searchable list of quote rows whose checkboxes mark favorites. The constructor keeps the
 * passed list as items, which holds the rows currently shown, and keeps a copy in allItems. filter
 * rebuilds items from allItems by a case-insensitive substring match on content. checkedStates
 * follows allItems order, so each shown row is mapped back through indexOf. Ticking a box updates
 * that array at once and writes the favorite flag to the database on a new thread. Tapping a row
 * opens the display activity with the full list and that row's database index.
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

public class QuoteListAdapter extends ArrayAdapter<SmsTableRowStructure> {
	/**
	 * This is the same list object passed to super, so clearing and refilling it in filter also
	 * changes what the base adapter holds.
	 */
	private final ArrayList<SmsTableRowStructure> items;
	private ArrayList<SmsTableRowStructure> allItems;
	/**
	 * Holds one flag per original row, in allItems order; filtering never resizes it.
	 */
	boolean[] checkedStates;

	public QuoteListAdapter(Context context, int tvResId, ArrayList<SmsTableRowStructure> list) {
		super(context, tvResId, list);
		items = list;
		allItems = new ArrayList<SmsTableRowStructure>();
		// allItems keeps the full list that filter rebuilds items from, so it is copied
		// before any filtering.
		allItems.addAll(list);
		if (items != null && items.size() > 0) {
			checkedStates = new boolean[items.size()];
			for (int i = 0; i < items.size(); i++) {
				// The favorite flag is stored as text, so only "true" in any letter case counts as
				// checked: "TRUE" checks the box, while "1" leaves it clear.
				if (items.get(i).getisFavorite().equalsIgnoreCase("true")) {
					checkedStates[i] = true;
				} else {
					checkedStates[i] = false;
				}
			}
		} else {
			checkedStates = new boolean[0];
		}
	}

	private boolean expandedText = false;

	public void expandListViewText(boolean expand) {
		expandedText = expand;
		notifyDataSetChanged();
	}

	public void filter(String charText) {
		// Both sides are lowercased, so the query "Love" matches the content "i love you". An
		// empty query restores every row.
		charText = charText.toLowerCase();
		items.clear();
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

	private static class ViewHolder {
		public TextView contentText;
		public CheckBox checkBox;
		public int dbIndex;
	}

	@Override
	public int getCount() {		
		return items.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.sms_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.content);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so both branches set ellipsize and max lines; otherwise a reused row
		// would keep the previous mode.
		if (expandedText) {
			viewHolder.contentText.setEllipsize(null);
			viewHolder.contentText.setMaxLines(Integer.MAX_VALUE);
		} else {
			viewHolder.contentText.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.contentText.setMaxLines(2);
		}
		// position counts filtered rows, but checkedStates follows allItems, so the row is looked
		// up there first. If a filter leaves only the third original row, position 0 reads
		// checkedStates[2].
		viewHolder.checkBox.setChecked(checkedStates[allItems.indexOf(items.get(position))]);
		// The listener reads dbIndex from this holder when the row is clicked, so it gets
		// whichever row the recycled view shows at that moment.
		final ViewHolder boundHolder = viewHolder;
		SmsTableRowStructure currentItem = getItem(position);
		viewHolder.contentText.setText(currentItem.getContent());
		viewHolder.dbIndex = currentItem.getdbIndex();
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the display activity the whole unfiltered list, plus the tapped row's
				// database index as "quote_id".
				SmsUtils.setDisplayQuoteList(allItems);
				Intent smsIntent = new Intent(getContext(), SmsPageDisplayActivity.class);
				smsIntent.putExtra("sender", "staffingQuotesList");
				smsIntent.putExtra("quote_id", boundHolder.dbIndex);
				getContext().startActivity(smsIntent);
				SmsUtils.SetActivityTransitionAnimation(getContext());
			}
		});

		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {
					// The array is updated on the UI thread, so a recycled row shows the new state
					// at once. dbIndex is copied to a final local for the database write thread.
					checkedStates[allItems.indexOf(items.get(position))] = true;
					final int dbIndex = items.get(position).getdbIndex();
					new Thread() {
						@Override
						public void run() {
							SmsDatabase.updateFavoritesms(dbIndex, "true");
						}
					}.start();
				} else {
					checkedStates[allItems.indexOf(items.get(position))] = false;
					final int dbIndex = items.get(position).getdbIndex();
					new Thread() {
						@Override
						public void run() {
							SmsDatabase.updateFavoritesms(dbIndex, "false");
						}
					}.start();
				}
			}
		});
		return convertView;
	}

	public boolean islistViewExpanded() {
		return expandedText;
	}

	@Override
	public SmsTableRowStructure getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
}
