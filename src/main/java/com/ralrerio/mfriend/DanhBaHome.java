/*
 * Shows the signed-in user's friend list from the server, 20 entries per page, in a
 * pull-to-refresh list, with a search box that filters the entries already loaded. A load starts
 * in onResume, in onDismiss after the login dialog, on pull-to-refresh, or when the last row comes
 * into view. Each load sends a friendlist request through ConnectNetwork with this activity as the
 * callback, and onResultData or onErrorData finishes it. These paths share isloading,
 * isloadingnext, isnext and currpage: isloading blocks a second request while one is pending, and
 * isloadingnext makes the parser append to the list instead of rebuilding the adapter. Tapping a
 * row opens Timeline for that contact.
 */
package com.ralrerio.mfriend;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.adapter.DanhBaHomeAdapter;
import com.ralrerio.mfriend.inf.OnDismissDialogListener;
import com.ralrerio.mfriend.inf.OnDismissDialogListener.TYPE_DIALOG;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.object.objDanhBa;
import com.ralrerio.mfriend.object.objDanhBaInterface;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.DialogDangNhap;
import com.ralrerio.mfriend.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanhBaHome extends BaseActivity implements INetworkCallback,
		OnDismissListener, OnDismissDialogListener {

	private PullToRefreshListView lvdanhba;
	private EditText edit_sear_danhba;

	/**
	 * Holds every friend loaded so far, across all pages. It is replaced by a new list whenever
	 * loading restarts at page 1, so the parser then builds a new adapter over it.
	 */
	private ArrayList<objDanhBaInterface> arrDanhBa;
	/**
	 * Holds the filtered entries shown while the search box has text. It is reassigned on each
	 * keystroke from the result of Utils.searchRoomWithTyperPlay.
	 */
	private ArrayList<objDanhBaInterface> arrSearchDanhBa;
	private ListView lvViewDanhBa;
	private DanhBaHomeAdapter adapter;
	private DanhBaHomeAdapter adapterSearch;
	/**
	 * Stays true while the last page returned a full 20 entries, and gates the load that starts
	 * when the list is scrolled to the end.
	 */
	private boolean isnext = true;
	/**
	 * Starts true, so refresh and scroll-to-end do nothing until the first response or error
	 * clears it.
	 */
	private boolean isloading = true;
	private int currpage = 1;
	private boolean isloadingnext = false;
	/**
	 * Set once page 1 has been requested, so later onResume calls skip the load.
	 */
	private boolean isloadpage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_danhba);
		lvdanhba = (PullToRefreshListView) findViewById(R.id.lvdanhba);
		edit_sear_danhba = (EditText) findViewById(R.id.edTimKiem);
		lvViewDanhBa = lvdanhba.getRefreshableView();
		arrSearchDanhBa = new ArrayList<objDanhBaInterface>();
		lvdanhba.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts from page 1 with a fresh list. Setting isloadingnext to false makes the
				// parser build a new adapter over that list.
				if (isloading == false) {
					arrDanhBa = new ArrayList<objDanhBaInterface>();
					currpage = 1;
					isloadingnext = false;
					isnext = true;
					isloading = true;
					ConnectNetwork con = new ConnectNetwork(DanhBaHome.this);
					con.setOnNetWorkCallBack(DanhBaHome.this);
					con.setTyper(Typer.DANHBAHOME);
					con.execute("friendlist&q=&limit=20&ssid="
							+ objTaiKhoan.tkkey + "&p=1");
				}
			}
		});

		lvdanhba.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Example: after page 1 returned 20 rows, currpage goes from 1 to 2 and p=2 is
				// requested. isloading blocks repeat calls while the list stays at its end.
				if (isnext && isloading == false) {
					currpage = currpage + 1;
					isloadingnext = true;
					isloading = true;
					ConnectNetwork con = new ConnectNetwork(DanhBaHome.this);
					con.setOnNetWorkCallBack(DanhBaHome.this);
					con.setTyper(Typer.DANHBAHOME);
					con.execute("friendlist&q=&limit=20&ssid="
							+ objTaiKhoan.tkkey + "&p=" + currpage);
				}

			}
		});
		lvdanhba.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, final long id) {
				// The cast assumes each row item is an objDanhBa, the type the parser creates.
				objDanhBa danhbaInterface = (objDanhBa) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(DanhBaHome.this, Timeline.class);
				intent.putExtra("id", danhbaInterface.getId());
				intent.putExtra("avatar", danhbaInterface.getAvatar());
				intent.putExtra("fullname", danhbaInterface.getFullName());
				startActivity(intent);
			}
		});
		show_TimKiem();
		edit_sear_danhba.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change builds a new search adapter over the filtered list. When the box is
				// empty, a new adapter over the full arrDanhBa is set instead.
				if (s.length() > 0) {
					arrSearchDanhBa.clear();
					String oldS = s.toString();
					arrSearchDanhBa = Utils.searchRoomWithTyperPlay(arrDanhBa,
							oldS, s.toString());
					System.out.println("LENG: " + arrSearchDanhBa.size());
					adapterSearch = new DanhBaHomeAdapter(
							getApplicationContext(),
							R.layout.item_listdanhbahome, arrSearchDanhBa);
					lvViewDanhBa.setAdapter(adapterSearch);
				} else {
					adapter = new DanhBaHomeAdapter(getApplicationContext(),
							R.layout.item_listdanhbahome, arrDanhBa);
					lvViewDanhBa.setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Appends one objDanhBa for each element of the data array. optString turns a missing field
	 * into an empty string instead of throwing.
	 */
	private void ParserDataDanhBaHome(JSONArray json) throws JSONException {
		for (int j = 0; j < json.length(); j++) {
			String id = json.getJSONObject(j).optString("_id");
			String avatar = json.getJSONObject(j).optString("avatar");
			String fullname = json.getJSONObject(j).optString("fullname");
			String messagestatus = json.getJSONObject(j).optString(
					"messagestatus");
			String username = json.getJSONObject(j).optString("username");
			arrDanhBa.add(new objDanhBa(id, avatar, fullname, messagestatus,
					username));
		}
		// A next-page load keeps the current adapter, which is already bound to arrDanhBa, and
		// only refreshes it. A first-page load brings a new list, so a new adapter is set.
		if (isloadingnext) {

			adapter.notifyDataSetChanged();
		} else {
			adapter = new DanhBaHomeAdapter(getApplicationContext(),
					R.layout.item_listdanhbahome, arrDanhBa);
			lvViewDanhBa.setAdapter(adapter);
		}
		// A short page means the server has no more entries. For example, 20 rows keeps isnext
		// true, while 7 rows sets it false and stops further scroll loads.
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
				// getJSONArray throws when data is absent, which leaves loaded false so the page
				// rollback below applies.
				if (result.mTyper == Typer.DANHBAHOME) {
					ParserDataDanhBaHome(json.getJSONArray("data"));
					loaded = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!loaded && isloadingnext) {
			// The page did not arrive, so the next scroll to the end asks for it again.
			currpage = currpage - 1;
		}
		// These flags are cleared on every outcome so that refresh and scroll loads can start
		// again. onRefreshComplete ends the pull-to-refresh indicator.
		isloading = false;
		isloadingnext = false;
		lvdanhba.onRefreshComplete();
	}

	@Override
	public void onErrorData(Typer type) {
		Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
		// Example: a scroll raised currpage from 2 to 3 and the request failed, so it goes back to
		// 2 and the next scroll asks for page 3 again.
		if (isloadingnext) {
			currpage = currpage - 1;
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		isloading = false;
		isloadingnext = false;
		lvdanhba.onRefreshComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a login, a login dialog is shown instead, and the first load waits until
		// onDismiss runs.
		if (objTaiKhoan.isdangnhap) {
			if (isloadpage == false) {
				isloadpage = true;
				arrDanhBa = new ArrayList<objDanhBaInterface>();
				currpage = 1;
				isnext = true;
				isloading = true;
				isloadingnext = false;
				ConnectNetwork con = new ConnectNetwork(this);
				con.setOnNetWorkCallBack(this);
				con.setTyper(Typer.DANHBAHOME);
				con.execute("friendlist&q=&limit=20&ssid=" + objTaiKhoan.tkkey
						+ "&p=1");
			}
		} else {
			DialogDangNhap dialogDangNhap = new DialogDangNhap(this);
			dialogDangNhap.setOnDismisDialogListener(this);
			dialogDangNhap.setOnDismissListener(this);
			dialogDangNhap.show();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Loads page 1 only if the user is logged in when the dialog closes. It sets isloadpage so
		// later onResume calls do not request the list again.
		if (objTaiKhoan.isdangnhap) {
			isloadpage = true;
			arrDanhBa = new ArrayList<objDanhBaInterface>();
			currpage = 1;
			isnext = true;
			isloading = true;
			isloadingnext = false;
			ConnectNetwork con = new ConnectNetwork(this);
			con.setOnNetWorkCallBack(this);
			con.setTyper(Typer.DANHBAHOME);
			con.execute("friendlist&q=&limit=20&ssid=" + objTaiKhoan.tkkey
					+ "&p=1");
		}
	}

	@Override
	public void onDismisDialog(TYPE_DIALOG type) {

	}

}
