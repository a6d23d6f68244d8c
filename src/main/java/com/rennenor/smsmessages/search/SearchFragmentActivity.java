/*
 * Hosts the search screen: a ViewPager backed by SearchPagerAdapter, a progress overlay that the
 * results fragment shows and hides, and a banner ad. The ad is paused, resumed and destroyed along
 * with the activity. Menu actions find the fragment on the current page by its
 * FragmentPagerAdapter tag. On page 0 they either open the search prompt or toggle text expansion
 * on that fragment's adapter. Up navigation returns to SmsMainActivity.
 */
package com.rennenor.smsmessages.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.SmsMainActivity;
import com.rennenor.smsmessages.misc.SmsUtils;

public class SearchFragmentActivity extends AppCompatActivity{
	
	ViewPager  viewPager;
	SearchPagerAdapter pagerAdapter;
	private com.google.android.gms.ads.AdView adView;
	private ActionBar actionBar;
	private 	ViewPager.SimpleOnPageChangeListener pageChangeListener=new ViewPager.SimpleOnPageChangeListener(){
		@Override
		public void onPageSelected(int position) {
			
			super.onPageSelected(position);
			// Keeps the action bar's selected navigation item in step with a swiped page.
			SearchFragmentActivity.this.actionBar.setSelectedNavigationItem(position);
		}
		
	};
	/**
	 * SearchResultsFragment's search task reads this field directly to show and hide the loading
	 * overlay, so it is assigned in onCreate.
	 */
	RelativeLayout progressLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);
		
		setContentView(R.layout.smspager);
		this.progressLayout=(RelativeLayout) this.findViewById(R.id.linlaHeaderProgress);
			
		this.pagerAdapter=new SearchPagerAdapter(this.getSupportFragmentManager());
		this.viewPager=(ViewPager) this.findViewById(R.id.quote_pager);
		this.viewPager.setAdapter(pagerAdapter);
		this.viewPager.setOnPageChangeListener(pageChangeListener);
		this.viewPager.setCurrentItem(0);
		// setUpAds assigns adView, which onPause, onResume and onDestroy dereference, so it has to
		// run here.
		this.setUpAds();
		
		
		
		
	}
		
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		super.onCreateOptionsMenu(menu);
			return true;
		}
	
	@Override
	protected void onDestroy() {
		this.adView.destroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Fragment fragment;
		int currentpage;
		
		switch(item.getItemId()){
		case android.R.id.home:
			
			Intent intent= new Intent(this,SmsMainActivity.class);
			// With CLEAR_TOP, a SmsMainActivity already in the task is brought forward and the
			// activities above it are finished, instead of a new copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			SmsUtils.SetActivityTransitionAnimation(this);

			return true;
		
		// Home search icon
		case R.id.Home_Search:
			currentpage=this.viewPager.getCurrentItem();
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>".
			// Page 0 therefore resolves to the live SearchResultsFragment without a reference
			// being kept.
			fragment=this.getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.quote_pager+":"+currentpage);
			
			// Page 0 is always a SearchResultsFragment, which makes this cast hold.
			if(currentpage==0){
				((SearchResultsFragment)fragment).createDialogForUserSearchInput();
			}
			return true;
		
			
		case R.id.ListView_TextExpand:
			currentpage=this.viewPager.getCurrentItem();
			fragment=this.getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.quote_pager+":"+currentpage);
			
			if(currentpage==0){
				try{
					// The fragment's adapter stays null until a search finishes; the catch then
					// makes the toggle do nothing.
					boolean isExpanded=((SearchResultsFragment)fragment).adapter.islistViewExpanded();
					if(isExpanded==true){
						// The icon shows the next action: when the text is expanded, this tap
						// collapses it and puts the expand icon back.
						item.setIcon(R.drawable.icon_expand_actionbar);
						((SearchResultsFragment)fragment).adapter.expandListViewText(false);
					}
					else{
						item.setIcon(R.drawable.icon_collapse_actionbar);
						((SearchResultsFragment)fragment).adapter.expandListViewText(true);
					}
				}catch(Exception e){
					
				}
				
			}
			
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Moves the pager to the page at the selected tab's position.
	 */
	private ActionBar.TabListener tabListener = new ActionBar.TabListener() {

		public void onTabSelected(ActionBar.Tab tab,
				FragmentTransaction ft) {
			SearchFragmentActivity.this.viewPager.setCurrentItem(tab.getPosition());
		}

		public void onTabReselected(ActionBar.Tab tab,
				FragmentTransaction ft) {}

		public void onTabUnselected(ActionBar.Tab tab,
				FragmentTransaction ft) {

		}

	};
	
	@Override
	public void onPause() {
		// Pauses the ad before the activity pauses and resumes it on return.
		this.adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		this.adView.resume();
		super.onResume();
	}



	
	
	private void setUpAds() {
		this.adView = (com.google.android.gms.ads.AdView) findViewById(R.id.quotepager_adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
		this.adView.loadAd(adRequest);

	}
	
}
