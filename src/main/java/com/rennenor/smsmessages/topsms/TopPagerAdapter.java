package com.rennenor.smsmessages.topsms;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Page count follows TITLES.length, so a new title needs a matching case in getItem.
 */
class TopPagerAdapter extends FragmentPagerAdapter {
	public static final String[] TITLES = new String[] { "Top Rated", "Staff Picks"};

	// Member Variables
	private int pageCount = TITLES.length;

	public TopPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0: // Fragment # 0 - This will show top rated fragment
				return new TopQuotesFragment();
			case 1: // Fragment # 1 - This will show staff picks fragment
				return new StaffQuotesFragment();
			// Any position other than 0 or 1 falls back to the top rated fragment.
			default: // Fragment # default  - This will show top rated fragment
				return new TopQuotesFragment();
		}
	}
}
