/*
 * Shows a blood-group picker. onCreate fills in the fixed texts and binds a wheel to the four
 * groups A, B, AB and O. A scroll listener keeps the adapter's selected index in step with the
 * wheel after each scroll. The result button opens XemTuViChiTiet with category code 21 and the
 * chosen group's name, and the back button closes the screen. The activity is its own click
 * listener, so onClick sees both buttons and tells them apart by reference.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrerio.mfriend.utils.Constanst;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class TinhDuyenChiTietLoai1 extends BaseActivity {

    private ImageButton backtuvi;
    private Button xemketqua;
    private TextView tvTieuDe, tvmota, tvmota1, tvngaysinh;
    private String mota = "Mỗi ngưới sinh ra đều có nhóm máu di truyền từ cha mẹ, bao gồm các nhóm: A, B, AB, O. Mỗi nhóm máusẽ có tính cách riêng. Bạn hãy xem sự kết đôi của các nhóm máu thế nào nhé.";
    private WheelView wheelngaysinh;
    /**
     * Wheel indices map straight to these names, so index 2 on the wheel is "AB". Reordering this
     * array changes what is sent as the result.
     */
    private String[] nhommau = {"A", "B", "AB", "O"};
    private ArrayWheelAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khamphanschitietloai1);

        backtuvi = (ImageButton) findViewById(R.id.btn_back_tuvi);
        backtuvi.setOnClickListener(this);
        xemketqua=(Button)findViewById(R.id.btn_xemketqua);
        xemketqua.setOnClickListener(this);

        xemketqua.setTypeface(Constanst.font2);
        xemketqua.setText("XEM KẾT QUẢ");

        tvTieuDe = (TextView) findViewById(R.id.tvTieuDe);
        tvTieuDe.setTypeface(Constanst.font2);
        tvTieuDe.setText("Bói tình yêu qua nhóm máu");

        tvmota = (TextView) findViewById(R.id.tvmota);
        tvmota.setTypeface(Constanst.font1);
        tvmota.setText(mota);

        tvmota1 = (TextView) findViewById(R.id.tvmota1);
        tvmota1.setTypeface(Constanst.font2);
        tvmota1.setText("Bạn hãy thử xem!");

        tvngaysinh = (TextView) findViewById(R.id.tvngaysinh);
        tvngaysinh.setTypeface(Constanst.font2);
        tvngaysinh.setText("NHÓM MÁU CỦA BẠN");

        wheelngaysinh = (WheelView) findViewById(R.id.wheelngaysinh);

        // Index 0 is marked selected and the wheel is placed on item 0, so both start on "A"
        // before any scroll.
        adapter = new ArrayWheelAdapter<String>(this, nhommau);
        adapter.setItemSelect(0);
        adapter.setTextSize(16);
        wheelngaysinh.setViewAdapter(adapter);
        wheelngaysinh.setCurrentItem(0);

        wheelngaysinh.addScrollingListener(scrolledListener);
    }


    /**
     * Created when the activity is constructed, so it already exists when onCreate registers it.
     * It reads adapter only at scroll time, after onCreate has assigned it.
     */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {

            // Passes the settled index to the adapter and forces a redraw so the shown item
            // follows the wheel. Nothing is done while the scroll is still running.
            adapter.setItemSelect(wheel.getCurrentItem());
            wheelngaysinh.invalidateWheel(true);

        }
    };

    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first, then this screen handles its own two buttons.
        super.onClick(v);
        if (v == backtuvi) {
            finish();
        } else if(v==xemketqua){
            Intent i = new Intent(this, XemTuViChiTiet.class);
            // 21 is the category code this screen gives XemTuViChiTiet. The year-based screen
            // sends 10 or 11 instead.
            i.putExtra("theloai",21);
            i.putExtra("tentheloai", "Bói tình yêu qua nhóm máu");
            i.putExtra("edtext", nhommau[wheelngaysinh.getCurrentItem()]);
            if (i != null)
                startActivity(i);
        }
    }
}
