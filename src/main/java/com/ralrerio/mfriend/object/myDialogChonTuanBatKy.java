/*
 * Shows a dialog anchored to the bottom of the screen, where the user picks a month and a year on
 * two wheels and then taps one of up to seven week buttons. showChonNgayBatKy inflates the layout,
 * builds both wheels, finds the buttons and calls init_Tuan once. After that, each wheel's
 * scroll-finished listener calls init_Tuan again with the month and year read back from the wheel
 * positions. init_Tuan gets that month's weeks from BaseActivity.NgayTrongMotTuan and writes them
 * into the buttons. The list it stores in songaytrongtuan is shared with the button click
 * handlers, which pass the chosen week's start date to the IDiaLogButton callback.
 */
package com.ralrerio.mfriend.object;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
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

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

@SuppressLint("HandlerLeak")
public class myDialogChonTuanBatKy extends Dialog {

	/**
	 * Context kept from the constructor and handed to both wheel adapters when they are built.
	 */
	private Context mContext;
	/**
	 * Month wheel and year wheel; after the first fill, their current item indexes are the only
	 * source of the month and year used.
	 */
	private WheelView wheelngaysinh, wheelngaysinh1;
	private NumericWheelAdapter adapterwheel, adapterwheel1;
	/**
	 * Week buttons in display order; button k shows and returns entry k-1 of songaytrongtuan.
	 */
	private Button tuan1, tuan2, tuan3, tuan4, tuan5, tuan6, tuan7;
	/**
	 * Year held at index 0 of the year wheel, kept so that a wheel index can be turned back into a
	 * year by subtraction.
	 */
	private int namhientai;
	/**
	 * Weeks of the month currently shown, replaced on every init_Tuan call; the click handlers
	 * read it at tap time, so a tap uses the list from the latest fill.
	 */
	private ArrayList<obNgayTrongTuan> songaytrongtuan;
	public myDialogChonTuanBatKy(Context context) {
		// The style resource goes to the superclass constructor, which is where a Dialog receives
		// its theme.
		super(context, R.style.DialogSlideAnimy);
		this.mContext = context;
		// BOTTOM gravity anchors the dialog to the bottom edge; showChonNgayBatKy widens it to
		// MATCH_PARENT later.
		getWindow().setGravity(Gravity.BOTTOM);
		// FLAG_FULLSCREEN is passed as both the flags and the mask, so only that flag is turned on
		// and the other window flags keep their values.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}
	/**
	 * Month wheel listener; it acts only when scrolling stops, so a fling causes one recompute
	 * rather than one for each item passed.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {

        }

        // Marks the landed item as selected in the adapter, redraws the wheel so the highlight
        // moves, then rebuilds the weeks. Example: month index 1 and year index 3 with namhientai
        // N give init_Tuan(2, N - 3).
        public void onScrollingFinished(WheelView wheel) {
        	adapterwheel.setItemSelect(wheel.getCurrentItem());
        	wheelngaysinh.invalidateWheel(true);
        	init_Tuan(wheelngaysinh.getCurrentItem()+1, namhientai - wheelngaysinh1.getCurrentItem());
        }
    };
    /**
     * Year wheel listener; it uses the same month and year formula as the month listener, because
     * a change on either wheel changes the weeks.
     */
    OnWheelScrollListener scrolledListener1 = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {

        }

        public void onScrollingFinished(WheelView wheel) {
        	// Only the year adapter's selection changes here; the month adapter keeps the
        	// selection its own listener set.
        	adapterwheel1.setItemSelect(wheel.getCurrentItem());
        	wheelngaysinh1.invalidateWheel(true);
        	// The year index is subtracted because index 0 holds namhientai and each step down the
        	// wheel is one year earlier.
        	init_Tuan(wheelngaysinh.getCurrentItem()+1, namhientai - wheelngaysinh1.getCurrentItem());
        }
    };
    /**
     * Rebuilds the week buttons for month thang (1 to 12) of year nam. The week list comes
     * entirely from BaseActivity.NgayTrongMotTuan; this method only logs it and renders it. Each
     * label joins the week number with its start and end day, month and year, separated by
     * slashes.
     */
    private void init_Tuan(int thang,int nam){
    	// The result is stored in the field rather than a local so that the click handlers can
    	// read it.
    	songaytrongtuan = BaseActivity.NgayTrongMotTuan(thang, nam);
    	Log.i("TAG", "Size = "+songaytrongtuan.size());
    	// Logs every week; it produces output only and changes no state.
    	for(int i = 0; i< songaytrongtuan.size(); i++){
    		Log.e("TAG", "Tuần "+songaytrongtuan.get(i).getTuan()+": Từ "+songaytrongtuan.get(i).getNgayBatDau()+"/"+
    	    		songaytrongtuan.get(i).getThangBatDau()+"/"+songaytrongtuan.get(i).getNamBatDau()+" đến hết ngày "+
    	    		songaytrongtuan.get(i).getNgayKetThuc()+"/"+ songaytrongtuan.get(i).getThangKetThuc()+"/"+
    	    		songaytrongtuan.get(i).getNamKetThuc());
    	}
    	
    	// Buttons 1 to 4 are filled in every handled case, and the size decides whether 5, 6 and 7
    	// appear. Each case sets the visibility of all three, so moving from a 7-week month to a
    	// 4-week one hides buttons left visible before. A size outside 4 to 7 leaves every button
    	// unchanged, still showing the previous text.
    	switch (songaytrongtuan.size()) {
    	//Hiển thị 4 tuần
		case 4:
			tuan1.setText("Tuần "+songaytrongtuan.get(0).getTuan()+": Từ "+songaytrongtuan.get(0).getNgayBatDau()+"/"+
					songaytrongtuan.get(0).getThangBatDau()+"/"+songaytrongtuan.get(0).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(0).getNgayKetThuc()+"/"+ songaytrongtuan.get(0).getThangKetThuc()+"/"+
					songaytrongtuan.get(0).getNamKetThuc());
			
			tuan2.setText("Tuần "+songaytrongtuan.get(1).getTuan()+": Từ "+songaytrongtuan.get(1).getNgayBatDau()+"/"+
					songaytrongtuan.get(1).getThangBatDau()+"/"+songaytrongtuan.get(1).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(1).getNgayKetThuc()+"/"+ songaytrongtuan.get(1).getThangKetThuc()+"/"+
					songaytrongtuan.get(1).getNamKetThuc());
			
			tuan3.setText("Tuần "+songaytrongtuan.get(2).getTuan()+": Từ "+songaytrongtuan.get(2).getNgayBatDau()+"/"+
					songaytrongtuan.get(2).getThangBatDau()+"/"+songaytrongtuan.get(2).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(2).getNgayKetThuc()+"/"+ songaytrongtuan.get(2).getThangKetThuc()+"/"+
					songaytrongtuan.get(2).getNamKetThuc());
			
			tuan4.setText("Tuần "+songaytrongtuan.get(3).getTuan()+": Từ "+songaytrongtuan.get(3).getNgayBatDau()+"/"+
					songaytrongtuan.get(3).getThangBatDau()+"/"+songaytrongtuan.get(3).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(3).getNgayKetThuc()+"/"+ songaytrongtuan.get(3).getThangKetThuc()+"/"+
					songaytrongtuan.get(3).getNamKetThuc());
			
			// GONE rather than INVISIBLE, so the hidden buttons take no space in the layout.
			tuan5.setVisibility(View.GONE);
			tuan6.setVisibility(View.GONE);
			tuan7.setVisibility(View.GONE);
			break;
			//Hiển thị 5 tuần
		case 5:
			// Button 5 is made visible again because an earlier 4-week month may have hidden it.
			tuan5.setVisibility(View.VISIBLE);
			tuan6.setVisibility(View.GONE);
			tuan7.setVisibility(View.GONE);
			tuan1.setText("Tuần "+songaytrongtuan.get(0).getTuan()+": Từ "+songaytrongtuan.get(0).getNgayBatDau()+"/"+
					songaytrongtuan.get(0).getThangBatDau()+"/"+songaytrongtuan.get(0).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(0).getNgayKetThuc()+"/"+ songaytrongtuan.get(0).getThangKetThuc()+"/"+
					songaytrongtuan.get(0).getNamKetThuc());
			tuan2.setText("Tuần "+songaytrongtuan.get(1).getTuan()+": Từ "+songaytrongtuan.get(1).getNgayBatDau()+"/"+
					songaytrongtuan.get(1).getThangBatDau()+"/"+songaytrongtuan.get(1).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(1).getNgayKetThuc()+"/"+ songaytrongtuan.get(1).getThangKetThuc()+"/"+
					songaytrongtuan.get(1).getNamKetThuc());
			tuan3.setText("Tuần "+songaytrongtuan.get(2).getTuan()+": Từ "+songaytrongtuan.get(2).getNgayBatDau()+"/"+
					songaytrongtuan.get(2).getThangBatDau()+"/"+songaytrongtuan.get(2).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(2).getNgayKetThuc()+"/"+ songaytrongtuan.get(2).getThangKetThuc()+"/"+
					songaytrongtuan.get(2).getNamKetThuc());
			tuan4.setText("Tuần "+songaytrongtuan.get(3).getTuan()+": Từ "+songaytrongtuan.get(3).getNgayBatDau()+"/"+
					songaytrongtuan.get(3).getThangBatDau()+"/"+songaytrongtuan.get(3).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(3).getNgayKetThuc()+"/"+ songaytrongtuan.get(3).getThangKetThuc()+"/"+
					songaytrongtuan.get(3).getNamKetThuc());
			tuan5.setText("Tuần "+songaytrongtuan.get(4).getTuan()+": Từ "+songaytrongtuan.get(4).getNgayBatDau()+"/"+
					songaytrongtuan.get(4).getThangBatDau()+"/"+songaytrongtuan.get(4).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(4).getNgayKetThuc()+"/"+ songaytrongtuan.get(4).getThangKetThuc()+"/"+
					songaytrongtuan.get(4).getNamKetThuc());
			break;
			//Khi hiển thị 6 tuần
		case 6:
			tuan5.setVisibility(View.VISIBLE);
			tuan6.setVisibility(View.VISIBLE);
			tuan7.setVisibility(View.GONE);
			tuan1.setText("Tuần "+songaytrongtuan.get(0).getTuan()+": Từ "+songaytrongtuan.get(0).getNgayBatDau()+"/"+
					songaytrongtuan.get(0).getThangBatDau()+"/"+songaytrongtuan.get(0).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(0).getNgayKetThuc()+"/"+ songaytrongtuan.get(0).getThangKetThuc()+"/"+
					songaytrongtuan.get(0).getNamKetThuc());
			tuan2.setText("Tuần "+songaytrongtuan.get(1).getTuan()+": Từ "+songaytrongtuan.get(1).getNgayBatDau()+"/"+
					songaytrongtuan.get(1).getThangBatDau()+"/"+songaytrongtuan.get(1).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(1).getNgayKetThuc()+"/"+ songaytrongtuan.get(1).getThangKetThuc()+"/"+
					songaytrongtuan.get(1).getNamKetThuc());
			tuan3.setText("Tuần "+songaytrongtuan.get(2).getTuan()+": Từ "+songaytrongtuan.get(2).getNgayBatDau()+"/"+
					songaytrongtuan.get(2).getThangBatDau()+"/"+songaytrongtuan.get(2).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(2).getNgayKetThuc()+"/"+ songaytrongtuan.get(2).getThangKetThuc()+"/"+
					songaytrongtuan.get(2).getNamKetThuc());
			tuan4.setText("Tuần "+songaytrongtuan.get(3).getTuan()+": Từ "+songaytrongtuan.get(3).getNgayBatDau()+"/"+
					songaytrongtuan.get(3).getThangBatDau()+"/"+songaytrongtuan.get(3).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(3).getNgayKetThuc()+"/"+ songaytrongtuan.get(3).getThangKetThuc()+"/"+
					songaytrongtuan.get(3).getNamKetThuc());
			tuan5.setText("Tuần "+songaytrongtuan.get(4).getTuan()+": Từ "+songaytrongtuan.get(4).getNgayBatDau()+"/"+
					songaytrongtuan.get(4).getThangBatDau()+"/"+songaytrongtuan.get(4).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(4).getNgayKetThuc()+"/"+ songaytrongtuan.get(4).getThangKetThuc()+"/"+
					songaytrongtuan.get(4).getNamKetThuc());
			tuan6.setText("Tuần "+songaytrongtuan.get(5).getTuan()+": Từ "+songaytrongtuan.get(5).getNgayBatDau()+"/"+
					songaytrongtuan.get(5).getThangBatDau()+"/"+songaytrongtuan.get(5).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(5).getNgayKetThuc()+"/"+ songaytrongtuan.get(5).getThangKetThuc()+"/"+
					songaytrongtuan.get(5).getNamKetThuc());
			break;
			// Hiển thị 7 tuần
		case 7:
			// The only case that shows all seven buttons; it reads indexes 0 to 6, so the list
			// must hold seven entries.
			tuan5.setVisibility(View.VISIBLE);
			tuan6.setVisibility(View.VISIBLE);
			tuan7.setVisibility(View.VISIBLE);
			tuan1.setText("Tuần "+songaytrongtuan.get(0).getTuan()+": Từ "+songaytrongtuan.get(0).getNgayBatDau()+"/"+
					songaytrongtuan.get(0).getThangBatDau()+"/"+songaytrongtuan.get(0).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(0).getNgayKetThuc()+"/"+ songaytrongtuan.get(0).getThangKetThuc()+"/"+
					songaytrongtuan.get(0).getNamKetThuc());
			tuan2.setText("Tuần "+songaytrongtuan.get(1).getTuan()+": Từ "+songaytrongtuan.get(1).getNgayBatDau()+"/"+
					songaytrongtuan.get(1).getThangBatDau()+"/"+songaytrongtuan.get(1).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(1).getNgayKetThuc()+"/"+ songaytrongtuan.get(1).getThangKetThuc()+"/"+
					songaytrongtuan.get(1).getNamKetThuc());
			tuan3.setText("Tuần "+songaytrongtuan.get(2).getTuan()+": Từ "+songaytrongtuan.get(2).getNgayBatDau()+"/"+
					songaytrongtuan.get(2).getThangBatDau()+"/"+songaytrongtuan.get(2).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(2).getNgayKetThuc()+"/"+ songaytrongtuan.get(2).getThangKetThuc()+"/"+
					songaytrongtuan.get(2).getNamKetThuc());
			tuan4.setText("Tuần "+songaytrongtuan.get(3).getTuan()+": Từ "+songaytrongtuan.get(3).getNgayBatDau()+"/"+
					songaytrongtuan.get(3).getThangBatDau()+"/"+songaytrongtuan.get(3).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(3).getNgayKetThuc()+"/"+ songaytrongtuan.get(3).getThangKetThuc()+"/"+
					songaytrongtuan.get(3).getNamKetThuc());
			tuan5.setText("Tuần "+songaytrongtuan.get(4).getTuan()+": Từ "+songaytrongtuan.get(4).getNgayBatDau()+"/"+
					songaytrongtuan.get(4).getThangBatDau()+"/"+songaytrongtuan.get(4).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(4).getNgayKetThuc()+"/"+ songaytrongtuan.get(4).getThangKetThuc()+"/"+
					songaytrongtuan.get(4).getNamKetThuc());
			tuan6.setText("Tuần "+songaytrongtuan.get(5).getTuan()+": Từ "+songaytrongtuan.get(5).getNgayBatDau()+"/"+
					songaytrongtuan.get(5).getThangBatDau()+"/"+songaytrongtuan.get(5).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(5).getNgayKetThuc()+"/"+ songaytrongtuan.get(5).getThangKetThuc()+"/"+
					songaytrongtuan.get(5).getNamKetThuc());
			tuan7.setText("Tuần "+songaytrongtuan.get(6).getTuan()+": Từ "+songaytrongtuan.get(6).getNgayBatDau()+"/"+
					songaytrongtuan.get(6).getThangBatDau()+"/"+songaytrongtuan.get(6).getNamBatDau()+" đến hết ngày "+
					songaytrongtuan.get(6).getNgayKetThuc()+"/"+ songaytrongtuan.get(6).getThangKetThuc()+"/"+
					songaytrongtuan.get(6).getNamKetThuc());
			break;

		default:
			break;
		}
    }

