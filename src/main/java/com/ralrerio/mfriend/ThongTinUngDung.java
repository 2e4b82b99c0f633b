/*
 * Shows the app-info screen: a WebView with a fixed notice and a back button that closes the
 * activity.
 */
package com.ralrerio.mfriend;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * Màn hình thông tin ứng dụng.
 */
public class ThongTinUngDung extends BaseActivity {
    private ImageButton btnBack;
    private WebView tvgioithieu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_thongtinapp);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        tvgioithieu = (WebView) findViewById(R.id.tvgioithieu);

        String thongbao = "Hệ thống đang cập nhật, bạn vui lòng quay lại sau.";
        // The notice is passed as HTML data in UTF-8, so its Vietnamese letters display as
        // written.
        tvgioithieu.loadDataWithBaseURL("", thongbao, "text/html", "utf-8", "");
    }

    @Override
    public void onClick(View v) {
        // super.onClick is called first; only btn_back is handled here.
        super.onClick(v);
        if (v == btnBack) {
            finish();
        }
    }
}
