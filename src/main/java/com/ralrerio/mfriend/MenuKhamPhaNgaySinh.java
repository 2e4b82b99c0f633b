/*
 * Shows a menu of ten buttons, labelled in order from the ngaysinh array, and sends each tap to
 * one of three detail activities. Each button's Intent carries two extras: "theloai", an int that
 * picks a variant inside the target activity, and "tentheloai", the label of the tapped button.
 * The same int is reused across targets: Loai1 gets 0 and 1, Loai2 gets 0 to 5, and Loai3 gets 0
 * and 1. The back button closes this screen.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrerio.mfriend.utils.Constanst;

public class MenuKhamPhaNgaySinh extends BaseActivity  {

    /**
     * Each button is matched by reference in onClick, so these fields must hold the exact views
     * that were given this activity as their click listener.
     */
    private Button ngaysinh1,ngaysinh2,ngaysinh3,ngaysinh4,ngaysinh5,ngaysinh6,ngaysinh7,ngaysinh8,ngaysinh9,ngaysinh10;
    private ImageButton backtuvi;
    /**
     * Entry k labels button k+1 and is also sent as "tentheloai" for that button. Reordering it
     * changes what a button shows, but not which activity or "theloai" value it opens.
     */
    private String ngaysinh[] = {"Bật mí ngày sinh", "Khám phá tình yêu qua chòm sao", "Bí ẩn chòm sao của bạn", "Bí quyết giữ trọn trái tim", "Xem chuyện hẹn hò của bạn",
            "Khám phá tài năng của bạn", "Tử vi trọn đời", "Tìm bạn hợp tác ăn ý", "Sự tương hợp giữa biển số xe và năm sinh","Sự tương hợp giữa số điện thoại và năm sinh"};
    private TextView tvTieuDe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khamphangaysinh);
        // Passing this to setOnClickListener compiles only because this activity is a
        // View.OnClickListener, so every tap on these views comes to onClick below.
        backtuvi = (ImageButton)findViewById(R.id.btn_back_tuvi);
        backtuvi.setOnClickListener(this);
        tvTieuDe = (TextView)findViewById(R.id.tvTieuDe);
        // Constanst.font2 is read at creation time; if it is still null here the title keeps its
        // default typeface.
        tvTieuDe.setTypeface(Constanst.font2);
        tvTieuDe.setText("Khám phá ngày sinh");

        // findViewById returns null if the layout lacks the id, and the setOnClickListener call on
        // the next line would then throw, so layout_khamphangaysinh must define all ten ids.
        ngaysinh1 = (Button)findViewById(R.id.ngaysinh1);
        ngaysinh1.setOnClickListener(this);
        ngaysinh2 = (Button)findViewById(R.id.ngaysinh2);
        ngaysinh2.setOnClickListener(this);
        ngaysinh3 = (Button)findViewById(R.id.ngaysinh3);
        ngaysinh3.setOnClickListener(this);
        ngaysinh4 = (Button)findViewById(R.id.ngaysinh4);
        ngaysinh4.setOnClickListener(this);
        ngaysinh5 = (Button)findViewById(R.id.ngaysinh5);
        ngaysinh5.setOnClickListener(this);
        ngaysinh6 = (Button)findViewById(R.id.ngaysinh6);
        ngaysinh6.setOnClickListener(this);
        ngaysinh7 = (Button)findViewById(R.id.ngaysinh7);
        ngaysinh7.setOnClickListener(this);
        ngaysinh8 = (Button)findViewById(R.id.ngaysinh8);
        ngaysinh8.setOnClickListener(this);
        ngaysinh9 = (Button)findViewById(R.id.ngaysinh9);
        ngaysinh9.setOnClickListener(this);
        ngaysinh10 = (Button)findViewById(R.id.ngaysinh10);
        ngaysinh10.setOnClickListener(this);
        
        // Each button gets the shared font first and then its array label, so button n shows
        // ngaysinh[n-1].
        ngaysinh1.setTypeface(Constanst.font2);
        ngaysinh1.setText(ngaysinh[0]);
        ngaysinh2.setTypeface(Constanst.font2);
        ngaysinh2.setText(ngaysinh[1]);
        ngaysinh3.setTypeface(Constanst.font2);
        ngaysinh3.setText(ngaysinh[2]);
        ngaysinh4.setTypeface(Constanst.font2);
        ngaysinh4.setText(ngaysinh[3]);        
        ngaysinh5.setTypeface(Constanst.font2);
        ngaysinh5.setText(ngaysinh[4]);
        ngaysinh6.setTypeface(Constanst.font2);
        ngaysinh6.setText(ngaysinh[5]);
        ngaysinh7.setTypeface(Constanst.font2);
        ngaysinh7.setText(ngaysinh[6]);
        ngaysinh8.setTypeface(Constanst.font2);
        ngaysinh8.setText(ngaysinh[7]);
        ngaysinh9.setTypeface(Constanst.font2);
        ngaysinh9.setText(ngaysinh[8]);
        ngaysinh10.setTypeface(Constanst.font2);
        ngaysinh10.setText(ngaysinh[9]);
        
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the branches below, including the back button.
        super.onClick(v);
        // A view that matches none of the branches gets nothing from this method beyond the base
        // call.
        if (v == backtuvi) {
            finish();
        }
        else if (v == ngaysinh1) {
            // Button 1 and button 7 both open KhamPhaNgaySinhChiTietLoai1 and differ only in
            // "theloai", 0 and 1.
            Intent i = new Intent(MenuKhamPhaNgaySinh.this, KhamPhaNgaySinhChiTietLoai1.class);
            i.putExtra("theloai", 0);
            i.putExtra("tentheloai", ngaysinh[0]);
            if(i != null) startActivity(i);
            
        }else if (v == ngaysinh2) {
            // Buttons 2, 3, 4, 5, 6 and 8 share KhamPhaNgaySinhChiTietLoai2 with "theloai" 0 to 5,
            // so button 4, for example, sends 2 and the title "Bí quyết giữ trọn trái tim".
            Intent i = new Intent(MenuKhamPhaNgaySinh.this, KhamPhaNgaySinhChiTietLoai2.class);
            i.putExtra("theloai", 0);
            i.putExtra("tentheloai", ngaysinh[1]);
            if(i != null) startActivity(i);
        
        } else if (v == ngaysinh3) {
            Intent i = new Intent(MenuKhamPhaNgaySinh.this, KhamPhaNgaySinhChiTietLoai2.class);
            i.putExtra("theloai", 1);
            i.putExtra("tentheloai", ngaysinh[2]);
            if(i != null) startActivity(i);
            
        }else if (v == ngaysinh4) {
            Intent i = new Intent(MenuKhamPhaNgaySinh.this, KhamPhaNgaySinhChiTietLoai2.class);
            i.putExtra("theloai", 2);
            i.putExtra("tentheloai", ngaysinh[3]);
            if(i != null) startActivity(i);
        
        }else if (v == ngaysinh5) {
            Intent i = new Intent(MenuKhamPhaNgaySinh.this, KhamPhaNgaySinhChiTietLoai2.class);
            i.putExtra("theloai", 3);
            i.putExtra("tentheloai", ngaysinh[4]);
            if(i != null) startActivity(i);
            
        }else if (v == ngaysinh6) {
            Intent i = new Intent(MenuKhamPhaNgaySinh.this, KhamPhaNgaySinhChiTietLoai2.class);
            i.putExtra("theloai", 4);
            i.putExtra("tentheloai", ngaysinh[5]);
            if(i != null) startActivity(i);
            
        }else if (v == ngaysinh7) {
            Intent i = new Intent(MenuKhamPhaNgaySinh.this, KhamPhaNgaySinhChiTietLoai1.class);
            i.putExtra("theloai", 1);
            i.putExtra("tentheloai", ngaysinh[6]);
            if(i != null) startActivity(i);
            
        }else if (v == ngaysinh8) {
            Intent i = new Intent(MenuKhamPhaNgaySinh.this, KhamPhaNgaySinhChiTietLoai2.class);
            i.putExtra("theloai", 5);
            i.putExtra("tentheloai", ngaysinh[7]);
            if(i != null) startActivity(i);
            
        }else if (v == ngaysinh9) {
            // Buttons 9 and 10 open KhamPhaNgaySinhChiTietLoai3 with "theloai" 0 and 1.
            Intent i = new Intent(MenuKhamPhaNgaySinh.this, KhamPhaNgaySinhChiTietLoai3.class);
            i.putExtra("theloai", 0);
            i.putExtra("tentheloai", ngaysinh[8]);
            if(i != null) startActivity(i);
            
        }else if (v == ngaysinh10) {
            Intent i = new Intent(MenuKhamPhaNgaySinh.this, KhamPhaNgaySinhChiTietLoai3.class);
            i.putExtra("theloai", 1);
            i.putExtra("tentheloai", ngaysinh[9]);
            if(i != null) startActivity(i);
            
        } 
    }
}
