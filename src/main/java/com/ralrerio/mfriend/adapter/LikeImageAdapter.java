/*
 * Builds list rows for objUser entries. Each non-null user gets an item_luotlike row showing its
 * full name and an avatar loaded asynchronously by Constanst.imageLoader. A cancelled or failed
 * avatar load falls back to a launcher-icon bitmap from Utils.viewBitmap, so the row still shows a
 * picture.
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

public class LikeImageAdapter extends ArrayAdapter<objUser> {
	Context mContext;
	ArrayList<objUser> items;
	private LayoutInflater vi;

	public LikeImageAdapter(Context context, int textViewResourceId,
			ArrayList<objUser> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.items = objects;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final objUser item = items.get(position);
		if (item != null) {
			// A fresh row is inflated for every non-null item, and convertView is returned as it
			// came only when the item is null.
			v = vi.inflate(R.layout.item_luotlike, null);
			final ImageView ivavatar = (ImageView) v
					.findViewById(R.id.ivavatar);
			TypefaceTextView tvUserName = (TypefaceTextView) v
					.findViewById(R.id.tvUserName);
			// The avatar URL comes from getAvatar. The listener closes over ivavatar, which is why
			// it is final, and replaces the image only on cancel or failure.
			Constanst.imageLoader.displayImage(item.getAvatar(), ivavatar,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							ivavatar.setImageBitmap(Utils.viewBitmap(
									getContext(), R.drawable.ic_launcher));
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							ivavatar.setImageBitmap(Utils.viewBitmap(
									getContext(), R.drawable.ic_launcher));
						}
					});
			// The name is set synchronously right after the load starts, so the text can appear
			// before the avatar arrives.
			tvUserName.setText(item.getFullName());
		}
		return v;
	}
}
