/*
 * Fills a grid of images. For each non-null objImage in the list it inflates an item_gridimage
 * cell and passes the image's link to the shared Constanst.imageLoader, which fills the ImageView
 * asynchronously. If that load is cancelled or fails, the listener puts in a bitmap made by
 * Utils.viewBitmap from the launcher icon.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ImageUserAdapter extends ArrayAdapter<objImage> {
	Context mContext;
	ArrayList<objImage> items;
	private LayoutInflater vi;

	public ImageUserAdapter(Context context, int textViewResourceId,
			ArrayList<objImage> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.items = objects;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final objImage item = items.get(position);
		if (item != null) {
			// A new cell is inflated on every call with a non-null item, so convertView is not
			// reused and is returned untouched only when the item is null.
			v = vi.inflate(R.layout.item_gridimage, null);
			final ImageView iv = (ImageView) v.findViewById(R.id.ivImage);
			Constanst.imageLoader.displayImage(item.getLink(), iv,
					new SimpleImageLoadingListener() {
						// Cancel and failure are handled the same way, so a cell whose load did
						// not complete shows the launcher-icon bitmap instead of staying blank.
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							iv.setImageBitmap(Utils.viewBitmap(getContext(),
									R.drawable.ic_launcher));
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							iv.setImageBitmap(Utils.viewBitmap(getContext(),
									R.drawable.ic_launcher));
						}
					});
		}
		return v;
	}
}
