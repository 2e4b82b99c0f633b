/*
 * Shows the contact list sorted and grouped into sections. The constructor sorts the items with
 * objDanhBaComparator and builds a section indexer from them. getView then shows a section header
 * above the first row of each section and fills the row with an avatar, a display name and a
 * status message. Search mode hides all headers. Rows are recycled: each new row is a LinearLayout
 * that wraps the inflated resource layout, and recycled rows are cast back to LinearLayout. Every
 * item must be an objDanhBa, because populateDataForRow casts to it.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objDanhBa;
import com.ralrerio.mfriend.object.objDanhBaComparator;
import com.ralrerio.mfriend.object.objDanhBaInterface;
import com.ralrerio.mfriend.object.objDanhBaSectionIndexer;
import com.ralrerio.mfriend.ui.RoundedImageView;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.List;

public class DanhBaHomeAdapter extends ArrayAdapter<objDanhBaInterface> {
	
	/**
	 * The indexer is consulted for every row. Replacing it through setIndexer changes which rows
	 * get headers from the next binding on.
	 */
	private objDanhBaSectionIndexer indexer = null;
	private int resource;
	private boolean inSearchMode = false;
	
	public DanhBaHomeAdapter(Context _context, int _resource, List<objDanhBaInterface> _items) {
		super(_context, _resource, _items);
		resource = _resource; 
		// Sorting runs before the indexer is built, so the indexer sees the items in sorted order.
		Collections.sort(_items,new objDanhBaComparator());
		setIndexer(new objDanhBaSectionIndexer(_items));
	}
	
	public TextView getSectionTextView(View rowView)
    {
        TextView sectionTextView = (TextView) rowView.findViewById(R.id.sectionTextView);
        return sectionTextView;
    }
	
	public void showSectionViewIfFirstItem(View rowView, objDanhBaInterface item, int position)
    {
        TextView sectionTextView = getSectionTextView(rowView);

        // In search mode every header is hidden whatever the position. Otherwise a header appears
        // only where the indexer reports the first item of a section, and its title comes from the
        // item's getItemForIndex value.
        if ( inSearchMode ) {
        	sectionTextView.setVisibility(View.GONE);            	
        } else if (indexer.isFirstItemInSection(position)) 
        {
            String sectionTitle = indexer.getSectionTitle(item.getItemForIndex());
            sectionTextView.setText(sectionTitle);
            sectionTextView.setVisibility(View.VISIBLE);
        }
        else {
            // GONE must be set explicitly because a recycled row may still show a header from its
            // previous position.
            sectionTextView.setVisibility(View.GONE);
        }
    }
	
	public void populateDataForRow(View parentView, objDanhBaInterface item, int position) {
		
		View infoView = parentView.findViewById(R.id.infoRowContainer);
		objDanhBa danhba = (objDanhBa)item;
		// set avatar, name danh ba
		final RoundedImageView userImg = (RoundedImageView) infoView.findViewById(R.id.userImg);
		
		Constanst.imageLoader.displayImage(danhba.getAvatar(), userImg,
				new SimpleImageLoadingListener(){
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						userImg.setImageBitmap(Utils.viewBitmap(getContext(), R.drawable.ic_launcher));
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						userImg.setImageBitmap(Utils.viewBitmap(getContext(), R.drawable.ic_launcher));
					}
				});
		final TypefaceTextView nameView = (TypefaceTextView) infoView.findViewById(R.id.nameView);
        // The name falls back in order: the getItemForIndex text, then the full name if it is
        // non-empty, then the user name if it is non-empty. For example, a full name "" and user
        // name "minh" shows "minh"; if both are empty the index text stays. Neither getter may
        // return null.
        nameView.setText(item.getItemForIndex());
        if( danhba.getFullName().length() > 0 ) {
        	 nameView.setText(danhba.getFullName());
		}
        else if( danhba.getUserName().length() > 0){
        	nameView.setText(danhba.getUserName());
        }
		
		final TypefaceTextView tvTrangThai = (TypefaceTextView) infoView.findViewById(R.id.tvTrangThai);
		final LinearLayout llTrangThai = (LinearLayout) infoView.findViewById(R.id.llTrangThai);
		// The status row shows only when the message is non-null, not empty and not the literal
		// text "null" in any letter case. For example, "NULL" hides the row.
		if(danhba.getMessages()!= null && !danhba.getMessages().equalsIgnoreCase("null") && danhba.getMessages().length() > 0){
			tvTrangThai.setText(danhba.getMessages());
			llTrangThai.setVisibility(View.VISIBLE);
		}else{
			llTrangThai.setVisibility(View.GONE);
		}
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        objDanhBaInterface item = getItem(position);
        LinearLayout parentView;
        if (convertView == null)
        {        
            parentView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(inflater);
            // Passing true attaches the layout inside parentView, so both helper methods find
            // their view ids under the wrapper.
            vi.inflate(resource, parentView, true);
        }
        else
        {
            // The cast assumes recycled rows come from this method, which always returns a
            // LinearLayout.
            parentView = (LinearLayout)convertView;
        }
        showSectionViewIfFirstItem(parentView, item, position);
        populateDataForRow(parentView, item, position);
        
        return parentView;
    }

	public boolean isInSearchMode()
    {
        return inSearchMode;
	}
    public void setInSearchMode( boolean newVal )
    {
        // Takes effect as rows are next bound. Headers already on screen are not changed here.
        inSearchMode = newVal;
	}
    public objDanhBaSectionIndexer getIndexer()
    {
        return indexer;
    }
    public void setIndexer( objDanhBaSectionIndexer newVal )
    {
        indexer = newVal;
    }
}
