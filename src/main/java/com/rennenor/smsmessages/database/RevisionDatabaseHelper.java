/*
 * Opens the SQLite file "data.db" at schema version 1 and forwards the create and upgrade
 * callbacks to each RevisionedDatabase in the list, in list order, so all tables share one
 * database file.
 */
package com.rennenor.smsmessages.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class RevisionDatabaseHelper extends SQLiteOpenHelper {

	private List<RevisionedDatabase> revisions;
	
	public RevisionDatabaseHelper(Context context,List<RevisionedDatabase> revisions) {
		// Because the version is fixed at 1, SQLiteOpenHelper calls onUpgrade only when an
		// existing file is stored at an older version.
		super(context, "data.db", null, 1);
		this.revisions = revisions;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		for(RevisionedDatabase revison : revisions)
			revison.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for(RevisionedDatabase revison : revisions)
			revison.onUpgrade(db, oldVersion, newVersion);
	}
	
  	    
}
