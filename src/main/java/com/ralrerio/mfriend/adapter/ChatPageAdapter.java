/*
 * Pages an emoticon picker. Each ViewPager page holds a GridView that ChatGridAdapter fills from
 * one inner list of the nested list. A tap on a grid cell goes to the listener set through
 * setOnClickEmusionListerner, with the position within that page and the tapped emoticon. The page
 * count comes from the size given to the constructor, not from the list.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.ralrerio.mfriend.BaseActivity;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.inf.OnClickEmusionListerner;
import com.ralrerio.mfriend.object.objEmusion;

import java.util.ArrayList;

public class ChatPageAdapter extends PagerAdapter {

	private ArrayList<ArrayList<objEmusion>> mArrEmusion;
	private BaseActivity mBase;
	private LayoutInflater inflater;
	
	private OnClickEmusionListerner mListerner;
	/**
	 * Returned as the page count. It must not exceed the number of inner lists, because
	 * instantiateItem calls mArrEmusion.get(position).
	 */
	private int sizePage;
	
	public ChatPageAdapter(BaseActivity activity, ArrayList<ArrayList<objEmusion>> arr, int sPage){
		sizePage = sPage;
		mBase = activity;
		mArrEmusion = arr;
		inflater = (LayoutInflater) mBase.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		View v = inflater.inflate(R.layout.item_pager_emusion, null);
		
		final ArrayList<objEmusion> obj =  mArrEmusion.get(position);
		if (obj != null) {
			
			GridView grid = (GridView) v.findViewById(R.id.item_pager_grid);
			
			ChatGridAdapter gridAdapter = new ChatGridAdapter(mBase, R.layout.item_pager_emusion, mArrEmusion.get(position));
			grid.setAdapter(gridAdapter);
			
			((ViewPager)container).addView(v, 0);
			
			grid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id) {
					// The listener must be set before any cell is tapped, because it is called
					// without a null check. pos indexes this page's own list: for example, the
					// third cell of page 2 gives pos 2 and page 2's third emoticon.
					mListerner.onClickEmusion(pos, obj.get(pos));		
				}
			});
		}
		
		return v;
	}
	
	@Override
	public int getCount() {
		return sizePage;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	public void setOnClickEmusionListerner(OnClickEmusionListerner listerner){
		mListerner = listerner;
		
	}
	
}
