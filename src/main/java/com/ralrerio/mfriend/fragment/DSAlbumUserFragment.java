/*
 * Shows one user's albums in a pull-to-refresh list, loading 20 per page from the listalbum
 * endpoint through ConnectNetwork, with results returning through onResultData or onErrorData.
 * Page 1 is requested from onActivityCreated, from pull-to-refresh and after the create-album
 * dialog is dismissed. Reaching the last visible item requests the next page. The loading flag
 * blocks overlapping requests from the two list listeners, isnext records whether more pages may
 * exist, and isloadnext tells the parser whether to append to the current adapter or build a new
 * one. Tapping an album opens ViewAlbumChiTiet.
 */
package com.ralrerio.mfriend.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.ViewAlbumChiTiet;
import com.ralrerio.mfriend.adapter.AlbumUserAdapter;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.network.obNetwork.myURL;
import com.ralrerio.mfriend.object.objAlbum;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.DialogTaoAlbum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSAlbumUserFragment extends Fragment implements INetworkCallback, OnClickListener, OnDismissListener {
	private Activity activity;
	/**
	 * Page last requested; raised before a next-page request and lowered again if that request
	 * fails.
	 */
	private int currpage = 1;
	/**
	 * True while a request is outstanding; the refresh and last-item listeners do nothing while it
	 * is set.
	 */
	private boolean loading = false;
	private String id;
	private ConnectNetwork con;
	private ListView lvAlbum;
	private PullToRefreshListView gvAlbum;
	private ArrayList<objAlbum> arrUser;
	/**
	 * isnext turns false once a page returns fewer than 20 albums; isloadnext is true only during
	 * a next-page request and makes the parser append.
	 */
	private boolean isnext = true, isloadnext = false;
	private AlbumUserAdapter adapter;
	private LinearLayout llThemAlbum;
	private boolean isMe;

	public static DSAlbumUserFragment newInstance(String id, boolean isMe) {
		DSAlbumUserFragment fragment = new DSAlbumUserFragment();
		fragment.id = id;
		fragment.isMe = isMe;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with id, isMe and the loaded list, across activity recreation.
		setRetainInstance(true);
	}

	// cancel the pending request
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the request currently held in con is cancelled, because each new request replaces
		// the field.
		if (con != null)
			con.cancel(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void init_view() {
		gvAlbum.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh resets paging and swaps in a new arrUser, so the parser builds a fresh
				// adapter; it is ignored while a request is in flight.
				if (!loading) {
					currpage = 1;
					isnext = true;
					loading = true;
					isloadnext = false;
					arrUser = new ArrayList<objAlbum>();
					con = new ConnectNetwork(activity);
					con.setOnNetWorkCallBack(DSAlbumUserFragment.this);
					con.setTyper(Typer.LOADALBUM);
					con.setmyURL(myURL.ALLURL);
					con.execute("https://albums.example/" + "incoming_media.php?act=listalbum&limit=20" + "&uid=" + id
							+ "&ssid=" + objTaiKhoan.tkkey + "&p=1");
				}
			}
		});
		gvAlbum.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Example: page 1 returns 20 albums, so isnext stays true and scrolling to the
				// bottom requests p=2; if p=2 returns 7, isnext turns false and later scrolls
				// request nothing.
				if (!loading && isnext) {
					currpage += 1;
					loading = true;
					isloadnext = true;
					con = new ConnectNetwork(activity);
					con.setOnNetWorkCallBack(DSAlbumUserFragment.this);
					con.setTyper(Typer.LOADALBUM);
					con.setmyURL(myURL.ALLURL);
					con.execute("https://albums.example/" + "incoming_media.php?act=listalbum&limit=20" + "&uid=" + id
							+ "&ssid=" + objTaiKhoan.tkkey + "&p=" + currpage);
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		currpage = 1;
		isnext = true;
		// Set before the first request so that neither list listener can start a duplicate request
		// while it is running.
		loading = true;
		isloadnext = false;
		arrUser = new ArrayList<objAlbum>();
		con = new ConnectNetwork(activity);
		con.setOnNetWorkCallBack(this);
		con.setTyper(Typer.LOADALBUM);
		con.setmyURL(myURL.ALLURL);
		con.execute("https://albums.example/" + "incoming_media.php?act=listalbum&limit=20" + "&uid=" + id + "&ssid="
				+ objTaiKhoan.tkkey + "&p=1");
		// Safe to call here because onCreateView has already assigned gvAlbum.
		init_view();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_listalbumimage, container, false);
		llThemAlbum = (LinearLayout) view.findViewById(R.id.llThemAlbum);
		llThemAlbum.setOnClickListener(this);
		if (isMe)
			llThemAlbum.setVisibility(View.VISIBLE);
		else
			llThemAlbum.setVisibility(View.GONE);
		gvAlbum = (PullToRefreshListView) view.findViewById(R.id.lvalbum);
		// Item clicks are registered on the inner ListView that PullToRefreshListView wraps.
		lvAlbum = gvAlbum.getRefreshableView();
		ItemClick();
		return view;
	}

	public void ItemClick() {
		lvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long idadapter) {
				objAlbum user = (objAlbum) parent.getItemAtPosition(position);
				Intent intent = new Intent(activity, ViewAlbumChiTiet.class);
				intent.putExtra("iduser", id);
				intent.putExtra("idalbum", user.getId());
				intent.putExtra("isme", isMe);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Reads _id, title, avata_album and imgcount from each element; missing keys give empty
	 * strings or 0. A null array changes nothing here, and onResultData still resets the flags.
	 * Appending works with notifyDataSetChanged because the existing adapter was built on this
	 * same arrUser list.
	 */
	private void ParserDatImageUser(JSONArray json) throws JSONException {
		if (json != null) {
			for (int j = 0; j < json.length(); j++) {
				String _id = json.getJSONObject(j).optString("_id");
				String title = json.getJSONObject(j).optString("title");
				String avata_album = json.getJSONObject(j).optString("avata_album");
				int imgcount = json.getJSONObject(j).optInt("imgcount");
				arrUser.add(new objAlbum(_id, avata_album, title, imgcount));
			}
			if (isloadnext)
				adapter.notifyDataSetChanged();
			else {
				adapter = new AlbumUserAdapter(activity, R.layout.item_albumuser, arrUser);
				lvAlbum.setAdapter(adapter);
			}
			loading = false;
			// The URL asks for limit=20, so a shorter page is taken to be the last one.
			if (json.length() < 20)
				isnext = false;
			else
				isnext = true;
		}
	}

	@Override
	public void onResultData(obNetwork result) {
		// A null response or an unexpected type skips parsing but still clears the flags and stops
		// the refresh animation.
		JSONObject json = result.mJson;
		if (json != null) {
			try {
				if (result.mTyper == Typer.LOADALBUM) {
					ParserDatImageUser(json.optJSONArray("data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Cleared only after parsing, so the parser still sees whether this response was a next
		// page.
		isloadnext = false;
		loading = false;
		gvAlbum.onRefreshComplete();
	}

	@Override
	public void onErrorData(Typer type) {
		if (isloadnext) {
			isloadnext = false;
			// Rolls back the failed page so that the next scroll retries it; for example, if p=3
			// fails, currpage returns to 2 and the next scroll asks for p=3 again.
			currpage -= 1;
		}
		loading = false;
		Toast.makeText(activity, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
		gvAlbum.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		if (v == llThemAlbum) {
			DialogTaoAlbum dialogTaoAlbum = new DialogTaoAlbum(activity);
			dialogTaoAlbum.setOnDismissListener(this);
			dialogTaoAlbum.show();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal of the create-album dialog, whether or not an album was created,
		// and reloads the list from page 1 without checking the loading flag.
		currpage = 1;
		isnext = true;
		loading = true;
		isloadnext = false;
		arrUser = new ArrayList<objAlbum>();
		con = new ConnectNetwork(activity);
		con.setOnNetWorkCallBack(this);
		con.setTyper(Typer.LOADALBUM);
		con.setmyURL(myURL.ALLURL);
		con.execute("https://albums.example/" + "incoming_media.php?act=listalbum&limit=20" + "&uid=" + id + "&ssid="
				+ objTaiKhoan.tkkey + "&p=1");
	}
}
