/*
 * Cursor adapter whose string conversion of a row returns the text in its "suggestion" column.
 */
package com.rennenor.smsmessages.picturesms;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.support.v4.widget.SimpleCursorAdapter;

public class SuggestionCursorAdapter extends SimpleCursorAdapter {

	public SuggestionCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		
	}
	
	@Override
    public CharSequence convertToString(Cursor cursor) {
		try{
        final int columnIndex = cursor.getColumnIndex("suggestion");
        // A SQLiteException while reading the column makes the conversion return null instead of
        // throwing.
        return cursor.getString(columnIndex);
		}catch(SQLiteException e){
			return null;
		}
        
    }

}
