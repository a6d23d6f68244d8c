/*
 * Stores downloaded SMS messages and user-entered quotes in one SQLite table, smsTable, and builds
 * the app's message lists from it through static methods. The constructor registers the schema
 * with RevisionedDatabase, whose onCreate and onUpgrade apply the revisions in number order. The
 * static methods all use the handle from App_SmsCollection.getSQLiteOpenDatabse(), so that
 * database must be open before any of them is called. Rows arrive in bulk from a JSON array or one
 * at a time as quotes, and later calls change their text flags for favorite, category filter and
 * language filter. Most readers select by those flags and map each row by column position into an
 * SmsTableRowStructure; on an SQLiteException they return the list built so far or null, and the
 * updaters return -1.
 */
package com.rennenor.smsmessages.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.rennenor.smsmessages.app.App_SmsCollection;
import com.rennenor.smsmessages.misc.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Holds no instance state of its own: an instance only carries the revision list for the create
 * and upgrade path, while every data method is static and works on the shared open database.
 */
public class SmsDatabase extends RevisionedDatabase {


    /**
     * Registers revisions 1 and 2, so latestRevision becomes 2. On a fresh database, onCreate
     * applies revision 1 as the base structure and then calls onUpgrade(db, 1, 2). That call runs
     * revision 2 inside its own transaction and never runs revision 1 again.
     */
    public SmsDatabase() {
        // Revision 1 is the lowest registered number, so RevisionedDatabase treats it as the base
        // structure and onUpgrade always skips it.
        registerRevision(new DatabaseRevision() {
            @Override
            public int getRevisionNumber() {

                return 1;

            }

            @Override
            public void applyRevision(SQLiteDatabase mDatabase) {
                // Every column except tags is declared text not null, so flags, ratings and
                // versions are all stored as strings. Inserts that leave out any of these columns
                // fail. The column order here fixes the positions 0 to 14 that every reader below
                // passes to cursor.getInt and cursor.getString. categoryName and languageName use
                // NOCASE, so comparisons on them ignore ASCII case.
                mDatabase
                        .execSQL("create table smsTable (_id integer primary key autoincrement, categoryId text not null, categoryName text not null COLLATE NOCASE, messageId text not null, messageContent text not null, languageId text not null, languageName text not null COLLATE NOCASE, rating text not null, country text not null, tags, version text not null, favorite text not null, visible text not null, categoryfilter text not null, languagefilter text not null);");
            }
        });
        registerRevision(new DatabaseRevision() {
            @Override
            public int getRevisionNumber() {

                return 2;

            }

            // Revision 2 changes nothing in the schema; it exists only to raise latestRevision to
            // 2. The next schema change should be registered as revision 3 so that databases
            // already at version 2 receive it.
            @Override
            public void applyRevision(SQLiteDatabase mDatabase) {
                //do nothing

            }
        });
    }

    /**
     * The table name used by the reads, updates and deletes. The insert statement and revision 1
     * spell out "smsTable" themselves, so a rename must change all three places.
     */
    private static final String SMSTABLEROW = "smsTable";

    public static final String DATABASE_COLUMN_ID = "_id";
    public static final String DATABASE_COLUMN_CATEGORY_ID = "categoryId";
    public static final String DATABASE_COLUMN_CATEGORY_NAME = "categoryName";
    public static final String DATABASE_COLUMN_MESSAGE_ID = "messageId";
    public static final String DATABASE_COLUMN_CONTENT = "messageContent";
    public static final String DATABASE_COLUMN_LANGUAGE_ID = "languageId";
    public static final String DATABASE_COLUMN_LANGUAGE_NAME = "languageName";
    public static final String DATABASE_COLUMN_RATINGS = "rating";
    public static final String DATABASE_COLUMN_COUNTRY = "country";
    public static final String DATABASE_COLUMN_TAGS = "tags";
    public static final String DATABASE_COLUMN_VERSION = "version";
    public static final String DATABASE_COLUMN_IS_FAVORITE = "favorite";
    public static final String DATABASE_COLUMN_VISIBLE = "visible";
    public static final String DATABASE_COLUMN_IS_CATEGORYFILTER = "categoryfilter";
    public static final String DATABASE_COLUMN_IS_LANGUAGEFILTER = "languagefilter";

