/*
 * Shows one category's messages in a pager and manages banner and full-screen ads around leaving
 * the screen. onCreate reads the "Category" and "Sender" extras, builds the pager, then calls
 * loadAds. The sender value steers behaviour: for "Parse", the first back or up press tries to
 * show a full-screen ad and otherwise returns to the main activity, and a second press always
 * returns. The time of the last shown ad is kept in shared preferences, so the ad loaded by this
 * screen is only requested once the configured interval has passed.
 */
package com.rennenor.smsmessages.categorysms;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import de.keyboardsurfer.android.widget.crouton.Style;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.SmsMainActivity;
import com.rennenor.smsmessages.favoritesms.FavoriteListFragment;
import com.rennenor.smsmessages.misc.SmsUtils;

import java.util.Date;

public class CategorySmsFragmentActivity extends AppCompatActivity
{
	private ActionBar actionBar;
	ViewPager viewPager;
	CategoryPagerAdapter pagerAdapter;
	private AdView adView;
	private InterstitialAd interstitialAd;
	String sender ;
	RelativeLayout headerProgress;
	/**
	 * Set only by isAdmobAllowed; it gates showing the interstitial loaded by this activity.
	 */
	private boolean adAllowed = false;
	/**
	 * Set on the first back or up press for the "Parse" sender, so a second press skips the ad
	 * attempt and leaves.
	 */
	private boolean backPressHandled = false;
	/**
	 * Once an ad has been shown here, showInterstitial returns false without trying again.
	 */
	private boolean interstitialShown = false;
	/**
	 * True only when the sender is "Parse"; it stops showInterstitial from falling back to the ad
	 * held by SmsMainActivity.
	 */
	boolean admobMode = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AppBrain.init(this);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);
		Bundle extras = getIntent().getExtras();
		// Without extras, the method returns before setContentView and loadAds, so no pager or ad
		// view is set up, and the ad view's lifecycle calls are skipped.
		if (extras == null)
		{
			Crouton.makeText(this, "Author Name is not received", Style.ALERT).show();
			return;
		}
		else
		{
			String category = extras.getString("Category");
			 sender = extras.getString("Sender");

			setContentView(R.layout.smspager);
			pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), category);
			viewPager = (ViewPager) findViewById(R.id.quote_pager);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(pageChangeListener);
			headerProgress=(RelativeLayout)findViewById(R.id.linlaHeaderProgress);
		}
		viewPager.setCurrentItem(0);
		loadAds();
	}

	private void loadAds()
	{
		adView = (AdView) this.findViewById(R.id.quotepager_adView);
		final AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
		adView.loadAd(adRequest);
		interstitialAd = new InterstitialAd(CategorySmsFragmentActivity.this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_full_screen));
		// The banner is loaded on every path that reaches here, but the interstitial is only
		// requested when isAdmobAllowed returns true, so for other senders it never becomes
		// loaded.
		if (isAdmobAllowed())
		{
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(interstitialRequest);
		}
	}

	/**
	 * Only the "Parse" sender can get true. It records admobMode and adAllowed as side effects and
	 * reads the stored ad time without updating it, so the interval restarts only when an ad is
	 * actually shown.
	 */
	private boolean isAdmobAllowed()
	{
		if( "Parse".equals(sender) )
		{
			admobMode = true;
			adAllowed  =  isAdTimeExpired(false);
			if( adAllowed )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Tries three sources in order: the interstitial loaded here (when loaded and allowed), then
	 * the one held by SmsMainActivity (only outside admob mode and when its adLoadState is "yes"),
	 * then the AppBrain interstitial. The first two call isAdTimeExpired(true), which stores the
	 * current time when the interval has passed. Any exception gives false, so callers fall back
	 * to leaving the screen.
	 */
	private boolean showInterstitial()
	{
		try
		{
			if(!interstitialShown)
			{
				if (interstitialAd.isLoaded() && (adAllowed))
				{
					interstitialAd.show();
					interstitialShown = true;
					isAdTimeExpired(true);
					return true;
				}
				else
				{
					if (!admobMode && "yes".equals(SmsMainActivity.adLoadState))
					{
						SmsMainActivity.interstitialAd.show();
						interstitialShown = true;
						isAdTimeExpired(true);
						return true;
					}
					else
					{
						if(AppBrain.getAds().maybeShowInterstitial(this))
							return true;
					}
				}
			}
			return false;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
			{
				// Up uses the same two-step flow as onBackPressed for the "Parse" sender. Other
				// senders return to an existing SmsMainActivity through CLEAR_TOP instead.
				if( "Parse".equals(sender) )
				{
					if (!backPressHandled)
					{
						backPressHandled = true;
						// This local shadows the field of the same name.
						boolean interstitialShown = showInterstitial();
						if (!interstitialShown)
						{
							goBackToMain();
						}
					}
					else
					{
						goBackToMain();
					}
				}
				else
				{
					Intent intent = new Intent(this, SmsMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					SmsUtils.SetActivityTransitionAnimation(this);
				}
				break;
			}
			case R.id.Home_Search:
			{
				// Search is handled by the fragment's SearchView
				break;
			}
			case R.id.ListView_TextExpand:
			{
				// FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
				// id>:<position>", so this finds the live page fragment.
				int idx = viewPager.getCurrentItem();
				Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.quote_pager + ":" + idx);
				switch (idx)
				{
					case 0:
					{
						try
						{
							// Toggles the list between two-line ellipsized rows and full text, and
							// sets the icon to the action the next tap performs. Any failure, such
							// as the fragment's adapter still being null before loading finishes,
							// is swallowed.
							boolean isExpanded = ((SmsListFragment) fragment).adapter.islistViewExpanded();
							if (isExpanded)
							{
								item.setIcon(R.drawable.icon_expand_actionbar);
								((SmsListFragment) fragment).adapter.expandListViewText(false);
							}
							else
							{
								item.setIcon(R.drawable.icon_collapse_actionbar);
								((SmsListFragment) fragment).adapter.expandListViewText(true);
							}
						}
						catch (Exception e)
						{

						}
						break;
					}
					// Position 1 expects a FavoriteListFragment and toggles it the same way.
					case 1:
					{
						try
						{
							boolean isExpanded = ((FavoriteListFragment) fragment).adapter.islistViewExpanded();
							if (isExpanded)
							{
								item.setIcon(R.drawable.icon_expand_actionbar);
								((FavoriteListFragment) fragment).adapter.expandListViewText(false);
							}
							else
							{
								item.setIcon(R.drawable.icon_collapse_actionbar);
								((FavoriteListFragment) fragment).adapter.expandListViewText(true);
							}
						}
						catch (Exception e)
						{

						}
					}
				}
				break;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause()
	{
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		if (adView != null)
			adView.resume();
		super.onResume();
	}

	    @Override
	public void onBackPressed()
	{
		// For other senders, the main screen's interstitial is tried when its adLoadState is
		// "yes", and the normal back navigation runs in both branches.
		if( "Parse".equals(sender) )
		{
			if (!backPressHandled)
			{
				backPressHandled = true;
				boolean interstitialShown = showInterstitial();
				if (!interstitialShown)
				{
					goBackToMain();
				}
			}
			else
			{
				goBackToMain();
			}
		}
		else
		{
			if ("yes".equals(SmsMainActivity.adLoadState))
			{
				showInterstitial();
				super.onBackPressed();
			}
			else
			{
				super.onBackPressed();
			}
		}
	}

	/**
	 * Returns true when no time is stored (0) or when more than SmsMainActivity.adIntervalMillis has passed
	 * since the stored time; an elapsed time equal to the interval is not enough. If the interval
	 * were 60000, then 60000 ms later gives false and 60001 ms gives true. With updateTime, a true
	 * result also stores now.
	 */
	private boolean isAdTimeExpired(boolean updateTime)
	{
		Date now = new Date();
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		if (settings != null)
		{
			long admobShowEpochTime = settings.getLong("AdmobEpochTime", 0);
			if( admobShowEpochTime == 0 )
			{
				if(updateTime)
				{
					SharedPreferences.Editor editor = settings.edit();
					editor.putLong("AdmobEpochTime", now.getTime());
					// commit writes the preference synchronously, so the next check in this
					// process sees the new time.
					editor.commit();
				}
				return true;
			}
			else
			{
				if(( now.getTime()  -  admobShowEpochTime) > SmsMainActivity.adIntervalMillis )
				{
					if(updateTime)
					{
						SharedPreferences.Editor editor = settings.edit();
						editor.putLong("AdmobEpochTime", now.getTime());
						editor.commit();
					}
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Only the "Parse" sender leaves here: it starts SmsMainActivity without extra flags and
	 * finishes this activity. For any other sender nothing happens and false is returned.
	 */
	private boolean goBackToMain()
	{
		if("Parse".equals(sender))
		{
			Intent intent = new Intent(CategorySmsFragmentActivity.this, SmsMainActivity.class);
			startActivity(intent);
			SmsUtils.SetActivityTransitionAnimation(this);
			finish();
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Mirrors the selected pager page into the action bar's navigation selection.
	 */
	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			super.onPageSelected(position);
			actionBar.setSelectedNavigationItem(position);
		}

	};

	/**
	 * Moves the pager to the selected tab's position; the unselect and reselect callbacks do
	 * nothing.
	 */
	private ActionBar.TabListener tabListener = new ActionBar.TabListener()
	{

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
		{
			viewPager.setCurrentItem(tab.getPosition());
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
		{
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
		{
		}
	};
}