	/**
	 * Sets up and shows the dialog for a starting month thanghientai (1 to 12) and year
	 * namhientai, and sends every result to dialogbutton. All views are looked up again after
	 * setContentView, so the fields point at the current layout.
	 */
	public void showChonNgayBatKy(int thanghientai, int namhientai,
			final IDiaLogButton dialogbutton) {
		// The findViewById lookups below depend on this layout being set first.
		this.setContentView(R.layout.dialog_chontuanbatky);
		// setLayout is called after show(), once the window has its content.
		this.show();
		// Back presses and outside touches do not close the dialog; in the shown code it is
		// dismissed only through btn_backdialog or a week button.
		this.setCancelable(false);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Set font cho tiêu đề

		TextView tvTieuDe = (TextView) this
				.findViewById(R.id.tvTieuDe);
		tvTieuDe.setTypeface(Constanst.font2);
		TextView tvmota = (TextView) this
				.findViewById(R.id.tvmota);
		tvmota.setTypeface(Constanst.font2);
		
		wheelngaysinh = (WheelView) this
				.findViewById(R.id.wheelngaysinh);
		wheelngaysinh1 = (WheelView) this
				.findViewById(R.id.wheelngaysinh1);
		
		// Assigned before the adapters and listeners are set up, because the listeners subtract
		// wheel indexes from this field.
		this.namhientai = namhientai;
		
    	// Values 1 to 12; the wheel index is the month minus one, so thanghientai 1 maps to index
    	// 0.
    	adapterwheel = new NumericWheelAdapter(mContext, 1, 12);
    	// The adapter selection and the wheel's current item get the same index, so the
    	// highlighted value matches the centred one.
    	adapterwheel.setItemSelect(thanghientai-1);
    	wheelngaysinh.setViewAdapter(adapterwheel);
    	wheelngaysinh.setCurrentItem(thanghientai-1);
    	
    	// Năm hiện tại ở đầu danh sách, lùi dần 100 năm
    	adapterwheel1 = new NumericWheelAdapter(mContext, (namhientai - 100), namhientai);
		adapterwheel1.setDaoNguoc(true);
		adapterwheel1.setItemSelect(0);
		wheelngaysinh1.setViewAdapter(adapterwheel1);
		// Index 0 corresponds to namhientai, the year passed to init_Tuan below.
		wheelngaysinh1.setCurrentItem(0);
		
		// Listeners are attached only after the adapters and the starting positions are in place.
		wheelngaysinh.addScrollingListener(scrolledListener);		
		wheelngaysinh1.addScrollingListener(scrolledListener1);
		
		
		// The buttons must be looked up before init_Tuan runs, since it writes their text and
		// visibility.
		tuan1 = (Button) this.findViewById(R.id.tuan1);
		tuan1.setTypeface(Constanst.font2);
		tuan2 = (Button) this.findViewById(R.id.tuan2);
		tuan2.setTypeface(Constanst.font2);
		tuan3 = (Button) this.findViewById(R.id.tuan3);;
		tuan3.setTypeface(Constanst.font2);
		tuan4 = (Button) this.findViewById(R.id.tuan4);
		tuan4.setTypeface(Constanst.font2);
		tuan5 = (Button) this.findViewById(R.id.tuan5);
		tuan5.setTypeface(Constanst.font2);
		tuan6 = (Button) this.findViewById(R.id.tuan6);
		tuan6.setTypeface(Constanst.font2);
		tuan7 = (Button) this.findViewById(R.id.tuan7);
		tuan7.setTypeface(Constanst.font2);
		
		ImageButton btn_backdialog = (ImageButton) this
				.findViewById(R.id.btn_backdialog);
		
		// The first fill uses the parameters directly; from here on, the wheels supply the month
		// and year.
		init_Tuan(thanghientai, namhientai);
		
		// Back closes the dialog and reports CHONTUAN through iBackDialog without any date.
		btn_backdialog.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Every handler here dismisses the dialog before it invokes the callback.
				dismiss();
				dialogbutton
						.iBackDialog(myDialogChonNgayBatKy.TyperDialog.CHONTUAN);

			}
		});
		
		// Each week button reports its week's start day, month and year through iLeftDialog; end
		// dates appear in the label but are not returned.
		tuan1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dismiss();

				// Index 0 is read at tap time, not when the listener is created, so it reflects
				// the latest init_Tuan.
				dialogbutton
						.iLeftDialog(
								myDialogChonNgayBatKy.TyperDialog.CHONTUAN,songaytrongtuan.get(0).getNgayBatDau(),songaytrongtuan.get(0).getThangBatDau(),songaytrongtuan.get(0).getNamBatDau());
			}
		});
		tuan2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dismiss();
				dialogbutton
						.iLeftDialog(
								myDialogChonNgayBatKy.TyperDialog.CHONTUAN,songaytrongtuan.get(1).getNgayBatDau(),songaytrongtuan.get(1).getThangBatDau(),songaytrongtuan.get(1).getNamBatDau());


			}
		});
		tuan3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dismiss();
				dialogbutton
						.iLeftDialog(
								myDialogChonNgayBatKy.TyperDialog.CHONTUAN,songaytrongtuan.get(2).getNgayBatDau(),songaytrongtuan.get(2).getThangBatDau(),songaytrongtuan.get(2).getNamBatDau());
			}
		});
		tuan4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dismiss();

				dialogbutton
						.iLeftDialog(
								myDialogChonNgayBatKy.TyperDialog.CHONTUAN,songaytrongtuan.get(3).getNgayBatDau(),songaytrongtuan.get(3).getThangBatDau(),songaytrongtuan.get(3).getNamBatDau());
			}
		});
		// For sizes 4 to 7, init_Tuan hides button 5 whenever the list has no index 4, so this
		// handler is reachable only when that entry exists.
		tuan5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dismiss();

				dialogbutton
						.iLeftDialog(
								myDialogChonNgayBatKy.TyperDialog.CHONTUAN,songaytrongtuan.get(4).getNgayBatDau(),songaytrongtuan.get(4).getThangBatDau(),songaytrongtuan.get(4).getNamBatDau());
			}
		});
		// Likewise, button 6 is visible after a handled fill only for 6 or 7 weeks, the cases
		// where index 5 exists.
		tuan6.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dismiss();

				dialogbutton
						.iLeftDialog(
								myDialogChonNgayBatKy.TyperDialog.CHONTUAN,songaytrongtuan.get(5).getNgayBatDau(),songaytrongtuan.get(5).getThangBatDau(),songaytrongtuan.get(5).getNamBatDau());
			}
		});
		// After init_Tuan has handled a size from 4 to 7, button 7 is visible only for a 7-week
		// list, the one case where index 6 exists.
		tuan7.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dismiss();

				dialogbutton
						.iLeftDialog(
								myDialogChonNgayBatKy.TyperDialog.CHONTUAN,songaytrongtuan.get(6).getNgayBatDau(),songaytrongtuan.get(6).getThangBatDau(),songaytrongtuan.get(6).getNamBatDau());
			}
		});
	}
}