    /**
     * Follows the column order of revision 1, so position n in this array matches cursor index n
     * in the SELECT * readers.
     */
    public static final String[] SMS_TABLE_ROW_COLUMNS = new String[]{DATABASE_COLUMN_ID,
            DATABASE_COLUMN_CATEGORY_ID, DATABASE_COLUMN_CATEGORY_NAME,
            DATABASE_COLUMN_MESSAGE_ID, DATABASE_COLUMN_CONTENT, DATABASE_COLUMN_LANGUAGE_ID,
            DATABASE_COLUMN_LANGUAGE_NAME, DATABASE_COLUMN_RATINGS, DATABASE_COLUMN_COUNTRY,
            DATABASE_COLUMN_TAGS, DATABASE_COLUMN_VERSION, DATABASE_COLUMN_IS_FAVORITE,
            DATABASE_COLUMN_VISIBLE, DATABASE_COLUMN_IS_CATEGORYFILTER,
            DATABASE_COLUMN_IS_LANGUAGEFILTER};

    /**
     * The same order without _id, matching the insert column list, where _id is left for
     * autoincrement to assign.
     */
    public static final String[] SMS_TABLE_ROW_COLUMNS_without_id = new String[]{
            DATABASE_COLUMN_CATEGORY_ID, DATABASE_COLUMN_CATEGORY_NAME,
            DATABASE_COLUMN_MESSAGE_ID, DATABASE_COLUMN_CONTENT, DATABASE_COLUMN_LANGUAGE_ID,
            DATABASE_COLUMN_LANGUAGE_NAME, DATABASE_COLUMN_RATINGS, DATABASE_COLUMN_COUNTRY,
            DATABASE_COLUMN_TAGS, DATABASE_COLUMN_VERSION, DATABASE_COLUMN_IS_FAVORITE,
            DATABASE_COLUMN_VISIBLE, DATABASE_COLUMN_IS_CATEGORYFILTER,
            DATABASE_COLUMN_IS_LANGUAGEFILTER};


    /**
     * Inserts every object of messagesArray in one transaction. Each object must carry
     * category_id, category_name, message_id, content, language_id, language, rating, country,
     * tags, version and visible; an object lacking one is skipped and the others still go in.
     */
    public static void addNewMutiplesmsNewStyle(JSONArray messagesArray) {
        // The whole batch runs on this one shared handle, so the transaction below covers every
        // row inserted from messagesArray.
        SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();
        // Lists 14 columns with 14 placeholders. Bind index 1 is categoryId and index 14 is
        // languagefilter; a column added here needs a matching "?" and bind call at the right
        // position.
        String INSERT = "INSERT INTO smsTable (" + DATABASE_COLUMN_CATEGORY_ID + ", "
                + DATABASE_COLUMN_CATEGORY_NAME + ", " + DATABASE_COLUMN_MESSAGE_ID + ", "
                + DATABASE_COLUMN_CONTENT + ", " + DATABASE_COLUMN_LANGUAGE_ID + ", "
                + DATABASE_COLUMN_LANGUAGE_NAME + ", " + DATABASE_COLUMN_RATINGS + ", "
                + DATABASE_COLUMN_COUNTRY + ", " + DATABASE_COLUMN_TAGS + ", "
                + DATABASE_COLUMN_VERSION + ", " + DATABASE_COLUMN_IS_FAVORITE + ", "
                + DATABASE_COLUMN_VISIBLE + ", " + DATABASE_COLUMN_IS_CATEGORYFILTER + ", "
                + DATABASE_COLUMN_IS_LANGUAGEFILTER + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
                ", ?)";

        // The statement is compiled once and reused for every row. Only its bindings change
        // between rows, and it is closed after the transaction ends.
        final SQLiteStatement statement = db.compileStatement(INSERT);

        // A row whose key is missing or whose insert fails is skipped; only an SQLiteException
        // outside the row loop skips setTransactionSuccessful and rolls back the whole batch.
        db.beginTransaction();
        try {
            int incrementCount, totalCount;
            // totalCount is read once before the loop. For an empty array the loop body never
            // runs, and an empty transaction is still marked successful and committed.
            for (totalCount = messagesArray.length(), incrementCount = 0; incrementCount < totalCount; incrementCount++) {
                try {
                    // Each field is fetched with getString, which throws when the key is missing.
                    // The throw lands in the per-row catch before execute, so a partly bound row
                    // is never written.
                    statement.bindString(1,
                            messagesArray.getJSONObject(incrementCount).getString("category_id"));
                    statement.bindString(2,
                            messagesArray.getJSONObject(incrementCount).getString("category_name"));
                    statement.bindString(3,
                            messagesArray.getJSONObject(incrementCount).getString("message_id"));
                    statement.bindString(4,
                            messagesArray.getJSONObject(incrementCount).getString("content"));
                    statement.bindString(5,
                            messagesArray.getJSONObject(incrementCount)
                                    .getString("language_id"));
                    statement.bindString(6,
                            messagesArray.getJSONObject(incrementCount)
                                    .getString("language"));
                    statement.bindString(7,
                            messagesArray.getJSONObject(incrementCount).getString("rating"));
                    statement.bindString(8,
                            messagesArray.getJSONObject(incrementCount).getString("country"));
                    statement.bindString(9,
                            messagesArray.getJSONObject(incrementCount).getString("tags"));
                    statement.bindString(10,
                            messagesArray.getJSONObject(incrementCount).getString("version"));
                    // Every new row starts with favorite "false", whatever the JSON holds; only
                    // updateFavoritesms changes it afterwards.
                    statement.bindString(11, "false");
                    statement.bindString(12,
                            messagesArray.getJSONObject(incrementCount).getString("visible"));
                    // New rows get categoryfilter "false" but languagefilter "true". Almost every
                    // list reader requires languagefilter "false", so a fresh row stays out of
                    // those lists until updateFiltertoLanguage or updateFiltertoLanguageByName
                    // sets its language to "false". getFavouritesms, getMyQuotes and the
                    // single-row lookups are the exceptions.
                    statement.bindString(13, "false");
                    statement.bindString(14, "true");
                    // Runs the insert with the current bindings. A failure here, such as a not
                    // null violation, is caught per row like a missing key, so the remaining rows
                    // are still tried.
                    statement.execute();

                } catch (Exception e1) {
                    DebugLog.d("Alex", "1: exception while inserting");
                }
                // Resets all 14 bindings so the next row starts from unbound parameters, even when
                // the previous row failed partway through binding.
                statement.clearBindings();
            }
            // Reached after the loop even when some rows failed, so the rows that did insert are
            // committed together when the transaction ends below.
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            DebugLog.d("Alex", "2: exception while inserting");
        } finally {
            // Ends the transaction before closing the statement. Without the success mark,
            // endTransaction rolls back every row of this batch.
            db.endTransaction();
            statement.close();
        }
    }

