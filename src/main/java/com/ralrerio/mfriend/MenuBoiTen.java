/*
 * Shows a menu of seven name-reading options. Each button takes its label from the boiten array
 * plus the shared typeface, and a click opens the matching detail screen. Five options share one
 * detail activity and tell it which reading to run through a numeric "theloai" extra, with the
 * label as title; the other two open their own activities without extras.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrerio.mfriend.utils.Constanst;

public class MenuBoiTen extends BaseActivity{
	private TextView tvTieuDe;
	private ImageButton backtuvi;
	private Button boiten1;
	private Button boiten2;
	private Button boiten3;
	private Button boiten4;
	private Button boiten5;
	private Button boiten6;
	private Button boiten7;
	/**
	 * Labels in button order: index i is the text of button i+1, and the same strings are sent on
	 * as titles.
	 */
	private String [] boiten={"Bật mí sau tên của bạn","Số mệnh qua họ tên","Tên bạn nói lên cách yêu","Bói tên bạn và người ấy","Bói theo Nickname"
			,"Xem tên nước ngoài của bạn","Xem tên giang hồ của bạn"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_boiten);
		backtuvi=(ImageButton)findViewById(R.id.btn_back_tuvi);
		backtuvi.setOnClickListener(this);
		tvTieuDe=(TextView)findViewById(R.id.tvTieuDe);
		// The header and every button use Constanst.font2, so the whole menu shares one typeface.
		tvTieuDe.setTypeface(Constanst.font2);
		tvTieuDe.setText("Bói tên");
		boiten1=(Button)findViewById(R.id.boiten1);
		boiten1.setOnClickListener(this);
		boiten2=(Button)findViewById(R.id.boiten2);
		boiten2.setOnClickListener(this);
		boiten3=(Button)findViewById(R.id.boiten3);
		boiten3.setOnClickListener(this);
		boiten4=(Button)findViewById(R.id.boiten4);
		boiten4.setOnClickListener(this);
		boiten5=(Button)findViewById(R.id.boiten5);
		boiten5.setOnClickListener(this);
		boiten6=(Button)findViewById(R.id.boiten6);
		boiten6.setOnClickListener(this);
		boiten7=(Button)findViewById(R.id.boiten7);
		boiten7.setOnClickListener(this);
		boiten1.setTypeface(Constanst.font2);
		boiten1.setText(boiten[0]);
		boiten2.setTypeface(Constanst.font2);
		boiten2.setText(boiten[1]);
		boiten3.setTypeface(Constanst.font2);
		boiten3.setText(boiten[2]);
		boiten4.setTypeface(Constanst.font2);
		boiten4.setText(boiten[3]);
		boiten5.setTypeface(Constanst.font2);
		boiten5.setText(boiten[4]);
		boiten6.setTypeface(Constanst.font2);
		boiten6.setText(boiten[5]);
		boiten7.setTypeface(Constanst.font2);
		boiten7.setText(boiten[6]);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// BaseActivity handles the click first; this method then picks the action by comparing the
		// view's identity.
		if(v==backtuvi){
			finish();
		}else if(v==boiten1){
			Intent intent = new Intent(this,
					BoiTenChiTietLoai1.class);
			// theloai counts 0 to 4 over only the buttons that open BoiTenChiTietLoai1, so it is
			// not the button index.
			intent.putExtra("theloai", 0);
			intent.putExtra("tentheloai", boiten[0]);
			if (intent != null) {
				startActivity(intent);
			}
		}else if(v==boiten2){
			Intent intent = new Intent(this,
					BoiTenChiTietLoai1.class);
			intent.putExtra("theloai", 1);
			intent.putExtra("tentheloai", boiten[1]);
			if (intent != null) {
				startActivity(intent);
			}
		}else if(v==boiten3){
			Intent intent = new Intent(this,
					BoiTenChiTietLoai1.class);
			intent.putExtra("theloai", 2);
			intent.putExtra("tentheloai", boiten[2]);
			if (intent != null) {
				startActivity(intent);
			}
		}else if(v==boiten4){
			// Buttons 4 and 6 open their own detail activities and pass no extras.
			Intent intent = new Intent(this,
					BoiTenChiTietLoai2.class);
			if (intent != null) {
				startActivity(intent);
			}
		}else if(v==boiten5){
			Intent intent = new Intent(this,
					BoiTenChiTietLoai1.class);
			// Fifth button: theloai 3 with title boiten[4], because the fourth button goes to a
			// different activity.
			intent.putExtra("theloai", 3);
			intent.putExtra("tentheloai", boiten[4]);
			if (intent != null) {
				startActivity(intent);
			}
		}else if(v==boiten6){
			Intent intent = new Intent(this,
					BoiTenChiTietLoai3.class);
			if (intent != null) {
				startActivity(intent);
			}
		}else if(v==boiten7){
			Intent intent = new Intent(this,
					BoiTenChiTietLoai1.class);
			// Last button: theloai 4 with title boiten[6], because the sixth button also goes
			// elsewhere.
			intent.putExtra("theloai", 4);
			intent.putExtra("tentheloai", boiten[6]);
			if (intent != null) {
				startActivity(intent);
			}
		}
	}
	

	
}
