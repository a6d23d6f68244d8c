/*
 * Defines the SMS category table as numbered schema revisions and provides static helpers that
 * bulk-insert categories from a JSON array, read rows back as SmsCategoryTableRowStructure
 * objects, and set its text flag columns. The helpers never use an instance: each one takes the
 * shared database from App_SmsCollection.getSQLiteOpenDatabse, so the constructor's only job is
 * registering revisions. Flags are stored as the strings "true" or "false", and the readers filter
 * on those exact strings. SQLite errors are caught, so the readers return whatever they collected
 * and the updaters return -1.
 */
package com.rennenor.smsmessages.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.rennenor.smsmessages.app.App_SmsCollection;
import com.rennenor.smsmessages.misc.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;

public class SmsCategoryTable extends RevisionedDatabase {

	/**
	 * Autoincrement primary key. The readers copy it into the row object through setdbIndex.
	 */
	static final String CATEGORY_DB_ID = "_id";
	static final String CATEGORY_ID = "categoryId";
	static final String CATEGORY_NAME = "categoryName";
	static final String CATEGORY_ICON = "categoryIcon";
	static final String CATEGORY_JSON = "categoryJson";
	static final String CATEGORY_COUNTRY = "categoryCountry";
	static final String FILTER_STATUS = "categoryfilter";
	static final String NEW_CATEGORY_FLAG = "newCategoryTag";
	static final String VISIBLE_FLAG = "CategoryVisible";
	static final String COUNTRY_FILTER_STATUS = "CategoryCountryFilter";
	
	/**
	 * These columns are in the same order as the create statement. The readers index SELECT *
	 * results by these positions, from 0 for _id to 9 for the country filter flag.
	 */
	static final String[] columnsWithId = {	CATEGORY_DB_ID, CATEGORY_ID, CATEGORY_NAME, CATEGORY_ICON, CATEGORY_JSON, CATEGORY_COUNTRY,
											FILTER_STATUS, NEW_CATEGORY_FLAG, VISIBLE_FLAG , COUNTRY_FILTER_STATUS };
	
	/**
	 * The same columns without the generated _id, in the same order.
	 */
	static final String[] columns = { CATEGORY_ID, CATEGORY_NAME, CATEGORY_ICON, CATEGORY_JSON, CATEGORY_COUNTRY, FILTER_STATUS, NEW_CATEGORY_FLAG, VISIBLE_FLAG , COUNTRY_FILTER_STATUS };
	
