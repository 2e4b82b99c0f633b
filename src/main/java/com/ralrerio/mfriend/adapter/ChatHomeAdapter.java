/*
 * Builds the rows of the conversation list. Each row shows the partner's name, the newest message
 * passed through WrapText, an avatar loaded asynchronously and an unread counter. The counter
 * badge appears only when the unread count is above zero. The emoticon list given to
 * setArrayEmusion is only stored, and the Html.ImageGetter method returns null for every source.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objChat;
import com.ralrerio.mfriend.object.objEmusion;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.ralrerio.mfriend.utils.WrapText;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ChatHomeAdapter extends ArrayAdapter<objChat> implements Html.ImageGetter {
	Context mContext;
	ArrayList<objChat> items;
	private LayoutInflater vi;
	private ArrayList<objEmusion> mArrEmusion;
	
	public ChatHomeAdapter(Context context, int txtID, ArrayList<objChat> data) {
		super(context, txtID, data);
		mContext = context;
		items = data;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		objChat item = items.get(position);
		if(item != null){
			// A fresh row is inflated on each call. convertView is returned as it is only when the
			// item is null.
			v = vi.inflate(R.layout.item_listchathome, null);
			final ImageView iv = (ImageView) v.findViewById(R.id.ivUserChat);
			TypefaceTextView tvten = (TypefaceTextView) v.findViewById(R.id.tvUserChat);
			TypefaceTextView tvnoidung = (TypefaceTextView) v.findViewById(R.id.tvndtinnhan);
			TypefaceTextView tv_sotinnhan = (TypefaceTextView) v.findViewById(R.id.tv_sotinnhan);

			tvten.setText(item.getUser());
			// The newest message is shown as the Spannable returned by WrapText.getSmiledText
			// rather than as plain text.
			Spannable span =WrapText.getSmiledText(mContext, item.getTinNhanMoi());
			tvnoidung.setText(span);
			
			Constanst.imageLoader.displayImage(item.getImg(), iv,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							iv.setImageBitmap(Utils.viewBitmap(getContext(), R.drawable.ic_launcher));
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// The cancel callback and this failure callback both show the launcher
							// icon instead of the avatar.
							iv.setImageBitmap(Utils.viewBitmap(getContext(), R.drawable.ic_launcher));
						}

					});
			// For example, 3 unread messages give a visible badge reading "3". A count of 0 or
			// below hides the badge with GONE, so it takes no space.
			if(item.getSoTinChuaDoc() > 0){
				tv_sotinnhan.setVisibility(View.VISIBLE);
				tv_sotinnhan.setText(item.getSoTinChuaDoc()+"");
			}else{
				tv_sotinnhan.setVisibility(View.GONE);
			}
			
		}
		return v;
	}
	
	public void setArrayEmusion(ArrayList<objEmusion> arr){
		mArrEmusion = arr;
	}

	@Override
	public Drawable getDrawable(String source) {
		return null;
	}
}
