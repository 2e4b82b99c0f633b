/*
 * Supplies two pager pages for one user: position 0 is the image list and any other position is
 * the album list, both built from the same id and isme flag. Returning POSITION_NONE from
 * getItemPosition makes the pager rebuild both fragments after notifyDataSetChanged.
 */
package com.ralrerio.mfriend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.ralrerio.mfriend.fragment.DSAlbumUserFragment;
import com.ralrerio.mfriend.fragment.DSImageUserFragment;

public class PageAlbumTimelineAdapter extends FragmentStatePagerAdapter {
	private String id;
	private boolean isme;

	public PageAlbumTimelineAdapter(FragmentManager fragmentManager,
			String id,boolean isme) {
		super(fragmentManager);
		this.id = id;
		this.isme = isme;
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? DSImageUserFragment.newInstance(id,isme)
				: DSAlbumUserFragment.newInstance(id,isme);
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
}
