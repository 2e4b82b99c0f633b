/*
 * Provides three pager tabs. Each is a DSUserGridHomeFragment given its tab position and a query
 * string that selects all, new or online users, with a limit of 20.
 */
package com.ralrerio.mfriend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.ralrerio.mfriend.fragment.DSUserGridHomeFragment;

public class PageHomeAdapter extends FragmentStatePagerAdapter {

	public PageHomeAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions outside 0 to 2 would get an empty query, but getCount keeps the pager within
		// that range.
		String url = "";
		if (position == 0) {
			url = "getalluser&limit=20";
		}else if(position == 1){
			url = "getnewuser&limit=20";
		}else if(position == 2){
			url = "getonlineuser&limit=20";
		}
		return DSUserGridHomeFragment.newInstance(url, position);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
}
