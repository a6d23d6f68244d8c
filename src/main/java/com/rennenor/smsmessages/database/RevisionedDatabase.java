package com.rennenor.smsmessages.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.TreeMap;

public abstract class RevisionedDatabase {

    /**
     * Highest revision number seen during registration
     */
    protected int latestRevision = 0;

    /**
     * Map holding all revision migrations
     */
    private TreeMap<Integer, DatabaseRevision> revisions = new TreeMap<Integer, DatabaseRevision>();

    /**
     * Requires at least one registered revision. TreeMap keys are sorted, so index 0 is the lowest
     * number, applied as the base structure; every newer registered revision follows.
     */
    public void onCreate(SQLiteDatabase db) {
        Object[] revisionNumbers = revisions.keySet().toArray();
        // Create BaseStructure of Database
        revisions.get(revisionNumbers[0]).applyRevision(db);

        // Migrate from the base revision up to the latest registered revision
        onUpgrade(db, (int) revisionNumbers[0], latestRevision);

    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Each registered revision runs in its own transaction; an SQLiteException rolls back only
        // that revision and the loop continues. Unregistered numbers and the base are skipped.
        for (int revisionNumber = oldVersion + 1; revisionNumber <= newVersion; revisionNumber++) {
            //Apply all database migrations with higher numbers
            if (revisions.containsKey(revisionNumber) && ((Integer) revisions.keySet().toArray()[0]) != revisionNumber) { // Never migrate from Base_structure
                db.beginTransaction();
                try {
                    revisions.get(revisionNumber).applyRevision(db);
                    db.setTransactionSuccessful();
                } catch(SQLiteException e) {

                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Register a Database Revision
     *
     * @param revision New revision
     */
    protected void registerRevision(DatabaseRevision revision) {
        // A repeated number replaces the earlier revision.
        if (revision.getRevisionNumber() > latestRevision) {
            latestRevision = revision.getRevisionNumber();
        }
        revisions.put(revision.getRevisionNumber(), revision);
    }


}
