/*
 * Binds an array of two-string rows to list items, showing element 0 of each row as a heading and
 * element 1 as its content. Row views are inflated once and then recycled, with their two
 * TextViews cached in a ViewHolder kept as the view's tag. The count and the items are read
 * straight from the array given to the constructor.
 */
package com.rennenor.smsmessages.picturesms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennenor.smsmessages.R;

import java.util.ArrayList;

public class PictureInfoAdapter extends ArrayAdapter<String[]> {
	private final String[][] rows;
	private ArrayList<String[]> rowList;

	
	public PictureInfoAdapter(Context context, int resource, String[][] rows) {
		super(context, resource, rows);
		this.rows = rows;
		// rowList holds the same row arrays as rows, in the same order.
		this.rowList=new ArrayList<String[]>();
		for(int i=0;i<this.rows.length;i++){
			this.rowList.add(this.rows[i]);
		}
	}

	@Override
	public int getCount() {
		return rows.length;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		// Only a new row view is inflated and searched for its TextViews; a recycled view brings
		// its holder back through getTag, so findViewById runs once per view.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.pictureinfo_listitem, null);
			
			holder = new ViewHolder();
			holder.heading = (TextView) convertView.findViewById(R.id.heading);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		  
		 String[] pictureInfo = getItem(position);
		
		 // Each row array needs at least two elements, or these reads throw
		 // ArrayIndexOutOfBoundsException.
		 holder.heading.setText(pictureInfo[0]);
		 holder.content.setText(pictureInfo[1]);
			
		return convertView;
	}



	@Override
	public String[] getItem(int position) {
		return rows[position];
	}

	@Override
	public long getItemId(int position) {
		
		// Every item reports id 0.
		return 0;
	}
	
	private static class ViewHolder {
		public TextView heading;
		public TextView content;
	
	}
	
	
}
