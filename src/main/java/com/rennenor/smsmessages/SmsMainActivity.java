/*
 * Runs the app's home dashboard: buttons and a navigation drawer open the other screens, a quote
 * of the day is shown and opens in the message pager, and the toolbar menu offers search, rating
 * and sharing. onCreate reads remote AppBrain settings (ad interval, version codes, interstitial
 * mode), counts launches toward rate and share reminders, and decides whether to preload an AdMob
 * interstitial. These steps share flags such as popupDisplayed, adAvailable and the reminder-due
 * flags, so popupDisplayed must be read from the intent before the ad setup runs. Back presses
 * then spend the flags in a fixed order: close the drawer, show a due reminder, try an
 * interstitial, and only otherwise leave. Counters, timestamps and consent flags persist in the
 * "MyPrefsFile" preferences, and every dialog goes through the managed showDialog/onCreateDialog
 * ids 1 to 5.
 */
package com.rennenor.smsmessages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;
import com.rennenor.smsmessages.allcategory.AllCategoryFragmentActivity;
import com.rennenor.smsmessages.app.App_SmsCollection;
import com.rennenor.smsmessages.database.SmsDatabase;
import com.rennenor.smsmessages.database.SmsTableRowStructure;
import com.rennenor.smsmessages.favoritesms.FavoriteSmsFragmentActivity;
import com.rennenor.smsmessages.filtercategory.FilterCategoryFragmentActivity;
import com.rennenor.smsmessages.misc.ConnectivityChecker;
import com.rennenor.smsmessages.misc.FeedbackPageActivity;
import com.rennenor.smsmessages.misc.GooglePlayActivity;
import com.rennenor.smsmessages.misc.HelpPageActivity;
import com.rennenor.smsmessages.misc.SmsUtils;
import com.rennenor.smsmessages.myquotes.MyQuotesFragmentActivity;
import com.rennenor.smsmessages.picturesms.PictureSmsGridViewActivity;
import com.rennenor.smsmessages.search.SearchFragmentActivity;
import com.rennenor.smsmessages.settings.SettingsMainActivity;
import com.rennenor.smsmessages.smspagedisplay.SmsPageDisplayActivity;
import com.rennenor.smsmessages.topsms.TopSmsFragmentActivity;

import java.util.Date;

/**
 * Acts as the click listener for the dashboard buttons and the quote text, and as the item
 * listener for the drawer menu.
 */
