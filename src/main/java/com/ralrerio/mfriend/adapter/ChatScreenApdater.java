/*
 * Renders the message thread of a chat. Each message uses either the left or the right row layout,
 * chosen by its left flag, and shows an avatar, text passed through WrapText and a relative
 * timestamp. A new row view is inflated for every position and convertView is not used.
 * setArrayEmusion only stores the list, and getDrawable returns null for every source.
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

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objChatScreen;
import com.ralrerio.mfriend.object.objEmusion;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.WrapText;

import java.util.ArrayList;
import java.util.List;

public class ChatScreenApdater extends ArrayAdapter<objChatScreen> implements Html.ImageGetter {

	private LayoutInflater  minf;
	private ArrayList<objEmusion> mArrEmusion;
	public ChatScreenApdater(Context context, int resource,
			List<objChatScreen> objects) {
		super(context, resource, objects);
		minf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vh;
		objChatScreen obj = getItem(position);
		// If left is true the row uses item_chat_left; otherwise it uses item_chat_right. Both
		// branches fill the avatar, the text and the time the same way.
		if (obj.left) {
			vh = minf.inflate(R.layout.item_chat_left, null);
			ImageView mAvatar = (ImageView) vh.findViewById(R.id.item_chatleft_avatar);
			TypefaceTextView mMess = (TypefaceTextView) vh.findViewById(R.id.item_chatleft_content);
			RelativeTimeTextView datetime = (RelativeTimeTextView) vh.findViewById(R.id.item_chatleft_datetime);
			
			Constanst.imageLoader.displayImage(obj.avatar, mAvatar);
			
			Spannable span =WrapText.getSmiledText(getContext(), obj.mess);
			mMess.setText(span);
			// Constanst.getLongTime turns the stored dateTime into the long reference time that
			// RelativeTimeTextView shows relative to now.
			datetime.setReferenceTime(Constanst.getLongTime(obj.dateTime));
		} else {
			vh = minf.inflate(R.layout.item_chat_right, null);
			ImageView mAvatar = (ImageView) vh.findViewById(R.id.item_chatright_avatar);
			TypefaceTextView mMess = (TypefaceTextView) vh.findViewById(R.id.item_chatright_content);
			RelativeTimeTextView datetime = (RelativeTimeTextView) vh.findViewById(R.id.item_chatright_datetime);
			
			Constanst.imageLoader.displayImage(obj.avatar, mAvatar);
			mMess.setText( ""+ obj.mess);
			
			datetime.setReferenceTime(Constanst.getLongTime(obj.dateTime));
			
			Spannable span =WrapText.getSmiledText(getContext(), obj.mess);
			// This Spannable replaces the plain text set a few lines above, so the WrapText
			// version is what is displayed.
			mMess.setText(span);
		}
		
		return vh;
	}
	
	class Holder{
		ImageView mAvatar;
		TypefaceTextView mMess;
		TypefaceTextView datetime;
	}
	
	public void setArrayEmusion(ArrayList<objEmusion> arr){
		mArrEmusion = arr;
	}

	@Override
	public Drawable getDrawable(String source) {
		return null;
	}
	
}
