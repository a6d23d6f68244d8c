/*
 * Supplies the pager with pages, one per entry in TAB_TITLES; with the single "Messages" title the
 * count is 1.
 */
package com.rennenor.smsmessages.favoritesms;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class FavoritesPagerAdapter extends FragmentPagerAdapter {
	public static final String[] TAB_TITLES = { "Messages" };

	private int pageCount = TAB_TITLES.length;

	public FavoritesPagerAdapter(FragmentManager fm) {

		super(fm);

	}

	@Override
	public Fragment getItem(int position) {
		// Any position, including 0, gets a new FavoriteListFragment.
		switch (position) {
			case 0: {
				return new FavoriteListFragment();
			}

			default: {
				return new FavoriteListFragment();
			}
		}
	}


	@Override
	public int getCount() {
		return pageCount;
	}
}
