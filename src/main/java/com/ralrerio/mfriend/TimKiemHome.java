/*
 * Runs a user search by gender, age range and keyword, and lists the matches 20 per page in a
 * pull-to-refresh list. The first search comes from the intent extras and starts in onCreate.
 * Pulling down reruns page 1, reaching the last row asks for the next page, and the search popup's
 * button starts a new search from the popup's fields. Each reply goes through onResultData or
 * onErrorData, which fill arrTimKiem and clear the isloading and isloadingnext flags that keep
 * paging and refresh from overlapping. Tapping a row opens Timeline for that user.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.adapter.UserGridHomeAdapter;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.object.objUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tìm kiếm trang chủ.
 */
public class TimKiemHome extends BaseActivity implements INetworkCallback {
    private ImageButton btn_back;
    private PullToRefreshListView lvtimkiem;
    private ListView lvViewTimKiem;
    private UserGridHomeAdapter adapter;
    private ArrayList<objUser> arrTimKiem;
    /**
     * These search filters are sent with every request; txt_search is stored already URL-encoded
     * and appended to the query as it is.
     */
    private int gioitinh;
    private int tuoitu;
    private int tuoiden;
    private String txt_search;

    private boolean isnext = true;
    /**
     * Set true before every request and cleared by both callbacks; refresh and paging are ignored
     * while it is set.
     */
    private boolean isloading = true;
    private int currpage = 1;
    /**
     * True while a next page is pending: the parser then only notifies the adapter, and a failure
     * moves currpage back.
     */
    private boolean isloadingnext = false;
    /** The search request in flight; a new search cancels it so its answer cannot land in the new list. */
    private ConnectNetwork con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_timkiem);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gioitinh = extras.getInt("gioitinh");
            tuoitu = extras.getInt("tuoitu");
            tuoiden = extras.getInt("tuoiden");
            txt_search = extras.getString("text");

            try {
                // Encoding keeps spaces, ampersands and non-ASCII letters in the keyword from
                // breaking the query string; if encoding throws, the raw text is kept.
                txt_search = URLEncoder.encode(txt_search, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        lvtimkiem = (PullToRefreshListView) findViewById(R.id.lvtimkiem);
        lvViewTimKiem = lvtimkiem.getRefreshableView();

        // The first search runs before the listeners are set, and isloading stays true until it
        // answers.
        arrTimKiem = new ArrayList<objUser>();
        currpage = 1;
        isnext = true;
        isloading = true;
        isloadingnext = false;
        con = new ConnectNetwork(TimKiemHome.this);
        con.setOnNetWorkCallBack(TimKiemHome.this);
        con.setTyper(obNetwork.Typer.THONGBAOHOME);
        // g carries the gender, min and max the age range, p the page and ssid the session key
        // from objTaiKhoan.
        con.execute("searchuserweb&g=" + gioitinh + "&min=" + tuoitu + "&max=" + tuoiden + "&keyword=" + txt_search
                + "&limit=20&p=1&ssid=" + objTaiKhoan.tkkey);

        lvtimkiem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isloading) {
                    // A new list object leaves the old adapter's rows on screen until the reply;
                    // the parser binds a new adapter to this list when page 1 arrives.
                    arrTimKiem = new ArrayList<objUser>();
                    currpage = 1;
                    isloadingnext = false;
                    isnext = true;
                    isloading = true;
                    // The new request replaces con, so a later popup search cancels this one.
                    con = new ConnectNetwork(TimKiemHome.this);
                    con.setOnNetWorkCallBack(TimKiemHome.this);
                    con.setTyper(obNetwork.Typer.THONGBAOHOME);
                    con.execute("searchuserweb&g=" + gioitinh + "&min=" + tuoitu + "&max=" + tuoiden + "&keyword="
                            + txt_search + "&limit=20&p=1&ssid=" + objTaiKhoan.tkkey);
                }
            }
        });

        lvtimkiem.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (isnext && !isloading) {
                    // Example: after page 2, currpage becomes 3 and p=3 is requested; onErrorData
                    // moves it back to 2 if that request fails.
                    currpage++;
                    isloadingnext = true;
                    isloading = true;
                    con = new ConnectNetwork(TimKiemHome.this);
                    con.setOnNetWorkCallBack(TimKiemHome.this);
                    con.setTyper(obNetwork.Typer.THONGBAOHOME);
                    con.execute("searchuserweb&g=" + gioitinh + "&min=" + tuoitu + "&max=" + tuoiden + "&keyword="
                            + txt_search + "&limit=20&p=" + currpage + "&ssid=" + objTaiKhoan.tkkey);
                }
            }
        });

        show_TimKiem();

        lvViewTimKiem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                objUser objuser = (objUser) parent.getItemAtPosition(position);
                Intent intent = new Intent(TimKiemHome.this, Timeline.class);
                intent.putExtra("id", objuser.getId());
                intent.putExtra("avatar", objuser.getAvatar());
                intent.putExtra("fullname", objuser.getFullName());
                intent.putExtra("name", objuser.getUserName());
                startActivity(intent);
            }
        });
    }

    /**
     * Builds one objUser per entry from its profile fields; missing fields read as empty strings
     * and a missing status as 0. getJSONObject throws if an entry is not an object, which ends the
     * parse; onResultData catches it.
     */
    private void ParserDataTimKiemHome(JSONArray json) throws JSONException {
        for (int j = 0; j < json.length(); j++) {
            String id = json.getJSONObject(j).optString("_id");
            String avatar = json.getJSONObject(j).optString("avatar");
            String city = json.getJSONObject(j).optString("city");
            String namsinh = json.getJSONObject(j).optString("dob");
            String fullname = json.getJSONObject(j).optString("fullname");
            String job = json.getJSONObject(j).optString("job");
            String maritalstatus = json.getJSONObject(j).optString("maritalstatus");
            int status = json.getJSONObject(j).optInt("status");
            String username = json.getJSONObject(j).optString("username");
            String hobby = json.getJSONObject(j).optString("hobby");
            arrTimKiem.add(new objUser(id, avatar, city, namsinh, fullname, job, maritalstatus, status, username, "",
                    "", 0, hobby));
        }
        // Paging reuses the adapter that already holds arrTimKiem; page 1 filled a new list, so it
        // needs a new adapter.
        if (isloadingnext) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new UserGridHomeAdapter(this, R.layout.item_gridhome, arrTimKiem);
            adapter.setTheloaiview(1);
            lvViewTimKiem.setAdapter(adapter);
        }

        // Kiểm tra xem request tiếp theo có hay ko;
        if (json.length() < 20) {
            // Example: a full page of 20 keeps paging on, while 7 rows mark the end of the
            // results.
            isnext = false;
        } else {
            isnext = true;
        }
    }

    @Override
    public void onResultData(obNetwork result) {
        JSONObject json = result.mJson;
        if (json != null) {
            try {
                if (result.mTyper == obNetwork.Typer.THONGBAOHOME) {
                    ParserDataTimKiemHome(json.getJSONArray("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Cleared after both a parse and a parse error, so refresh and paging work again.
        isloading = false;
        isloadingnext = false;
        lvtimkiem.onRefreshComplete();
    }

    @Override
    public void onErrorData(obNetwork.Typer type) {
        Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();

        // Only a failed next page moves the counter back; a failed page 1 leaves arrTimKiem empty
        // and the previous adapter on screen.
        if (isloadingnext) {
            currpage--;
        }
        isloading = false;
        isloadingnext = false;
        lvtimkiem.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // This override does not call super.onClick; it handles the back button and the search
        // popup's buttons itself.
        if (v == btn_back) {
            finish();
        } else if (v == btn_TimKiem) {
            istimkiem = false;
            popupWindow.dismiss();
            // Spinner positions become query values: gender position 0 sends 1, and age position 0
            // sends 18, while position 7 sends 25.
            gioitinh = spGioiTinh.getSelectedItemPosition() + 1;
            tuoitu = sptuoitu.getSelectedItemPosition() + 18;
            tuoiden = sptuoiden.getSelectedItemPosition() + 18;

            // A new search starts from page 1 with the keyword typed in the popup.
            txt_search = URLEncoder.encode(txt_Nangcao.getText().toString().trim());
            arrTimKiem = new ArrayList<objUser>();
            currpage = 1;
            isnext = true;
            isloading = true;
            isloadingnext = false;
            if (con != null) {
                con.cancel(true);
            }
            con = new ConnectNetwork(this);
            con.setOnNetWorkCallBack(this);
            con.setTyper(obNetwork.Typer.THONGBAOHOME);
            con.execute("searchuserweb&g=" + gioitinh + "&min=" + tuoitu + "&max=" + tuoiden + "&keyword=" + txt_search
                    + "&limit=20&p=1&ssid=" + objTaiKhoan.tkkey);
        } else if (btn_search != null && v == btn_search) {
            // istimkiem records whether the popup is open, so the search button toggles it.
            if (istimkiem) {
                istimkiem = false;
                popupWindow.dismiss();
            } else {
                istimkiem = true;
                // The popup always opens on the choice tab, with init_TimKiemLuaChon called for
                // it.
                btn_luachon.setBackgroundResource(R.drawable.bg_tab_timkiem_focus);
                btn_quanhday.setBackgroundResource(R.drawable.bg_tab_timkiem);
                init_TimKiemLuaChon();
                popupWindow.showAsDropDown(btn_search, 0, 0);
            }
        } else if (btn_luachon != null && v == btn_luachon) {
            // Each tab button moves the focus background to itself and calls the matching init
            // method.
            btn_luachon.setBackgroundResource(R.drawable.bg_tab_timkiem_focus);
            btn_quanhday.setBackgroundResource(R.drawable.bg_tab_timkiem);
            init_TimKiemLuaChon();
        } else if (btn_quanhday != null && v == btn_quanhday) {
            btn_luachon.setBackgroundResource(R.drawable.bg_tab_timkiem);
            btn_quanhday.setBackgroundResource(R.drawable.bg_tab_timkiem_focus);
            init_TimKiemQuanhDay();
        }
    }
}
