/*
 * Opens or creates a private database of its own with one table of tags. Each tag is inserted at
 * most once, and prefix matches come back as a Cursor.
 */
package com.rennenor.smsmessages.picturesms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The picture tags offered as search suggestions, one row per distinct tag.
 */
public class PictureSuggestionDatabase {

	public SQLiteDatabase database;

	public PictureSuggestionDatabase(Context context) {
		database = context.openOrCreateDatabase("suggestions.db", Context.MODE_PRIVATE, null);
		// UNIQUE on suggestion turns a repeated tag into a constraint conflict, which
		// insertSuggestion ignores.
		database.execSQL("CREATE TABLE IF NOT EXISTS suggestions (_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion TEXT UNIQUE)");
	}

	public void insertSuggestion(String suggestion) {
		ContentValues values = new ContentValues();
		values.put("suggestion", suggestion);
		// CONFLICT_IGNORE leaves the existing row untouched, so inserting "sea" twice keeps one
		// row.
		database.insertWithOnConflict("suggestions", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	// Tags that start with the text, ignoring ASCII case
	public Cursor getSuggestions(String text) {
		// The text is bound as a parameter and the '%' is added in SQL, so "su" matches "sunset"
		// and "Summer". A '%' or '_' in the text still acts as a wildcard. _id is selected because
		// CursorAdapter needs that column.
		return database.rawQuery("SELECT _id, suggestion FROM suggestions WHERE suggestion LIKE ? || '%' ORDER BY suggestion", new String[]{text});
	}
}
