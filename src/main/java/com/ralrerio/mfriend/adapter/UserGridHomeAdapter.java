/*
 * Binds objUser entries to row views, picking either a compact grid cell or a detailed list row
 * from the mode set through setTheloaiview. Every getView call inflates a new layout instead of
 * reusing convertView. The online indicator is shown only when status is 1. Avatars load through
 * the shared Constanst.imageLoader, and in list mode a failed or cancelled load falls back to the
 * launcher icon.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objUser;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class UserGridHomeAdapter extends ArrayAdapter<objUser> {
	Context mContext;
	ArrayList<objUser> items;
	private LayoutInflater vi;
	/**
	 * 0 selects the grid layout and any other value selects the list layout; a change applies only
	 * to rows built by later getView calls.
	 */
	private int theloaiview = 0;

	public UserGridHomeAdapter(Context context, int textViewResourceId, ArrayList<objUser> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.items = objects;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setTheloaiview(int theloaiview) {
		this.theloaiview = theloaiview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both branches replace v with a freshly inflated view, so convertView is only returned,
		// unchanged, when the item at this position is null.
		View v = convertView;
		objUser item = items.get(position);
		if (item != null) {
			if (theloaiview == 0) {
				v = vi.inflate(R.layout.item_gridhome, null);
				ImageView iv = (ImageView) v.findViewById(R.id.ivUserHome);
				ImageView ivtrangthai = (ImageView) v.findViewById(R.id.ivtrangthai);
				TypefaceTextView tvten = (TypefaceTextView) v.findViewById(R.id.tvUserHome);
				// Only a status of exactly 1 shows the indicator; 0, 2 or any other value hides it
				// with GONE, so it takes no space.
				if (item.getStatus() == 1) {
					ivtrangthai.setVisibility(View.VISIBLE);
				} else
					ivtrangthai.setVisibility(View.GONE);
				tvten.setText(item.getFullName());
				Constanst.imageLoader.displayImage(item.getAvatar(), iv);
			} else {
				v = vi.inflate(R.layout.item_listhome, null);
				// Declared final because the anonymous loading listener below captures it to set
				// the fallback image.
				final ImageView iv = (ImageView) v.findViewById(R.id.ivUserHome);
				ImageView ivtrangthai = (ImageView) v.findViewById(R.id.ivtrangthai);
				TypefaceTextView tvten = (TypefaceTextView) v.findViewById(R.id.tvUserHome);
				TypefaceTextView tvnoisong = (TypefaceTextView) v.findViewById(R.id.tvnoisong);
				TypefaceTextView tvnghenghiep = (TypefaceTextView) v.findViewById(R.id.tvnghenghiep);
				TypefaceTextView tvtinhtranghonnhan = (TypefaceTextView) v.findViewById(R.id.tvtinhtranghonnhan);
				if (item.getStatus() == 1) {
					ivtrangthai.setVisibility(View.VISIBLE);
				} else
					ivtrangthai.setVisibility(View.GONE);
				tvten.setText(item.getFullName());
				// Unlike the grid branch, this load has a listener that puts the launcher bitmap
				// into the image when the load is cancelled or fails.
				Constanst.imageLoader.displayImage(item.getAvatar(), iv, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						iv.setImageBitmap(Utils.viewBitmap(getContext(), R.drawable.ic_launcher));
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						iv.setImageBitmap(Utils.viewBitmap(getContext(), R.drawable.ic_launcher));
					}
				});
				tvnoisong.setText("Sống ở " + item.getCity());
				tvnghenghiep.setText(item.getJob());
				tvtinhtranghonnhan.setText(item.getHonNhan());
			}
		}
		return v;
	}
}
