/*
 * Hosts two quote lists in a ViewPager, with matching action-bar tabs, a progress header and a
 * banner ad. onCreate builds the pager from TopPagerAdapter and sets up two links: page changes
 * select the matching tab, and tab selections move the pager. It then loads the ad. The expand
 * menu item finds the current page's fragment by the pager tag, toggles its adapter's expanded
 * state and swaps the icon. The ad view follows the activity's pause, resume and destroy.
 */
package com.rennenor.smsmessages.topsms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBar.TabListener;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.SmsMainActivity;
import com.rennenor.smsmessages.misc.SmsUtils;

public class TopSmsFragmentActivity extends AppCompatActivity {

	TopPagerAdapter pagerAdapter;
	ViewPager viewPager;
	private ActionBar actionBar;
	private AdView adView;
	/**
	 * Left package-visible so the fragments' load tasks can show and hide it.
	 */
	RelativeLayout headerProgressLayout;

	private void loadAds() {
		String Test_EmulatorID = "B3EEABB8EE11C2BE770B684D95219ECB";
		adView = (AdView) findViewById(R.id.quotepager_adView);
		// Builds a request that also registers one test device, then loads it into the banner from
		// the layout.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(Test_EmulatorID)
		.build();

		adView.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		getSupportActionBar().setHomeButtonEnabled(true);		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);
		setContentView(R.layout.smspager);		
		// Looked up before the pager is built, so it is set by the time the fragments' load tasks
		// use it.
		headerProgressLayout = (RelativeLayout) findViewById(R.id.linlaHeaderProgress);
		pagerAdapter = new TopPagerAdapter(getSupportFragmentManager());
		viewPager = ((ViewPager) findViewById(R.id.quote_pager));		
		viewPager.setAdapter(pagerAdapter);
		// The listener uses actionBar, which setupTabs assigns on the next line.
		viewPager.setOnPageChangeListener(pageChangeListener);
		setupTabs();
		viewPager.setCurrentItem(0);		
		loadAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// adView is set at the end of onCreate by loadAds.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		if (itemId == android.R.id.home) {
			Intent smsMainActivity = new Intent(this, SmsMainActivity.class);
			// CLEAR_TOP returns to an existing main activity and removes the activities above it.
			smsMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(smsMainActivity);			
			SmsUtils.SetActivityTransitionAnimation(this);
			return true;
		} else if (itemId == R.id.Home_Search) {
			return true;
		} else if (itemId == R.id.ListView_TextExpand) {
			// The page position decides the cast: page 0 is treated as TopQuotesFragment and page
			// 1 as StaffQuotesFragment.
			int currentItem = viewPager.getCurrentItem();
			FragmentManager fragmentManager = getSupportFragmentManager();
			// tag under which FragmentPagerAdapter stores the page fragment
			String fragmentTag = "android:switcher:" + R.id.quote_pager + ":" + currentItem;
			Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
			switch (currentItem) {
			case 0:
				try {
					// The catch covers a missing fragment or an adapter still null during loading;
					// in those cases the tap changes nothing.
					if (((TopQuotesFragment) fragment).adapter.islistViewExpanded()) {
						menuItem.setIcon(R.drawable.icon_expand_actionbar);
						((TopQuotesFragment) fragment).adapter.expandListViewText(false);
					} else {
						menuItem.setIcon(R.drawable.icon_collapse_actionbar);
						((TopQuotesFragment) fragment).adapter.expandListViewText(true);
					}
				} catch (Exception e) {
					// ignored
				}
				break;
			case 1:
				try {
					if (((StaffQuotesFragment) fragment).adapter.islistViewExpanded()) {
						menuItem.setIcon(R.drawable.icon_expand_actionbar);
						((StaffQuotesFragment) fragment).adapter.expandListViewText(false);
					} else {
						menuItem.setIcon(R.drawable.icon_collapse_actionbar);
						((StaffQuotesFragment) fragment).adapter.expandListViewText(true);
					}
				} catch (Exception e) {
					// ignored
				}
				break;
			default:
				break;
			}
			// Returns true for the expand item even when no toggle happened.
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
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

	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);						
			// Keeps the tab in step with swipes; onTabSelected then sets the pager to the page it
			// is already on.
			actionBar.setSelectedNavigationItem(position);
		}
	};

	private void setupTabs() {
		actionBar = getSupportActionBar();
		// Tabs are added in title order, so tab i matches page i, as tabListener assumes.
		for (String tab_name : TopPagerAdapter.TITLES) {
			Tab tab = actionBar.newTab().setText(tab_name).setTabListener(tabListener);
			actionBar.addTab(tab);
		}
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}

	private TabListener tabListener = new TabListener() {

		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {			
			// Moves the pager to the page at the tab's position.
			viewPager.setCurrentItem(tab.getPosition());
		}

		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) {

		}

		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) {

		}
	};
}
