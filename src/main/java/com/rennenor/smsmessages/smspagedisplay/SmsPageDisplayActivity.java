/*
 * Shows one SMS message at a time, with its category and favourite state, and offers share, copy,
 * correction email and full-page views. onCreate picks the first message from the "sender" extra
 * and sets list or random mode. Buttons and swipes then step through the list or draw random rows
 * by column id. Every change passes through setPageDisplayData, which keeps currentStructure,
 * messageId and the share text in step with the screen. Native and interstitial ads load at start.
 * In random mode, back and up first try an interstitial and only the next press returns to the
 * main screen.
 */
package com.rennenor.smsmessages.smspagedisplay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.SmsMainActivity;
import com.rennenor.smsmessages.app.App_SmsCollection;
import com.rennenor.smsmessages.gesture.SwipeGestureDetector;
import com.rennenor.smsmessages.database.SmsTableRowStructure;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.misc.SmsUtils;
import com.rennenor.smsmessages.widget.SmsWidgetProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Receives onSwipe and onDoubleTap from the SwipeGestureDetector that dispatchTouchEvent feeds,
 * and onClick from the five controls registered in onCreate.
 */
public class SmsPageDisplayActivity extends AppCompatActivity implements SwipeGestureDetector.SwipeListener, View.OnClickListener  {
	private TextView contentView;
	private TextView categoryView;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private ImageButton shuffleButton;
	private CheckBox favoriteBox;
	private ImageButton expandButton;
	private LinearLayout infoLayout;
	private String messageId;
	/**
	 * Filled only in list mode. In random mode it stays null and navigation reads rows straight
	 * from SmsDatabase.
	 */
	private ArrayList<SmsTableRowStructure> quoteList;
	private SwipeGestureDetector gestureDetector;
	private InterstitialAd interstitialAd;
	/**
	 * Set by shouldLoadAd. The first branch of showInterstitialAd needs it true as well as a
	 * loaded ad.
	 */
	private boolean adLoaded=false;
	/**
	 * Marks the first back or up press in random mode, so the second press goes straight to
	 * returnToMain.
	 */
	private boolean backPressed=false;
	/**
	 * Once true, showInterstitialAd returns false without trying, so the own and main-screen
	 * interstitials show at most once per activity instance.
	 */
	private boolean adShown=false;

	/**
	 * Position in quoteList. The wrap logic in the left and right handlers keeps it between 0 and
	 * quoteCount - 1.
	 */
	int currentIndex;
	int quoteId;
	int quoteCount;
	int randomIndex;
	int randomRange;
	/**
	 * updateSignature may set this to "". Nothing restores it afterwards, so once cleared every
	 * later share text has no signature.
	 */
	String shareSignature="\n\nSent Via: http://app-link.example";
	String sender;
	MenuItem shareMenuItem=null;
	private String shareText="";
	private String correctionComment="";
	private String correctionEmail="";
	boolean randomMode=false;
	/**
	 * The message shown first, from the quote-of-the-day branch or from quoteId.
	 */
	SmsTableRowStructure quoteStructure=null;
	/**
	 * The last non-null row given to setPageDisplayData. The favourite toggle and the correction
	 * email act on it.
	 */
	private SmsTableRowStructure currentStructure;


	//Function to tell if the navigation buttons have to be hidden or not.
	private boolean isNavigationHidden()
	{
		// Returns false when the preference has never been set.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if(prefs!=null)
			return prefs.getBoolean("app_checkbox_hide_navigation_buttons", false);
		else return false;
	}


	/**
	 * Builds a dialog with a comment field and an email field. Send checks the email first and
	 * then the comment. If either check fails, a Crouton alert is shown and the dialog closes
	 * without sending. Only when both pass does sendCorrectionEmail run.
	 */
	private void showCorrectionDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(SmsPageDisplayActivity.this);
		alert.setTitle("Mistake in the Quote ?");
		alert.setMessage("");

		LinearLayout dialoglayout=new LinearLayout(this);
		dialoglayout.setOrientation(LinearLayout.VERTICAL);
		dialoglayout.setPadding(0, 0, 0, 30);

