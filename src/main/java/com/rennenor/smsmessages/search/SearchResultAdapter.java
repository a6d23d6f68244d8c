/*
 * Lists search results with their content text and a favorite checkbox. The checked array starts
 * from each row's favorite flag and is updated on tap, while the database write runs on a new
 * thread. Tapping a row hands allResults to SmsUtils and opens SmsPageDisplayActivity with that
 * row's database index. The expanded flag switches every row between two ellipsized lines and full
 * text.
 */
package com.rennenor.smsmessages.search;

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

public class SearchResultAdapter extends ArrayAdapter<SmsTableRowStructure> {
	
	/**
	 * The same list given to ArrayAdapter; positions index both it and checked.
	 */
	private final ArrayList<SmsTableRowStructure> results;
	private boolean expanded=false;
	/**
	 * A separate list filled with the results at construction, so later changes to results leave
	 * it as it was.
	 */
	private ArrayList<SmsTableRowStructure> allResults;

	/**
	 * Its length equals the result count at construction; index i holds the favorite state of row
	 * i.
	 */
	boolean[] checked;

	public SearchResultAdapter(Context context, int resource, ArrayList<SmsTableRowStructure> results) {
		super(context, resource, results);
		this.results = results;
		this.allResults=new ArrayList<SmsTableRowStructure>();
		this.allResults.addAll(this.results);
		
		if(this.results!=null &&this.results.size()>0){
			checked=new boolean[this.results.size()];
			for(int i=0;i<this.results.size();i++){
				// The favorite value is compared to "true" ignoring case: "TRUE" ticks the box,
				// and any other text leaves it clear.
				if(this.results.get(i).getisFavorite().equalsIgnoreCase("true")){
					checked[i]=true;
				}
				else{
					checked[i]=false;
				}
			}
		}else{
			checked=new boolean[0];
		}
		
	}
	
	
	public void expandListViewText(boolean expand){
		this.expanded=expand;
		// notifyDataSetChanged rebinds the visible rows, so getView applies the new line limit to
		// them.
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return results.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.sms_listitem, null);
			
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkbox1);
        
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
			
			// Both branches set the ellipsis and the line limit, because a recycled view keeps
			// whatever the last row left on it.
			if(this.expanded){
				holder.content.setEllipsize(null);
				holder.content.setMaxLines(Integer.MAX_VALUE);
			}
			else{
				holder.content.setEllipsize(TextUtils.TruncateAt.END);
				holder.content.setMaxLines(2);
			}
		
		
		// The state comes from checked rather than from the view, so a recycled checkbox shows
		// this row's favorite state.
		holder.checkBox.setChecked(checked[position]);

		 SmsTableRowStructure quote = getItem(position);
		
		 holder.content.setText(quote.getContent());
		 // holderCopy is this same holder, so a click reads the dbIndex of the row the view shows
		 // at click time.
		 holder.dbIndex=quote.getdbIndex();
		 
		 final ViewHolder holderCopy=holder;
			// The listeners are replaced on every bind, so they capture the current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					SmsUtils.setDisplayQuoteList(allResults);
					Intent intent=new Intent(SearchResultAdapter.this.getContext(),SmsPageDisplayActivity.class);
					intent.putExtra("sender", "allQuotesList");
					intent.putExtra("quote_id",holderCopy.dbIndex);
					SearchResultAdapter.this.getContext().startActivity(intent);
					SmsUtils.SetActivityTransitionAnimation(SearchResultAdapter.this.getContext());
					
				}
			});
			
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
							// The checkbox has already toggled when onClick runs, so isChecked is
							// the new state.
							boolean isChecked=((CheckBox) v).isChecked();
							if(isChecked){
								SearchResultAdapter.this.checked[position]=true;
								final int dbIndex=SearchResultAdapter.this.results.get(position).getdbIndex();
								// checked changes at once so a rebind shows the new state; the
								// database write runs on a new thread, off the UI thread.
								new Thread(){
									public void run() {
										SmsDatabase.updateFavoritesms(dbIndex, "true");
									};
								}.start();
								
							}
							else{
								SearchResultAdapter.this.checked[position]=false;
								final int dbIndex=SearchResultAdapter.this.results.get(position).getdbIndex();
								new Thread(){
									public void run() {
										SmsDatabase.updateFavoritesms(dbIndex, "false");
									};
								}.start();
								
							}
				}
			});
			
		
		return convertView;
	}
	
	public boolean islistViewExpanded() {
		return this.expanded;
	}
	
	
	@Override
	public SmsTableRowStructure getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	
	private static class ViewHolder {
		
		public TextView content;
		public CheckBox checkBox;
		public int dbIndex;
	
	
	}
	

}