public class SmsMainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

	/**
	 * onAdClosed compares this with the runtime class's simple name, so it must stay equal to the
	 * class name for the ad-close exit path to run.
	 */
	private final String TAG="SmsMainActivity";
	/**
	 * Null until onCreateOptionsMenu runs; updateShareAction and onResume check for that.
	 */
	MenuItem shareMenuItem;
	Button messagesButton;
	Button searchButton;
	Button topRatedButton;
	Button favoritesButton;
	Button myQuotesButton;
	Button pictureQuotesButton;
	TextView quoteTextView;
	/**
	 * Stays null when SmsUtils returns no quote; the text view then keeps its layout text, and a
	 * click on it starts no screen.
	 */
	SmsTableRowStructure quoteOfTheDay;

    /**
     * Static, so a remote "IntTime" value read in onCreate holds for every later instance in the
     * same process; checkAdInterval compares it with elapsed milliseconds.
     */
    public static int adIntervalMillis=(2*60*60*1000);	// 2 Hours
	/**
	 * Set once this instance has shown its AdMob interstitial; after that, back presses skip all
	 * interstitial logic.
	 */
	private boolean adShown=false;
    /**
     * True from the moment a back press shows the AdMob interstitial until the next back press
     * resets it; while true the back press does not call super, and the ad listener finishes the
     * activity instead.
     */
    private boolean interstitialShown=false;

	/**
	 * Set by checkRateAndShareCounters when the rate threshold is reached; the next back press
	 * shows dialog 1 and clears it.
	 */
	private boolean rateReminderDue=false;

	private boolean shareReminderDue=false;
    /**
     * Holds the "RateCounter" preference after this launch's increment.
     */
    private int rateCounter=0;
	/**
	 * Points at the checkbox of whichever of dialogs 1 and 2 was created last; the Later handlers
	 * read it to decide whether counting stops.
	 */
	public CheckBox skipCheckBox;
	/**
	 * Holds the last created rate, share or reinstall dialog.
	 */
	AlertDialog currentDialog=null;
	String rateMessage="If you liked the app, Please take a moment to rate us and write a review";
	String reinstallMessage="App needs reinstall after upgrade to Android 6.0. Please uninstall and reinstall the app.";
	
	private int shareCounter=0;
	String shareMessage="If you liked the app, Support us by sharing the app with your friends";
	AlertDialog updateDialog=null;
	AlertDialog privacyDialog=null;

    private String shareSubject="SMS Messages App\n";
    private String shareText="Hey, I'm using the Best SMS Message Collection App for sharing messages. It's really cool.\n\nDownload from:\nhttps://play.google.com/store/apps/details?id=com.rennenor.smsmessages";

	/**
	 * Remote "showInterstitial" value. "Always" forces the AppBrain interstitial on back; null
	 * lets AppBrain try first; any other value goes straight to showInterstitialIfReady. Any
	 * non-null value also makes shouldLoadInterstitial preload AdMob without asking AppBrain.
	 */
	private String showInterstitialSetting=null;

	private String intervalSetting=null;

	/**
	 * Result of the interval check made while deciding to preload. showInterstitialIfReady shows
	 * the AdMob ad only when this is true, so a launch on which a reminder became due leaves it
	 * false.
	 */
	private boolean adAvailable=false;
	/**
	 * Comes from the "isPopupDisplayed" extra; when true, no launch is counted toward reminders
	 * and no AdMob interstitial is preloaded.
	 */
	private boolean popupDisplayed=false;

	private String maxVersionSetting=null;

	private String currentVersionSetting=null;

	/**
	 * Defaults to 1; a remote value is passed on to SmsUtils only when it parses to a positive
	 * number.
	 */
	private int currentVersionCode=1;

	private int maxVersionCode=1;

	private String latestVersionSetting=null;

	/**
	 * Stays 0 unless "LatestVersionCode" is set, so without that setting checkUpdatePopup shows
	 * nothing.
	 */
	private int latestVersionCode=0;

	protected void launchFeedbackPage()
		{
		// Like the other launch helpers, applies the shared screen-change animation right after
		// startActivity.
		Intent myIntent=new Intent(this, FeedbackPageActivity.class);
		startActivity(myIntent);
		SmsUtils.SetActivityTransitionAnimation(this);
		}

	protected void launchFilterMsgPage()
		{
			Intent myIntent = new Intent(this, FilterCategoryFragmentActivity.class);
			startActivity(myIntent);
			SmsUtils.SetActivityTransitionAnimation(this);
		}

	protected void launchHelpPage()
		{
			Intent myIntent = new Intent(this, HelpPageActivity.class);
			startActivity(myIntent);
			SmsUtils.SetActivityTransitionAnimation(this);
		}

	protected void launchPicQuotesPage()
		{
			Intent myIntent = new Intent(this, PictureSmsGridViewActivity.class);
			startActivity(myIntent);
			SmsUtils.SetActivityTransitionAnimation(this);
		}

	protected void launchPrivacyPage()
		{
            // Opens the policy page in an outside viewer; any exception, such as no app handling
            // the intent, is ignored and the dashboard stays as it is.
            try{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://www.iubenda.com/privacy-policy/00000000"));
			startActivity(intent);
            }catch( Exception e ) {
            }
		}

	protected void launchRateApp() {

        // Tries the store app through a market: URI first; if starting it throws, falls back to
        // GooglePlayActivity with the web page address in the "url" extra.
        Uri uri=Uri.parse("market://details?id=com.rennenor.smsmessages");
		Intent market_intent=new Intent(Intent.ACTION_VIEW,uri);
		try {
            startActivity(market_intent);
		} catch (Exception e) {
			market_intent=new Intent(this,GooglePlayActivity.class);
			market_intent.putExtra("url","https://play.google.com/store/apps/details?id=com.rennenor.smsmessages");
			startActivity(market_intent);
		}
		}

	protected void launchSettingsPage()
		{
			Intent myIntent = new Intent(this, SettingsMainActivity.class);
			startActivity(myIntent);
			SmsUtils.SetActivityTransitionAnimation(this);
		}

	protected void launchShareApp() {
		// Sends the fixed subject and text as plain text through a chooser;
		// FLAG_ACTIVITY_NEW_DOCUMENT opens the chosen target as its own entry in recents.
		Intent share_Intent=new Intent(Intent.ACTION_SEND);
		share_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		share_Intent.setType("text/plain");
		share_Intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		share_Intent.putExtra(Intent.EXTRA_TEXT, shareText);
		startActivity(Intent.createChooser(share_Intent,"Share via"));
	}

	protected void launchSubmitMsgPage()
		{
			Intent myIntent = new Intent(this, SmsSubmitMessageActivity.class);
			startActivity(myIntent);
			SmsUtils.SetActivityTransitionAnimation(this);
		}

    @Override
	public void onBackPressed() {
		// An open drawer takes the whole press: it closes, and nothing else happens.
		DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
			return;
		}
        // Cleared so that a value left from an earlier press cannot block leaving.
        interstitialShown=false;

		// A due reminder wins over ads and ends the press; the dialog's buttons then decide
		// whether the activity finishes.
		if(rateReminderDue==true)
			{
			showDialog(1);  // Rate-App Dialog
			rateReminderDue=false;
			return;
			}

		if(shareReminderDue==true){
			showDialog(2);  // Share-App Dialog
			shareReminderDue=false;
			return;
		}

        if(adShown==false) {
            // The AppBrain ad is shown here without setting interstitialShown, so the press still
            // reaches super.onBackPressed below.
            if ("Always".equals(showInterstitialSetting))
				{
					AppBrain.getAds().showInterstitial(this);
				}
            else if(showInterstitialSetting == null) {

					if(AppBrain.getAds().maybeShowInterstitial(this)==false)
						{
							showInterstitialIfReady();
						}
                else
                	{
                    showInterstitialIfReady();
                	}

                }
            else
            	{
                showInterstitialIfReady();
            	}
        	} //if adShown==false

	// Only when the AdMob ad was just shown is super skipped; the listener's onAdClosed then
	// finishes the activity and opens the exit screen.
	if(interstitialShown==false)
		super.onBackPressed();
	} // onBackPressed

    @Override
    public void onClick(View v) 
    	{
    	Intent callLaunchIntent;

    	// Matches the clicked view by identity against the stored buttons; each match opens one
    	// screen.
    	if (v == messagesButton) 
    		{
    		callLaunchIntent = new Intent(this, AllCategoryFragmentActivity.class);
    		startActivity(callLaunchIntent);
    		}
    	else if (v == searchButton) 
    		{
    		callLaunchIntent = new Intent(this, SearchFragmentActivity.class);
    		startActivity(callLaunchIntent);
    		}
    	else if (v == topRatedButton) 
    		{
    		callLaunchIntent = new Intent(this, TopSmsFragmentActivity.class);
    		startActivity(callLaunchIntent);
    		}
    	else if (v == favoritesButton) 
    		{
    		callLaunchIntent = new Intent(this, FavoriteSmsFragmentActivity.class);
    		startActivity(callLaunchIntent);
    		}
    	else if (v == myQuotesButton) 
    		{
    		callLaunchIntent = new Intent(this, MyQuotesFragmentActivity.class);
    		startActivity(callLaunchIntent);
    		}
    	else if (v == pictureQuotesButton) 
    		{
			launchPicQuotesPage();
    		}
		else if (v == quoteTextView && quoteOfTheDay != null){
			// Makes all top messages the pager's list, then passes the quote's category and
			// database index so the pager can open at that quote.
			SmsUtils.setDisplayQuoteList(SmsDatabase.getAllTopsms());
			callLaunchIntent = new Intent(SmsMainActivity.this, SmsPageDisplayActivity.class);
			callLaunchIntent.putExtra("sender", "categoryList");
			callLaunchIntent.putExtra("categoryName", quoteOfTheDay.getCategoryName());
			callLaunchIntent.putExtra("quote_id", quoteOfTheDay.getdbIndex());
			startActivity(callLaunchIntent);
		}

		// Runs after every click, including a quote click with no quote loaded.
		SmsUtils.SetActivityTransitionAnimation(this);
		}
    
    
    
    /**
     * Always creates a fresh AdMob interstitial in the static field, but requests an ad only when
     * shouldLoadInterstitial agrees; an ad that was never requested reports not loaded, so
     * showInterstitialIfReady uses AppBrain instead.
     */
    private void setupInterstitialAd(){

        // Reset for the new ad object; the listener sets it to "yes" once an ad loads.
        adLoadState="no";
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId( getResources().getString(R.string.ad_unit_id_full_screen) );
        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdClosed() {

                // Holds only for an ad that this dashboard showed from its own back press, when
                // the runtime class is exactly SmsMainActivity, not a subclass; then the app leaves
                // through the exit screen after the ad.
                if(interstitialShown && TAG.equals(SmsMainActivity.this.getClass().getSimpleName()))
                    {
                    finish();
                    Intent myIntent = new Intent().setClass(SmsMainActivity.this, SmsExitScreenActivity.class);
                    startActivity(myIntent);
            		}
            }
            @Override public void onAdLoaded() {
                adLoadState="yes";
            }
            }); //setAdListener
        // shouldLoadInterstitial also runs checkRateAndShareCounters, so this call is where each
        // launch is counted.
        if(shouldLoadInterstitial())
        	{
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        	}
    } //setupInterstitialAd

    /**
     * Returns false without touching the ad timer when a reminder became due or a popup was shown.
     * Example: a stored RateCounter of 7 becomes 8, rateReminderDue is set, and no ad is requested
     * on this launch.
     */
    private boolean shouldLoadInterstitial(){
    	boolean shouldLoad=false;

		if(checkRateAndShareCounters() || popupDisplayed)
        	return shouldLoad;

        // Passing false only asks whether the interval has elapsed; nothing is stored.
        shouldLoad = checkAdInterval(false);
        adAvailable=shouldLoad;

        if(shouldLoad)
            {
            if(showInterstitialSetting != null)
                return shouldLoad;

            // Load the AdMob interstitial only when AppBrain will not show its own
            shouldLoad = !AppBrain.getAds().shouldShowInterstitial(this);
            }

    return  shouldLoad;
    }

    /**
     * Static, so each new dashboard instance replaces the ad object of the previous one.
     */
    public static InterstitialAd interstitialAd;
    public static String adLoadState="no";
    /**
     * Sets interstitialShown before show() so the running back press sees it, then stamps the show
     * time through checkAdInterval(true) so the next ad waits a full interval. Otherwise it lets
     * AppBrain try. Any exception is ignored so back navigation goes on.
     */
    private void showInterstitialIfReady () {

    	try {
            if(adShown==false)
                {
                if (interstitialAd.isLoaded() && adAvailable) {

                    interstitialShown=true;
                    interstitialAd.show();
                    adShown=true;
                    checkAdInterval(true);
                    } // AdMob is loaded
                else {
                    AppBrain.getAds().maybeShowInterstitial(this);
                    }
                }
            } catch (Exception e) {
        	}
        } //showInterstitialIfReady
 
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {

    super.onCreate(savedInstanceState);
    // The layout is set even when init failed, so the reinstall dialog from onResume appears over
    // the dashboard, though none of its handlers are wired.
    setContentView(R.layout.main_viewpager);

    // An early return skips all setup; onResume then shows dialog 3.
    if(App_SmsCollection.initFailed==true)
    	return;

    // Initialize AppBrain SDK
    AppBrain.init(this);
    showInterstitialSetting=AppBrain.getSettings().get("showInterstitial", null); // returns null if the value is not set
    intervalSetting=AppBrain.getSettings().get("IntTime", null);
    currentVersionSetting=AppBrain.getSettings().get("CurrentVersion", null);
    maxVersionSetting=AppBrain.getSettings().get("MaximumVersion", null);
	latestVersionSetting = AppBrain.getSettings().get("LatestVersionCode", null);

    if(intervalSetting != null)
    {
        // Used as milliseconds. Example: "3600000" gives one hour; a str2int result of -1 restores
        // 7,200,000 (two hours).
        adIntervalMillis = (SmsUtils.str2int(intervalSetting));
        if(adIntervalMillis==-1)
            adIntervalMillis=(2*60*60*1000);
     } // if intervalSetting

    if(currentVersionSetting != null)
    {
    	currentVersionCode = SmsUtils.str2int(currentVersionSetting);
        if(currentVersionCode>0)
        	{
        	SmsUtils.UpdateCurrentMsgVersion(this, currentVersionSetting);	
        	}
    } //if currentVersionSetting

    if(maxVersionSetting != null)
    {
    	maxVersionCode = SmsUtils.str2int(maxVersionSetting);
        if(maxVersionCode>0)
        	{
        	SmsUtils.UpdateMaxMsgVersion(this, maxVersionSetting);
        	}
    } //if maxVersionSetting

    if(latestVersionSetting != null)
	{
		latestVersionCode = SmsUtils.str2int(latestVersionSetting);
	}
     
	messagesButton=(Button)findViewById(R.id.maindashboard_button_messages);
	searchButton=(Button)findViewById(R.id.maindashboard_button_search);
	topRatedButton=(Button)findViewById(R.id.maindashboard_button_toprated);
	favoritesButton=(Button)findViewById(R.id.maindashboard_button_favorites);
	myQuotesButton=(Button)findViewById(R.id.maindashboard_button_filter);
	pictureQuotesButton=(Button)findViewById(R.id.maindashboard_button_quotes);
	quoteTextView=(TextView)findViewById(R.id.maindashboard_content);
	
	messagesButton.setOnClickListener(this);
	searchButton.setOnClickListener(this);
	topRatedButton.setOnClickListener(this);
	favoritesButton.setOnClickListener(this);
	myQuotesButton.setOnClickListener(this);
	pictureQuotesButton.setOnClickListener(this);
	quoteTextView.setOnClickListener(this);

	// Fills the quote text once at start; refreshQuotes may replace it below when the intent asks
	// for it.
	quoteOfTheDay = SmsUtils.GetQuoteOfTheDay(null);

	if(quoteOfTheDay != null)
		quoteTextView.setText(quoteOfTheDay.getContent());

    Bundle extras = getIntent().getExtras();
    String qodFlag = null;
    if(extras != null)
		{
		qodFlag = extras.getString("updateQuotes");
	    // Accepts "TRUE" in any letter case.
	    if( (qodFlag != null) && (qodFlag.equalsIgnoreCase("TRUE")) ) {
			refreshQuotes();
	    	}

		// Must be read before setupInterstitialAd, which consults it both for counting and for
		// preloading.
		popupDisplayed = extras.getBoolean("isPopupDisplayed", false);
		}

    try
    	{
		// A failure in ad setup is ignored so the dashboard still opens.
		setupInterstitialAd();
    	} catch(Exception e){
    	}

    // Setup navigation drawer
    setupNavigationDrawer();
    
    // OneSignal gets the user's privacy consent once the terms were accepted
    if(!OneSignal.userProvidedPrivacyConsent() && getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getBoolean("ShowPrivacyPolicy", false))
        OneSignal.provideUserConsent(true);
   
    // The update dialog is requested before the privacy dialog, so on a launch that needs both the
    // privacy dialog is shown on top.
    checkUpdatePopup(this);
    checkPrivacyPolicy();

  } //onCreate

  @Override
  protected Dialog onCreateDialog(int id) {

  	switch (id) 
  		{
  		case 1:
  			// Each dialog uses a themed context so the custom alert style applies.
  			AlertDialog.Builder builder1=new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AlertDialogCustom));
			
  			LayoutInflater inflater1 = getLayoutInflater();
 		    View checkBoxView = inflater1.inflate(R.layout.checkbox, null);
 		    skipCheckBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox_skip);

  			builder1.setView(checkBoxView);

  			builder1.setTitle("Rate this app");
  			builder1.setIcon(R.drawable.img_star);
  			builder1.setMessage(rateMessage)
  			       .setCancelable(false)
  			       .setPositiveButton("Rate It", new DialogInterface.OnClickListener() {
  			           public void onClick(DialogInterface dialog, int id) {
  			        	   
						  	// "Rate It" stores "checked", which stops all later rate counting, and
						  	// resets the counter before opening the store.
						  	SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
						  	Editor editor = pref.edit();
						  	editor.putString("MainSkipBackButtonMessage", "checked");
						  	editor.putInt("RateCounter", 0);
						    editor.commit();	
		        		  
  				       dialog.cancel();

  	               	   Uri uri=Uri.parse("market://details?id=com.rennenor.smsmessages");
  	               	   Intent market_intent=new Intent(Intent.ACTION_VIEW,uri);
  	               	   try {
  		               	   startActivity(market_intent);
  	                       } catch (Exception e) {
  		               	   market_intent=new Intent(SmsMainActivity.this,GooglePlayActivity.class);
  		               	   startActivity(market_intent);
  	                       }

	  	               // The dialog came from a back press, so either button completes the exit.
	  	               finish();	// Finish the main activity class
  			           }
  			       })
  			       .setNegativeButton("Later", new DialogInterface.OnClickListener() {
  			           public void onClick(DialogInterface dialog, int id) {
	        		  	SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			        	// A ticked box stores "checked" and counting stops; an unticked one stores
			        	// "NOT checked" with the counter reset to 0, so the reminder comes back
			        	// after eight more counted launches.
			        	Boolean skipBackButtonChecked = skipCheckBox.isChecked();
			        	String skipBackButtonMessage="NOT checked";

		        		if(skipBackButtonChecked)
		        			skipBackButtonMessage="checked";

	        		  	Editor editor = pref.edit();
  					  	editor.putString("MainSkipBackButtonMessage", skipBackButtonMessage);
  					  	editor.putInt("RateCounter", 0);
  					    editor.commit();	
  	               	   
	  	        	  dialog.cancel();
  	               	  finish();	// Finish the main activity class
  			           }
  			       });
  			currentDialog=builder1.create();
  			return currentDialog;

  		case 2:
  			AlertDialog.Builder builder2=new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AlertDialogCustom));
  			
  			LayoutInflater inflater2 = getLayoutInflater();
 		    View checkBoxView2 = inflater2.inflate(R.layout.checkbox, null);
 		    skipCheckBox = (CheckBox) checkBoxView2.findViewById(R.id.checkbox_skip);
  			
  			builder2.setView(checkBoxView2);
  			builder2.setTitle("Invite your friends");
  			builder2.setIcon(R.drawable.icon_share);
  			builder2.setMessage(shareMessage)
  			       .setCancelable(false)
  			       .setPositiveButton("Share Now", new DialogInterface.OnClickListener() {
  			           public void onClick(DialogInterface dialog, int id) {
  			        	   
						  	SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
						  	Editor editor = pref.edit();
						  	// "Share Now" stops share counting and opens the chooser; unlike the
						  	// other buttons it leaves the activity open.
						  	editor.putString("ShareSkipBackButtonMessage", "checked");
						  	editor.putInt("ShareCounter", 0);	
						    editor.commit();	

  					   		dialog.cancel();

  					   		launchShareApp();
  			           }
  			       })
  			       .setNegativeButton("Later", new DialogInterface.OnClickListener() {
  			           public void onClick(DialogInterface dialog, int id) {
	        		  	SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			        	// Same rule as the rate dialog's Later button, but with five counted
			        	// launches before the share reminder returns.
			        	Boolean skipBackButtonChecked = skipCheckBox.isChecked();
			        	String skipBackButtonMessage="NOT checked";

		        		if(skipBackButtonChecked)
		        			skipBackButtonMessage="checked";

	        		  	Editor editor = pref.edit();
  					  	editor.putString("ShareSkipBackButtonMessage", skipBackButtonMessage);
  					  	editor.putInt("ShareCounter", 0);	
  					    editor.commit();	
  	               	   
  			        	dialog.cancel();
  	               	  finish();	// Finish the main activity class
  			           }
  			       });
  			currentDialog=builder2.create();
  			return currentDialog;

			case 3:
				AlertDialog.Builder builder3=new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AlertDialogCustom));
				builder3.setTitle("Re-install the app");
				builder3.setIcon(R.drawable.icon_logo);
				// Not cancelable and with a single button, so the user can only go to the store;
				// the activity then finishes.
				builder3.setMessage(reinstallMessage)
					.setCancelable(false)
					.setPositiveButton("RE-INSTALL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                            Uri uri=Uri.parse("market://details?id=com.rennenor.smsmessages");
                            Intent market_intent=new Intent(Intent.ACTION_VIEW,uri);
                            try {
                                startActivity(market_intent);
                            } catch (Exception e) {
                                market_intent=new Intent(SmsMainActivity.this,GooglePlayActivity.class);
                                startActivity(market_intent);
                            }
							finish();
						}
					});
				currentDialog=builder3.create();
				return currentDialog;

			case 4:
				AlertDialog.Builder builder4=new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AlertDialogCustom));
				builder4.setTitle("Update your app");
				builder4.setIcon(R.drawable.icon_logo);
				// Cancelable, and neither button finishes the activity, so the dashboard stays
				// usable after it.
				builder4.setMessage("A newer improved version of the app is available. Update now")
						.setCancelable(true)
						.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();

								Uri uri=Uri.parse("market://details?id=com.rennenor.smsmessages");
								Intent market_intent=new Intent(Intent.ACTION_VIEW,uri);
								try {
									startActivity(market_intent);
								} catch (Exception e) {
									market_intent=new Intent(SmsMainActivity.this,GooglePlayActivity.class);
									startActivity(market_intent);
								}
							}
						}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				updateDialog=builder4.create();
				return updateDialog;

			case 5:
				// The policy text comes from an HTML string resource; Linkify and
				// LinkMovementMethod make its links clickable inside the dialog.
				TextView txtView=new TextView(this);
				String html=getResources().getString(R.string.privacy_html);
				txtView.setText(Html.fromHtml(html));
				txtView.setTextColor(getResources().getColor(R.color.white));
				Linkify.addLinks(txtView, Linkify.ALL);
				txtView.setMovementMethod(LinkMovementMethod.getInstance());
				AlertDialog.Builder builder5=new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AlertDialogCustom));
				builder5.setTitle("Terms of Service");
				builder5.setIcon(R.drawable.icon_logo);
				builder5.setView(txtView).setCancelable(false)
						.setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// Accepting stores the flag and grants consent; declining finishes
								// the activity, so the dialog is requested again on the next
								// launch.
								acceptPrivacyPolicy();
							}
						}).setNegativeButton("DECLINE", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});
				privacyDialog=builder5.create();
				// Both calls are needed: the first blocks the back key, the second blocks outside
				// taps, so only ACCEPT or DECLINE can close it.
				privacyDialog.setCancelable(false);
				privacyDialog.setCanceledOnTouchOutside(false);
				return privacyDialog;

			default:
  			return null;
  		} //switch
  	}
  
  @Override
  protected void onDestroy() 
  {
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) 
    {
    // Inflate the menu.
    getMenuInflater().inflate(R.menu.menu_main, menu);
    MenuItem menuItem;
    menuItem=menu.findItem(R.id.Home_Search);
    // Without an action view, tapping search arrives in onOptionsItemSelected, which opens the
    // search screen.
    menuItem.setActionView(null);
    
    shareMenuItem = menu.findItem(R.id.Home_Share);
    // Attaches the share intent now that the share item exists.
    updateShareAction();
    
    super.onCreateOptionsMenu(menu);
    return true;
    } // onCreateOptionsMenu
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
    Intent callLaunchIntent;

    switch (item.getItemId()) 
    {
      case R.id.Home_Search:
    	  callLaunchIntent=new Intent(this, SearchFragmentActivity.class);
    	  startActivity(callLaunchIntent);
    	  SmsUtils.SetActivityTransitionAnimation(this);
    	  return true;
      case R.id.Home_Rate:
         	launchRateApp();
         	
          return true;
      case R.id.Home_Share:
    	  // Returns true without acting; the ShareActionProvider attached to this item supplies
    	  // the sharing.
    	  return true;
          
      default:
        return super.onOptionsItemSelected(item);
    }
 } // onOptionsItemSelected
 
 
 @Override
 public void onPause() 
    {
	super.onPause();
    } // onPause
    
 @Override 
 public void onResume() 
    {
    super.onResume();
	// Shows the reinstall dialog on every resume while init has failed and skips everything else.
	if(App_SmsCollection.initFailed==true)
		{
		showDialog(3);  // Re-Install Dialog
		return;
		}
    
    // Before the menu exists the item is null and the refresh is skipped.
    if(shareMenuItem!=null)
    	updateShareAction();
    
    return;
    } // onResume
 
 /**
  * Sends the same subject and text as launchShareApp but without a chooser; the cast assumes the
  * menu item's action provider is a ShareActionProvider.
  */
 private void updateShareAction() {
	    if (shareMenuItem != null) {
	    	ShareActionProvider myShareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(shareMenuItem);
	    	Intent share_Intent=new Intent(Intent.ACTION_SEND);
	    	share_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	    	share_Intent.setType("text/plain");
  			share_Intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
  			share_Intent.putExtra(Intent.EXTRA_TEXT, shareText);
	    	myShareActionProvider.setShareIntent(share_Intent);
	    }
	}
 
 private void setupNavigationDrawer()
 	{

	 Toolbar mytoolbar = (Toolbar) findViewById(R.id.toolbar);
	 // The toolbar must be the action bar before the toggle is built so the drawer icon appears on
	 // it; syncState matches that icon to the drawer's current state.
	 setSupportActionBar(mytoolbar);

	 DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

	 ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
			this,
			mDrawerLayout,
			mytoolbar,
			R.string.navigation_drawer_open,
			R.string.navigation_drawer_close);
	 mDrawerLayout.setDrawerListener(mDrawerToggle);
	 mDrawerToggle.syncState();

	 NavigationView navigationView = (NavigationView)findViewById(R.id.nav_view);

	 navigationView.setNavigationItemSelectedListener(this);
	 navigationView.setItemIconTintList(null);	// To show original icon colors
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem)
	{
		// Unknown ids do nothing, but the drawer still closes; returning true marks the item as
		// handled.
		switch (menuItem.getItemId()) {
			case R.id.nav_submit_msg:
				launchSubmitMsgPage();
				break;
			case R.id.nav_filter_msg:
				launchFilterMsgPage();
				break;
			case R.id.nav_settings:
				launchSettingsPage();
				break;
			case R.id.nav_rate_us:
				launchRateApp();
				break;
			case R.id.nav_share:
				launchShareApp();
				break;
			case R.id.nav_feedback:
				launchFeedbackPage();
				break;
			case R.id.nav_privacy:
				launchPrivacyPage();
				break;
			case R.id.nav_help:
				launchHelpPage();
				break;
			default:
				break;
		}

		DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.closeDrawer(Gravity.START);
		return true;
	}

	 /**
	  * Returns 0 if the package info cannot be read, which makes any positive latest version count
	  * as newer.
	  */
	 private int getVersionCode(Context context){
		 try {
			 PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			 return pInfo.versionCode;
		 } catch (Exception e) { }
			return 0;
	 	}

  private void  checkUpdatePopup(Context context){
		 try{
			 // Example: installed 12, remote 14. The key "UpdatePopupCount14" is claimed and
			 // dialog 4 shows once; later launches find it claimed. A remote 15 uses a new key and
			 // shows it again.
			 if(latestVersionCode>(getVersionCode(context))){
				 if(claimUpdatePopup(Integer.toString(latestVersionCode))) // Claim popup once for a app version code
					 showDialog(4);
			 	}
		 } catch(Exception e){ }
  }

	/**
	 * Counts only while online and with no popup shown. The rate counter is checked first, and
	 * when it triggers the method returns before the share counter is incremented on that launch.
	 * timeToRateOrShare stays false, so true comes only from a reminder becoming due.
	 */
	private boolean checkRateAndShareCounters(){

		boolean timeToRateOrShare=false;

		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		if(pref==null)
			return timeToRateOrShare;

		if (ConnectivityChecker.getInstance(this).isOnline(this)==true && (popupDisplayed==false))
			{
			// A null value (never answered) or "NOT checked" keeps counting; "checked" skips the
			// counter entirely.
			String skipBackButtonMessage=pref.getString("MainSkipBackButtonMessage", null);
			if( (skipBackButtonMessage==null) || skipBackButtonMessage.equals("NOT checked") )	// Show it only after 8 times
				{
				rateCounter = (pref.getInt("RateCounter", 0));
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("RateCounter", ++rateCounter);
				editor.commit();	

				// The 8th counted launch triggers, and so does each later one until a dialog
				// button resets the counter to 0.
				if(rateCounter>=8)
					{
					rateReminderDue=true;
					return true;
					}
				}

			skipBackButtonMessage=pref.getString("ShareSkipBackButtonMessage", null);
			if( (skipBackButtonMessage==null) || skipBackButtonMessage.equals("NOT checked") )	// Show it only after 5 times
				{
				shareCounter = (pref.getInt("ShareCounter", 0));
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("ShareCounter", ++shareCounter);
				editor.commit();	

				// Same rule as the rate counter, with a threshold of 5.
				if(shareCounter>=5){	// Specify when to show Share Dialog
					shareReminderDue=true;
					return true;
					}
				}
			}
		return timeToRateOrShare;
		} // Check whether to show Rate and/ or Share Dialog

	/**
	 * Reports whether an ad may show and, with updateTime true, stamps now as the last show.
	 * Example: with the two-hour interval, 7,140,000 ms since the stamp gives false and 7,260,000
	 * ms gives true.
	 */
	private boolean checkAdInterval(boolean updateTime){
		boolean timeToStartAd=false;

		Date nowDate=new Date();

		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		if(pref==null){
			return timeToStartAd;
		}

		long adwareStartTime=pref.getLong("AdmobEpochTime", 0);
		// A zero stamp means no ad was ever stamped, and this counts as elapsed.
		if(adwareStartTime==0)	//First Time Ever
			{
			if(updateTime==true)
				{
				SharedPreferences.Editor editor = pref.edit();
				editor.putLong("AdmobEpochTime", nowDate.getTime());
				editor.commit();	
	        	}
			return true;
			}

		else if (nowDate.getTime()-adwareStartTime>adIntervalMillis) // Ad interval has elapsed
			{
			if(updateTime==true)
				{
				SharedPreferences.Editor editor = pref.edit();
				editor.putLong("AdmobEpochTime", nowDate.getTime());
				editor.commit();	
				}
			return true;
			}
		
		else
			{
			return timeToStartAd;
			}
	} //checkAdInterval

	/**
	 * Marks the version as claimed before the dialog is shown, so the dialog appears at most once
	 * per version string; returns false when the preferences are unavailable.
	 */
	private boolean claimUpdatePopup(String latestVersion){	// To check and claim popup once for a app version code

		SharedPreferences sharedpreferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		if (sharedpreferences != null)
			{
			Boolean popupClaimed = sharedpreferences.getBoolean("UpdatePopupCount" + latestVersion, false);
			if (popupClaimed == false)
				{
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putBoolean("UpdatePopupCount" + latestVersion, true);
				editor.commit();			
				return true;
				}
			}

		return false;
	} // claimUpdatePopup


	/**
	 * The stored flag stops checkPrivacyPolicy from showing dialog 5 and lets onCreate restore
	 * consent on later launches.
	 */
	private void acceptPrivacyPolicy(){

		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		if(pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("ShowPrivacyPolicy", true);
			editor.commit();
		}
		OneSignal.provideUserConsent(true);
	}

	private void checkPrivacyPolicy(){
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		if(pref != null){
			// Until the terms are accepted, every launch requests dialog 5.
			if(pref.getBoolean("ShowPrivacyPolicy", false) == false){
				showDialog(5);
			}
		}
	}

	// A new pick replaces today's quote of the day and is shown
	private void refreshQuotes(){
		// Removes the key from the default shared preferences, not from "MyPrefsFile"; commit
		// writes synchronously, so it completes before GetQuoteOfTheDay runs.
		PreferenceManager.getDefaultSharedPreferences(this).edit().remove("date_of_quote_of_the_day").commit();
		quoteOfTheDay = SmsUtils.GetQuoteOfTheDay(null);
		// When no quote comes back, the earlier text stays shown.
		if(quoteOfTheDay != null)
			quoteTextView.setText(quoteOfTheDay.getContent());
	}
} //Main Activity
