/*
 * Reads the gender extra, builds two BoiBaiLayout cards in one frame and hands them, with the
 * frame, to an AnimationUtilsView created for that gender. The animation is applied with a
 * vertical offset equal to the negated height of the bobai2 drawable. When iNextCards is called,
 * this screen closes and MenuBoiBai2 opens.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ralrerio.mfriend.object.INextCard;
import com.ralrerio.mfriend.ui.AnimationUtilsView;
import com.ralrerio.mfriend.ui.BoiBaiLayout;

import java.util.ArrayList;

public class MenuBoiBai1 extends BaseActivity implements INextCard{
	private ImageButton backtuvi;
	private FrameLayout mFrame;
	private ArrayList<BoiBaiLayout> arrLayout;
	/**
	 * Stays 0 when no extras arrive; otherwise holds the value sent by MenuBoiBai.
	 */
	private int gender=0;
	private int hieghtImg=0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_boibai2);
		Bundle g = getIntent().getExtras();
		if(g!=null){
			gender = g.getInt("gender");
		}
		// Decodes the drawable only to read its height, then recycles the bitmap at once to
		// release its pixels.
		if(hieghtImg == 0){
			Bitmap b=BitmapFactory.decodeResource(getResources(), R.drawable.bobai2);
			hieghtImg=b.getHeight();
			b.recycle();
		}
		backtuvi=(ImageButton)findViewById(R.id.btn_back_tuvi);
		backtuvi.setOnClickListener(this);
		
		arrLayout = new ArrayList<BoiBaiLayout>();
		mFrame = (FrameLayout) findViewById(R.id.tarotview_love_2_frameCard);
		mFrame.removeAllViews();
		
		// Two cards are added at frame indexes 0 and 1, and the same two objects are passed to
		// setFrame in that order.
		for (int i = 0; i < 2; i++) {
			BoiBaiLayout cardLayout = new BoiBaiLayout(MenuBoiBai1.this);
			arrLayout.add(cardLayout);
			mFrame.addView(cardLayout,i);
		}
		
		AnimationUtilsView utilsView = new AnimationUtilsView(gender);
		utilsView.setFrame(this,this, mFrame, arrLayout.get(0), arrLayout.get(1));
		utilsView.ApplyAimation(mFrame, 0, -hieghtImg, true);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==backtuvi){
			finish();
		}
	}
	@Override
	public void iNextCards() {
		Intent intent = new Intent(MenuBoiBai1.this,MenuBoiBai2.class);
		finish();
		startActivity(intent);
	}
	
}
