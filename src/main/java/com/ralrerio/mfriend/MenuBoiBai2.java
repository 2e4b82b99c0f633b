/*
 * Plays a two-card draw. Three stacked card layouts are built in a frame, the first two hold
 * randomly drawn cards, and an animation helper brings them in one after the other. Callbacks
 * drive the rest: iNextCards starts the second card, and finishShow compares the two drawn values.
 * If they differ it deals again after half a second; if they match it opens a result screen. The
 * drawn values sit in fields that getCard writes and finishShow reads.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ralrerio.mfriend.object.IDataResult;
import com.ralrerio.mfriend.object.INextCard;
import com.ralrerio.mfriend.object.obCards;
import com.ralrerio.mfriend.ui.AnimationUtilsTarot;
import com.ralrerio.mfriend.ui.DoubleCardLayout;
import com.ralrerio.mfriend.utils.BitmapUtils;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MenuBoiBai2 extends BaseActivity implements INextCard,IDataResult {
	private FrameLayout mFrameBoi;
	private AnimationUtilsTarot utilsTarot;
	/**
	 * Screen height in pixels; padding and offsets are scaled from an 800-pixel reference, e.g.
	 * height 1600 gives padding 1600*10/800 = 20.
	 */
	private int height;
	private int wImage;
	private ArrayList<DoubleCardLayout> arrLayout;
	private ImageButton backtuvi;
	private ArrayList<obCards> dataCard;
	/**
	 * Values of the last two drawn cards, written by getCard and compared by finishShow.
	 */
	private int valueCard =1;
	private int valueCard1 =1;
	/**
	 * Static, so it outlives this instance; each deal resets it to 0.
	 */
	public static int countCards=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_boibai3);
		height=Constanst.metrics.heightPixels;
		// The drawable is decoded only to learn its width and is then recycled, since only the
		// number is kept; that width sets each card's horizontal offset.
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.bobai2);
		wImage =  b.getWidth();
		b.recycle();
		backtuvi=(ImageButton)findViewById(R.id.btn_back_tuvi);
		backtuvi.setOnClickListener(this);
		mFrameBoi=(FrameLayout)findViewById(R.id.tarotview_love_2_frameCard);
		mFrameBoi.removeAllViews();
		arrLayout=new ArrayList<DoubleCardLayout>();
		dataCard=getCard();
		// Three layouts, but only indices 0 and 1 get a card, matching the two entries getCard
		// returns; index 2 stays without one.
		for(int i=0;i<3;i++){
			DoubleCardLayout my = new DoubleCardLayout(this);
			my.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			my.setPadding(0, 0, 0, height*10/800);
			if(i!=2){
				my.setObCard(dataCard.get(i));
			}
			arrLayout.add(my);
			mFrameBoi.addView(my);
		}
		countCards=0;
		// The activity is passed twice; it implements INextCard and IDataResult, whose methods
		// continue the deal.
		utilsTarot=new AnimationUtilsTarot(this, this);
		// First card shifts left by half a card width; multiplying before dividing keeps integer
		// precision, e.g. height 800 gives -250 and 50.
		utilsTarot.ApplyAnimationTarot(arrLayout.get(0), -wImage/2,
				height*-250/800, height*50/800);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==backtuvi){
			finish();
		}
	}
	/**
	 * Each card gets a value drawn with bounds 7 and 14 and a quality drawn with bounds 0 and 3,
	 * and its image resource is looked up from both. Equal values are allowed and are exactly the
	 * pair finishShow looks for.
	 */
	private ArrayList<obCards> getCard(){
		valueCard = RandomUtils.getRamdomMaxMin(7, 14);
		int quatily = RandomUtils.getRamdomMaxMin(0, 3);
		ArrayList<obCards> arr=new ArrayList<obCards>();
		obCards ob=new obCards();
		ob.setValue(valueCard);
		ob.setQuailty(quatily);
		ob.setIdRes(BitmapUtils.getRes(valueCard,quatily));
		arr.add(ob);
		Log.d("Test: ","Card: "+valueCard);
		valueCard1 = RandomUtils.getRamdomMaxMin(7, 14);
		int quatily1 = RandomUtils.getRamdomMaxMin(0, 3);
		obCards ob1=new obCards();
		ob1.setValue(valueCard1);
		ob1.setQuailty(quatily1);
		ob1.setIdRes(BitmapUtils.getRes(valueCard1,quatily1));
		arr.add(ob1);
		Log.d("Test: ","Card1: "+valueCard1);
		return arr;
		
	}
	@Override
	public void iNextCards() {
		// Mirrors the first card: a positive half-width offset places the second card on the
		// right, with the same vertical values.
		utilsTarot.ApplyAnimationTarot(arrLayout.get(1), wImage/2,
				height*-250/800, height*50/800);		
	}
	/**
	 * Shifts the value down by 6 for the result screen, e.g. 7 gives "1" and 10 gives "4".
	 */
	private String ValueCard(int valuecard){
		return (valuecard-6)+"";
	}
	@Override
	public void finishShow() {
		// Only values are compared; quality is ignored, so equal values with different qualities
		// still count as a pair.
		if(valueCard!=valueCard1){
			// No pair: deal a fresh set of cards after a short delay
			final Handler handler = new Handler();
			final Timer timer = new Timer();
			final Runnable doA = new Runnable() {
	            public void run() {
					// Repeats the onCreate setup: old views are cleared and a new helper is built,
					// so the new layouts animate from the first card again.
					mFrameBoi.removeAllViews();
					arrLayout=new ArrayList<DoubleCardLayout>();
					dataCard=getCard();
					for(int i=0;i<3;i++){
						DoubleCardLayout my = new DoubleCardLayout(MenuBoiBai2.this);
						my.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
						my.setPadding(0, 0, 0, height*10/800);
						if(i!=2){
							my.setObCard(dataCard.get(i));
						}
						arrLayout.add(my);
						mFrameBoi.addView(my);
					}
					countCards=0;
					utilsTarot=new AnimationUtilsTarot(MenuBoiBai2.this, MenuBoiBai2.this);
					utilsTarot.ApplyAnimationTarot(arrLayout.get(0), -wImage/2,
							height*-250/800, height*50/800);
				}
			};
			
			TimerTask task = new TimerTask() {
	
	            @Override
	            public void run() {
	                // TimerTask runs on the Timer's own thread, so view changes must be posted
	                // back through the handler. The timer is one-shot, so its thread is ended here.
	                handler.post(doA);
	                timer.cancel();
	            }
	        };
			// A single 500 ms delay before dealing again, so the finished cards stay visible
			// briefly.
			timer.schedule(task, 500);

		}else{
			Intent intent = new Intent(this,
					XemTuViChiTiet.class);
			intent.putExtra("theloai", 13);
			intent.putExtra("tentheloai", "Bói bài tình yêu");
			intent.putExtra("edtext", ValueCard(valueCard));
			if (intent != null) {
				// Finishing first takes this screen off the back stack, so backing out of the
				// result skips the draw.
				finish();
				startActivity(intent);
			}
		}
	}

	
}
