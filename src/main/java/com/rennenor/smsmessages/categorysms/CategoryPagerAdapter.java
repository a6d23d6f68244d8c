/*
 * Supplies the view pager with one page, a message list fragment that receives the constructor's
 * category as its argument; the page count comes from the length of TITLES, which holds one entry.
 */
package com.rennenor.smsmessages.categorysms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class CategoryPagerAdapter extends FragmentPagerAdapter
{

	public static final String[] TITLES = { "Messages"};
	private String category = "";
	private int count = TITLES.length;

	public CategoryPagerAdapter(FragmentManager fm, String category)
	{
		super(fm);
		this.category = category;
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public Fragment getItem(int position)
	{
		switch (position)
		{
			case 0:
			{
				Bundle b = new Bundle();
				// "Category" is the key SmsListFragment reads in onCreate to choose which messages
				// to load.
				b.putString("Category", category);

				SmsListFragment listFragment = new SmsListFragment();
				listFragment.setArguments(b);
				return listFragment;
			}
			default:
				return new SmsListFragment();
		}
	}
}
