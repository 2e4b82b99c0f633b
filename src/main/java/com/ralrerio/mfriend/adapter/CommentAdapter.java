/*
 * Binds comment rows. Each row shows the author's full name, the comment text, a relative time and
 * an avatar. The time goes through Constanst.getLongTime and is handed to RelativeTimeTextView.
 * The avatar loads asynchronously through the shared image loader and falls back to the launcher
 * icon when the load fails or is cancelled.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objComment;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class CommentAdapter extends ArrayAdapter<objComment> {
	Context mContext;
	ArrayList<objComment> items;
	private LayoutInflater vi;
	
	public CommentAdapter(Context context, int txtID, ArrayList<objComment> data) {
		super(context, txtID, data);
		mContext = context;
		items = data;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		objComment item = items.get(position);
		if(item != null){
			// A new row is inflated on each call. convertView is returned unchanged only when the
			// list holds null at this position.
			v = vi.inflate(R.layout.item_binhluan, null);
			final ImageView ivavatar = (ImageView) v.findViewById(R.id.ivavatar);
			TypefaceTextView tvUserName = (TypefaceTextView) v.findViewById(R.id.tvUserName);
			TypefaceTextView tvBinhLuan = (TypefaceTextView) v.findViewById(R.id.tvBinhLuan);
			RelativeTimeTextView tvThoigian = (RelativeTimeTextView) v.findViewById(R.id.tvThoigian);
			tvUserName.setText(item.getuserFullName());
			tvBinhLuan.setText(item.getContent());
			// RelativeTimeTextView takes a reference time rather than text and shows how long ago
			// the comment was made.
			tvThoigian.setReferenceTime(Constanst.getLongTime(item.getTime()));
			Constanst.imageLoader.displayImage(item.getuserAvatar(), ivavatar,
					new SimpleImageLoadingListener(){
						// The cancel callback and the failure callback both put the launcher icon
						// in place of the avatar.
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							ivavatar.setImageBitmap(Utils.viewBitmap(getContext(), R.drawable.ic_launcher));
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							ivavatar.setImageBitmap(Utils.viewBitmap(getContext(), R.drawable.ic_launcher));
						}
					});
		}
		return v;
	}

}
