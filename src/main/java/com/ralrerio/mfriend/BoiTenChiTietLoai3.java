/*
 * Lets the user pick a birth date on three wheels (day, month, year) and sends it as dd/MM/yyyy to
 * XemTuViChiTiet under category code 20. The year wheel spans the current year and the hundred
 * before it, and its index counts back from the current year. Whenever the month or year wheel
 * stops scrolling, updateDays rebuilds the day wheel's adapter with that month's day count and
 * resets it to day 1. The day wheel's own listener only records and redraws its selection.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrerio.mfriend.utils.Constanst;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class BoiTenChiTietLoai3 extends BaseActivity {
	private ImageButton backtuvi;
	private Button xemketqua;

	private TextView tvTieuDe, tvmota, tvmota1;

	private WheelView wheelngaysinh, wheelngaysinh1, wheelngaysinh2;

	private NumericWheelAdapter adapterwheel, adapterwheel1, adapterwheel2;

	/**
	 * Current year, read once in onCreate; the year wheel's range and the index-to-year mapping in
	 * updateDays and onClick both use it.
	 */
	private int namhientai;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_boitenchitietloai3);
		Calendar calenda = Calendar.getInstance();
		namhientai = calenda.get(Calendar.YEAR);
		backtuvi = (ImageButton) findViewById(R.id.btn_back_tuvi);
		backtuvi.setOnClickListener(this);

		xemketqua = (Button) findViewById(R.id.btn_xemketqua);
		xemketqua.setOnClickListener(this);
		xemketqua.setTypeface(Constanst.font2);
		xemketqua.setText("XEM KẾT QUẢ");

		tvTieuDe = (TextView) findViewById(R.id.tvTieuDe);
		tvTieuDe.setTypeface(Constanst.font2);
		tvTieuDe.setText("Xem tên nước ngoài của bạn");

		tvmota = (TextView) findViewById(R.id.tvmota);
		tvmota.setTypeface(Constanst.font1);
		tvmota.setText(mota);

		tvmota1 = (TextView) findViewById(R.id.tvmota1);
		tvmota1.setTypeface(Constanst.font2);
		tvmota1.setText("Bạn hãy thử xem!");

		wheelngaysinh = (WheelView) findViewById(R.id.wheelngaysinh);
		wheelngaysinh1 = (WheelView) findViewById(R.id.wheelngaysinh1);
		wheelngaysinh2 = (WheelView) findViewById(R.id.wheelngaysinh2);

		adapterwheel1 = new NumericWheelAdapter(this, 1, 12);
		adapterwheel1.setItemSelect(0);
		wheelngaysinh1.setViewAdapter(adapterwheel1);
		wheelngaysinh1.setCurrentItem(0);

		// Holds 101 entries from namhientai - 100 to namhientai, and the rest of the code reads
		// index i as year namhientai - i, so index 0 is the current year.
		adapterwheel2 = new NumericWheelAdapter(this, namhientai - 100,
				namhientai);
		adapterwheel2.setDaoNguoc(true);
		adapterwheel2.setItemSelect(0);
		wheelngaysinh2.setViewAdapter(adapterwheel2);
		wheelngaysinh2.setCurrentItem(0);

		// Must run before the day wheel's listener can fire, because that listener uses
		// adapterwheel, which only updateDays creates.
		updateDays(wheelngaysinh2, wheelngaysinh1, wheelngaysinh);

		wheelngaysinh.addScrollingListener(scrolledListener);

		wheelngaysinh1.addScrollingListener(scrolledListener1);

		wheelngaysinh2.addScrollingListener(scrolledListener2);
	}

	private String mota = "Bạn đã bao giờ nghĩ đến tên từ thời Cổ đại Trung Quốc, hoặc tên tiếng Hàn Quốc, tiếng Lào của bạn chưa? Hãy nhập ngày tháng năm sinh để xem tên của bạn là gì nhé.";

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			// adapterwheel is the adapter most recently built by updateDays, so this records the
			// selection in the day wheel's current list.
			adapterwheel.setItemSelect(wheel.getCurrentItem());
			wheelngaysinh.invalidateWheel(true);
		}
	};
	OnWheelScrollListener scrolledListener2 = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			adapterwheel2.setItemSelect(wheel.getCurrentItem());
			wheelngaysinh2.invalidateWheel(true);
			// A different year can change February's length, so the day list is rebuilt.
			updateDays(wheelngaysinh2, wheelngaysinh1, wheelngaysinh);
		}
	};
	OnWheelScrollListener scrolledListener1 = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			adapterwheel1.setItemSelect(wheel.getCurrentItem());
			wheelngaysinh1.invalidateWheel(true);

			updateDays(wheelngaysinh2, wheelngaysinh1, wheelngaysinh);
		}
	};

	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		int yearHT = calendar.get(Calendar.YEAR);
		// The Calendar set up here and its maxDay are only logged; the bound actually applied
		// comes from songaytrongthang below.
		calendar.set(Calendar.YEAR, yearHT - year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		Log.e("Test", "Year= " + calendar.get(Calendar.YEAR));
		Log.e("Test", "Month= " + calendar.get(Calendar.MONTH));
		Log.e("Test", "MAxDay: " + maxDay);

		// The month index is 0-based, so adding 1 gives 1..12, and year index i becomes namhientai
		// - i (e.g. index 3 is three years back).
		int max = songaytrongthang(month.getCurrentItem() + 1, namhientai
				- year.getCurrentItem());
		adapterwheel = new NumericWheelAdapter(this, 1, max);
		day.setViewAdapter(adapterwheel);

		// After each rebuild the day wheel returns to day 1, so a previously chosen day is dropped
		// even when it would still fit the new month.
		day.setCurrentItem(0, true);
		adapterwheel.setItemSelect(0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backtuvi) {
			finish();
		} else if (v == xemketqua) {
			Intent intent = new Intent(this, XemTuViChiTiet.class);
			intent.putExtra("theloai", 20);
			intent.putExtra("tentheloai", "Xem tên nước ngoài của bạn");
			// Turns wheel indexes into a zero-padded date: day index 4, month index 1 and year
			// index 20 give 05/02/ followed by namhientai - 20 in four digits.
			String ngay = String.format("%02d", wheelngaysinh.getCurrentItem() + 1)
					+"/"
					+ String.format("%02d", wheelngaysinh1.getCurrentItem() + 1)
					+"/"
					+ String.format("%04d",(namhientai - wheelngaysinh2.getCurrentItem()));
			intent.putExtra("edtext", ngay);
			if (intent != null) {
				startActivity(intent);
			}

		}
	}
}
