/*
 * Shows a swipeable full-screen pager of images taken from the intent: the list "data", the start
 * index "position" and the owner id "iduser". The adapter reports like and comment actions back to
 * this activity through onClickServies. These actions send a notification to the owner unless the
 * logged-in account is the owner.
 */
package com.ralrerio.mfriend;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ralrerio.mfriend.adapter.PageFullImageAdapter;
import com.ralrerio.mfriend.inf.OnClickServiesListerner;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;

import java.util.ArrayList;

public class ImageViewFull extends BaseActivity {
	
	private ViewPager pageViewImg;
	private PageFullImageAdapter adapter;
	private int position;
	private ArrayList<objImage> arrImages;
	private ImageView btn_back;
	/**
	 * Stays an empty string when no extras arrive, which would then never match the logged-in
	 * account id in onClickServies.
	 */
	private String idview = "";
	@Override
	protected boolean isServiceRequired() {
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_imgchitiet);
		arrImages = new ArrayList<objImage>();
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			arrImages = extras.getParcelableArrayList("data");
			position = extras.getInt("position");
			idview = extras.getString("iduser");
		}
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		pageViewImg = (ViewPager) findViewById(R.id.pageViewImg);
		adapter = new PageFullImageAdapter(getSupportFragmentManager(),arrImages);
		adapter.setOnClickServiesListerner(this);
		pageViewImg.setAdapter(adapter);
		pageViewImg.setCurrentItem(position);
		// Caps the number of retained pages at 10: for example, 4 images gives a limit of 4, and
		// 25 images gives 10.
		if(arrImages.size() < 10){
			pageViewImg.setOffscreenPageLimit(arrImages.size());
		}else{
			pageViewImg.setOffscreenPageLimit(10);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == btn_back){
			finish();
		}
	}
	@Override
	public void onClickServies(OnClickServiesListerner.TyperNotify type, String idbaiviet) {
		super.onClickServies(type, idbaiviet);
		// No notification is sent when the logged-in account is viewing its own images; the
		// comparison ignores case.
		if(!objTaiKhoan._id.equalsIgnoreCase(idview)){
			if(type == OnClickServiesListerner.TyperNotify.likemedia){
				// Passes the image id, the sender's account id and the owner's id, with a fixed
				// message for each action type.
				sendAction("sendnotify","likemedia", idbaiviet, objTaiKhoan._id, idview,"Thích hình ảnh của bạn");
			}else if(type == OnClickServiesListerner.TyperNotify.commentmedia){
				sendAction("sendnotify","commentmedia", idbaiviet, objTaiKhoan._id, idview,"Bình luận về hình ảnh của bạn");
			}
		}
	}
	
}