	public SmsCategoryTable() {
		this.registerRevision(new DatabaseRevision()
		{
			@Override
			public void applyRevision(SQLiteDatabase sqlDatabase) {

				// NOCASE on the name and country columns makes "=" comparisons against them ignore
				// case, so updateCountryFiltertoCategory("in", ...) also updates rows stored as
				// "IN". Every other column is not null, so an insert that lacks any of them is
				// rejected.
				sqlDatabase.execSQL("create table smsCategoryTable (" +
						CATEGORY_DB_ID+ " integer primary key autoincrement, "
						+ CATEGORY_ID
						+ " text not null, "
						+ CATEGORY_NAME
						+ " text not null COLLATE NOCASE, "
						+ CATEGORY_ICON
						+ " text not null, "
						+ CATEGORY_JSON
						+ " text not null, "
						+ CATEGORY_COUNTRY
						+ " text not null COLLATE NOCASE, "
						+ FILTER_STATUS
						+ " text not null, "
						+ NEW_CATEGORY_FLAG
						+ " text not null, "
						+ VISIBLE_FLAG
						+ " text not null, "
						+ COUNTRY_FILTER_STATUS
						+ " text not null);");

			}
			
			@Override
			public int getRevisionNumber() {
				// Revision 1 is the one that creates the table.
				return 1;
			}

		});
		
		// Revision 2 registers a higher revision number without touching the schema.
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
	 * All elements are inserted inside one transaction. It commits only if the loop finishes
	 * without an SQLiteException escaping it.
	 */
	public static void addNewCategories(JSONArray categoriesJsonArray)
	{
		SQLiteDatabase database=App_SmsCollection.getSQLiteOpenDatabse();
		database.beginTransaction();
		try {
				for (int i = 0; i < categoriesJsonArray.length(); i++) {
					ContentValues contentValues = new ContentValues();
					try {
							// getString throws when a key is missing. The outer catch then leaves
							// contentValues holding only the keys that were put before the
							// failure.
							contentValues.put(CATEGORY_ID, categoriesJsonArray
									.getJSONObject(i).getString("category_id"));
							contentValues.put(CATEGORY_NAME,
									categoriesJsonArray.getJSONObject(i)
											.getString("category_name"));
							contentValues.put(CATEGORY_ICON,
									categoriesJsonArray.getJSONObject(i)
											.getString("category_icon"));
							contentValues.put(CATEGORY_JSON,
									categoriesJsonArray.getJSONObject(i)
											.getString("category_json"));
							contentValues.put(CATEGORY_COUNTRY,
									categoriesJsonArray.getJSONObject(i)
											.getString("country"));
							// New rows always start unfiltered and not marked as new, whatever the
							// JSON holds.
							contentValues.put(FILTER_STATUS, "false");
							contentValues.put(NEW_CATEGORY_FLAG, "false");
							// "visible" is optional. When the key is absent, the inner catch
							// stores "true", so such a category shows up in both visible-category
							// queries.
							try {
									contentValues.put(VISIBLE_FLAG,
									categoriesJsonArray.getJSONObject(i)
											.getString("visible"));
								} 
							catch (Exception e) 
								{
									DebugLog.d("Robin","Viisble flag is not set, hence setiing default");
									contentValues.put(VISIBLE_FLAG, "true");
								}
							contentValues.put(COUNTRY_FILTER_STATUS, "false");
						} 
					catch (Exception e) 
						{
							// a row with missing fields is still passed to insert
						}
					// insert returns -1 instead of throwing when a not null column is missing. For
					// example, an element without "country" stops before FILTER_STATUS is set, so
					// its insert fails but the loop and the commit continue.
					database.insert("smsCategoryTable", null,
							contentValues);
				}
				// If this mark is never reached, endTransaction in finally rolls back every row
				// inserted by this call.
				database.setTransactionSuccessful();
		} catch (SQLiteException e) {
			;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns every row regardless of flags. Values are mapped by column position, so the
	 * positions must follow the create statement order.
	 */
	public static ArrayList<SmsCategoryTableRowStructure> getAllCategories() {

		ArrayList<SmsCategoryTableRowStructure> allCategories = new ArrayList<SmsCategoryTableRowStructure>();
		try {
			SQLiteDatabase database=App_SmsCollection.getSQLiteOpenDatabse();
			 Cursor cursor = database.rawQuery("SELECT * FROM smsCategoryTable", null);
			// On an empty table moveToFirst is false, and the method returns an empty list.
			if (cursor.moveToFirst()) {
				do {
					SmsCategoryTableRowStructure categoryData = new SmsCategoryTableRowStructure();
					categoryData.setdbIndex(cursor.getInt(0));
					categoryData.setCategoryId(cursor.getString(1));
					categoryData.setCategoryName(cursor.getString(2));
					categoryData.setCategoryIcon(cursor.getString(3));
					categoryData.setCategoryJson(cursor.getString(4));
					categoryData.setCategoryCountry(cursor.getString(5));
					categoryData.setisCategoryFiltered(cursor.getString(6));
					categoryData.setIsNewCategory(cursor.getString(7));
					categoryData.setVisible(cursor.getString(8));
					categoryData.setIsCountryFiltered(cursor.getString(9));
					allCategories.add(categoryData);
				} while (cursor.moveToNext());

			}
			cursor.close();
			

		} catch (SQLiteException e) {
		}

		// After an SQLiteException this list holds only the rows copied before the failure.
		return allCategories;
	}
	/**
	 * Keeps rows that are not user-filtered, are visible and are not country-filtered.
	 */
	public static ArrayList<SmsCategoryTableRowStructure> getAllNonFilteredVisibleCategories() {

		ArrayList<SmsCategoryTableRowStructure> allUnfilteredVisibleCategories = new ArrayList<SmsCategoryTableRowStructure>();
		try {
			SQLiteDatabase database=App_SmsCollection.getSQLiteOpenDatabse();
			 // SQLite reads the double-quoted values as string literals because no column has
			 // those names. These flag columns have no NOCASE, so a stored "False" would not
			 // match.
			 Cursor cursor = database.rawQuery("SELECT * FROM smsCategoryTable WHERE "
						+ SmsCategoryTable.FILTER_STATUS + "=\"false\" AND " 
						+ SmsCategoryTable.VISIBLE_FLAG + "=\"true\" AND "
						+ COUNTRY_FILTER_STATUS + "=\"false\"", null);
			if (cursor.moveToFirst()) {
				do {
					SmsCategoryTableRowStructure categoryData = new SmsCategoryTableRowStructure();
					categoryData.setdbIndex(cursor.getInt(0));
					categoryData.setCategoryId(cursor.getString(1));
					categoryData.setCategoryName(cursor.getString(2));
					categoryData.setCategoryIcon(cursor.getString(3));
					categoryData.setCategoryJson(cursor.getString(4));
					categoryData.setCategoryCountry(cursor.getString(5));
					categoryData.setisCategoryFiltered(cursor.getString(6));
					categoryData.setIsNewCategory(cursor.getString(7));
					categoryData.setVisible(cursor.getString(8));
					categoryData.setIsCountryFiltered(cursor.getString(9));
					allUnfilteredVisibleCategories.add(categoryData);
				} while (cursor.moveToNext());

			}
			cursor.close();
			

		} catch (SQLiteException e) {
		}

		return allUnfilteredVisibleCategories;
	}
	/**
	 * Unlike the method above, this one ignores FILTER_STATUS, so user-filtered categories are
	 * still returned as long as they are visible and their country is not filtered.
	 */
	public static ArrayList<SmsCategoryTableRowStructure> getAllVisibleCategories() {

		ArrayList<SmsCategoryTableRowStructure> allVisibleCategories = new ArrayList<SmsCategoryTableRowStructure>();
		try {
			SQLiteDatabase database=App_SmsCollection.getSQLiteOpenDatabse();
			 Cursor cursor = database.rawQuery("SELECT * FROM smsCategoryTable WHERE " 
						+ SmsCategoryTable.VISIBLE_FLAG + "=\"true\" AND "
						+ COUNTRY_FILTER_STATUS + "=\"false\"", null);
			if (cursor.moveToFirst()) {
				do {
					SmsCategoryTableRowStructure categoryData = new SmsCategoryTableRowStructure();
					categoryData.setdbIndex(cursor.getInt(0));
					categoryData.setCategoryId(cursor.getString(1));
					categoryData.setCategoryName(cursor.getString(2));
					categoryData.setCategoryIcon(cursor.getString(3));
					categoryData.setCategoryJson(cursor.getString(4));
					categoryData.setCategoryCountry(cursor.getString(5));
					categoryData.setisCategoryFiltered(cursor.getString(6));
					categoryData.setIsNewCategory(cursor.getString(7));
					categoryData.setVisible(cursor.getString(8));
					categoryData.setIsCountryFiltered(cursor.getString(9));
					allVisibleCategories.add(categoryData);
				} while (cursor.moveToNext());

			}
			cursor.close();
			
		} catch (SQLiteException e) {
		}

		return allVisibleCategories;
	}

	/**
	 * Sets the country filter flag on every row whose country matches, ignoring case, and returns
	 * the number of rows changed. That is 0 when no row matches and -1 on an SQLiteException.
	 */
	public static int updateCountryFiltertoCategory(String country, String filterStatus)
	{
		try
		{
		SQLiteDatabase database=App_SmsCollection.getSQLiteOpenDatabse();
        ContentValues values = new ContentValues();
        values.put(COUNTRY_FILTER_STATUS, filterStatus);
        return database.update("smsCategoryTable", values, CATEGORY_COUNTRY + " = ?", new String[] { country });
		}
		catch(SQLiteException e)
		{
			return -1;
		}	
	}
	
	/**
	 * CATEGORY_ID has no unique constraint, so duplicate inserts of the same id can make this
	 * return a count above 1.
	 */
	public static int updateFiltertoCategory(String categoryId, String filterStatus)
	{
		try
		{
		SQLiteDatabase database=App_SmsCollection.getSQLiteOpenDatabse();
        ContentValues values = new ContentValues();
        values.put(FILTER_STATUS, filterStatus);
        return database.update("smsCategoryTable", values, CATEGORY_ID + " = ?", new String[] { categoryId });
		}
		catch(SQLiteException e)
		{
			return -1;
		}	
	}

	/**
	 * Works the same way as updateFiltertoCategory but writes the new-category flag.
	 */
	public static int updateNewFlagtoCategory(String categoryId, String newCategoryTagStatus)
	{
		try
		{
		SQLiteDatabase database=App_SmsCollection.getSQLiteOpenDatabse();
        ContentValues values = new ContentValues();
        values.put(NEW_CATEGORY_FLAG, newCategoryTagStatus);
        return database.update("smsCategoryTable", values, CATEGORY_ID + " = ?", new String[] { categoryId });
		}
		catch(SQLiteException e)
		{	
			return -1;
		}
	}
}
