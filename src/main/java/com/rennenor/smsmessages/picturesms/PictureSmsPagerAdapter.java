/*
 * Supplies a two-page pager: position 0 builds a PictureQuoteFragment and position 1 a
 * PictureInfoFragment. Both are handed the same PictureSmsStructure as a serializable argument
 * under the key "pictureInfo". The page count follows the length of TITLES.
 */
package com.rennenor.smsmessages.picturesms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class PictureSmsPagerAdapter extends FragmentPagerAdapter {

	public static final String[] TITLES = new String[] { "PREVIEW","INFORMATION" };
	/**
	 * The page count comes from TITLES, so getItem needs a case for each index; any other position
	 * returns null.
	 */
	private int pageCount = TITLES.length;
	private PictureSmsStructure pictureInfo;

	public PictureSmsPagerAdapter(FragmentManager fm,
			PictureSmsStructure pictureInfo) {
		super(fm);
		this.pictureInfo = pictureInfo;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {

		case 0:
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("pictureInfo", this.pictureInfo);
			Fragment fragment = new PictureQuoteFragment();
			fragment.setArguments(bundle1);
			return fragment;

		case 1:
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("pictureInfo", this.pictureInfo);
			fragment = new PictureInfoFragment();
			fragment.setArguments(bundle2);
			return fragment;

		}
		return null;
	}

}
