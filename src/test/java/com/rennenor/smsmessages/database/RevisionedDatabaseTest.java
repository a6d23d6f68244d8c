/*
 * Checks RevisionedDatabase against an in-memory SQLite database: onCreate applies every
 * registered revision in turn, and onUpgrade applies only revisions above the old version, up to
 * the new one, without rerunning the base. Revisions are anonymous DatabaseRevision objects that
 * run fixed SQL, and each writes a row to a log table, so querying the table shows which revisions
 * ran and in what order. Revision 3 fails on its second statement, and the test expects its first
 * insert to be undone while the other revisions stay.
 */
package com.rennenor.smsmessages.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The schema rule every table follows: base on create, then each newer revision on its own. */
@RunWith(RobolectricTestRunner.class)
public class RevisionedDatabaseTest {

	/**
	 * create(null) opens an in-memory database, new for each test instance and closed after the
	 * test.
	 */
	private final SQLiteDatabase db = SQLiteDatabase.create(null);

	@After
	public void close() {
		db.close();
	}

	@Test
	public void createAppliesTheBaseAndUpgradeEachNewerRevisionAlone() {
		// Revisions are registered in the instance initializer, in number order.
		RevisionedDatabase schema = new RevisionedDatabase() {
			{
				// The base may run again without failing, so a re-run would show as a second row.
				registerRevision(revision(1, "create table if not exists log (entry text)", "insert into log values ('base')"));
				registerRevision(revision(2, "insert into log values ('two')"));
				// The second statement names a table that does not exist, so this revision fails
				// after its insert has run.
				registerRevision(revision(3, "insert into log values ('three')", "insert into missing values ('x')"));
				registerRevision(revision(4, "insert into log values ('four')"));
				registerRevision(revision(5, "insert into log values ('five')"));
			}
		};

		// The failure in revision 3 must not stop revisions 4 and 5.
		schema.onCreate(db);
		assertEquals("a new database gets every revision up to the latest", "[base, two, four, five]", entries());

		db.execSQL("delete from log");
		// Starting from version 0 the base is not run again, even though its create would succeed.
		schema.onUpgrade(db, 0, 4);
		assertEquals("three rolled back alone, five not yet", "[two, four]", entries());

		// Only revision 5 lies above 4.
		schema.onUpgrade(db, 4, 5);
		assertEquals("[two, four, five]", entries());
	}

	/**
	 * Runs each statement in order; an exception from execSQL goes to the caller, which is how
	 * revision 3 fails.
	 */
	private static DatabaseRevision revision(final int number, final String... sql) {
		return new DatabaseRevision() {
			@Override
			public void applyRevision(SQLiteDatabase db) {
				for (String statement : sql)
					db.execSQL(statement);
			}

			@Override
			public int getRevisionNumber() {
				return number;
			}
		};
	}

	private String entries() {
		List<String> entries = new ArrayList<>();
		// rowid order is insert order, so the list reads in the order the revisions ran.
		try (Cursor cursor = db.rawQuery("select entry from log order by rowid", null)) {
			while (cursor.moveToNext())
				entries.add(cursor.getString(0));
		}
		return entries.toString();
	}
}
