/*
 * Shows the user's blocked-user list from the server in a pull-to-refresh list, 20 entries per
 * page, and opens Timeline when a row is tapped. The first blockid request is sent directly from
 * onCreate. Pull-to-refresh restarts at page 1, and reaching the last row requests the next page.
 * The fields isloading, isloadingnext, isnext and currpage are shared between these requests and
 * the onResultData and onErrorData callbacks, which always clear the loading flags and end the
 * refresh state.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.adapter.UserChanAdapter;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.object.objDanhBa;
import com.ralrerio.mfriend.object.objTaiKhoan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanhSachUserChan extends BaseActivity implements
		INetworkCallback {

	private PullToRefreshListView lvdanhba;
	private ArrayList<objDanhBa> arrDanhBa;
	private ListView lvViewDanhBa;
	private UserChanAdapter adapter;
	private boolean isnext = true;
	/**
	 * Stays true until the first response, so refresh and scroll-to-end do nothing while the
	 * request sent from onCreate is pending.
	 */
	private boolean isloading = true;
	private int currpage = 1;
	private boolean isloadingnext = false;
	private ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chan);
		lvdanhba = (PullToRefreshListView) findViewById(R.id.lvdanhba);
		lvViewDanhBa = lvdanhba.getRefreshableView();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		// The activity is the click listener here. onClick below passes every click to
		// BaseActivity first and closes the screen only for the back button.
		btn_back.setOnClickListener(this);
		arrDanhBa = new ArrayList<objDanhBa>();
		currpage = 1;
		isnext = true;
		isloading = true;
		isloadingnext = false;
		ConnectNetwork con = new ConnectNetwork(this);
		con.setOnNetWorkCallBack(this);
		con.setTyper(Typer.DSUSERCHAN);
		con.execute("blockid&limit=20&ssid=" + objTaiKhoan.tkkey + "&p=1");
		lvdanhba.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isloading == false) {
					arrDanhBa = new ArrayList<objDanhBa>();
					currpage = 1;
					isloadingnext = false;
					isnext = true;
					isloading = true;
					ConnectNetwork con = new ConnectNetwork(DanhSachUserChan.this);
					con.setOnNetWorkCallBack(DanhSachUserChan.this);
					con.setTyper(Typer.DSUSERCHAN);
					con.execute("blockid&limit=20&ssid="
							+ objTaiKhoan.tkkey + "&p=1");
				}
			}
		});

		lvdanhba.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Advances only when the last page was full and no request is pending. For
				// example, currpage goes from 1 to 2 and p=2 is requested.
				if (isnext && isloading == false) {
					currpage = currpage + 1;
					isloadingnext = true;
					isloading = true;
					ConnectNetwork con = new ConnectNetwork(DanhSachUserChan.this);
					con.setOnNetWorkCallBack(DanhSachUserChan.this);
					con.setTyper(Typer.DSUSERCHAN);
					con.execute("blockid&limit=20&ssid="
							+ objTaiKhoan.tkkey + "&p=" + currpage);
				}

			}
		});
		lvdanhba.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, final long id) {
				objDanhBa danhbaInterface = (objDanhBa) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(DanhSachUserChan.this, Timeline.class);
				intent.putExtra("id", danhbaInterface.getId());
				intent.putExtra("avatar", danhbaInterface.getAvatar());
				intent.putExtra("fullname", danhbaInterface.getFullName());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v==btn_back) {
			finish();
		}
	}
	
	/**
	 * getString throws JSONException on any missing field, which reaches the catch in onResultData
	 * and leaves loaded false. The status text of each entry is stored as an empty string.
	 */
	private void ParserDataDanhBaHome(JSONArray json) throws JSONException {
		for (int j = 0; j < json.length(); j++) {
			String id = json.getJSONObject(j).getString("_id");
			String avatar = json.getJSONObject(j).getString("avatar");
			String fullname = json.getJSONObject(j).getString("fullname");
			String username = json.getJSONObject(j).getString("username");
			arrDanhBa.add(new objDanhBa(id, avatar, fullname, "",username));
		}
		// Next-page loads reuse the adapter already bound to arrDanhBa. A first page comes with a
		// new list, so it needs a new adapter.
		if (isloadingnext) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new UserChanAdapter(this, R.layout.item_userchan,
					arrDanhBa);
			lvViewDanhBa.setAdapter(adapter);
		}
		// Fewer than 20 rows marks the final page, so isnext turns false and scroll-to-end stops
		// requesting.
		if (json.length() < 20) {
			isnext = false;
		} else {
			isnext = true;
		}
	}

	@Override
	public void onResultData(obNetwork result) {
		JSONObject json = result.mJson;
		boolean loaded = false;
		if (json != null) {
			try {
				if (result.mTyper == Typer.DSUSERCHAN) {
					int status = json.optInt("status");
					// Any status other than 200 shows the server's mss text and counts as not
					// loaded, so a failed next page gets its page number rolled back.
					if (status==200) {
						ParserDataDanhBaHome(json.optJSONArray("data"));
						loaded = true;
					}else {
						Toast.makeText(DanhSachUserChan.this, json.optString("mss"), Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!loaded && isloadingnext) {
			// The page did not arrive, so the next scroll to the end asks for it again.
			currpage = currpage - 1;
		}
		isloading = false;
		isloadingnext = false;
		lvdanhba.onRefreshComplete();
	}

	@Override
	public void onErrorData(Typer type) {
		Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
		// A failed next-page request gives back the page number it took, for example 3 back to 2.
		// A failed first load only redraws the current adapter, and only if one exists.
		if (isloadingnext) {
			currpage = currpage - 1;
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		isloading = false;
		isloadingnext = false;
		lvdanhba.onRefreshComplete();
	}
}
