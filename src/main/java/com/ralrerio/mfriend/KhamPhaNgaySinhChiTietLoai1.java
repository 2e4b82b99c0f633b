/*
 * Lets the user pick a birth day or a birth year on a wheel and opens XemTuViChiTiet with that
 * value. The "theloai" extra chooses the mode: 0 gives days 1 to 31, and any other value gives a
 * range of years ending at the current year. The same extra also chooses the description text and
 * the label. A scroll listener passes the settled wheel index to the adapter and redraws the wheel
 * after each scroll.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrerio.mfriend.utils.Constanst;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class KhamPhaNgaySinhChiTietLoai1 extends BaseActivity {
	private TextView tvTieuDe,tvmota,tvngaysinh,tvmota1;
	private ImageButton backtuvi;
	private Button xemketqua;
	private WheelView wheelngaysinh;
	private NumericWheelAdapter adapterwhell;
	private int namhientai;
	private String tentheloai;
	/**
	 * Defaults to 0 when no extras arrive; it indexes mota, which has two entries, so only 0 and 1
	 * have a description.
	 */
	private int theloai = 0;
	private String [] mota = {"Ngày sinh của mỗi người đều ẩn chứa những điều bí mật riêng. Cùng tìm hiểu xem những điều thú vị ấy là gì nhé.",
			"Mỗi người sinh ra đều có vận mệnh riêng về công danh, sự nghiệp, tình duyên, gia đình, tuổi thọ,..."};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_khamphanschitietloai1);
		Calendar calendar = Calendar.getInstance();
		// Read once here; both the year range of the wheel and the conversion in onClick use this
		// same value, so they stay consistent.
		namhientai = calendar.get(Calendar.YEAR);
		
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			theloai = extras.getInt("theloai");
			tentheloai = extras.getString("tentheloai");
		}
		
		backtuvi = (ImageButton) findViewById(R.id.btn_back_tuvi);
		backtuvi.setOnClickListener(this);
		
		xemketqua = (Button) findViewById(R.id.btn_xemketqua);
		xemketqua.setOnClickListener(this);
		xemketqua.setTypeface(Constanst.font2);
		xemketqua.setText("XEM KẾT QUẢ");
		
		tvTieuDe = (TextView) findViewById(R.id.tvTieuDe);
		tvTieuDe.setTypeface(Constanst.font2);
		tvTieuDe.setText(tentheloai);
		
		tvmota = (TextView) findViewById(R.id.tvmota);
		tvmota.setTypeface(Constanst.font1);
		tvmota.setText(mota[theloai]);
		
		tvmota1 = (TextView)findViewById(R.id.tvmota1);
		tvmota1.setTypeface(Constanst.font2);
		tvmota1.setText("Bạn hãy thử xem!");
		
		
		tvngaysinh = (TextView) findViewById(R.id.tvngaysinh);
		tvngaysinh.setTypeface(Constanst.font2);
		if(theloai == 0){
			tvngaysinh.setText("NGÀY SINH CỦA BẠN");
		}else{
			tvngaysinh.setText("NĂM SINH CỦA BẠN");
		}
		
		wheelngaysinh = (WheelView) findViewById(R.id.wheelngaysinh);
		if(theloai == 0){
			// In the day mode, index i stands for day i + 1: index 0 is day 1 and index 30 is day
			// 31, which onClick relies on.
			adapterwhell = new NumericWheelAdapter(this, 1, 31);
			adapterwhell.setItemSelect(0); 
			wheelngaysinh.setViewAdapter(adapterwhell);
			wheelngaysinh.setCurrentItem(0);
		}else{
			// Covers 101 years. onClick reads index 0 as the current year and index i as
			// namhientai - i, so with a current year Y, index 5 gives Y - 5.
			adapterwhell = new NumericWheelAdapter(this, namhientai - 100, namhientai);
			adapterwhell.setDaoNguoc(true);
			adapterwhell.setItemSelect(0);
			wheelngaysinh.setViewAdapter(adapterwhell);
			wheelngaysinh.setCurrentItem(0);
		}
		wheelngaysinh.addScrollingListener(scrolledListener);
	}
	
	/**
	 * After the wheel stops, the settled index is passed to the adapter, and invalidateWheel(true)
	 * redraws the items so they reflect it.
	 */
	private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			adapterwhell.setItemSelect(wheel.getCurrentItem()); 
			wheelngaysinh.invalidateWheel(true);
		}
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == backtuvi){
			finish();
		}else if(v == xemketqua){
			Intent intent = new Intent(this, XemTuViChiTiet.class);
			// "tentheloai" is always sent, followed by either "ngaysinh" (day, index + 1) or
			// "namsinh" (year, namhientai - index), depending on the mode.
			intent.putExtra("tentheloai", tentheloai);
			if(theloai == 0){
				intent.putExtra("theloai", 0);
				intent.putExtra("ngaysinh", wheelngaysinh.getCurrentItem() + 1);
			}else{
				intent.putExtra("theloai", 1);
				intent.putExtra("namsinh", namhientai - wheelngaysinh.getCurrentItem());
			}
			if(intent!= null)
				startActivity(intent);
		}
	}
}
