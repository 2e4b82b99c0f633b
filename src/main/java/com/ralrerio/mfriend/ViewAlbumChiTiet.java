/*
 * Shows the photos of one album in a pull-to-refresh grid, fetched from the server one page at a
 * time. The first page loads on start, later pages load when the grid is scrolled to its end, and
 * a pull, or any successful upload, reloads from page 1. Four flags and a page counter are shared
 * by the scroll listener, the refresh listener and the network callbacks. Together they keep to
 * one list request at a time and decide whether a reply replaces the grid or is appended to it.
 * When the album belongs to the viewer, an add button opens a chooser. The chooser takes a camera
 * shot or several picked files and uploads them into the album.
 */
package com.ralrerio.mfriend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralrerio.mfriend.adapter.ImageUserAdapter;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.ConnectPostImageNetwork;
import com.ralrerio.mfriend.network.ConnectPostMultipleImageNetwork;
import com.ralrerio.mfriend.network.iUploadFile;
import com.ralrerio.mfriend.network.iUploadMultipleFile;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.network.obNetwork.myURL;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.myDialog;
import com.ralrerio.mfriend.utils.Constanst;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback for three kinds of request: list loads answer through onResultData or
 * onErrorData, a single camera upload through BeginLoading, UploadProgess and
 * EndLoading(obNetwork), and a multiple upload through EndLoading(List).
 */
