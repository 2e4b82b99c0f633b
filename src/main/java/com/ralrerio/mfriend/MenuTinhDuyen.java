/*
 * Shows a three-button love-and-fate menu that reuses the pattern of the birth-date menu. The
 * first two buttons open TinhDuyenChiTietLoai2 with "theloai" 0 or 1 and their label as
 * "tentheloai". The third opens TinhDuyenChiTietLoai1 with no extras, and the back button closes
 * this screen.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrerio.mfriend.utils.Constanst;

public class MenuTinhDuyen extends BaseActivity  {

    private Button tinhduyen1,tinhduyen2,tinhduyen3;
    private ImageButton backtuvi;
    /**
     * Indexes 0 and 1 are both shown and forwarded as titles; index 2 is only shown on the third
     * button.
     */
    private String tinhduyen[] = {"Xem tuổi hai bạn có hữu duyên", "Chọn vợ chồng theo bản mệnh", "Bói tình duyên qua nhóm máu"};
    private TextView tvTieuDe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tinhduyen);
        backtuvi = (ImageButton)findViewById(R.id.btn_back_tuvi);
        backtuvi.setOnClickListener(this);
        tvTieuDe = (TextView)findViewById(R.id.tvTieuDe);
        tvTieuDe.setTypeface(Constanst.font2);
        tvTieuDe.setText("Tình duyên");

        // All three ids must exist in layout_tinhduyen, or the listener call after a null lookup
        // throws.
        tinhduyen1 = (Button)findViewById(R.id.tinhduyen1);
        tinhduyen1.setOnClickListener(this);
        tinhduyen2 = (Button)findViewById(R.id.tinhduyen2);
        tinhduyen2.setOnClickListener(this);
        tinhduyen3 = (Button)findViewById(R.id.tinhduyen3);
        tinhduyen3.setOnClickListener(this);
        
        tinhduyen1.setTypeface(Constanst.font2);
        tinhduyen1.setText(tinhduyen[0]);
        tinhduyen2.setTypeface(Constanst.font2);
        tinhduyen2.setText(tinhduyen[1]);
        tinhduyen3.setTypeface(Constanst.font2);
        tinhduyen3.setText(tinhduyen[2]);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle each click before the identity checks below.
        super.onClick(v);
        if (v == backtuvi) {
            finish();
        }
        else if (v == tinhduyen1) {
            Intent i = new Intent(MenuTinhDuyen.this, TinhDuyenChiTietLoai2.class);
            i.putExtra("theloai", 0);
            i.putExtra("tentheloai", tinhduyen[0]);
            if(i != null) startActivity(i);
            
        }else if (v == tinhduyen2) {
            Intent i = new Intent(MenuTinhDuyen.this, TinhDuyenChiTietLoai2.class);
            i.putExtra("theloai", 1);
            i.putExtra("tentheloai", tinhduyen[1]);
            if(i != null) startActivity(i);
            
        }else if (v == tinhduyen3) {
            // No extras are put here, so TinhDuyenChiTietLoai1 finds neither "theloai" nor
            // "tentheloai" on its Intent.
            Intent i = new Intent(MenuTinhDuyen.this, TinhDuyenChiTietLoai1.class);
            if(i != null) startActivity(i);
            
        } 
    }
}
