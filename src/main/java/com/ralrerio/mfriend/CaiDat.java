/*
 * Settings screen with two image toggles; each click flips its boolean flag and swaps the button
 * image between toggle_on and toggle_off. The flags exist only in this activity instance and
 * restart at false in every onCreate.
 */
package com.ralrerio.mfriend;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class CaiDat extends BaseActivity {
	private ImageButton btnBack, btn_nhanthongbao, btn_capnhatphienban;

	private boolean isnhanthongbao = false;

	private boolean iscapnhat = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_caidat);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		btn_capnhatphienban = (ImageButton) findViewById(R.id.btn_capnhatphienban);
		btn_capnhatphienban.setOnClickListener(this);

		btn_nhanthongbao = (ImageButton) findViewById(R.id.btn_nhanthongbao);
		btn_nhanthongbao.setOnClickListener(this);
		// Because both flags start false, the first click on either toggle shows toggle_on,
		// whatever image the layout sets initially.
		isnhanthongbao = false;
		iscapnhat = false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnBack) {
			finish();
		} else if (v == btn_capnhatphienban) {
			if (iscapnhat) {
				iscapnhat = false;
				btn_capnhatphienban.setImageResource(R.drawable.toggle_off);
			} else {
				iscapnhat = true;
				btn_capnhatphienban.setImageResource(R.drawable.toggle_on);
			}
		} else if (v == btn_nhanthongbao) {
			if (isnhanthongbao) {
				isnhanthongbao = false;
				btn_nhanthongbao.setImageResource(R.drawable.toggle_off);
			} else {
				isnhanthongbao = true;
				btn_nhanthongbao.setImageResource(R.drawable.toggle_on);
			}

		}
	}
}
