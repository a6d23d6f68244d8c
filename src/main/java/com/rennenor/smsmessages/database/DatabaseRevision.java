package com.rennenor.smsmessages.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One schema step, keyed and applied in order of its revision number.
 */
public interface DatabaseRevision {

    /**
     * Apply the revision to the database
     *
     * @param db Database to migrate
     */
    void applyRevision(SQLiteDatabase db);

    /**
     * @return revision number of this database migration
     */
    int getRevisionNumber();
}
