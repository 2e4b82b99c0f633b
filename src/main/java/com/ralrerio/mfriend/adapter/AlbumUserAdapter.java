/*
 * Binds album rows for a list. Each row shows the album's cover image, title and image count, and
 * the row whose id matches the selected id gets green text while the others use grey. setIdSelect
 * only stores the id; getView reads it whenever a row is bound, so a new selection shows once rows
 * are redrawn. Cover images load asynchronously through the shared image loader, and the launcher
 * icon is shown if a load fails or is cancelled.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objAlbum;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class AlbumUserAdapter extends ArrayAdapter<objAlbum>{
	Context mContext;
	ArrayList<objAlbum> items;
	private LayoutInflater vi;
	/**
	 * Starts as "0", so until setIdSelect is called only an album whose id is "0" is highlighted.
	 */
	private String idSelect = "0";
	public AlbumUserAdapter(Context context, int txtID, ArrayList<objAlbum> data) {
		super(context, txtID, data);
		mContext = context;
		items = data;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setIdSelect(String id){
		this.idSelect = id;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		objAlbum item = items.get(position);
		if(item != null){
			// A new row is inflated on every call. convertView is returned unchanged only when the
			// item at this position is null.
			v = vi.inflate(R.layout.item_albumuser, null);
			final ImageView ivAlbum = (ImageView) v.findViewById(R.id.ivAlbum);
			TypefaceTextView tvTenAlbum = (TypefaceTextView) v.findViewById(R.id.tvTenAlbum);
			TypefaceTextView tvSoAnh = (TypefaceTextView) v.findViewById(R.id.tvSoAnh);
			
			Constanst.imageLoader.displayImage(item.getLink(), ivAlbum,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							// The cancel callback and the failure callback below both put the
							// launcher icon in place of the cover.
							ivAlbum.setImageBitmap(Utils.viewBitmap(getContext(), R.drawable.ic_launcher));
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							ivAlbum.setImageBitmap(Utils.viewBitmap(getContext(), R.drawable.ic_launcher));
						}
					});
			
			tvTenAlbum.setText(item.getTitle());
			tvSoAnh.setText(item.getImgCount() +" ảnh");
			// The comparison ignores case, so an id "ab" matches a selection "AB". getId must not
			// return null here.
			if(item.getId().equalsIgnoreCase(idSelect)){
				tvTenAlbum.setTextColor(Color.parseColor("#17B18C"));
				tvSoAnh.setTextColor(Color.parseColor("#17B18C"));
				
			}else{
				tvTenAlbum.setTextColor(Color.parseColor("#545454"));
				tvSoAnh.setTextColor(Color.parseColor("#A8A8A8"));
				
			}
		}
		return v;
	}
}
