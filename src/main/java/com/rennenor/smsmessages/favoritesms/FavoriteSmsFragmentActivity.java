/*
 * Hosts the favorites screen: a ViewPager filled by FavoritesPagerAdapter, a progress layout that
 * the list fragment shows and hides while loading, and a banner ad. onCreate must call
 * setContentView before it looks up the progress layout, the pager and the ad view. The ad view is
 * then paused, resumed and destroyed along with the activity. Menu actions either go back to the
 * main activity or toggle row text expansion in the current page's fragment, which is found by the
 * tag FragmentPagerAdapter gives it.
 */
package com.rennenor.smsmessages.favoritesms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.SmsMainActivity;
import com.rennenor.smsmessages.misc.SmsUtils;

public class FavoriteSmsFragmentActivity extends AppCompatActivity {
	//support.v4.app.FragmentPagerAdapter
	public FavoritesPagerAdapter pagerAdapter;
	//support.v4.view.ViewPager
	ViewPager pager;
	private ActionBar actionBar;
	/**
	 * Package-private so FavoriteListFragment's load task can show and hide it.
	 */
	RelativeLayout progressLayout;

	public FavoriteSmsFragmentActivity() {
		// Tab listener is created but never attached
		new ActionBar.TabListener() {
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				pager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		};
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);

		setContentView(R.layout.smspager);
		progressLayout = (RelativeLayout)findViewById(R.id.linlaHeaderProgress);
		pagerAdapter = new FavoritesPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.quote_pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);
		// Page 0 is the only page, because the pager adapter has one tab title.
		pager.setCurrentItem(0);
		loadAd();
	}

	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			actionBar.setSelectedNavigationItem(position);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added here; the visible menu is the one FavoriteListFragment clears and
		// inflates.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
  	  {
  	  case android.R.id.home:
  		{
			Intent intent = new Intent(FavoriteSmsFragmentActivity.this, SmsMainActivity.class);
  	  		// CLEAR_TOP brings back an existing main activity and finishes the activities above
  	  		// it, instead of stacking a new copy.
  	  		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	  		startActivity(intent);
  	  		SmsUtils.SetActivityTransitionAnimation(FavoriteSmsFragmentActivity.this);
  	  		return true;
  		}
  	  case R.id.Home_Search:
  		  {
  			  // Consumed without action, because the SearchView in the fragment handles the search
  			  // itself.
  			  return true;
  		  }
  	  case R.id.ListView_TextExpand:
  		{
  			FavoriteListFragment TempFragObj;
  			int CurrentViewPagerIndex = pager.getCurrentItem();
  			// FragmentPagerAdapter tags each fragment as "android:switcher:" + pager id + ":" +
  			// position, so this finds the fragment on the current page.
  			TempFragObj = (FavoriteListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:"+ R.id.quote_pager + ":" + CurrentViewPagerIndex);

  			// Example: with rows expanded, a tap sets the expand icon and cuts rows to two lines;
  			// a second tap sets the collapse icon and shows the full text again.
  			if(CurrentViewPagerIndex == 0)
  			{
  				try{ //the adapter is null until the list has loaded
  					if(TempFragObj.adapter.islistViewExpanded() == true)
  					{
  						item.setIcon(R.drawable.icon_expand_actionbar);
  						TempFragObj.adapter.expandListViewText(false);
  					}
  					else if(TempFragObj.adapter.islistViewExpanded() == false)
  					{
  						item.setIcon(R.drawable.icon_collapse_actionbar);
  						TempFragObj.adapter.expandListViewText(true);
  					}
  				}catch(Exception e)
  				{
  				}
  			}
  		  // Breaking out reaches the final return true, so the toggle counts as handled even when
  		  // no fragment was found.
  		  break;
  		}
  	  default:
  			  return super.onOptionsItemSelected(item);
  	  }
		return true;
	}

	/**
	 * Assigned by loadAd during onCreate; onPause, onResume and onDestroy call it without a null
	 * check.
	 */
	private AdView adView;
	private void loadAd() {
		// Found in the layout set by setContentView, so this must run after that call.
		adView = (AdView) this.findViewById(R.id.quotepager_adView);
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}
	@Override
	public void onResume() {
		adView.resume();
		super.onResume();
	}
}
