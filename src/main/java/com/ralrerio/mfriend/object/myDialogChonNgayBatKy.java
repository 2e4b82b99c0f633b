/*
 * Bottom-anchored, full-screen dialog that shows three wheels for day, month and year and returns
 * the chosen values through IDiaLogButton. showChonNgayBatKy sets the month and year wheels first,
 * then calls updateDays, which sizes the day wheel from those two wheels. The scroll listeners
 * call updateDays again when the month or year wheel stops. namhientai is shared between
 * updateDays and the confirm button, because a year is always read as namhientai minus the year
 * wheel's index.
 */
package com.ralrerio.mfriend.object;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrerio.mfriend.BaseActivity;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.utils.Constanst;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Dialog that lets the user pick a day, a month and a year on three wheels. The day wheel is
 * rebuilt whenever the month or the year changes.
 */
public class myDialogChonNgayBatKy extends Dialog {

	/**
	 * Only CHONNGAY is passed to the callbacks from this dialog.
	 */
	public enum TyperDialog {
		CHONNGAY, CHONTUAN
	}

	private Context mContext;
	private WheelView wheelngay, wheelthang, wheelnam;
	private NumericWheelAdapter adapterngay, adapterthang, adapternam;
	/**
	 * The year at index 0 of the year wheel; index i stands for namhientai minus i.
	 */
	private int namhientai;

	public myDialogChonNgayBatKy(Context context) {
		super(context, R.style.DialogSlideAnimy);
		this.mContext = context;
		// Gravity and the full-screen flag are set on the window in the constructor, before any
		// content is shown.
		getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Day scroll only moves the adapter's highlighted item and redraws; the day range does not
	 * depend on the day.
	 */
	OnWheelScrollListener scrolledNgay = new OnWheelScrollListener() {

		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			adapterngay.setItemSelect(wheel.getCurrentItem());
			wheelngay.invalidateWheel(true);
		}
	};
	/**
	 * After a month change the day wheel is rebuilt, passing the current day so it is kept or
	 * clamped.
	 */
	OnWheelScrollListener scrolledThang = new OnWheelScrollListener() {

		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			adapterthang.setItemSelect(wheel.getCurrentItem());
			wheelthang.invalidateWheel(true);
			updateDays(wheelngay.getCurrentItem() + 1);
		}
	};
	/**
	 * A year change can change a month's length, so the day wheel is rebuilt here too.
	 */
	OnWheelScrollListener scrolledNam = new OnWheelScrollListener() {

		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			adapternam.setItemSelect(wheel.getCurrentItem());
			wheelnam.invalidateWheel(true);
			updateDays(wheelngay.getCurrentItem() + 1);
		}
	};

	/**
	 * Rebuilds the day wheel for the selected month and year, keeping ngay when the month has it
	 * and otherwise moving to the month's last day.
	 */
	private void updateDays(int ngay) {
		int max = BaseActivity.songaytrongthang(wheelthang.getCurrentItem() + 1,
				namhientai - wheelnam.getCurrentItem());
		// Worked case: if songaytrongthang returns 28 and ngay is 31, item is min(31, 28) - 1 =
		// 27, the wheel index of day 28; with ngay 10 the item is 9.
		int item = Math.min(ngay, max) - 1;
		// A new adapter is needed because the range 1..max changes with the month; the selection
		// is set on it before it is attached.
		adapterngay = new NumericWheelAdapter(mContext, 1, max);
		adapterngay.setItemSelect(item);
		wheelngay.setViewAdapter(adapterngay);
		wheelngay.setCurrentItem(item);
	}

	/**
	 * ngay and thang (1-based) are preselected; namhientai heads the year wheel, which goes back
	 * 100 years.
	 */
	public void showChonNgayBatKy(int ngay, int thang, int namhientai,
			final IDiaLogButton dialogbutton) {
		// The layout must be set before findViewById, and the window size is set after show so it
		// applies to the shown window.
		this.setContentView(R.layout.dialog_chonngaybatky);
		this.show();
		this.setCancelable(false);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		TextView tvTieuDe = (TextView) this.findViewById(R.id.tvTieuDe);
		tvTieuDe.setTypeface(Constanst.font2);
		TextView tvmota = (TextView) this.findViewById(R.id.tvmota);
		tvmota.setTypeface(Constanst.font2);

		wheelngay = (WheelView) this.findViewById(R.id.wheelngaysinh);
		wheelthang = (WheelView) this.findViewById(R.id.wheelngaysinh1);
		wheelnam = (WheelView) this.findViewById(R.id.wheelngaysinh2);

		// Stored before updateDays, which reads it to work out the year.
		this.namhientai = namhientai;

		adapterthang = new NumericWheelAdapter(mContext, 1, 12);
		// thang is 1-based while wheel indexes start at 0, so month 1 is index 0.
		adapterthang.setItemSelect(thang - 1);
		wheelthang.setViewAdapter(adapterthang);
		wheelthang.setCurrentItem(thang - 1);

		// 101 years, from namhientai - 100 up to namhientai, with namhientai preselected at index
		// 0.
		adapternam = new NumericWheelAdapter(mContext, (namhientai - 100), namhientai);
		adapternam.setDaoNguoc(true);
		adapternam.setItemSelect(0);
		wheelnam.setViewAdapter(adapternam);
		wheelnam.setCurrentItem(0);

		// Runs after the month and year wheels are set, since updateDays reads both.
		updateDays(ngay);

		// Listeners are attached after setup, so the initial setCurrentItem calls do not go
		// through them.
		wheelngay.addScrollingListener(scrolledNgay);
		wheelthang.addScrollingListener(scrolledThang);
		wheelnam.addScrollingListener(scrolledNam);

		Button btn_xem = (Button) this.findViewById(R.id.btn_xemketqua);
		btn_xem.setTypeface(Constanst.font2);
		btn_xem.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The dialog is dismissed before the callback, so the callback may open another
				// dialog.
				dismiss();
				// Wheel indexes are turned back into values: day index 4 gives 5, month index 1
				// gives 2, and year index 30 gives namhientai - 30.
				dialogbutton.iLeftDialog(TyperDialog.CHONNGAY,
						wheelngay.getCurrentItem() + 1,
						wheelthang.getCurrentItem() + 1,
						myDialogChonNgayBatKy.this.namhientai - wheelnam.getCurrentItem());
			}
		});

		ImageButton btn_backdialog = (ImageButton) this.findViewById(R.id.btn_backdialog);
		btn_backdialog.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
				// Closing through the back button reports no values, only the dialog kind.
				dialogbutton.iBackDialog(TyperDialog.CHONNGAY);
			}
		});
	}
}
