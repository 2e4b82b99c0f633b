/*
 * Collects two birth years and opens XemTuViChiTiet to show the pairing result. The caller's
 * extras pick the variant: "theloai" chooses the description and whether the wheel labels name you
 * and the other person (0) or husband and wife (any other value), and "tentheloai" becomes the
 * title. Both wheels list years counted back from the current year. Each wheel has its own adapter
 * and its own scroll listener that copies the settled index into that adapter. The result button
 * turns both wheel indices back into years.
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

public class TinhDuyenChiTietLoai2 extends BaseActivity {

    private ImageButton backtuvi;
    private Button xemketqua;
    private TextView tvTieuDe, tvmota, tvmota1, tvngaysinh, tvngaysinh1;
    /**
     * Stays 0 when no extras arrive. It is also an index into mota, so only 0 and 1 are valid; any
     * other value throws ArrayIndexOutOfBoundsException in onCreate.
     */
    private int theloai = 0;

    private String tentheloai;

    private String[] mota = {"Theo quan niệm phương Đông, mỗi người sinh ra đều được gắn với từng con giáp. Hãy nhập tuổi của bạn và người ấy để biết tình duyên của hai người nhé.",
                 "Theo quan niệm phương Đông, mỗi người sinh ra đều được gắn với từng con giáp. Hãy nhập tuổi của bạn và người ấy để biết tình duyên của hai người nhé."};

    private NumericWheelAdapter adapter;
    private NumericWheelAdapter adapter1;
    private WheelView wheelngaysinh,wheelngaysinh1;
    private int namhientai;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khamphanschitietloai2);

        Calendar calendar = Calendar.getInstance();
        // Read once here. Both the wheel range and the years sent on click are measured from this
        // value, so they stay consistent even if the calendar year changes while the screen is
        // open.
        namhientai = calendar.get(Calendar.YEAR);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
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

        tvmota1 = (TextView) findViewById(R.id.tvmota1);
        tvmota1.setTypeface(Constanst.font2);
        tvmota1.setText("Bạn hãy thử xem!");

        tvngaysinh = (TextView) findViewById(R.id.tvngaysinh);
        tvngaysinh.setTypeface(Constanst.font2);

        tvngaysinh1 = (TextView) findViewById(R.id.tvngaysinh1);
        tvngaysinh1.setTypeface(Constanst.font2);


        wheelngaysinh = (WheelView) findViewById(R.id.wheelngaysinh);
        wheelngaysinh1 = (WheelView) findViewById(R.id.wheelngaysinh1);
      
        if(theloai==0) {
        	tvngaysinh.setText("NĂM SINH CỦA BẠN");
        	tvngaysinh1.setText("NĂM SINH NGƯỜI ẤY"); 
        } else {
        	tvngaysinh.setText("NĂM SINH CỦA CHỒNG");
        	tvngaysinh1.setText("NĂM SINH CỦA VỢ"); 
        }

        // The two wheels get separate adapters over the same range, so each can mark its own
        // selected index.
        adapter = new NumericWheelAdapter(this,namhientai - 100,namhientai);
        adapter.setDaoNguoc(true);
        adapter.setItemSelect(0);

        adapter1 = new NumericWheelAdapter(this,namhientai - 100,namhientai);
        adapter1.setDaoNguoc(true);
        adapter1.setItemSelect(0);

        wheelngaysinh.setViewAdapter(adapter);
        // Item 0 is selected in both adapter and wheel, so each wheel opens on the entry the click
        // handler reads as the current year.
        wheelngaysinh.setCurrentItem(0);

        wheelngaysinh1.setViewAdapter(adapter1);
        wheelngaysinh1.setCurrentItem(0);

        wheelngaysinh.addScrollingListener(scrolledListener);
        wheelngaysinh1.addScrollingListener(scrolledListener1);
    }

    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {

            adapter.setItemSelect(wheel.getCurrentItem());
            wheelngaysinh.invalidateWheel(true);

        }
    };
    
    /**
     * Mirrors scrolledListener for the second wheel. Each listener updates only its own adapter,
     * so sharing one would mark the wrong wheel.
     */
    OnWheelScrollListener scrolledListener1 = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {

            adapter1.setItemSelect(wheel.getCurrentItem());
            wheelngaysinh1.invalidateWheel(true);

        }
    };
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backtuvi) {
            finish();
        } else if(v==xemketqua){
            Intent i = new Intent(this, XemTuViChiTiet.class);
            // Shifts the variant into the result screen's codes: 0 becomes 10 and 1 becomes 11.
            i.putExtra("theloai",10+theloai);
            i.putExtra("tentheloai",tentheloai);
            // the wheels list years in reverse, so the index is the offset from the current year
            i.putExtra("namsinh",namhientai-wheelngaysinh.getCurrentItem());
            // For example, index 25 on the second wheel sends namhientai - 25 as "namsinh1".
            i.putExtra("namsinh1",namhientai-wheelngaysinh1.getCurrentItem());   
            if (i != null)
                startActivity(i);
        }
    }
}
