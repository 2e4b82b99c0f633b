/*
 * Supplies one grid cell per emoticon and draws each item's pathbig drawable resource as the cell
 * background. Cells are recycled through a holder stored in the view's tag.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objEmusion;

import java.util.List;

public class ChatGridAdapter extends ArrayAdapter<objEmusion> {
	
	private LayoutInflater inflater;

	public ChatGridAdapter(Context context, int resource, List<objEmusion> objects) {
		super(context, resource, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v= convertView;
		// Only new cells are inflated here. Recycled cells already carry the holder tag that the
		// lookup below reads.
		if (v == null) {
			HolderIamge h = new HolderIamge();
			v = inflater.inflate(R.layout.item_chat_gridemusion, null);
			h.imgEmusion = (ImageView) v.findViewById(R.id.item_chat_grid_emusion_img);
			
			v.setTag(h);
		}
		
		objEmusion obj = getItem(position);
		if (obj != null) { 
			HolderIamge h = (HolderIamge) v.getTag();
			
			h.imgEmusion.setDrawingCacheEnabled(true);
			// pathbig is used as a drawable resource id.
			h.imgEmusion.setBackgroundResource(obj.pathbig);
			
		}
		
		return v;
	}
	
	class HolderIamge{
		public ImageView imgEmusion;
	}
}
