/*
 * Lists service packages. Each row shows an icon chosen from the package's vip value, an SMS
 * instruction built from its command code and code, the coin price, and a background that marks
 * whether the package is registered. A new row is inflated on each call.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objPackage;
import com.ralrerio.mfriend.ui.TypefaceTextView;

import java.util.List;

public class DichVuAdapter extends ArrayAdapter<objPackage> {
	private LayoutInflater inflater;

	public DichVuAdapter(Context context, int textViewResourceId, List<objPackage> objects) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater.inflate(R.layout.item_dichvu, parent, false);
		ImageView img = (ImageView) v.findViewById(R.id.package_icon);
		TypefaceTextView tv_name = (TypefaceTextView) v.findViewById(R.id.package_name);
		TypefaceTextView tv_price = (TypefaceTextView) v.findViewById(R.id.package_price);
		
		FrameLayout icpackage = (FrameLayout) v.findViewById(R.id.package_package);
		
		objPackage obj = getItem(position);
		if (obj != null) {
			setICon(img, obj.vip);
			
			// For example, commandcode "MF" and code "VIP" produce "Soạn MF VIP gửi 9024".
			tv_name.setText("Soạn "+ obj.commandcode+" " +obj.code+ " gửi 9024");
			tv_price.setText(""+ obj.coin);
			
			// respisted true gives the checkbox-style focus background; false gives the plain
			// focus background.
			if (obj.respisted) {
				icpackage.setBackgroundResource(R.drawable.focus_checkbox);
			}else {
				icpackage.setBackgroundResource(R.drawable.focus);
			}
		}
		
		
		return v;
	}
	
	// set ICon
	public void setICon(ImageView icon, int id){
		// A vip value of 0 selects the calendar icon. Any other value, including a negative one,
		// selects the vip icon.
		switch (id) {
		case 0:
			icon.setBackgroundResource(R.drawable.weeb_calendar);
			break;
		default:
			icon.setBackgroundResource(R.drawable.vip);
			break;
		}
	}
}
