/*
 * Lets the user pick a birth year on one wheel and type a number plate or a phone number, chosen
 * by the theloai extra, then opens XemTuViChiTiet with both values. The year wheel and its adapter
 * are built in onCreate and read back in onClick, and a scroll listener keeps the adapter's
 * selection in step with the wheel. onClick refuses to continue while the text field is empty.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrerio.mfriend.utils.Constanst;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class KhamPhaNgaySinhChiTietLoai3 extends BaseActivity{
	private ImageButton backtuvi;
	private TextView tvTieuDe,tvmota,tvmota1,tvngaysinh;
	private Button xemketqua;
	private WheelView wheelngaysinh;
	private EditText editkhamphans;
	private NumericWheelAdapter adapterwheel;
	private int theloai=0,namhientai;
	private String tentheloai;
	/**
	 * Indexed by theloai in onCreate, so only 0 and 1 are valid; a larger value throws
	 * ArrayIndexOutOfBoundsException as the screen opens.
	 */
	private String[]mota={"Con người là tổng hòa các mối quan hệ, trong đó chịu sự ảnh hưởng chi phối của thiên nhiên và xã hội. Hãy xem năm sinh và biển số xe của bạn có tương hợp không nhé.","Con người là tổng hòa các mối quan hệ, trong đó chịu sự ảnh hưởng chi phối của thiên nhiên và xã hội. Hãy xem năm sinh và số điện thoại của bạn có tương hợp không nhé."};
	/**
	 * When scrolling stops, stores the wheel's current index in the adapter and redraws the wheel
	 * so the two stay in step.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			adapterwheel.setItemSelect(wheel.getCurrentItem());
			wheelngaysinh.invalidateWheel(true);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_khamphanschitietloai3);
		
		Calendar c = Calendar.getInstance(); 
		namhientai=c.get(Calendar.YEAR);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			theloai = extras.getInt("theloai");
			tentheloai = extras.getString("tentheloai");
		}
		
		backtuvi=(ImageButton)findViewById(R.id.btn_back_tuvi);
		backtuvi.setOnClickListener(this);
		
		xemketqua=(Button)findViewById(R.id.btn_xemketqua);
		xemketqua.setOnClickListener(this);
		xemketqua.setTypeface(Constanst.font2);
		xemketqua.setText("XEM KẾT QUẢ");
		
		tvTieuDe=(TextView)findViewById(R.id.tvTieuDe);
		tvTieuDe.setTypeface(Constanst.font2);
		tvTieuDe.setText(tentheloai);
		
		tvmota=(TextView)findViewById(R.id.tvmota);
		tvmota.setTypeface(Constanst.font1);
		tvmota.setText(mota[theloai]);
		
		tvmota1=(TextView)findViewById(R.id.tvmota1);
		tvmota1.setTypeface(Constanst.font2);
		tvmota1.setText("Bạn hãy thử xem!");
		
		tvngaysinh=(TextView)findViewById(R.id.tvngaysinh);
		tvngaysinh.setTypeface(Constanst.font2);
		tvngaysinh.setText("NĂM SINH CỦA BẠN");
		
		editkhamphans=(EditText)findViewById(R.id.editkhamphans);
		editkhamphans.setTypeface(Constanst.font2);
		// Only theloai 0 gets the plate hint; every other value is treated as the phone case here
		// and in onClick.
		if(theloai==0){
			editkhamphans.setHint("Biển số xe của bạn");
		}else{
			editkhamphans.setHint("Số điện thoại của bạn");
		}
		
		wheelngaysinh=(WheelView)findViewById(R.id.wheelngaysinh);
		// Year wheel from namhientai-100 to namhientai; onClick reads index i as namhientai - i,
		// so index 0, selected at start, is the current year.
		adapterwheel = new NumericWheelAdapter(this, namhientai-100, namhientai);
		adapterwheel.setDaoNguoc(true);
		adapterwheel.setItemSelect(0);
		wheelngaysinh.setViewAdapter(adapterwheel);
		wheelngaysinh.setCurrentItem(0);
		wheelngaysinh.addScrollingListener(scrolledListener);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v==backtuvi){
			finish();
		}else if(v==xemketqua){
			// Empty text shows a toast matching the field's hint and leaves the screen open; any
			// non-empty text, even only spaces, is passed on unchanged.
			if(editkhamphans.getText().length() <= 0){
				if(theloai==0){
					Toast.makeText(this, "Bạn chưa nhập biển số xe.", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "Bạn chưa nhập số điện thoại.", Toast.LENGTH_SHORT).show();
				}
			}else{
				Intent intent = new Intent(KhamPhaNgaySinhChiTietLoai3.this,XemTuViChiTiet.class);
				intent.putExtra("tentheloai", tentheloai);
				// The target screen's category codes are 8 for the plate case and 9 for the phone
				// case.
				if(theloai==0){
					intent.putExtra("theloai", 8);
				}else{
					intent.putExtra("theloai", 9);
				}
				// With current year Y, wheel index 25 sends Y - 25 as namsinh; the typed text is
				// sent as edtext.
				intent.putExtra("namsinh", (namhientai-wheelngaysinh.getCurrentItem()));
				intent.putExtra("edtext", editkhamphans.getText().toString());
				if (intent != null) startActivity(intent);
			}
		}
	}
}
