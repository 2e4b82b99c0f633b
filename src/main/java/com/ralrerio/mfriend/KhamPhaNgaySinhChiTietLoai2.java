/*
 * Shows one of six description texts chosen by the theloai extra and lets the user pick two
 * numbers on wheels, then opens XemTuViChiTiet with them. For theloai 5 both wheels list years
 * from a hundred years back up to the current year; for any other value the first wheel lists days
 * 1 to 31 and the second months 1 to 12. onCreate must run first, because it builds the two
 * adapters that the scroll listeners and onClick rely on. onClick then turns each wheel's index
 * back into a year, day or month.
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

public class KhamPhaNgaySinhChiTietLoai2 extends BaseActivity{
	private ImageButton backtuvi;
	private TextView tvTieuDe,tvmota,tvmota1,tvngaysinh,tvngaysinh1;
	private Button xemketqua;
	private WheelView wheelngaysinh,wheelngaysinh1;
	private NumericWheelAdapter adapterwhell,adapterwhell1;
	/**
	 * theloai stays 0 when the starting intent has no extras; namhientai holds the current
	 * calendar year, read in onCreate, and both year wheels and onClick's year maths are anchored
	 * on it.
	 */
	private int theloai=0,namhientai;
	private String tentheloai;
	/**
	 * Indexed by theloai in onCreate, so theloai must be 0 to 5; any other value throws
	 * ArrayIndexOutOfBoundsException as the screen opens.
	 */
	private String[]mota={"Theo quan niệm phương Tây, ngày sinh của bạn sẽ quyết định bạn ứng với chòm sao nào. Mỗi chòm sao sẽ có những đặc điểm, hình dáng, tính cách riêng. Khám phá tình yêu của mình của đối phương qua các chòm sao, bạn sẽ thấy những điều lý thú.","Mỗi chòm sao đều có biểu tượng và bí mật riêng. Đây là những khám phá về các bí ẩn đó.","Mỗi người sinh ra dưới chòm sao chiếu mệnh khác nhau, nên có tính cách và sở thích khác nhau. Nếu biết được điều mà \"người ấy\" mong muốn, bạn sẽ có cách làm cho \"người ấy\" hài lòng và chung thủy với bạn mãi mãi.","Mới làm quen một người, bạn bối rối không biết nên tiếp cận bằng cách nào. Cung hoàng đạo sẽ giúp bạn hiểu được sở thích của đối tượng và tìm cách bắt chuyện sao cho hợp lý.","Mỗi người sẽ có cung chiếu mệnh là 1 con số đặt biệt ứng với tài năng của họ. Chúng đòi hỏi chủ nhân của mình phải luôn cố gắng gìn giữ tinh thần và tâm hồn của mình. Chúng tặng cho họ quyền uy đối với nọi người, nhưng cũng đặt ra cho họ những thách thức lớn.","Để biết đối tác làm ăn của bạn có hợp với bạn hay không. Mời bạn cùng tham gia nhé."};
	/**
	 * When a drag or fling on the first wheel stops, stores the wheel's current index in its
	 * adapter with setItemSelect and redraws the wheel, keeping the adapter's selection in step
	 * with what the wheel shows.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			adapterwhell.setItemSelect(wheel.getCurrentItem());
			wheelngaysinh.invalidateWheel(true);
		}
	};
	/**
	 * Same as scrolledListener, but for the second wheel and its own adapter.
	 */
	OnWheelScrollListener scrolledListener1 = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			adapterwhell1.setItemSelect(wheel.getCurrentItem());
			wheelngaysinh1.invalidateWheel(true);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_khamphanschitietloai2);
		
		Calendar c = Calendar.getInstance(); 
		namhientai = c.get(Calendar.YEAR);
		// Without extras, tentheloai stays null, so the title TextView is set to empty text.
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
		
		tvngaysinh1=(TextView)findViewById(R.id.tvngaysinh1);
		tvngaysinh1.setTypeface(Constanst.font2);
		
		wheelngaysinh=(WheelView)findViewById(R.id.wheelngaysinh);
		
		wheelngaysinh1=(WheelView)findViewById(R.id.wheelngaysinh1);
		
		// Category 5 compares two birth years: each year wheel spans namhientai-100 to namhientai,
		// 101 entries, with setDaoNguoc(true), and onClick reads index i as year namhientai - i,
		// so index 0, selected here, is the current year.
		if(theloai==5){
			tvngaysinh.setText("NĂM SINH CỦA BẠN");
			tvngaysinh1.setText("NĂM SINH ĐỐI TÁC");
			
			adapterwhell = new NumericWheelAdapter(this, namhientai-100, namhientai);
			adapterwhell.setDaoNguoc(true);
			adapterwhell.setItemSelect(0);
			
			adapterwhell1 = new NumericWheelAdapter(this, namhientai-100, namhientai);
			adapterwhell1.setDaoNguoc(true);
			adapterwhell1.setItemSelect(0);
			
			wheelngaysinh.setViewAdapter(adapterwhell);
			wheelngaysinh.setCurrentItem(0);
			
			wheelngaysinh1.setViewAdapter(adapterwhell1);
			wheelngaysinh1.setCurrentItem(0);
		}else{
			tvngaysinh.setText("NGÀY SINH CỦA BẠN");
			tvngaysinh1.setText("THÁNG SINH CỦA BẠN");
			
			// Day wheel 1 to 31 and month wheel 1 to 12; index 0 is day 1 and month 1, which
			// matches the +1 applied in onClick.
			adapterwhell= new NumericWheelAdapter(this, 1, 31);
			adapterwhell.setItemSelect(0);
			
			adapterwhell1= new NumericWheelAdapter(this, 1, 12);
			adapterwhell1.setItemSelect(0);
			
			wheelngaysinh.setViewAdapter(adapterwhell);
			wheelngaysinh.setCurrentItem(0);
			
			wheelngaysinh1.setViewAdapter(adapterwhell1);
			wheelngaysinh1.setCurrentItem(0);
		}
		wheelngaysinh.addScrollingListener(scrolledListener);
		wheelngaysinh1.addScrollingListener(scrolledListener1);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==backtuvi){
			finish();
		}else if(v==xemketqua){
			Intent intent = new Intent(KhamPhaNgaySinhChiTietLoai2.this,XemTuViChiTiet.class);
			// The target screen gets theloai shifted by 2, so categories 0 to 5 arrive there as 2
			// to 7.
			intent.putExtra("theloai", (theloai+2));
			intent.putExtra("tentheloai", tentheloai);
			if(theloai==5){
				// Turns wheel indices back into years: with current year Y, index 0 sends Y and
				// index 30 sends Y - 30.
				intent.putExtra("namsinh", (namhientai-wheelngaysinh.getCurrentItem()));
				intent.putExtra("namsinh1", (namhientai-wheelngaysinh1.getCurrentItem()));
			}else{
				// Adds 1 to turn a zero-based index into a day or month: index 14 sends day 15,
				// index 11 sends month 12.
				intent.putExtra("ngaysinh", (wheelngaysinh.getCurrentItem()+1));
				intent.putExtra("thangsinh", (wheelngaysinh1.getCurrentItem()+1));
			}
			if (intent != null) startActivity(intent);
		}
	}
}
