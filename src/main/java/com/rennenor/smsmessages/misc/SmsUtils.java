/*
 * Holds static helpers shared by the screens: the slide-in transition, number and address checks,
 * a quote list passed between activities, and random picks from the top and favourite messages.
 * The quote of the day is cached in default shared preferences by id and day. A random top message
 * replaces it when the day changes or its row is gone.
 */
package com.rennenor.smsmessages.misc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.TextView;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.app.App_SmsCollection;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsTableRowStructure;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Shared helpers. A null context stands for the application.
 */
public class SmsUtils {

	private static final Random random = new Random();
	/**
	 * Passes a list from one screen to the next; for example, MyQuotesFragmentActivity sets it
	 * before starting SmsPageDisplayActivity. It is shared static state and stays until it is
	 * replaced.
	 */
	private static ArrayList<SmsTableRowStructure> displayQuoteList = null;

	public static void SetActivityTransitionAnimation(Context context) {
		// Only an Activity can override its pending transition, so any other context is ignored
		// without error.
		if (context instanceof Activity)
			((Activity) context).overridePendingTransition(R.anim.right_to_left_anim, android.R.anim.fade_out);
	}

	// A random int from min to max, both included
	public static int randInt(int min, int max) {
		// nextInt(n) yields 0 to n-1, so randInt(2, 5) calls nextInt(4) and adds 2, giving 2 to 5.
		// max must be at least min, or nextInt throws.
		return random.nextInt((max - min) + 1) + min;
	}

	// -1 for text that is no number
	public static int str2int(String text) {
		try {
			// Surrounding whitespace is ignored, so " 42 " gives 42. Null and out-of-range text
			// both end in the catch and give -1.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public static boolean isValidEmail(CharSequence email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static ArrayList<SmsTableRowStructure> getDisplayQuoteList() {
		return displayQuoteList;
	}

	public static void setDisplayQuoteList(ArrayList<SmsTableRowStructure> list) {
		displayQuoteList = list;
	}

	/**
	 * One top message a day, kept under the keys SmsPageDisplayActivity.saveQuoteOfTheDay writes.
	 * Null when there is no top message.
	 */
	public static SmsTableRowStructure GetQuoteOfTheDay(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext(context));
		// The day of the month, 1 to 31, is the value stored with the cached pick.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		String id = prefs.getString("id_quote_of_the_day", "-1");
		// The cached id is reused only when it is set and was saved with today's day. If its row
		// lookup returns null, control falls through to a new pick.
		if (!id.equals("-1") && prefs.getInt("date_of_quote_of_the_day", -1) == today) {
			SmsTableRowStructure quote = SmsDatabase.getsmsbyMessageId(id);
			if (quote != null)
				return quote;
		}
		// With a limit of 9999, any top list up to that length is drawn from in full.
		SmsTableRowStructure quote = GetRandomTopQuote(context, 9999);
		if (quote != null)
			prefs.edit().putString("id_quote_of_the_day", quote.getMessageId()).putInt("date_of_quote_of_the_day", today).commit();
		return quote;
	}

	// A random one of the first maxCount top messages, or null
	public static SmsTableRowStructure GetRandomTopQuote(Context context, int maxCount) {
		return randomItem(SmsDatabase.getAllTopsms(), maxCount);
	}

	public static SmsTableRowStructure GetRandomQuoteFromFavourites(Context context, int maxCount) {
		return randomItem(SmsDatabase.getFavouritesms(), maxCount);
	}

	private static SmsTableRowStructure randomItem(ArrayList<SmsTableRowStructure> list, int maxCount) {
		if (list.isEmpty())
			return null;
		// The bound is the smaller of the list size and maxCount; a list of 50 with maxCount 10
		// draws an index from 0 to 9.
		return list.get(randInt(0, Math.min(list.size(), maxCount) - 1));
	}

	public static void UpdateCurrentMsgVersion(Context context, String version) {
		// commit writes synchronously and returns only after the value is stored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentMsgVersion", version).commit();
	}

	public static void UpdateMaxMsgVersion(Context context, String version) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MaxMsgVersion", version).commit();
	}

	public static void setStyling(Context context, TextView textView) {
		textView.setTextColor(context.getResources().getColor(R.color.white));
	}

	private static Context appContext(Context context) {
		// getInstance is set in App_SmsCollection.onCreate, so a null context works once the
		// Application has started.
		return context != null ? context : App_SmsCollection.getInstance();
	}
}
