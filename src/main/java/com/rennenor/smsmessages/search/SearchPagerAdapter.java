/*
 * One-page pager whose page is a new SearchResultsFragment; every position, including one out of
 * range, yields a SearchResultsFragment, and the page count follows TITLES.
 */
package com.rennenor.smsmessages.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class SearchPagerAdapter extends FragmentPagerAdapter {
	
	public static final String[] TITLES = new String[] { "Messages" };
	private int pageCount=TITLES.length;
	

	public SearchPagerAdapter(FragmentManager fm) {
		super(fm);
		
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		switch(position){
		case 0:
			return new SearchResultsFragment();
		}
		return new SearchResultsFragment();
	}
	
	

}
