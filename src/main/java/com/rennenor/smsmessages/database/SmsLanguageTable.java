/*
 * Defines the language table as numbered schema revisions and provides static helpers that insert
 * languages from a JSON array, read them back as SmsLanguageTableRowStructure objects and set
 * their filter flag. Every helper uses the shared database from
 * App_SmsCollection.getSQLiteOpenDatabse, so the constructor only registers revisions. The filter
 * flag is the text "true" or "false". SQLite errors make the reader return what it collected and
 * make the updaters return -1.
 */
package com.rennenor.smsmessages.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.rennenor.smsmessages.app.App_SmsCollection;

import java.util.ArrayList;

import org.json.JSONArray;

public class SmsLanguageTable extends RevisionedDatabase {

	static final String LANGUAGE_DB_ID = "_id";
	static final String LANGUAGE_ID = "languageId";
	static final String LANGUAGE_NAME = "languageName";
	/**
	 * Text column holding "true" or "false".
	 */
	static final String LANGUAGE_FILTER_STATUS = "languagefilter";
	static final String[] columnsWithId = { LANGUAGE_DB_ID, LANGUAGE_ID,
			LANGUAGE_NAME, LANGUAGE_FILTER_STATUS };
	static final String[] columns = { LANGUAGE_ID, LANGUAGE_NAME,
			LANGUAGE_FILTER_STATUS };
	
	public SmsLanguageTable() {
		this.registerRevision(new DatabaseRevision()
		{
			@Override
			public void applyRevision(SQLiteDatabase sqlDatabase) {

				// NOCASE on the name lets updateFiltertoLanguageByName match "english" against a
				// stored "English".
				sqlDatabase.execSQL("create table smsLanguageTable (" +
						LANGUAGE_DB_ID+ " integer primary key autoincrement, "
						+ LANGUAGE_ID
						+ " text not null, "
						+ LANGUAGE_NAME
						+ " text not null COLLATE NOCASE, "
						+ LANGUAGE_FILTER_STATUS
						+ " text not null);");

			}
			
			@Override
			public int getRevisionNumber() {
				return 1;
			}

		});
		
		// Revision 2 changes nothing in the schema.
		this.registerRevision(new DatabaseRevision()
		{
			
			@Override
			public void applyRevision(SQLiteDatabase sqlDatabase) {
				// revision 2 makes no schema changes
				
			}
			@Override
			public int getRevisionNumber() {
				
				return 2;
			}
		});
	}

	/**
	 * All elements go in one transaction, which is rolled back in finally unless the loop
	 * completes.
	 */
	public static void addNewLanguages(JSONArray languageJsonArray)
	{
		SQLiteDatabase database=App_SmsCollection.getSQLiteOpenDatabse();
		database.beginTransaction();
		try {
				for (int i = 0; i < languageJsonArray.length(); i++) {
					ContentValues contentValues = new ContentValues();
					try {
						contentValues.put(LANGUAGE_ID, languageJsonArray
								.getJSONObject(i).getString("language_id"));
						contentValues
								.put(LANGUAGE_NAME, languageJsonArray
										.getJSONObject(i).getString("language_name"));
						// New languages start with the filter flag set to "true", the opposite of
						// the "false" that categories start with.
						contentValues.put(LANGUAGE_FILTER_STATUS, "true");
					} catch (Exception e) {
						// a row with missing fields is still passed to insert
					}
					// An element missing a key leaves the not null columns unset, so insert
					// returns -1 for it and the loop continues.
					database.insert("smsLanguageTable", null, contentValues);
				}
				database.setTransactionSuccessful();
			} 
		catch (SQLiteException e) 
			{
				
			} 
		finally 
			{
				database.endTransaction();
			}
	}

	/**
	 * Maps columns by position (0 _id, 1 id, 2 name, 3 filter flag). An empty table gives an empty
	 * list.
	 */
	public static ArrayList<SmsLanguageTableRowStructure> getAllLanguages() {

		ArrayList<SmsLanguageTableRowStructure> allLanguages = new ArrayList<SmsLanguageTableRowStructure>();
		try {
			SQLiteDatabase database=App_SmsCollection.getSQLiteOpenDatabse();
			 Cursor cursor = database.rawQuery("SELECT * FROM smsLanguageTable", null);
			if (cursor.moveToFirst()) {
				do {

					SmsLanguageTableRowStructure languageData = new SmsLanguageTableRowStructure();
					languageData.setdbIndex(cursor.getInt(0));
					languageData.setLanguageId(cursor.getString(1));
					languageData.setLanguageName(cursor.getString(2));
					languageData.setisLanguageFiltered(cursor.getString(3));

					allLanguages.add(languageData);

				} while (cursor.moveToNext());

			}
			cursor.close();
			
		} catch (SQLiteException e) {
		}
		return allLanguages;
	}

	/**
	 * Returns the number of rows whose language id matches, 0 if none, or -1 on an
	 * SQLiteException.
	 */
	public static int updateFiltertoLanguage(String languageId,
			String filterStatus) {
		try
		{
		SQLiteDatabase database=App_SmsCollection.getSQLiteOpenDatabse();
        ContentValues values = new ContentValues();
        values.put(LANGUAGE_FILTER_STATUS, filterStatus);
        return database.update("smsLanguageTable", values, LANGUAGE_ID + " = ?", new String[] { languageId });
		}
		catch(SQLiteException e)
		{	
			return -1;
		}

	}

	/**
	 * Matches by name instead of id and ignores case because of the column's NOCASE collation.
	 */
	public static int updateFiltertoLanguageByName(String languageName,
			String filterStatus) {
		try
		{
		SQLiteDatabase database=App_SmsCollection.getSQLiteOpenDatabse();
        ContentValues values = new ContentValues();
        values.put(LANGUAGE_FILTER_STATUS, filterStatus);
        return database.update("smsLanguageTable", values, LANGUAGE_NAME + " = ?", new String[] { languageName });
		}
		catch(SQLiteException e)
		{	
			return -1;
		}	
	}

}
