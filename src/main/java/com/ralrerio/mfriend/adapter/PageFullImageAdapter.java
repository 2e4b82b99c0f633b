/*
 * Pages through a list of objImage, with one ViewFullImageFragment per entry, and hands each new
 * fragment the click listener current at that moment.
 */
package com.ralrerio.mfriend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.ralrerio.mfriend.fragment.ViewFullImageFragment;
import com.ralrerio.mfriend.inf.OnClickServiesListerner;
import com.ralrerio.mfriend.object.objImage;

import java.util.ArrayList;

public class PageFullImageAdapter extends FragmentStatePagerAdapter {
	private ArrayList<objImage> images;
	private OnClickServiesListerner listerner;

	public PageFullImageAdapter(FragmentManager fragmentManager,
			ArrayList<objImage> images) {
		super(fragmentManager);
		this.images = images;
	}

	@Override
	public Fragment getItem(int position) {
		ViewFullImageFragment fragment = ViewFullImageFragment
				.newInstance(images.get(position));
		// The listener is handed over only when a page is created, so setting a new one later
		// reaches only pages created afterwards. POSITION_NONE below lets notifyDataSetChanged
		// rebuild existing pages so they pick it up.
		fragment.setOnClickServiesListerner(listerner);
		return fragment;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	public OnClickServiesListerner getListerner() {
		return listerner;
	}

	public void setOnClickServiesListerner(OnClickServiesListerner listerner) {
		this.listerner = listerner;
	}

}
