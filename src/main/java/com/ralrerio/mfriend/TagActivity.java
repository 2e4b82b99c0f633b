/*
 * Lets the user search their friend list page by page and tick friends to tag, then hands the
 * ticked set back to the caller. onCreate asks for page 1 with an empty query through
 * ConnectNetwork, which answers through onResultData or onErrorData. Scrolling to the end of the
 * list asks for the next page, and each edit of the search field cancels the pending request and
 * starts again from page 1. The scroll listener, the text watcher and both callbacks share the
 * loading, isnext, isloadingnext and currpage state. Ticks are kept in arrUser, which starts as
 * the "list_user" extra and is returned as "all_user" when btn_Dang is tapped.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrerio.mfriend.adapter.TimKiemTagAdapter;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objDanhBa;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagActivity extends BaseActivity implements INetworkCallback {

	private TypefaceTextView btn_Huy;
	private TypefaceTextView btn_Dang;
	private EditText edTimKiem;

	private ListView lvtimkiem;
	private TimKiemTagAdapter adapter;
	private ArrayList<objDanhBa> arrDanhBa;
	private ArrayList<objDanhBa> arrUser;
	private ConnectNetwork conTimKiem;
	/**
	 * Set when a request is sent and cleared by either callback; while it is set, the scroll
	 * listener asks for nothing.
	 */
	private boolean loading;
	/**
	 * Set only for scroll-triggered pages, so that a failed page can be rolled back.
	 */
	private boolean isloadingnext = false;
	/**
	 * Cleared once a page comes back with fewer than 20 rows, which ends paging for the current
	 * query.
	 */
	private boolean isnext;
	private int currpage;
	private String keyTimKiem = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tag);

		// The friends the caller had already tagged: new ticks are added to this same list, and it
		// is also the list handed back.
		arrUser = getIntent().getExtras()
				.getParcelableArrayList("list_user");
		btn_Huy = (TypefaceTextView) findViewById(R.id.btn_Huy);
		btn_Huy.setOnClickListener(this);
		btn_Dang = (TypefaceTextView) findViewById(R.id.btn_Dang);
		btn_Dang.setOnClickListener(this);
		edTimKiem = (EditText) findViewById(R.id.edTimKiem);
		edTimKiem.setTypeface(Constanst.fontbold);
		lvtimkiem = (ListView) findViewById(R.id.lvtimkiem);
		arrDanhBa = new ArrayList<objDanhBa>();
		arrDanhBa.clear();
		adapter = new TimKiemTagAdapter(TagActivity.this, arrDanhBa);
		adapter.setArrUser(arrUser);
		lvtimkiem.setAdapter(adapter);

		// The first load counts as pending, so scrolling cannot ask for page 2 before page 1 has
		// arrived.
		loading = true;
		isnext = true;
		isloadingnext = false;
		currpage = 1;
		conTimKiem = new ConnectNetwork(TagActivity.this);
		conTimKiem.setOnNetWorkCallBack(TagActivity.this);
		conTimKiem.setTyper(obNetwork.Typer.TIMKIEMTAG);
		conTimKiem.execute("friendlist&q=" + keyTimKiem + "&limit=20&ssid="
				+ objTaiKhoan.tkkey + "&p=1");
		lvtimkiem.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (loading == false && isnext) {
					// For example, with 20 rows loaded and rows 12 to 19 on screen, 12 + 8 = 20,
					// so page 2 is requested once row 19 fits fully in the list.
					if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
						if (conTimKiem != null) {
							conTimKiem.cancel(true);
						}
						loading = true;
						isloadingnext = true;
						currpage++;
						conTimKiem = new ConnectNetwork(TagActivity.this);
						conTimKiem.setOnNetWorkCallBack(TagActivity.this);
						conTimKiem.setTyper(obNetwork.Typer.TIMKIEMTAG);
						conTimKiem.execute("friendlist&q=" + keyTimKiem
								+ "&limit=20&ssid=" + objTaiKhoan.tkkey
								+ "&p=" + currpage);
					}
				}
			}
		});
		init_TimKiem();
	}

	/**
	 * Flips the tick; onItemClick then reads the new state to decide whether to add or remove the
	 * friend.
	 */
	public void toggle(CheckedTextView v) {
		if (v.isChecked()) {
			v.setChecked(false);
		} else {
			v.setChecked(true);
		}
	}

	// True when the list is scrolled to the end and the last row is fully shown.
	protected boolean load(int first, int visible, int total) {
		if (first + visible == total) {
			// getChildAt counts only the rows on screen, so visible - 1 is the last shown row; it
			// is null while no rows are laid out.
			if (lvtimkiem.getChildAt(visible - 1) != null
					&& lvtimkiem.getChildAt(visible - 1).getBottom() <= lvtimkiem
							.getHeight()) {
				return true;
			}
			return false;
		}
		return false;
	}

	private void init_TimKiem() {
		lvtimkiem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CheckedTextView tv = (CheckedTextView) view
						.findViewById(R.id.tvTen);
				toggle(tv);
				// The tick is kept in arrUser, which the adapter ticks rows from and getDanhBaCheck
				// returns, so it stays with this friend when the row scrolls away.
				objDanhBa danhba = (objDanhBa) adapter.getItem(position);
				if (tv.isChecked()) {
					arrUser.add(danhba);
				} else {
					// Runs backwards so that removing by index skips nothing; every entry whose id
					// matches, ignoring case, is removed, duplicates included.
					for (int i = arrUser.size() - 1; i >= 0; i--) {
						if (arrUser.get(i).getId().equalsIgnoreCase(danhba.getId())) {
							arrUser.remove(i);
						}
					}
				}
			}
		});
		edTimKiem.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (conTimKiem != null) {
					conTimKiem.cancel(true);
				}
				// The old query's rows are dropped at once, so pages from two queries never mix.
				arrDanhBa.clear();
				adapter.notifyDataSetChanged();
				// Every keystroke starts again from page 1 with the new text, encoded for the query;
				// an empty field asks with an empty q value, the same as the first load in onCreate.
				keyTimKiem = Uri.encode(s.toString());
				loading = true;
				isnext = true;
				isloadingnext = false;
				currpage = 1;
				conTimKiem = new ConnectNetwork(TagActivity.this);
				conTimKiem.setOnNetWorkCallBack(TagActivity.this);
				conTimKiem.setTyper(obNetwork.Typer.TIMKIEMTAG);
				conTimKiem.execute("friendlist&q=" + keyTimKiem
						+ "&limit=20&ssid=" + objTaiKhoan.tkkey + "&p=1");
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
	 * Appends one objDanhBa per element of "data"; getString throws if a key is missing, which
	 * leaves the rows already added in the list.
	 */
	private void ParserDataDanhBaHome(JSONArray json) throws JSONException {

		for (int j = 0; j < json.length(); j++) {
			String id = json.getJSONObject(j).getString("_id");
			String avatar = json.getJSONObject(j).getString("avatar");
			String fullname = json.getJSONObject(j).getString("fullname");
			String messagestatus = json.getJSONObject(j).getString(
					"messagestatus");
			String username = json.getJSONObject(j).getString("username");
			arrDanhBa.add(new objDanhBa(id, avatar, fullname, messagestatus,
					username));
		}
		adapter.notifyDataSetChanged();
		// 20 matches the limit sent in the request. A page of 13 rows ends paging, while a last
		// page of exactly 20 rows costs one more request that comes back empty.
		if (json.length() < 20) {
			isnext = false;
		} else {
			isnext = true;
		}
	}

	@Override
	public void onResultData(obNetwork result) {
		JSONObject json = result.mJson;
		try {
			// With no JSON nothing is parsed, but loading is still cleared below so that scrolling
			// can try again.
			if (json != null) {
				if (result.mTyper == obNetwork.Typer.TIMKIEMTAG) {
					ParserDataDanhBaHome(json.getJSONArray("data"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A next page that did not parse is asked for again on the next scroll.
			if (isloadingnext) {
				currpage--;
			}
		}
		// Cleared on success and on a parse failure alike, which reopens the scroll listener.
		loading = false;
		isloadingnext = false;
	}

	private ArrayList<objDanhBa> getDanhBaCheck() {
		// The friends ticked so far, kept in arrUser as rows are tapped: rows scrolled off screen
		// or left out by the search count as well.
		return arrUser;
	}

	@Override
	public void onErrorData(obNetwork.Typer type) {
		Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
		loading = false;
		// A failed next page is rolled back so that the next scroll asks for it again. A failed
		// first page only refreshes the list, which the text watcher has already emptied.
		if (isloadingnext) {
			currpage--;
		} else {
			adapter.notifyDataSetChanged();
		}

		isloadingnext = false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btn_Dang) {
			// The list holds every ticked friend, including those passed in that were never
			// unticked and those not matching the current search.
			Intent data = new Intent().putExtra("all_user", getDanhBaCheck());
			setResult(RESULT_OK, data);
			finish();
		} else if (v == btn_Huy) {
			finish();
		}
	}

}
