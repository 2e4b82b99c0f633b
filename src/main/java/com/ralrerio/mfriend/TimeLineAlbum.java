/*
 * Shows a user's photos and albums as two tabs over a ViewPager: the tab buttons switch pages, and
 * PageListener restyles the buttons whenever the page changes. The id and isme flag from the
 * intent go to PageAlbumTimelineAdapter, which supplies the pages.
 */
package com.ralrerio.mfriend;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.ralrerio.mfriend.adapter.PageAlbumTimelineAdapter;
import com.ralrerio.mfriend.ui.TypefaceButton;

/**
 * Màn hình album.
 */
public class TimeLineAlbum extends BaseActivity {
    /**
     * Public and static, so the pager can be reached from outside this activity; each onCreate
     * assigns it again.
     */
    public static ViewPager pageAlbum;
    private PageAlbumTimelineAdapter adapter;
    private String id = "";
    private boolean isMe = false;

    private TypefaceButton btn_album;
    private TypefaceButton btn_anh;
    private ImageButton btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get data
        Bundle extras = getIntent().getExtras();
        // Without extras, id stays empty and isMe stays false.
        if (extras != null) {
            id = extras.getString("id");
            isMe = extras.getBoolean("isme");
        }
        setContentView(R.layout.layout_albumuser);

        btn_anh = (TypefaceButton) findViewById(R.id.btn_anh);
        btn_anh.setOnClickListener(this);

        btn_album = (TypefaceButton) findViewById(R.id.btn_album);
        btn_album.setOnClickListener(this);

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        pageAlbum = (ViewPager) findViewById(R.id.pageAlbum);
        PageListener pageListener = new PageListener();
        pageAlbum.setOnPageChangeListener(pageListener);

        adapter = new PageAlbumTimelineAdapter(getSupportFragmentManager(), id, isMe);
        pageAlbum.setAdapter(adapter);

        pageAlbum.setCurrentItem(0);
        // A limit of 2 keeps pages up to two positions from the current one alive, so they are not
        // recreated when the tabs switch.
        pageAlbum.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_back) {
            finish();
        } else if (v == btn_anh) {
            pageAlbum.setCurrentItem(0);
        } else if (v == btn_album) {
            pageAlbum.setCurrentItem(1);
        }
    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        /**
         * Both tabs are first reset to the plain background and the unselected colour, then the
         * selected one gets the focus background and white text. Position 0 maps to btn_anh and
         * any other position to btn_album.
         */
        public void onPageSelected(int position) {
            btn_anh.setTextColor(0xFFC7C3C0);
            btn_anh.setBackgroundResource(R.drawable.bg_tab);
            btn_album.setTextColor(0xFFC7C3C0);
            btn_album.setBackgroundResource(R.drawable.bg_tab);

            if (position == 0) {
                btn_anh.setTextColor(0xFFFFFFFF);
                btn_anh.setBackgroundResource(R.drawable.bg_tab_focus);
            } else {
                btn_album.setTextColor(0xFFFFFFFF);
                btn_album.setBackgroundResource(R.drawable.bg_tab_focus);
            }
        }

    }

}
