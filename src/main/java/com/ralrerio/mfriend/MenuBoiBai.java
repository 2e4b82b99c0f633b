/*
 * Lets the user pick man or woman with two image buttons that act as a radio pair, then opens
 * MenuBoiBai1 with that choice in the gender extra. The flags ischecknam and ischecknu hold the
 * choice and start on man; onClick keeps exactly one of them true and swaps each button's drawable
 * to show which is chosen.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrerio.mfriend.ui.ResizableImageView;
import com.ralrerio.mfriend.utils.Constanst;

public class MenuBoiBai extends BaseActivity{
	private ImageButton radio_boibai_man,radio_boibai_nu,backtuvi;
	private ResizableImageView ivboibai;
	private Button traobai;
	private TextView tvTieuDe,tv_mota,tv_mota1;
	/**
	 * Exactly one is true after onCreate; the radio branches of onClick always change both
	 * together.
	 */
	private boolean ischecknam,ischecknu;
	
	/**
	 * Sent as the gender extra; MAN is also the value used if neither flag is set.
	 */
	public static final int MAN=7;
	public static final int WOMAN=9;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_boibai);
		backtuvi=(ImageButton)findViewById(R.id.btn_back_tuvi);
		backtuvi.setOnClickListener(this);
		tvTieuDe=(TextView)findViewById(R.id.tvTieuDe);
		tvTieuDe.setTypeface(Constanst.font2);
		tv_mota=(TextView)findViewById(R.id.tv_mota);
		tv_mota.setTypeface(Constanst.font2);
		tv_mota1=(TextView)findViewById(R.id.tv_mota1);
		tv_mota1.setTypeface(Constanst.font1);
		traobai=(Button)findViewById(R.id.btn_xemketqua);
		traobai.setOnClickListener(this);
		ivboibai=(ResizableImageView)findViewById(R.id.ivboibai);
		LinearLayout.LayoutParams linearParams1 =(LinearLayout.LayoutParams)ivboibai.getLayoutParams();
		// Width is three sevenths of the screen width, multiplied before the integer division:
		// 1080 pixels gives 3240 / 7 = 462.
		linearParams1.width=Constanst.metrics.widthPixels*3/7;
		ivboibai.setLayoutParams(linearParams1);
		radio_boibai_man=(ImageButton)findViewById(R.id.radio_boibai_man);
		radio_boibai_man.setOnClickListener(this);
		radio_boibai_nu=(ImageButton)findViewById(R.id.radio_boibai_nu);
		radio_boibai_nu.setOnClickListener(this);
		ischecknam=true;
		ischecknu=false;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==backtuvi){
			finish();
		}else if(v==traobai){
			int gender=MAN;
			if(ischecknam){
				gender=MAN;
			}else if(ischecknu){
				gender=WOMAN;
			}
			Intent intent = new Intent(MenuBoiBai.this,MenuBoiBai1.class);
			intent.putExtra("gender", gender);
			startActivity(intent);
		}else if(v==radio_boibai_man){
			// Clicking the already chosen button does nothing; otherwise the flags flip and the
			// drawables swap to mark man as chosen.
			if(!ischecknam){
				ischecknam=true;
				radio_boibai_man.setBackgroundResource(R.drawable.txt_nam1);
				radio_boibai_nu.setBackgroundResource(R.drawable.txt_nu);
				ischecknu=false;
			}
		}else if(v==radio_boibai_nu){
			// Mirror of the man branch, marking woman as chosen.
			if(!ischecknu){
				ischecknam=false;
				ischecknu=true;
				radio_boibai_man.setBackgroundResource(R.drawable.txt_nam);
				radio_boibai_nu.setBackgroundResource(R.drawable.txt_nu1);
			}
		}
	}
}