    /**
     * Lists general messages: both filter flags must be "false", and rows rated MyQuotes are left
     * out. GROUP BY content returns one row per distinct text, and the loop stops after 500 rows.
     * With 700 distinct texts the list ends at 500; with 20 it holds all 20.
     */
    public static ArrayList<SmsTableRowStructure> getFirst500sms() {

        ArrayList<SmsTableRowStructure> messages = new ArrayList<>();
        try {
            // The double-quoted "false" and "MyQuotes" match no column name, so SQLite reads them
            // as text literals and compares them with the stored text flags.
            String databaseQuery = "SELECT * FROM " + SMSTABLEROW +
                    " WHERE " + DATABASE_COLUMN_IS_CATEGORYFILTER + "=\"" + "false" + "\""
                    + " AND " + DATABASE_COLUMN_IS_LANGUAGEFILTER + "=\"" + "false" + "\""
                    + " AND " + DATABASE_COLUMN_RATINGS + "!=\"" + "MyQuotes" + "\""
                    + " GROUP BY " + DATABASE_COLUMN_CONTENT;

            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();

            Cursor cursor = db.rawQuery(databaseQuery, null);
            // Counts rows added so far. The loop condition checks it after moveToNext, so the
            // 500th add ends the loop even if more rows remain.
            int setlimit = 0;

            // moveToFirst is false for an empty result, so the list comes back empty and the
            // cursor is still closed below.
            if (cursor.moveToFirst()) {

                do {
                    SmsTableRowStructure message
                            = new SmsTableRowStructure();

                    // Reads by fixed position, relying on SELECT * returning columns in the order
                    // of revision 1: 0 is _id as an int, and 1 to 14 are read as strings in table
                    // order.
                    message.setdbIndex(cursor.getInt(0));
                    message.setCategoryId(cursor.getString(1));
                    message.setCategoryName(cursor.getString(2));
                    message.setMessageId(cursor.getString(3));
                    message.setContent(cursor.getString(4));
                    message.setLanguageId(cursor.getString(5));
                    message.setLanguage(cursor.getString(6));
                    message.setRatings(cursor.getString(7));
                    message.setCountry(cursor.getString(8));
                    message.setTags(cursor.getString(9));
                    message.setVersion(cursor.getString(10));
                    message.setisFavorite(cursor.getString(11));
                    message.setVisible(cursor.getString(12));
                    message.setisCategoryFiltered(cursor.getString(13));
                    message.setisLanguageFiltered(cursor.getString(14));

                    messages.add(message);
                    // Incremented after the add, so with the limit test the list holds at most 500
                    // entries.
                    setlimit = setlimit + 1;

                } while (cursor.moveToNext() && setlimit < 500);
            }
            // Skipped when an SQLiteException is thrown inside the loop; the catch then returns
            // whatever rows were already added.
            cursor.close();
        } catch (SQLiteException e) {
        }
        // Empty when nothing matched or when the query failed before the first row.
        return messages;
    }

//get complete favorite sms