		final EditText correctionInput = new EditText(this);
		correctionInput.setHint("Your comment");
		correctionInput.setTextColor(Color.parseColor("#ffffff"));

		dialoglayout.addView(correctionInput);


		final EditText emailInput = new EditText(this);
		emailInput.setHint("Email address");

		dialoglayout.addView(emailInput);


		alert.setView(dialoglayout);
		alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				correctionEmail = emailInput.getText().toString();
				if (!SmsUtils.isValidEmail(correctionEmail)) {
					Crouton.makeText(SmsPageDisplayActivity.this, "Please enter a valid email address", Style.ALERT).show();
				} else {
					correctionComment = correctionInput.getText().toString();
					// The comment is stored in the field before this empty check, so an empty
					// comment still overwrites the previous value.
					if (correctionInput.getText().toString().isEmpty()) {
						Crouton.makeText(SmsPageDisplayActivity.this, "Enter Correction input", Style.ALERT).show();
					} else {
						sendCorrectionEmail();
					}
				}
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		alert.show();
	}

	/**
	 * Creates a new InterstitialAd on each call. It requests an ad only when shouldLoadAd allows
	 * it. In list mode the instance is never loaded, so showInterstitialAd moves on to its
	 * fallbacks.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_full_screen));
		if (shouldLoadAd()) {
			final AdRequest adRequest = new AdRequest.Builder()
					.build();

			interstitialAd.loadAd(adRequest);
		}
	}


	/**
	 * One AdLoader accepts both app-install and content native ads. Whichever arrives replaces the
	 * contents of the native_adView frame. Errors while inflating or populating are swallowed, so
	 * the page still works without the ad.
	 */
	private void loadNativeAds(){
		AdLoader.Builder builder =
				new AdLoader.Builder(this, getResources().getString(R.string.ad_unit_id_native_small_advanced)
				);

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				try {
					FrameLayout frameLayout =
							(FrameLayout) findViewById(R.id.native_adView);
					NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
							.inflate(R.layout.ad_small_app_install, null);
					populateAppInstallAd(appInstallAd, adView);
					frameLayout.removeAllViews();
					frameLayout.addView(adView);
				}catch(Exception ex)
				{

				}
			}
		});
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd contentAd) {
				try {

					FrameLayout frameLayout =
							(FrameLayout) findViewById(R.id.native_adView);
					NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
							.inflate(R.layout.ad_small_content, null);
					populateContentAd(contentAd, adView);
					frameLayout.removeAllViews();
					frameLayout.addView(adView);
				}catch(Exception ex)
				{

				}
			}
		});

		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		};

		// The AdListener overrides only the failure callback and leaves it empty, so a failed
		// native load changes nothing on screen.
		builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());


		// Started after the native request, so the interstitial decision also depends on
		// randomMode, which onCreate has already set.
		loadInterstitialAd();
	}

	/**
	 * Clears the share signature when the user's preference is on. Otherwise it clears it unless
	 * randInt(0, 5) % 5 equals 1; for example, a draw of 1 keeps it and 0, 2, 3, 4 or 5 clear it.
	 * Because this runs on every page change and nothing refills the field, one clearing draw
	 * removes the signature for the rest of the activity.
	 */
	private void updateSignature() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if(prefs!=null) {

			boolean appSignatureState = prefs.getBoolean("app_checkbox_app_signature", false);
			if (appSignatureState ==true || SmsUtils.randInt(0, 5) % 5 != 1)
			{
				shareSignature="";
			}
		}

	}

	/**
	 * Stores the shown message id with today's day of month. onCreate's "quoteOftheDay" branch
	 * reuses this pair.
	 */
	private void saveQuoteOfTheDay()
	{
		Calendar cal = Calendar.getInstance();


		// Only the day of the month is compared later. A quote saved on the 5th therefore also
		// matches on the 5th of another month.
		int today=cal.get(Calendar.DAY_OF_MONTH);
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString("id_quote_of_the_day",messageId);
		editor.putInt("date_of_quote_of_the_day",today);
		editor.commit();

	}


	/**
	 * Does nothing until onCreateOptionsMenu has set shareMenuItem. Afterwards it rebuilds the
	 * ACTION_SEND intent so the share provider always sends the current shareText.
	 */
	private void updateShareIntent() {
		if (shareMenuItem != null) {
			ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMenuItem);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

			shareActionProvider.setShareIntent(shareIntent);
		}
	}



	/**
	 * Ads are requested only in random mode. There, adLoaded records whether the ad interval has
	 * passed, checked without storing a new timestamp.
	 */
	private boolean shouldLoadAd() {

		if(randomMode) {
			adLoaded= checkAdTimeout(false);
			if(adLoaded)
				return true;
			else return false;
		}
		else
			return false;


	}

	/**
	 * Tries three sources in order: this activity's interstitial (needs isLoaded and adLoaded),
	 * then the main screen's preloaded interstitial when not in random mode and its state is
	 * "yes", then AppBrain. The first two set adShown and store the show time. The AppBrain path
	 * sets neither. Any exception gives false.
	 */
	private boolean showInterstitialAd()
	{
		try {
			if(!adShown){
			if (interstitialAd.isLoaded() && adLoaded) {
					interstitialAd.show();adShown=true;
					checkAdTimeout(true);
					return true;
				} else {
					if (!randomMode && "yes".equals(SmsMainActivity.adLoadState)) {
						SmsMainActivity.interstitialAd.show();
						adShown = true;
						checkAdTimeout(true);
						return true;
					} else {
						boolean isAdShown = AppBrain.getAds().maybeShowInterstitial(this);
						if (isAdShown)
							return true;

						return false;
					}
				}
		}else return false;
		}catch(Exception ex)
		{
			return false;
		}
	}

	/**
	 * Every touch goes to the swipe detector before normal dispatch, so swipes are seen even over
	 * the buttons and text. Normal handling of the event is unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		if(gestureDetector !=null)
			gestureDetector.onTouchEvent(motionEvent);

			return super.dispatchTouchEvent(motionEvent);

	}

	/**
	 * Runs after the CheckBox has toggled itself, so isChecked is already the new state. The
	 * in-memory row updates at once. The database write runs on a new background thread, keeping
	 * disk work off the UI thread.
	 */
	public void handleFavoriteButtonClick()
	{

		final int dbIndex=currentStructure.getdbIndex();
		currentStructure.setisFavorite(favoriteBox.isChecked() ? "true" : "false");

		if(favoriteBox.isChecked())
		{
			final Thread thread=new Thread() {
				public void run() {
					SmsDatabase.updateFavoritesms(dbIndex, "true");
				}
			};
			thread.start();
		}else
		{
			final Thread thread=new Thread() {
				public void run() {
					SmsDatabase.updateFavoritesms(dbIndex, "false");
				}
			};
			thread.start();
		}
	}

	/**
	 * Passes the displayed text, not the stored content, under "quoteContent" to the full-page
	 * activity.
	 */
	public void handleExpandButtonClick()
	{
		Intent intent = new Intent(this, SmsFullPageDisplayActivity.class);
		Bundle b = new Bundle();
		b.putCharSequence("quoteContent",contentView.getText());
		intent.putExtras(b);
		startActivity(intent);

		SmsUtils.SetActivityTransitionAnimation(this);
	}

	/**
	 * Draws a column id between 0 and randomRange - 1 that differs from the last one. The loop
	 * ends because randomRange is the row count plus 1, which is at least 2 when the table has a
	 * row. currentIndex is not touched, so list navigation continues from where it was.
	 */
	public void handleTopSwipeOrShuffleClick()
	{
		int newRandomIndex;
		do {
			newRandomIndex = SmsUtils.randInt(0, randomRange - 1);
		}while(newRandomIndex==randomIndex);
		randomIndex=newRandomIndex;

		// setPageDisplayData ignores a null row. If the lookup yields null, the page stays as it
		// was.
		this.setPageDisplayData(SmsDatabase.getsmsbyColumnId(randomIndex));

		Animation slidesmsText = AnimationUtils.loadAnimation(this,R.anim.bottom_to_top_anim);
		infoLayout.startAnimation(slidesmsText);
	}

	//Moves backwards through the list, wrapping around at the start
	public void handleRightSwipeOrClick()
	{

		// Wraps backwards: with quoteCount 5, index 0 becomes 4. In random mode quoteCount is
		// never set and the index is not read.
		if (this.currentIndex == 0)
			currentIndex = quoteCount - 1;
		else
			--currentIndex;

		SmsTableRowStructure newStructure;
		if(!randomMode)
		{
			newStructure = quoteList.get(this.currentIndex);
		}
		else
		{
			int newRandomIndex;
			do{
				newRandomIndex=SmsUtils.randInt(0, randomRange - 1);
			}while(newRandomIndex==randomIndex);
			randomIndex=newRandomIndex;
			newStructure = SmsDatabase.getsmsbyColumnId(randomIndex);
		}
		this.setPageDisplayData(newStructure);
		Animation slidesmsText = AnimationUtils.loadAnimation(this,R.anim.left_to_right_anim);
		infoLayout.startAnimation(slidesmsText);
	}

	//Moves forwards through the list, wrapping around at the end
	public void handleLeftSwipeOrClick()
	{

		// Wraps forwards: with quoteCount 5, index 4 becomes 0.
		if (this.currentIndex == quoteCount - 1)
			currentIndex = 0;
		else
			++currentIndex;

		// This local hides the field of the same name. The field is still updated, by
		// setPageDisplayData.
		SmsTableRowStructure currentStructure;
		if(!randomMode)
		{
			currentStructure = quoteList.get(this.currentIndex);
		}
		else
		{
			//Make sure that you dont get the same RANDOM Index as was in previous step
			int newRandomIndex;
			do{
				newRandomIndex=SmsUtils.randInt(0, randomRange - 1);
			}while(newRandomIndex==randomIndex);
			randomIndex=newRandomIndex;
			currentStructure = SmsDatabase.getsmsbyColumnId(randomIndex);
		}
		this.setPageDisplayData(currentStructure);
		Animation slidesmsText = AnimationUtils.loadAnimation(this,R.anim.right_to_left_anim);
		infoLayout.startAnimation(slidesmsText);

	}

	/**
	 * Double taps are received but have no effect.
	 */
	@Override
	public void onDoubleTap()
	{

	}

	@Override
	public void onClick(View view) {
		// Matches by object identity against the views found in onCreate.
		if (view == this.favoriteBox) {
			handleFavoriteButtonClick();
		} else if (view == this.leftButton) {
			handleLeftSwipeOrClick();
		} else if (view == this.rightButton) {
			handleRightSwipeOrClick();
		} else if (view == this.shuffleButton) {
			handleTopSwipeOrShuffleClick();
		} else if (view == this.expandButton) {
			handleExpandButtonClick();
		}


	}



	/**
	 * ACTION_SENDTO with a mailto URI limits the chooser to email apps. The body carries the
	 * current message id and the stored comment.
	 */
	void sendCorrectionEmail() {
		String emailBody="Message: "+currentStructure.getMessageId()+"\nComment: "+correctionComment;
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "feedback@app-link.example", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Submit Correction");
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	/**
	 * In random mode, the first press tries an interstitial. If none is shown it returns to the
	 * main screen at once; otherwise the next press does. In list mode with the main screen's ad
	 * ready, showInterstitialAd reaches its second branch, because adLoaded stays false, and the
	 * activity then finishes normally.
	 */
	@Override
	public void onBackPressed()
	{
		if(randomMode)
		{
			if(!backPressed) {
				backPressed = true;
				//showInterstitialAd() returns true if the Ad was shown; backPressed stays true
				// so that we can return to main page in the next backpress event via returnToMain()

				if(!showInterstitialAd()){
					returnToMain();
				}

			}else{
				returnToMain();
			}

		}else if ("yes".equals(SmsMainActivity.adLoadState))
		{
			showInterstitialAd();
			super.onBackPressed();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Initialised before any ad call, because showInterstitialAd may fall back to AppBrain.
		AppBrain.init(this);

		//Activate the UP button
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);

		setContentView(R.layout.smspagedisplay);

		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
		Bundle extras = getIntent().getExtras();
		// Extras must be present. Without a "key" extra the message comes from "quote_id". With
		// one, it comes from the widget's current id.
		if (extras.getString("key") == null)
			quoteId = extras.getInt("quote_id");
		else {
			quoteId = SmsWidgetProvider.currentQuoteId;
		}
		sender=getIntent().getExtras().getString("sender");
		// The "sender" extra must be present. The broadcast and widget senders open in random
		// mode, and every other sender uses list mode.
		if(sender.contentEquals("DailyBrodcastReciever") || sender.contentEquals("widget"))
		{
			randomMode=true;
		}
		else if(sender.contentEquals("quoteOftheDay")) {

			// "-1" and -1 are the defaults when no quote of the day has been stored yet.
			String last_qod_id=prefs.getString("id_quote_of_the_day", "-1");
			Calendar cal = Calendar.getInstance();
			int today=cal.get(Calendar.DAY_OF_MONTH);
			int last_qod_date=prefs.getInt("date_of_quote_of_the_day",-1);
			boolean needNewQuote=true;

			// Reuses the stored quote only if it was picked today and its row still exists.
			// Otherwise a new one is drawn.
			if(!last_qod_id.contentEquals("-1") && last_qod_date==today) {
				quoteStructure=SmsDatabase.getsmsbyMessageId(last_qod_id);
				if (quoteStructure!=null) {
					needNewQuote = false;
				}
			}
			if(needNewQuote) {
				// topList.size() runs before the null check, so a null list throws. The catch then
				// leaves quoteStructure null and the page falls back to quoteId.
				ArrayList<SmsTableRowStructure> topList=SmsUtils.getDisplayQuoteList();
				try {
					int range = topList.size();
					if (topList != null && topList.size() >0) {
						String newMessageId;
						do {
							int randomIndex = SmsUtils.randInt(0, range - 1);
							quoteStructure = topList.get(randomIndex);
							newMessageId=quoteStructure.getMessageId();
						} while (range > 1 && last_qod_id.equals(newMessageId));

						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("id_quote_of_the_day", quoteStructure.getMessageId());
						editor.putInt("date_of_quote_of_the_day", today);
						editor.commit();
					}else{
						quoteStructure=null;
					}
				}catch(Exception ex)
				{
					quoteStructure=null;
				}
			}
		}

		loadNativeAds();

		// Covers every sender other than the quote of the day, and any failed quote-of-the-day
		// lookup.
		if(quoteStructure==null) {
			quoteStructure = SmsDatabase.getsmsbyColumnId(quoteId);
		}

		// The list comes from the shared display list, or all top messages when none is set. The
		// start index is the place of the message shown first, random when the list lacks it. Any
		// failure here closes the activity.
		if (!randomMode) {

			try {
				quoteList = SmsUtils.getDisplayQuoteList();
				if(quoteList==null)
				{
					quoteList = SmsDatabase.getAllTopsms();
				}

				quoteCount = quoteList.size();

				// A random start is used first and replaced by the index of the row whose dbIndex
				// equals quoteId. If several rows match, the last one wins.
				currentIndex = SmsUtils.randInt(0, quoteCount - 1);
				for (int i = 0; i < quoteCount; i++)
					if (quoteList.get(i).getdbIndex() == quoteId)
						currentIndex = i;
			} catch (Exception ex) {
				this.finish();
				return;
			}
		}
		// Random ids range over 0 to the message table's row count, as its ids start at 1.
		// Shuffle uses them in list mode too.
		randomRange=(int) DatabaseUtils.queryNumEntries(App_SmsCollection.getSQLiteOpenDatabse(), "smsTable") + 1;
		// Gives the first shuffle a previous value to differ from.
		randomIndex=SmsUtils.randInt(0,randomRange-1);

		infoLayout = (LinearLayout) findViewById(R.id.quotespage_info_layout);

		contentView = (TextView) this.findViewById(R.id.content);

		this.categoryView = (TextView) this.findViewById(R.id.quotespage_category);

		this.leftButton = (ImageButton) this.findViewById(R.id.quotespage_button_left);
		this.rightButton = (ImageButton) this.findViewById(R.id.quotespage_button_right);
		this.shuffleButton = (ImageButton) this.findViewById(R.id.quotespage_button_shuffle);
		this.favoriteBox = (CheckBox) this.findViewById(R.id.quotespage_button_favorite);
		this.expandButton = (ImageButton) this.findViewById(R.id.quotespage_button_expand);

		// Must follow the findViewById calls, because setPageDisplayData writes to contentView,
		// categoryView and favoriteBox.
		this.setPageDisplayData(quoteStructure);

		this.leftButton.setOnClickListener(this);
		this.rightButton.setOnClickListener(this);
		this.shuffleButton.setOnClickListener(this);
		this.favoriteBox.setOnClickListener(this);
		this.expandButton.setOnClickListener(this);

		gestureDetector=new SwipeGestureDetector(this,this);


		// Only the buttons are hidden. Swipes still navigate, because the gesture detector is
		// always attached.
		if(isNavigationHidden())
		{
			this.leftButton.setVisibility(ImageView.INVISIBLE);
			this.rightButton.setVisibility(ImageView.INVISIBLE);
			this.shuffleButton.setVisibility(ImageView.INVISIBLE);
		}


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_for_quotepagedisplay, menu);

		super.onCreateOptionsMenu(menu);

		// From this level the menu item's ShareActionProvider does the sharing. Below it,
		// onOptionsItemSelected opens a chooser instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			shareMenuItem = menu.findItem(R.id.QuotePageDisplay_Share);
			updateShareIntent();


		}
		return true;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// dismisses and cancels all croutons immediately
		Crouton.cancelAllCroutons();
		// Clears the shared display list, so the next opening falls back to
		// SmsDatabase.getAllTopsms unless a caller sets a list again.
		SmsUtils.setDisplayQuoteList(null);
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// Same two-step flow as onBackPressed. In list mode it returns to an existing main
				// screen with CLEAR_TOP instead of finishing normally.
				if(randomMode)
				{
					if(!backPressed) {
						backPressed = true;
						//showInterstitialAd() returns true if the Ad was shown; backPressed stays true
						// so that we can return to main page in the next backpress event via returnToMain()

						if(!showInterstitialAd()){
							returnToMain();
						}

					}else{
						returnToMain();
					}

				}else {
					Intent intent = new Intent(this, SmsMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					SmsUtils.SetActivityTransitionAnimation(this);
				}
				return true;

            case R.id.QuotePageDisplay_Share:
				// On newer systems the action provider handles the share, so the click only needs
				// to be consumed here.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					launchShareApp();
				}
				return true;

			case R.id.copy_clipboard:
				copyToClipboard(true);
				return true;
			case R.id.set_qutoeoftheday:
				saveQuoteOfTheDay();
				return true;
			// Breaks instead of returning, so the superclass also sees this item after the dialog
			// opens.
			case R.id.set_submicorrection:
				showCorrectionDialog();
                break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Refreshes the share intent, because the menu may have been created before the current
		// text was set.
		if(shareMenuItem!=null){
			updateShareIntent();
		}

	}

	/**
	 * Returns true when no show time is stored yet (0), or when more than
	 * SmsMainActivity.adIntervalMillis has passed since it. For example, with a 60000 ms interval,
	 * a stored 100000 and now 170000, the gap is 70000, so the result is true. A new time is
	 * written only when updateDate is true, so checks do not reset the interval.
	 */
	private boolean checkAdTimeout(boolean updateDate) {

		Date date = new Date();
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		if (prefs != null) {
			long prevTime = prefs.getLong("AdmobEpochTime", 0);
			if (prevTime == 0) {
				if (updateDate) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong("AdmobEpochTime", date.getTime());
					editor.commit();
				}
				return true;
			}
			if (date.getTime() - prevTime > SmsMainActivity.adIntervalMillis) {
				if (updateDate)
				{
					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong("AdmobEpochTime", date.getTime());
					editor.commit();
				}
				return true;
			}
			else return false;
		}
		return false;
	}


	@Override
	public void onSwipe(int direction)
	{
		// 1 = up (shuffle), 3 = left, 4 = right
		switch (direction) {
			case 4 : handleRightSwipeOrClick();

				break;

			case 3 : handleLeftSwipeOrClick();

				break;
			case 1 : handleTopSwipeOrShuffleClick();
				break;
		}
	}

	/**
	 * The single place that changes the shown message. A null row is ignored. Otherwise it updates
	 * the text, category, favourite box (getisFavorite must not be null), messageId and
	 * currentStructure. It then re-applies styling and rebuilds the share text.
	 */
	public void setPageDisplayData(SmsTableRowStructure quoteStructure)
	{
		if(quoteStructure==null)
		{
			return ;

		}
		this.contentView.setText(quoteStructure.getContent());
		currentStructure=quoteStructure;

		categoryView = (TextView) this.findViewById(R.id.quotespage_category);
		categoryView.setText(quoteStructure.getCategoryName());
		messageId=quoteStructure.getMessageId();
		this.favoriteBox.setChecked(quoteStructure.getisFavorite().equalsIgnoreCase("true"));
		SmsUtils.setStyling(getApplicationContext(),contentView);
		updateSignature();

		if(shareSignature!=null && !shareSignature.isEmpty()) {
			// The signature itself begins with two newlines. Content "Hi" therefore becomes "Hi",
			// four newlines, then the signature line.
			shareText= contentView.getText().toString() +  "\n\n" + shareSignature ;
		}else{
			shareText= contentView.getText().toString();
		}

		updateShareIntent();
	}

	/**
	 * Used only below Ice Cream Sandwich. It sends the same shareText as the action provider.
	 */
	protected void launchShareApp(){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyToClipboard(boolean showMessage)
	{
		int sdk = android.os.Build.VERSION.SDK_INT;
		// The copied text is the displayed text wrapped in double quotes.
		String content = "\"" + contentView.getText() + "\"";
		// Below Honeycomb only the text-only ClipboardManager exists. Newer systems use ClipData
		// with the "Fb Share" label.
		if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) this.getSystemService(
					Context.CLIPBOARD_SERVICE);
			clipboard.setText(content);
		} else {
			android.content.ClipboardManager clipboard =
					(android.content.ClipboardManager) this.getSystemService(
							Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData.newPlainText("Fb Share", content);

			clipboard.setPrimaryClip(clip);

		}

		if (showMessage) {
			Toast.makeText(SmsPageDisplayActivity.this, "Copied to Clipboard", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Registers each asset view with the ad view before filling it. Price, store and rating are
	 * optional: when missing they are made INVISIBLE, so the layout keeps their space. setNativeAd
	 * is called last, after every asset is in place.
	 */
	private void populateAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setPriceView(adView.findViewById(R.id.appinstall_price));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
		adView.setStoreView(adView.findViewById(R.id.appinstall_store));

		((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
		((Button) adView.getCallToActionView()).setText(ad.getCallToAction());

		if (ad.getIcon() != null) {
			((ImageView) adView.getIconView()).setImageDrawable(
					ad.getIcon().getDrawable());
		}

		if (ad.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(ad.getPrice());
		}

		if (ad.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(ad.getStore());
		}

		if (ad.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView())
					.setRating(ad.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(ad);
	}


	/**
	 * Acts only in random mode: it starts the main screen as a new activity and finishes this one.
	 * In list mode it does nothing and returns false.
	 */
	private boolean returnToMain()
	{
		if(randomMode)
		{
			Intent intent = new Intent(this, SmsMainActivity.class);
			startActivity(intent);
			SmsUtils.SetActivityTransitionAnimation(this);
			this.finish();
			return true;
		}
		else
		return false;
	}

	/**
	 * The video callback only forwards onVideoEnd to the default. The MediaView is registered
	 * before the other assets. The logo is optional and hidden when the ad has none.
	 */
	private void populateContentAd(NativeContentAd ad, NativeContentAdView adView) {

		VideoController vc = ad.getVideoController();

		// Pass a VideoLifecycleCallbacks object to the VideoController, which calls it
		// when events occur in the video lifecycle.

		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});

		MediaView mediaView = (MediaView) adView.findViewById(R.id.contentad_image);

		adView.setMediaView(mediaView);
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

		((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
		((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

		NativeAd.Image logoImage = ad.getLogo();

		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		// Assign native ad object to the native view.
		adView.setNativeAd(ad);
	}
}