public class ViewAlbumChiTiet extends BaseActivity implements
		INetworkCallback, iUploadFile, iUploadMultipleFile {

	private ImageButton btn_back;
	private GridView lvImage;
	private LinearLayout llThemAnh;
	private PullToRefreshGridView gvImage;

	private ImageUserAdapter adapter;
	/**
	 * Images shown in the grid and handed whole to the full-screen viewer; a first-page reply
	 * swaps in a new list, a later page appends to it.
	 */
	private ArrayList<objImage> arrUser;
	/**
	 * File paths from the last multi-pick, refilled on each pick and passed to the multiple
	 * upload.
	 */
	private ArrayList<String> arrImage;

	/**
	 * True while a list request is in flight; both scroll paging and pull refresh do nothing while
	 * it is set.
	 */
	private boolean loading = false;
	/**
	 * Whether more pages may exist, decided by the size of the last page received.
	 */
	private boolean isnext = true;
	/**
	 * True when the in-flight request is a next page, so the reply is appended, and a failure
	 * rolls currpage back.
	 */
	private boolean isloadnext = false;
	private boolean isMe = false;
	private String userid = "";
	private String idalbum = "";
	/**
	 * Number of the last page requested, sent as the p parameter.
	 */
	private int currpage = 1;

	private ProgressBar progressBar;
	private ProgressDialog progressUploadBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listimagealbum);
		// Restores the camera target so a result that arrives after the screen is recreated can
		// still be uploaded.
		if (savedInstanceState != null)
			mediaFile = savedInstanceState.getParcelable("mediaFile");

		// Without extras, userid and idalbum stay empty strings and isMe stays false, hiding the
		// add button.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userid = bundle.getString("iduser");
			idalbum = bundle.getString("idalbum");
			isMe = bundle.getBoolean("isme");
		}

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		llThemAnh = (LinearLayout) findViewById(R.id.llThemAnh);
		llThemAnh.setOnClickListener(this);
		if (isMe)
			llThemAnh.setVisibility(View.VISIBLE);
		else
			llThemAnh.setVisibility(View.GONE);

		gvImage = (PullToRefreshGridView) findViewById(R.id.gridViewImage);
		lvImage = gvImage.getRefreshableView();
		progressBar = (ProgressBar) findViewById(R.id.progress_load);

		currpage = 1;
		isnext = true;
		// Set before the first request so neither the scroll listener nor a pull starts another
		// one until this reply arrives.
		loading = true;
		isloadnext = false;
		arrImage = new ArrayList<String>();
		arrUser = new ArrayList<objImage>();

		ConnectNetwork con = new ConnectNetwork(this);
		con.setOnNetWorkCallBack(this);
		con.setTyper(Typer.LOADIMAGE);
		con.setmyURL(myURL.ALLURL);
		con.execute("https://service.example/incoming_media.php?act=listimage&uid="
				+ userid + "&album_id=" + idalbum + "&ssid=" + objTaiKhoan.tkkey
				+ "&p=1");

		progressBar.setVisibility(View.VISIBLE);
		init_view();
		ItemClick();
	}

	private void init_view() {
		gvImage.setOnRefreshListener(new OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull during any load is ignored rather than queued.
				if (!loading) {
					currpage = 1;
					isnext = true;
					loading = true;
					isloadnext = false;

					ConnectNetwork con = new ConnectNetwork(
							ViewAlbumChiTiet.this);
					con.setOnNetWorkCallBack(ViewAlbumChiTiet.this);
					con.setTyper(Typer.LOADIMAGE);
					con.setmyURL(myURL.ALLURL);
					con.execute("https://service.example/"
							+ "incoming_media.php?act=listimage&uid=" + userid
							+ "&album_id=" + idalbum + "&ssid="
							+ objTaiKhoan.tkkey + "&p=1");
				}
			}
		});

		gvImage.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Paging needs an idle state, a previous page that was full, and the last cell
				// fully on screen.
				if (!loading && isnext
						&& load(firstVisibleItem, visibleItemCount, totalItemCount)) {
					// The page is advanced before the request; onErrorData undoes this if the
					// request fails.
					currpage++;
					progressBar.setVisibility(View.VISIBLE);
					loading = true;
					isloadnext = true;

					ConnectNetwork con = new ConnectNetwork(
							ViewAlbumChiTiet.this);
					con.setOnNetWorkCallBack(ViewAlbumChiTiet.this);
					con.setTyper(Typer.LOADIMAGE);
					con.setmyURL(myURL.ALLURL);
					con.execute("https://service.example/"
							+ "incoming_media.php?act=listimage&uid=" + userid
							+ "&album_id=" + idalbum + "&ssid="
							+ objTaiKhoan.tkkey + "&p=" + currpage);
				}
			}
		});
	}

	/**
	 * True only when the last item is on screen and its bottom edge is inside the grid. For
	 * example, first 12, visible 8, total 20 gives 12 + 8 = 20, and child 7, the last visible
	 * cell, is then checked against the grid height.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// getChildAt indexes on-screen children, not adapter positions, so visibleItemCount -
			// 1 is the last visible cell.
			if (lvImage.getChildAt(visibleItemCount - 1) != null) {
				if (lvImage.getChildAt(visibleItemCount - 1).getBottom() <= lvImage
						.getHeight()) {
					return true;
				}
			}
		}
		return false;
	}

	public void ItemClick() {
		lvImage.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ViewAlbumChiTiet.this,
						ImageViewFull.class);
				// The viewer gets the whole loaded list plus the tapped index, so it can show only
				// pages already fetched.
				intent.putParcelableArrayListExtra("data", arrUser);
				intent.putExtra("position", position);
				intent.putExtra("iduser", userid);
				startActivity(intent);
			}
		});
	}

	public void showChonPhoto() {
		final myDialog dialog = new myDialog(this);
		dialog.setContentView(R.layout.dialog_photo);
		dialog.setCancelable(true);

		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout llthuvien = (LinearLayout) dialog
				.findViewById(R.id.llthuvienanh);
		LinearLayout llcamera = (LinearLayout) dialog.findViewById(R.id.llcamera);
		ImageButton btn_close = (ImageButton) dialog.findViewById(R.id.btn_close);

		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		llcamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A time-stamped name keeps each shot from overwriting an earlier one in the
				// external storage root.
				mediaFile = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "mfriend_"
						+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaFile);

				startActivityForResult(intent, Constanst.PICK_FROM_CAMERA);
			}
		});

		llthuvien.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The picker reached by this action must return a string array under "all_path",
				// which onActivityResult reads.
				Intent i = new Intent("mfriend.ACTION_MULTIPLE_PICK");
				startActivityForResult(i, Constanst.PICK_FROM_FILE);
			}
		});
		dialog.show();
	}

	private Uri mediaFile;

	// The camera's file is kept in case the screen is recreated while the camera is open.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mediaFile", mediaFile);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first; then this screen handles its own two views.
		super.onClick(v);
		if (v == btn_back) {
			finish();
		} else if (v == llThemAnh) {
			showChonPhoto();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed camera and picker results are dropped without a message.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Chọn ảnh từ Camera
			case Constanst.PICK_FROM_CAMERA:
				ConnectPostImageNetwork con1 = new ConnectPostImageNetwork(
						this, "https://service.example/" + "incoming_media.php",
						ViewAlbumChiTiet.this);
				con1.setTyper(Typer.POSTIMAGE);
				// The path comes from the field set when the camera was launched, or restored in
				// onCreate.
				con1.execute(mediaFile.getPath(), idalbum);
				break;
			// chọn ảnh từ thư viện ảnh
			case Constanst.PICK_FROM_FILE:
				if (arrImage != null) {
					arrImage.clear();
				} else {
					arrImage = new ArrayList<String>();
				}

				String[] all_path = data.getStringArrayExtra("all_path");
				for (String string : all_path) {
					arrImage.add(string);
				}

				ConnectPostMultipleImageNetwork con = new ConnectPostMultipleImageNetwork(
						this, "https://service.example/" + "incoming_media.php",
						ViewAlbumChiTiet.this, arrImage, idalbum);
				con.execute();
				break;
			}
		}
	}

	/**
	 * Each entry must carry Id, LinkWeb and UserID; a missing key throws, and onResultData catches
	 * it, leaving any entries added so far in the list.
	 */
	private void ParserDatImageUser(JSONArray json) throws JSONException {
		// A first page starts a new list; until it comes, the grid and its taps keep the old one.
		if (!isloadnext)
			arrUser = new ArrayList<objImage>();
		for (int i = 0; i < json.length(); i++) {
			String Id = json.getJSONObject(i).getString("Id");
			String LinkWeb = json.getJSONObject(i).getString("LinkWeb");
			String UserID = json.getJSONObject(i).getString("UserID");
			arrUser.add(new objImage(Id, LinkWeb, UserID, ""));
		}

		// An append only notifies the existing adapter, while a first page needs a new adapter
		// because arrUser is now a new list.
		if (isloadnext)
			adapter.notifyDataSetChanged();
		else {
			adapter = new ImageUserAdapter(this, R.layout.item_gridimage,
					arrUser);
			lvImage.setAdapter(adapter);
		}
		loading = false;

		// Pages are taken to hold 20 items. If 20 come back, another page is tried on the next
		// scroll to the end; if 7 come back, paging stops until a reload from page 1.
		if (json.length() < 20)
			isnext = false;
		else
			isnext = true;
	}

	/**
	 * Flags are cleared after parsing, not before, because ParserDatImageUser reads isloadnext.
	 * They are cleared even for a missing or malformed reply, so the grid can request again.
	 */
	@Override
	public void onResultData(obNetwork result) {
		JSONObject json = result.mJson;
		if (json != null) {
			try {
				if (result.mTyper == Typer.LOADIMAGE)
					ParserDatImageUser(json.getJSONArray("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		progressBar.setVisibility(View.GONE);
		isloadnext = false;
		loading = false;
		gvImage.onRefreshComplete();
	}

	@Override
	public void onErrorData(Typer type) {
		// Only a failed next page rolls back. For example, if page 3 fails, currpage returns to 2,
		// and the next scroll to the end asks for page 3 again.
		if (isloadnext) {
			isloadnext = false;
			currpage--;
		}
		progressBar.setVisibility(View.GONE);
		loading = false;
		Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
		gvImage.onRefreshComplete();
	}

	@Override
	public void BeginLoading() {
		// Progress runs from 0 to 100, and UploadProgess sets it as percentages.
		progressUploadBar = new ProgressDialog(ViewAlbumChiTiet.this);
		progressUploadBar.setCancelable(true);
		progressUploadBar.setMessage("Uploading ...");
		progressUploadBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressUploadBar.setProgress(0);
		progressUploadBar.setMax(100);
		progressUploadBar.show();
	}

	@Override
	public void EndLoading(obNetwork result) {
		// The dialog may already be closed by the user, since it is cancelable.
		if (progressUploadBar != null && progressUploadBar.isShowing()) {
			progressUploadBar.dismiss();
			progressUploadBar = null;
		}

		if (result != null) {
			JSONObject jsonObject = result.mJson;
			if (jsonObject != null) {
				try {
					// The server's message is shown whatever the status; only status 200 reloads
					// the album from page 1, so the new photo appears.
					String mss = jsonObject.getString("mss");
					int status = jsonObject.getInt("status");

					Toast.makeText(this, mss, Toast.LENGTH_SHORT).show();
					if (status == 200) {
						currpage = 1;
						isnext = true;
						loading = true;
						isloadnext = false;

						ConnectNetwork con = new ConnectNetwork(
								ViewAlbumChiTiet.this);
						con.setOnNetWorkCallBack(ViewAlbumChiTiet.this);
						con.setTyper(Typer.LOADIMAGE);
						con.setmyURL(myURL.ALLURL);
						con.execute("https://service.example/"
								+ "incoming_media.php?act=listimage&uid="
								+ userid + "&album_id=" + idalbum + "&ssid="
								+ objTaiKhoan.tkkey + "&p=1");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				Toast.makeText(this, "Tải ảnh lên mFriend không thành công.",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "Tải ảnh lên mFriend không thành công.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void UploadProgess(final int progess) {
		// runOnUiThread makes the dialog update run on the main thread, so this may be called from
		// a worker thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressUploadBar.setProgress(progess);
			}
		});
	}

	@Override
	public void EndLoading(List<objImage> listImage) {
		Toast.makeText(this, "Tải ảnh lên mFriend thành công.",
				Toast.LENGTH_SHORT).show();
		currpage = 1;
		isnext = true;
		loading = true;
		isloadnext = false;

		ConnectNetwork con = new ConnectNetwork(ViewAlbumChiTiet.this);
		con.setOnNetWorkCallBack(ViewAlbumChiTiet.this);
		con.setTyper(Typer.LOADIMAGE);
		con.setmyURL(myURL.ALLURL);
		con.execute("https://service.example/incoming_media.php?act=listimage&uid="
				+ userid + "&album_id=" + idalbum + "&ssid=" + objTaiKhoan.tkkey
				+ "&p=1");
	}

}