    public static ArrayList<SmsTableRowStructure> getFavouritesms() {

        ArrayList<SmsTableRowStructure> messages
                = new ArrayList<>();
        try {
            // Matches only rows whose favorite text is exactly "true". The filter flags are not
            // checked and there is no GROUP BY, so filtered rows and rows with repeated text all
            // appear.
            String databaseQuery = "SELECT * FROM " + SMSTABLEROW +
                    " WHERE " + DATABASE_COLUMN_IS_FAVORITE + "=\"" + "true" + "\"";

            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();

            Cursor cursor = db.rawQuery(databaseQuery, null);

            if (cursor.moveToFirst()) {

                do {
                    SmsTableRowStructure message
                            = new SmsTableRowStructure();

                    message.setdbIndex(cursor.getInt(0));
                    message.setCategoryId(cursor.getString(1));
                    message.setCategoryName(cursor.getString(2));
                    message.setMessageId(cursor.getString(3));
                    message.setContent(cursor.getString(4));
                    message.setLanguageId(cursor.getString(5));
                    message.setLanguage(cursor.getString(6));
                    message.setRatings(cursor.getString(7));
                    message.setCountry(cursor.getString(8));
                    message.setTags(cursor.getString(9));
                    message.setVersion(cursor.getString(10));
                    message.setisFavorite(cursor.getString(11));
                    message.setVisible(cursor.getString(12));
                    message.setisCategoryFiltered(cursor.getString(13));
                    message.setisLanguageFiltered(cursor.getString(14));

                    messages.add(message);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return messages;
    }

    public static ArrayList<SmsTableRowStructure> getAllTopsms() {

        ArrayList<SmsTableRowStructure> messages
                = new ArrayList<>();
        try {
            // The same filters as getFirst500sms, but it keeps only ratings 5 or 6 and has no row
            // limit. rating is a text column, so the bare numbers are compared as the text "5" and
            // "6", and MyQuotes rows never match.
            String databaseQuery = "SELECT * FROM " + SMSTABLEROW +
                    " WHERE " + DATABASE_COLUMN_IS_CATEGORYFILTER + "=\"" + "false" + "\""
                    + " AND " + DATABASE_COLUMN_IS_LANGUAGEFILTER + "=\"" + "false" + "\""
                    + " AND (" + DATABASE_COLUMN_RATINGS + "=5 OR " + DATABASE_COLUMN_RATINGS + "=6)" +
                    " GROUP BY " + DATABASE_COLUMN_CONTENT;

            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();

            Cursor cursor = db.rawQuery(databaseQuery, null);

            if (cursor.moveToFirst()) {

                do {
                    SmsTableRowStructure message
                            = new SmsTableRowStructure();

                    message.setdbIndex(cursor.getInt(0));
                    message.setCategoryId(cursor.getString(1));
                    message.setCategoryName(cursor.getString(2));
                    message.setMessageId(cursor.getString(3));
                    message.setContent(cursor.getString(4));
                    message.setLanguageId(cursor.getString(5));
                    message.setLanguage(cursor.getString(6));
                    message.setRatings(cursor.getString(7));
                    message.setCountry(cursor.getString(8));
                    message.setTags(cursor.getString(9));
                    message.setVersion(cursor.getString(10));
                    message.setisFavorite(cursor.getString(11));
                    message.setVisible(cursor.getString(12));
                    message.setisCategoryFiltered(cursor.getString(13));
                    message.setisLanguageFiltered(cursor.getString(14));

                    messages.add(message);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return messages;
    }

    public static ArrayList<SmsTableRowStructure> getOnlyTopsms() {

        ArrayList<SmsTableRowStructure> messages
                = new ArrayList<>();
        try {
            // Like getAllTopsms but limited to rating 5, again one row per distinct content and
            // with no row limit.
            String databaseQuery = "SELECT * FROM " + SMSTABLEROW +
                    " WHERE " + DATABASE_COLUMN_IS_CATEGORYFILTER + "=\"" + "false" + "\""
                    + " AND " + DATABASE_COLUMN_IS_LANGUAGEFILTER + "=\"" + "false" + "\""
                    + " AND " + DATABASE_COLUMN_RATINGS + "=" + "5" +
                    " GROUP BY " + DATABASE_COLUMN_CONTENT;

            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();

            Cursor cursor = db.rawQuery(databaseQuery, null);

            if (cursor.moveToFirst()) {

                do {
                    SmsTableRowStructure message
                            = new SmsTableRowStructure();

                    message.setdbIndex(cursor.getInt(0));
                    message.setCategoryId(cursor.getString(1));
                    message.setCategoryName(cursor.getString(2));
                    message.setMessageId(cursor.getString(3));
                    message.setContent(cursor.getString(4));
                    message.setLanguageId(cursor.getString(5));
                    message.setLanguage(cursor.getString(6));
                    message.setRatings(cursor.getString(7));
                    message.setCountry(cursor.getString(8));
                    message.setTags(cursor.getString(9));
                    message.setVersion(cursor.getString(10));
                    message.setisFavorite(cursor.getString(11));
                    message.setVisible(cursor.getString(12));
                    message.setisCategoryFiltered(cursor.getString(13));
                    message.setisLanguageFiltered(cursor.getString(14));

                    messages.add(message);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return messages;
    }

    public static ArrayList<SmsTableRowStructure> getOnlyStaffingTopsms() {

        ArrayList<SmsTableRowStructure> messages
                = new ArrayList<>();
        try {
            // Like getOnlyTopsms but for rating 6 only.
            String databaseQuery = "SELECT * FROM " + SMSTABLEROW +
                    " WHERE " + DATABASE_COLUMN_IS_CATEGORYFILTER + "=\"" + "false" + "\""
                    + " AND " + DATABASE_COLUMN_IS_LANGUAGEFILTER + "=\"" + "false" + "\""
                    + " AND " + DATABASE_COLUMN_RATINGS + "=6" +
                    " GROUP BY " + DATABASE_COLUMN_CONTENT;

            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();

            Cursor cursor = db.rawQuery(databaseQuery, null);

            if (cursor.moveToFirst()) {

                do {
                    SmsTableRowStructure message
                            = new SmsTableRowStructure();

                    message.setdbIndex(cursor.getInt(0));
                    message.setCategoryId(cursor.getString(1));
                    message.setCategoryName(cursor.getString(2));
                    message.setMessageId(cursor.getString(3));
                    message.setContent(cursor.getString(4));
                    message.setLanguageId(cursor.getString(5));
                    message.setLanguage(cursor.getString(6));
                    message.setRatings(cursor.getString(7));
                    message.setCountry(cursor.getString(8));
                    message.setTags(cursor.getString(9));
                    message.setVersion(cursor.getString(10));
                    message.setisFavorite(cursor.getString(11));
                    message.setVisible(cursor.getString(12));
                    message.setisCategoryFiltered(cursor.getString(13));
                    message.setisLanguageFiltered(cursor.getString(14));

                    messages.add(message);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return messages;
    }


    //specific message by column id

    public static SmsTableRowStructure getsmsbyColumnId(int id) {

        try {
            // Selects by _id, which is an integer primary key, so at most one row can match; the
            // quoted number is compared against _id as a number.
            String databaseQuery = "SELECT * FROM " + SMSTABLEROW + " WHERE "
                    + DATABASE_COLUMN_ID + "=\"" + id + "\"";

            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();

            Cursor cursor = db.rawQuery(databaseQuery, null);

            // When a row exists, the cursor is closed before the object is returned, so the close
            // after this block only runs on the no-row path.
            if (cursor.moveToFirst()) {
                SmsTableRowStructure message
                        = new SmsTableRowStructure();

                message.setdbIndex(cursor.getInt(0));
                message.setCategoryId(cursor.getString(1));
                message.setCategoryName(cursor.getString(2));
                message.setMessageId(cursor.getString(3));
                message.setContent(cursor.getString(4));
                message.setLanguageId(cursor.getString(5));
                message.setLanguage(cursor.getString(6));
                message.setRatings(cursor.getString(7));
                message.setCountry(cursor.getString(8));
                message.setTags(cursor.getString(9));
                message.setVersion(cursor.getString(10));
                message.setisFavorite(cursor.getString(11));
                message.setVisible(cursor.getString(12));
                message.setisCategoryFiltered(cursor.getString(13));
                message.setisLanguageFiltered(cursor.getString(14));

                cursor.close();
                return message;
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        // Null means either no row with this _id or a failed query; callers cannot tell the two
        // apart.
        return null;
    }

    //specific message by message id

    public static SmsTableRowStructure getsmsbyMessageId(String id) {

        try {
            // The message id is bound as a parameter rather than spliced into the SQL. When
            // several rows share the id, GROUP BY content collapses equal texts and only the first
            // resulting row is returned.
            String databaseQuery = "SELECT * FROM " + SMSTABLEROW + " WHERE "
                    + DATABASE_COLUMN_MESSAGE_ID + "=?" + " GROUP BY " + DATABASE_COLUMN_CONTENT;
            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();

            Cursor cursor = db.rawQuery(databaseQuery, new String[]{String.valueOf(id)});

            // Only the first row is read; any further rows with the same message id and different
            // text are ignored.
            if (cursor.moveToFirst()) {

                SmsTableRowStructure message
                        = new SmsTableRowStructure();

                message.setdbIndex(cursor.getInt(0));
                message.setCategoryId(cursor.getString(1));
                message.setCategoryName(cursor.getString(2));
                message.setMessageId(cursor.getString(3));
                message.setContent(cursor.getString(4));
                message.setLanguageId(cursor.getString(5));
                message.setLanguage(cursor.getString(6));
                message.setRatings(cursor.getString(7));
                message.setCountry(cursor.getString(8));
                message.setTags(cursor.getString(9));
                message.setVersion(cursor.getString(10));
                message.setisFavorite(cursor.getString(11));
                message.setVisible(cursor.getString(12));
                message.setisCategoryFiltered(cursor.getString(13));
                message.setisLanguageFiltered(cursor.getString(14));

                cursor.close();
                return message;
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return null;
    }

    //get all sms by categoryId
    public static ArrayList<SmsTableRowStructure> getAllsmsOfCategoryId(String Id) {

        ArrayList<SmsTableRowStructure> messages
                = new ArrayList<>();
        try {
            // Filters by category id and languagefilter "false" only. categoryfilter is not
            // checked, so a category's messages are still listed after updateFiltertoCategory has
            // marked it.
            String databaseQuery = "SELECT * FROM " + SMSTABLEROW
                    + " WHERE " + DATABASE_COLUMN_CATEGORY_ID + "=?"
                    + " AND " + DATABASE_COLUMN_IS_LANGUAGEFILTER + "=\""
                    + "false"
                    + "\" GROUP BY " + DATABASE_COLUMN_CONTENT;

            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();

            Cursor cursor = db.rawQuery(databaseQuery, new String[]{String.valueOf(Id)});

            if (cursor.moveToFirst()) {

                do {
                    SmsTableRowStructure message
                            = new SmsTableRowStructure();

                    message.setdbIndex(cursor.getInt(0));
                    message.setCategoryId(cursor.getString(1));
                    message.setCategoryName(cursor.getString(2));
                    message.setMessageId(cursor.getString(3));
                    message.setContent(cursor.getString(4));
                    message.setLanguageId(cursor.getString(5));
                    message.setLanguage(cursor.getString(6));
                    message.setRatings(cursor.getString(7));
                    message.setCountry(cursor.getString(8));
                    message.setTags(cursor.getString(9));
                    message.setVersion(cursor.getString(10));
                    message.setisFavorite(cursor.getString(11));
                    message.setVisible(cursor.getString(12));
                    message.setisCategoryFiltered(cursor.getString(13));
                    message.setisLanguageFiltered(cursor.getString(14));

                    messages.add(message);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {

        }
        return messages;
    }

    //get all matching sms from database, at most 100

    public static ArrayList<SmsTableRowStructure> getAllMatchingSms(String text) {

        ArrayList<SmsTableRowStructure> messages
                = new ArrayList<>();
        try {
            // Substring search: the bound text is wrapped in % on both sides, so "love" matches
            // any content containing it, and SQLite's LIKE ignores ASCII case. An empty string
            // matches every row, and % or _ inside the text act as wildcards. There is no GROUP
            // BY, so repeated texts can appear, and MyQuotes rows match because they are stored
            // with both filters "false".
            String databaseQuery = "SELECT * FROM " + SMSTABLEROW
                    + " WHERE " + DATABASE_COLUMN_CONTENT + " LIKE" + " '%' || ? || '%'"
                    + " AND " + DATABASE_COLUMN_IS_CATEGORYFILTER + "=\""
                    + "false"
                    + "\"" + " AND " + DATABASE_COLUMN_IS_LANGUAGEFILTER + "=\""
                    + "false"
                    + "\"";

            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();

            Cursor cursor = db.rawQuery(databaseQuery, new String[]{String.valueOf(text)});

            if (cursor.moveToFirst()) {
                // Limits the search results to 100 rows. It counts added rows, so 100 entries are
                // returned even when more match.
                int setLimit = 0;
                do {
                    SmsTableRowStructure message
                            = new SmsTableRowStructure();

                    message.setdbIndex(cursor.getInt(0));
                    message.setCategoryId(cursor.getString(1));
                    message.setCategoryName(cursor.getString(2));
                    message.setMessageId(cursor.getString(3));
                    message.setContent(cursor.getString(4));
                    message.setLanguageId(cursor.getString(5));
                    message.setLanguage(cursor.getString(6));
                    message.setRatings(cursor.getString(7));
                    message.setCountry(cursor.getString(8));
                    message.setTags(cursor.getString(9));
                    message.setVersion(cursor.getString(10));
                    message.setisFavorite(cursor.getString(11));
                    message.setVisible(cursor.getString(12));
                    message.setisCategoryFiltered(cursor.getString(13));
                    message.setisLanguageFiltered(cursor.getString(14));

                    messages.add(message);
                    setLimit = setLimit + 1;

                } while (cursor.moveToNext() && setLimit < 100);
            }
            cursor.close();
        } catch (SQLiteException e) {

        }
        return messages;
    }

    //update category filter for all messages of a category
    public static int updateFiltertoCategory(String categoryID, String categofilter) {
        // Stays -1 only when the update throws an SQLiteException. 0 means the call ran but no row
        // had this category id.
        int rowsChanged = -1;
        try {
            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();
            ContentValues values = new ContentValues();
            values.put(DATABASE_COLUMN_IS_CATEGORYFILTER, categofilter);
            // Sets the flag on every row whose categoryId equals categoryID. The readers that
            // check it expect the text "false" for visible rows, so any other string hides those
            // rows from them.
            rowsChanged = db.update(SMSTABLEROW, values, DATABASE_COLUMN_CATEGORY_ID + " = ?",
                    new String[]{categoryID});
        } catch (SQLiteException e) {

        }
        return rowsChanged;
    }

    //update language filter for all messages of a language, matched by language name

    public static int updateFiltertoLanguageByName(String languageName, String languageFilter) {
        int rowsChanged = -1;
        try {
            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();
            ContentValues values = new ContentValues();
            values.put(DATABASE_COLUMN_IS_LANGUAGEFILTER, languageFilter);
            // languageName is declared COLLATE NOCASE, so "English" and "english" update the same
            // rows.
            rowsChanged = db.update(SMSTABLEROW, values, DATABASE_COLUMN_LANGUAGE_NAME + " = ?",
                    new String[]{languageName});
        } catch (SQLiteException e) {

        }
        return rowsChanged;
    }

    //update language filter for all messages of a language, matched by language id

    public static int updateFiltertoLanguage(String languageId, String languageFilter) {
        int rowsChanged = -1;
        try {
            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();
            ContentValues values = new ContentValues();
            values.put(DATABASE_COLUMN_IS_LANGUAGEFILTER, languageFilter);
            // Matches languageId exactly, with no case folding, and clears or sets the flag for
            // all rows of that language at once. Setting "false" here is what makes newly inserted
            // rows appear in the lists.
            rowsChanged = db.update(SMSTABLEROW, values, DATABASE_COLUMN_LANGUAGE_ID + " = ?",
                    new String[]{languageId});
        } catch (SQLiteException e) {

        }
        return rowsChanged;
    }

    //set the favorite flag of an sms
    public static int updateFavoritesms(int columnId, String isfavorite) {

        int rowsChanged = -1;
        try {
            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();
            ContentValues values = new ContentValues();
            values.put(DATABASE_COLUMN_IS_FAVORITE, isfavorite);
            // Updates at most one row, since _id is the primary key. getFavouritesms lists only
            // rows whose value is exactly "true".
            rowsChanged = db.update(SMSTABLEROW, values, DATABASE_COLUMN_ID + " = ?",
                    new String[]{String.valueOf(columnId)});
        } catch (SQLiteException e) {

        }
        return rowsChanged;
    }


    /**
     * Deletes every MyQuotes row whose content equals quoteContent exactly; downloaded messages
     * with the same text are kept because the rating must be MyQuotes.
     */
    public static void deleteMyQuote(String quoteContent) {
        SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();

        String myquotesdeleteQuery = "DELETE FROM " + SMSTABLEROW
                + " WHERE " + DATABASE_COLUMN_RATINGS + "=" + "\"" + "MyQuotes" + "\""
                + " AND " + DATABASE_COLUMN_CONTENT + "=?";

        // A null quoteContent returns without touching the database.
        if (quoteContent == null) {

        } else {
            try {
                db.execSQL(myquotesdeleteQuery, new Object[]{quoteContent});
            } catch (Exception e) {

            }
        }
    }


    /**
     * Returns all user quotes in table order, with no filter flags and no row limit.
     */
    public static ArrayList<SmsTableRowStructure> getMyQuotes() {

        ArrayList<SmsTableRowStructure> messages
                = new ArrayList<>();
        try {
            String databaseQuery = "SELECT * FROM " + SMSTABLEROW +
                    " WHERE " + DATABASE_COLUMN_RATINGS + "=\"" + "MyQuotes" + "\"";

            SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();

            Cursor cursor = db.rawQuery(databaseQuery, null);

            if (cursor.moveToFirst()) {

                do {
                    SmsTableRowStructure message
                            = new SmsTableRowStructure();

                    message.setdbIndex(cursor.getInt(0));
                    message.setCategoryId(cursor.getString(1));
                    message.setCategoryName(cursor.getString(2));
                    message.setMessageId(cursor.getString(3));
                    message.setContent(cursor.getString(4));
                    message.setLanguageId(cursor.getString(5));
                    message.setLanguage(cursor.getString(6));
                    message.setRatings(cursor.getString(7));
                    message.setCountry(cursor.getString(8));
                    message.setTags(cursor.getString(9));
                    message.setVersion(cursor.getString(10));
                    message.setisFavorite(cursor.getString(11));
                    message.setVisible(cursor.getString(12));
                    message.setisCategoryFiltered(cursor.getString(13));
                    message.setisLanguageFiltered(cursor.getString(14));

                    messages.add(message);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return messages;

    }

    /**
     * Adds a user quote unless a MyQuotes row with exactly the same content exists, so content is
     * the key that prevents duplicates. Calling it twice with the same text leaves one row.
     */
    public static void updateMyQuotes(String messagid, String messagecontent) {
        String extraquery = "SELECT * FROM " + SMSTABLEROW + " WHERE "
                + DATABASE_COLUMN_RATINGS + "=" + "\"" + "MyQuotes" + "\""
                + " AND " + DATABASE_COLUMN_CONTENT + "=?";


        SQLiteDatabase db = App_SmsCollection.getSQLiteOpenDatabse();
        // The id is stored in categoryName, not in messageId. For messagid "7" the row gets
        // categoryName "myquotes__7" and messageId "-1".
        String messageId = "myquotes__" + messagid;
        try {
            Cursor cursor = db.rawQuery(extraquery, new String[]{String.valueOf(messagecontent)});
            // Only the count matters here; the cursor is closed before deciding, so it is not left
            // open on the early return.
            boolean exists = (cursor.getCount() > 0);
            cursor.close();
            if (exists) {
                // An existing quote is neither updated nor renamed, so a new messagid for the same
                // text is dropped.
                return;
            } else {

                ContentValues values = new ContentValues();
                // All 14 non-id columns are set because revision 1 declares every one except tags
                // as not null; leaving one out makes the insert fail.
                values.put(SmsDatabase.DATABASE_COLUMN_CATEGORY_NAME, messageId);
                values.put(SmsDatabase.DATABASE_COLUMN_CONTENT, messagecontent);
                // "-1" marks the id and language fields of a user quote.
                // getAllsmsOfCategoryId("-1") would therefore also return quotes whose
                // languagefilter is "false".
                values.put(SmsDatabase.DATABASE_COLUMN_CATEGORY_ID, "-1");
                values.put(SmsDatabase.DATABASE_COLUMN_MESSAGE_ID, "-1");
                values.put(SmsDatabase.DATABASE_COLUMN_RATINGS, "MyQuotes");
                values.put(SmsDatabase.DATABASE_COLUMN_IS_FAVORITE, "false");
                values.put(SmsDatabase.DATABASE_COLUMN_IS_CATEGORYFILTER, "false");
                values.put(SmsDatabase.DATABASE_COLUMN_VERSION, "0");
                // Both filter flags are "false", so quotes pass the filter tests. getFirst500sms
                // still excludes them by rating, and the rating 5 or 6 queries never match them.
                values.put(SmsDatabase.DATABASE_COLUMN_VISIBLE, "false");
                values.put(SmsDatabase.DATABASE_COLUMN_LANGUAGE_ID, "-1");
                values.put(SmsDatabase.DATABASE_COLUMN_LANGUAGE_NAME, "-1");
                values.put(SmsDatabase.DATABASE_COLUMN_COUNTRY, "-1");
                values.put(SmsDatabase.DATABASE_COLUMN_TAGS, "-1");
                values.put(SmsDatabase.DATABASE_COLUMN_IS_LANGUAGEFILTER, "false");
                // insert reports failure through its return value rather than an exception, and
                // that value is not checked here.
                db.insert(SMSTABLEROW, null, values);
            }
        } catch (Exception e) {

        }
    }

}
