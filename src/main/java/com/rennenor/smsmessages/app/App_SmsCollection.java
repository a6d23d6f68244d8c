/*
 * Runs once per process before any activity. It keeps the Application and one writable database in
 * static fields, seeds the tables from the bundled JSON when the category table is empty, and then
 * schedules both notification alarms. Other classes reach the database through
 * getSQLiteOpenDatabse, which stays null when opening throws.
 */
package com.rennenor.smsmessages.app;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.alarmnotification.PictureQuoteAlarms;
import com.rennenor.smsmessages.alarmnotification.SmsQuoteAlarms;
import com.rennenor.smsmessages.database.RevisionDatabaseHelper;
import com.rennenor.smsmessages.database.RevisionedDatabase;
import com.rennenor.smsmessages.database.SmsCategoryTable;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsLanguageTable;
import com.rennenor.smsmessages.picturesms.PictureSmsUtils;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Opens data.db once per process and fills it from res/raw/sms_data_json on the first run. Any
 * failure sets initFailed, and SmsMainActivity then shows its re-install dialog.
 */
public class App_SmsCollection extends Application {

	/**
	 * Set only in onCreate and never cleared for the life of the process; an exception from
	 * opening, counting or seeding all lands here.
	 */
	public static boolean initFailed = false;
	private static App_SmsCollection instance;
	private static SQLiteDatabase database;

	public static App_SmsCollection getInstance() {
		return instance;
	}

	public static SQLiteDatabase getSQLiteOpenDatabse() {
		return database;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so code running during setup, such as SmsUtils.appContext with a null
		// context, can already find the Application.
		instance = this;
		try {
			// The revisioned parts handed to RevisionDatabaseHelper: the message table, the
			// category table and the language table.
			List<RevisionedDatabase> revisions = Arrays.asList(new SmsDatabase(), new SmsCategoryTable(), new SmsLanguageTable());
			database = new RevisionDatabaseHelper(this, revisions).getWritableDatabase();
			// Categories are never deleted, so an empty table means the first run.
			if (DatabaseUtils.queryNumEntries(database, "smsCategoryTable") == 0)
				loadBundledData();
		} catch (Exception e) {
			// The alarms below are scheduled even when setup fails.
			initFailed = true;
		}
		SmsQuoteAlarms.createQuoteAlarm(this);
		PictureQuoteAlarms.createQuoteAlarm(this);
	}

	private void loadBundledData() throws Exception {
		// Parses the whole raw resource as one JSON object. A missing categories, languages or
		// messages array throws JSONException and stops seeding at that step. Categories and
		// languages are inserted before messages.
		JSONObject data = new JSONObject(PictureSmsUtils.convertStreamToString(getResources().openRawResource(R.raw.sms_data_json)));
		SmsCategoryTable.addNewCategories(data.getJSONArray("categories"));
		SmsLanguageTable.addNewLanguages(data.getJSONArray("languages"));
		SmsDatabase.addNewMutiplesmsNewStyle(data.getJSONArray("messages"));
		// New languages and messages start filtered; the device's own language is turned on.
		String language = Locale.getDefault().getDisplayLanguage();
		// The default locale's language name is passed as the name to match; for example, a device
		// set to English gives "English".
		SmsLanguageTable.updateFiltertoLanguageByName(language, "false");
		SmsDatabase.updateFiltertoLanguageByName(language, "false");
	}
}
