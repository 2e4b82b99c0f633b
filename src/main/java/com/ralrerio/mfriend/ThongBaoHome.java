/*
 * Shows the signed-in user's notification list, loaded 20 rows at a time from the "friendwait"
 * request into a pull-to-refresh list. onResume starts the first load once, or shows the login
 * dialog, whose dismissal starts the load if the user is then signed in. Pulling down reloads page
 * 1 and reaching the last row asks for the next page. Every request answers through onResultData
 * or onErrorData, which clear the loading flags and end the refresh spinner. isloadingnext tells
 * the parser whether to append to the current adapter or bind a new one.
 */
package com.ralrerio.mfriend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.adapter.ThongBaoHomeAdapter;
import com.ralrerio.mfriend.inf.OnDismissDialogListener;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.object.objThongBao;
import com.ralrerio.mfriend.ui.DialogDangNhap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Danh sách thông báo.
 */
public class ThongBaoHome extends BaseActivity implements INetworkCallback, DialogInterface.OnDismissListener, OnDismissDialogListener {
    private PullToRefreshListView lvthongbao;
    private ListView lvViewThongBao;
    private ThongBaoHomeAdapter adapter;
    private ArrayList<objThongBao> arrThongBao;
    /**
     * Becomes false once a page returns fewer than 20 rows, which stops paging until page 1 is
     * loaded again.
     */
    private boolean isnext = true;
    /**
     * Starts true, so refresh and paging do nothing until the first load from onResume or
     * onDismiss has answered.
     */
    private boolean isloading = true;
    /**
     * Number of the last page asked for: paging increments it before the request, and the failure
     * paths move it back.
     */
    private int currpage = 1;
    private boolean isloadingnext = false;
    /**
     * Set once the first load starts, so later onResume calls do not reload the list.
     */
    private boolean isloadpage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_thongbao);

        lvthongbao = (PullToRefreshListView) findViewById(R.id.lvthongbao);
        lvViewThongBao = lvthongbao.getRefreshableView();

        lvthongbao.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isloading) {
                    // A new list is built instead of clearing the old one, so the adapter keeps
                    // its rows until the reply: the parser or onErrorData binds it to the new list.
                    arrThongBao = new ArrayList<objThongBao>();
                    currpage = 1;
                    isloadingnext = false;
                    isnext = true;
                    isloading = true;
                    ConnectNetwork con = new ConnectNetwork(ThongBaoHome.this);
                    con.setOnNetWorkCallBack(ThongBaoHome.this);
                    con.setTyper(obNetwork.Typer.THONGBAOHOME);
                    con.execute("friendwait&limit=20&ssid=" + objTaiKhoan.tkkey + "&p=1");
                }
            }
        });

        lvthongbao.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // No next page after a short page, and no second request while one is pending.
                if (isnext && !isloading) {
                    currpage++;
                    isloadingnext = true;
                    isloading = true;
                    ConnectNetwork con = new ConnectNetwork(ThongBaoHome.this);
                    con.setOnNetWorkCallBack(ThongBaoHome.this);
                    con.setTyper(obNetwork.Typer.THONGBAOHOME);
                    con.execute("friendwait&limit=20&ssid=" + objTaiKhoan.tkkey + "&p=" + currpage);
                }
            }
        });

        show_TimKiem();
    }

    /**
     * Appends each notification of one page to arrThongBao. A missing userinfo object leaves the
     * sender id, avatar and name as empty strings, and a missing timestamp reads as 0.
     */
    private void ParserDataDanhBaHome(JSONArray json) throws JSONException {
        for (int j = 0; j < json.length(); j++) {
            String id = "";
            String mss = "";
            String avatar = "";
            String fullname = "";
            String iduser = "";
            long time = 0;
            JSONObject json1;
            String objid;
            json1 = json.optJSONObject(j);
            id = json1.optString("_id");
            mss = json1.optString("mss");
            time = json1.optLong("timestamp");
            objid = json1.optString("toid");
            String verb = json1.optString("verb");

            JSONObject userinfo = json1.optJSONObject("userinfo");
            if (userinfo != null) {
                iduser = userinfo.optString("_id");
                avatar = userinfo.optString("avatar");
                fullname = userinfo.optString("fullname");
            }
            arrThongBao.add(new objThongBao(id, mss, time, avatar, fullname, iduser, verb, objid));
        }

        // For a next page the adapter already holds arrThongBao, so notifying it is enough; page 1
        // filled a new list, which needs a new adapter.
        if (isloadingnext) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ThongBaoHomeAdapter(this, R.layout.item_listthongbaohome, arrThongBao);
            lvViewThongBao.setAdapter(adapter);
        }

        // Kiểm tra xem request tiếp theo có hay ko;
        if (json.length() < 20) {
            // Example: 20 rows keep isnext true, so the next scroll asks for page currpage+1; 13
            // rows mark the last page.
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
                // The data array is read with getJSONArray, so a reply without it throws and is
                // handled in the catch below.
                if (result.mTyper == obNetwork.Typer.THONGBAOHOME) {
                    ParserDataDanhBaHome(json.getJSONArray("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A next page that did not parse is asked for again on the next scroll.
                if (isloadingnext) {
                    currpage--;
                }
            }
        }
        // Runs for every reply, parsed or not, so the next refresh or scroll is accepted again.
        isloading = false;
        isloadingnext = false;
        lvthongbao.onRefreshComplete();
    }

    @Override
    public void onErrorData(obNetwork.Typer type) {
        Toast.makeText(ThongBaoHome.this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();

        // Example: a failed request for page 3 sets currpage back to 2, so the next scroll asks
        // for page 3 again.
        if (isloadingnext) {
            currpage--;
        } else {
            // A failed first load or refresh shows the new, empty list that the next pages are
            // appended to; the end of the list then asks for page 1 again.
            currpage = 0;
            adapter = new ThongBaoHomeAdapter(this, R.layout.item_listthongbaohome, arrThongBao);
            lvViewThongBao.setAdapter(adapter);
        }
        isloading = false;
        isloadingnext = false;
        lvthongbao.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The signed-in flag and tkkey in objTaiKhoan are shared state read at each resume; tkkey
        // is sent as ssid.
        if (objTaiKhoan.isdangnhap) {
            if (!isloadpage) {
                isloadpage = true;
                arrThongBao = new ArrayList<objThongBao>();
                currpage = 1;
                isnext = true;
                isloading = true;
                isloadingnext = false;
                ConnectNetwork con = new ConnectNetwork(ThongBaoHome.this);
                con.setOnNetWorkCallBack(ThongBaoHome.this);
                con.setTyper(obNetwork.Typer.THONGBAOHOME);
                con.execute("friendwait&limit=20&ssid=" + objTaiKhoan.tkkey + "&p=1");
            }
        } else {
            // The dialog gets this activity as both of its listeners; the load itself starts in
            // onDismiss.
            DialogDangNhap dialogDangNhap = new DialogDangNhap(this);
            dialogDangNhap.setOnDismisDialogListener(this);
            dialogDangNhap.setOnDismissListener(this);
            dialogDangNhap.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on any dismissal, but only a signed-in user gets the load. That load also sets
        // isloadpage, so the next onResume does not repeat it.
        if (objTaiKhoan.isdangnhap) {
            isloadpage = true;
            arrThongBao = new ArrayList<objThongBao>();
            currpage = 1;
            isnext = true;
            isloading = true;
            isloadingnext = false;
            ConnectNetwork con = new ConnectNetwork(ThongBaoHome.this);
            con.setOnNetWorkCallBack(ThongBaoHome.this);
            con.setTyper(obNetwork.Typer.THONGBAOHOME);
            con.execute("friendwait&limit=20&ssid=" + objTaiKhoan.tkkey + "&p=1");
        }
    }

    @Override
    public void onDismisDialog(TYPE_DIALOG type) {
    }
}
