/*
 * Shows one picture quote in a tabbed ViewPager and surrounds it with ads. onCreate reads the
 * intent extras and builds PictureSmsPagerAdapter from the "pictureinfo" structure. It links the
 * pager and the action-bar tabs through two listeners that mirror each other's position. It then
 * sends one native ad request, which fills the native_adView frame with an app-install or content
 * ad, and one interstitial request. The back key spends a single press on the interstitial, and
 * that press navigates only if no ad was shown.
 */
package com.rennenor.smsmessages.picturesms;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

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
import com.rennenor.smsmessages.misc.SmsUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class PictureSmsFragmentActivity extends AppCompatActivity {
	PictureSmsPagerAdapter pagerAdapter;
	ViewPager  quotePager;
	private ActionBar actionBar;
	private InterstitialAd interstitialAd;

	/**
	 * Passed unchanged to SmsMainActivity by returnToMain.
	 */
	boolean isPopupDisplayed= false;
	/**
	 * Set in onCreate when the sender extra is "DailyPictureQuotes". Back then starts
	 * SmsMainActivity instead of popping this activity.
	 */
	boolean fromDailyQuotes= false;
	String sender;
	
	/**
	 * Records that one back press has already been spent trying to show the interstitial.
	 */
	private boolean backPressed=false;
	/**
	 * Limits the AdMob interstitial to one showing per activity instance.
	 */
	private boolean interstitialShown=false;

	// create tabs and set listener
	private void setupTabs(){
		// Adds one tab per entry of PictureSmsPagerAdapter.TITLES, in the same order, so a tab's
		// position equals its page index. Both sync listeners rely on that.
		actionBar = getSupportActionBar();
		
		for(String title: PictureSmsPagerAdapter.TITLES){
			//create tab
			ActionBar.Tab tab = actionBar.newTab().setText(title).setTabListener(tabListener);
			//add this tab
			actionBar.addTab(tab);
		}
		// Tab navigation mode is switched on only after every tab has been added.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}
	
	/**
	 * Pager-to-tab half of the sync: swiping to page n selects tab n and rebuilds the options
	 * menu.
	 */
	private ViewPager.SimpleOnPageChangeListener pageChangeListener =
			new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			// When swipping between pages, select the
			// corresponding tab.
			actionBar.setSelectedNavigationItem(position);
			supportInvalidateOptionsMenu();
		}
	};
	
	/**
	 * Tab-to-pager half: selecting tab n moves the pager to page n. When the swipe handler selects
	 * the tab that is already current, the call goes to onTabReselected, which ignores it, so the
	 * two listeners stop there.
	 */
	private ActionBar.TabListener tabListener = 
			new ActionBar.TabListener() {
		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// probably ignore this event
		}
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// When the tab is selected, switch to the
			// corresponding page in ViewPager.
			quotePager.setCurrentItem(tab.getPosition());
		}
		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// probably ignore this event
		}
	};

	// =======================Interstitial===================================================
	private void loadInterstitialAd(){
		// Creates a new InterstitialAd on each call and starts loading it asynchronously.
		// showInterstitial shows it only once isLoaded reports true.
		interstitialAd= new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_full_screen));
		AdRequest interstitialAdRequest= new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitialAdRequest);
	}
	/**
	 * Returns true only when an ad was put on screen. AdMob is tried first; if its ad has not
	 * finished loading, AppBrain may show its own interstitial, and that path leaves
	 * interstitialShown false. If onCreate returned early, interstitialAd is still null, the
	 * exception is caught and the result is false.
	 */
	private boolean showInterstitial(){
		try{
			if(!interstitialShown){
				if(interstitialAd.isLoaded()){
					interstitialAd.show();
					interstitialShown=true;
					return true;
				}
				if(AppBrain.getAds().maybeShowInterstitial(this)){
					return true;
				}
			}
		}catch (Exception e){
		}
		return false;
	}

	@Override
    public void onBackPressed(){
		// Example: with a loaded ad, the first press shows it and stays on this screen, and the
		// second press takes the else branch and leaves. With no ad, the first press leaves at
		// once.
		if(!backPressed){
			backPressed=true;
			if(!showInterstitial()){
				if(fromDailyQuotes){returnToMain();}
				else{super.onBackPressed();}
			}
		}
		else{
			if(fromDailyQuotes){returnToMain();}
			else{super.onBackPressed();}
		}

    }
	// ==[native-ads]===================================================
	private void loadNativeAd(){
		// A single AdLoader serves both native formats, and whichever format the network returns
		// is shown.
		final Resources resources= this.getResources();
		AdLoader.Builder builder= new AdLoader.Builder(this, resources.getString(R.string.ad_unit_id_native_small_advanced));
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd)
			{
				try{
					FrameLayout frameLayout =
							(FrameLayout) PictureSmsFragmentActivity.this.findViewById(R.id.native_adView);
					// Inflated with a null parent so it can be filled in before it is added to the
					// frame.
					NativeAppInstallAdView adView = (NativeAppInstallAdView)
						PictureSmsFragmentActivity.this.
							getLayoutInflater().inflate(R.layout.ad_small_app_install, null);
					populateAppInstallAdView(appInstallAd, adView);
					// The frame keeps only the newest ad view, so anything already in it is
					// removed first. The content-ad listener does the same.
					frameLayout.removeAllViews();
					frameLayout.addView(adView);
				}catch(Exception e){

				}
			}
		});

		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd contentAd)
			{
				try{
					FrameLayout frameLayout =
							(FrameLayout) PictureSmsFragmentActivity.this.findViewById(R.id.native_adView);
					NativeContentAdView adView = (NativeContentAdView)
						PictureSmsFragmentActivity.this.
							getLayoutInflater().inflate(R.layout.ad_small_content, null);
					populateContentAdView(contentAd, adView);
					frameLayout.removeAllViews();
					frameLayout.addView(adView);
				}catch(Exception e){

				}
    		}
		});

		// A failed load is ignored, and the native_adView frame stays as laid out.
		final AdLoader adLoader= builder.withAdListener(new AdListener(){
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
		// The interstitial request starts here, just after the native request has been sent.
		loadInterstitialAd();
	}
	/**
	 * Works in a fixed order: each asset view is registered with the ad view, then filled, and
	 * setNativeAd comes last so the SDK gets the complete layout.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd appInstallAd,
			NativeAppInstallAdView appInstallAdView) {
 
		// Register the view used for each individual asset.
		appInstallAdView.setHeadlineView(appInstallAdView
			.findViewById(R.id.appinstall_headline));
		appInstallAdView.setCallToActionView(appInstallAdView
			.findViewById(R.id.appinstall_call_to_action));
		appInstallAdView.setIconView(appInstallAdView
			.findViewById(R.id.appinstall_app_icon));
		appInstallAdView.setPriceView(appInstallAdView
			.findViewById(R.id.appinstall_price));
		appInstallAdView.setStarRatingView(appInstallAdView
			.findViewById(R.id.appinstall_stars));
		appInstallAdView.setStoreView(appInstallAdView.findViewById(R.id.appinstall_store));
	
		// Some assets are guaranteed to be in every NativeAppInstallAd.
		((TextView)appInstallAdView.getHeadlineView()).setText(appInstallAd.getHeadline());
		((Button) appInstallAdView.getCallToActionView()).setText(appInstallAd.getCallToAction());
		// A missing icon leaves the layout's image view as inflated.
		if(appInstallAd.getIcon()!=null){
			((ImageView) appInstallAdView.getIconView()).setImageDrawable(
			appInstallAd.getIcon().getDrawable());
		}

	 
		// These assets aren't guaranteed to be in every NativeAppInstallAd, so it's important to 
		// check before trying to display them.
		if (appInstallAd.getPrice() == null) {
			// INVISIBLE rather than GONE keeps the view's space, so the layout does not shift
			// between ads with and without a price.
			appInstallAdView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			appInstallAdView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) appInstallAdView.getPriceView()).setText(appInstallAd.getPrice());
		}
	 
		if (appInstallAd.getStore() == null) {
			appInstallAdView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			appInstallAdView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) appInstallAdView.getStoreView()).setText(appInstallAd.getStore());
		}
	 
		if (appInstallAd.getStarRating() == null) {
			// The Double rating is converted with floatValue for RatingBar.setRating, and the bar
			// is made visible only after it holds the value.
			appInstallAdView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) appInstallAdView.getStarRatingView())
				.setRating(appInstallAd.getStarRating().floatValue());
			appInstallAdView.getStarRatingView().setVisibility(View.VISIBLE);
		}
	 
		// Assign native ad object to the native view.
		appInstallAdView.setNativeAd(appInstallAd);
  	}
	private void populateContentAdView(NativeContentAd nativeContentAd,
			NativeContentAdView adView) {
	 
		// Get the video controller for the ad. One will always be provided,
		// even if the ad doesn't have a video asset.
		VideoController vc = nativeContentAd.getVideoController();
 
		// Create a new VideoLifecycleCallbacks object and pass it to the
		// VideoController. The VideoController will call methods on this
		// object when events occur in the video lifecycle.
		vc.setVideoLifecycleCallbacks(
			new VideoController.VideoLifecycleCallbacks() {
				// Only delegates to the superclass, so the end of a video has no visible effect
				// here.
				@Override
				public void onVideoEnd() {
					super.onVideoEnd();
				}
			}
		);
		// The contentad_image view must be a MediaView for this cast to succeed.
		adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
		 
		// Register the view used for each individual asset.
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

		// Some assets are guaranteed to be in every NativeContentAd.
		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

 
		// These assets aren't guaranteed to be in every NativeContentAd, so it's important to 
		// check before trying to display them.
		NativeAd.Image logoImage = nativeContentAd.getLogo();
 
		// The logo is the only optional asset here; headline, call to action and advertiser are
		// written without null checks.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
 
		// Assign native ad object to the native view.
		adView.setNativeAd(nativeContentAd);
 	}
	/**
	 * Replaces the default back behaviour when the screen was opened for daily quotes. It starts
	 * SmsMainActivity with the isPopupDisplayed extra, applies the shared transition, and finishes
	 * this activity so back cannot return here.
	 */
	private void returnToMain(){
		Intent intent= new Intent(PictureSmsFragmentActivity.this, SmsMainActivity.class);
		intent.putExtra("isPopupDisplayed", isPopupDisplayed);
		startActivity(intent);
		SmsUtils.SetActivityTransitionAnimation(this);
		finish();
	}
	// ----------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated, and returning true still lets the empty menu be displayed.
        super.onCreateOptionsMenu(menu);
        return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
	        case android.R.id.home: //Enable home button selection
	            Intent intent
	                    = new Intent(this, SmsMainActivity.class);
	            // If SmsMainActivity is already running in this task, FLAG_ACTIVITY_CLEAR_TOP
	            // closes the activities above it, this one included, instead of stacking a new
	            // copy. Unlike the back key, this path tries no interstitial.
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            SmsUtils.SetActivityTransitionAnimation(this);
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}	
	@Override  
    public void onPause() {  
        super.onPause();
	}

	@Override  
    public void onResume() {  
        super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AppBrain is initialised before any ad call because showInterstitial may fall back to it.
		AppBrain.init(this);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setIcon(R.drawable.icon_home);

		setContentView(R.layout.smspager_nativead);
		
		Bundle imgInfo= getIntent().getExtras();
		// Without extras the activity shows an alert and stops, so no pager, tabs or ads are set
		// up.
		if(imgInfo==null){
    		Crouton.makeText(PictureSmsFragmentActivity.this,
				"image url is not received", Style.ALERT).show();
			return;
		}
		sender = imgInfo.getString("sender");
		// A null or different sender keeps the default back behaviour.
		if(sender!=null && sender.contentEquals("DailyPictureQuotes")){
			fromDailyQuotes=true;
		}
		PictureSmsStructure pictureSmsStructure = 
				(PictureSmsStructure) getIntent().getSerializableExtra("pictureinfo");
		// The caller must put a PictureSmsStructure under "pictureinfo"; if that extra is missing,
		// the adapter receives null.
		pagerAdapter = new PictureSmsPagerAdapter(getSupportFragmentManager(), pictureSmsStructure);
		//Initilize the ViewPager and set an adapter
		quotePager = (ViewPager) findViewById(R.id.quote_pager);
		quotePager.setAdapter(pagerAdapter);
		// The pager is assigned before setupTabs because selecting a tab calls quotePager.
		quotePager.setOnPageChangeListener(pageChangeListener);
		setupTabs();
		// Starts on the first page, which is also the first tab.
		quotePager.setCurrentItem(0);

		// Ads are requested last, once the layout holding the native_adView frame is in place.
		loadNativeAd();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
