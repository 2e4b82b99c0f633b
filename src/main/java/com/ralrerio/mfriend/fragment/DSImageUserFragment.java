/*
 * Shows one user's images in a pull-to-refresh grid, fetched page by page from a media endpoint,
 * and lets the profile owner upload photos from the camera or a multi-picker. Each list request is
 * a ConnectNetwork call whose reply arrives in onResultData, which parses the "data" array into
 * arrUser and either builds a new adapter (first page) or refreshes the existing one (next page).
 * The scroll, refresh, result and error handlers share the flags loading, isnext, isloadnext and
 * currpage. loading stays true while a list request is pending, so no second request starts.
 * Uploads report back through BeginLoading, UploadProgess and one of the two EndLoading overloads,
 * and a successful upload reloads from page 1.
 */
package com.ralrerio.mfriend.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralrerio.mfriend.ImageViewFull;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.adapter.ImageUserAdapter;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.ConnectPostImageNetwork;
import com.ralrerio.mfriend.network.ConnectPostMultipleImageNetwork;
import com.ralrerio.mfriend.network.iUploadFile;
import com.ralrerio.mfriend.network.iUploadMultipleFile;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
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

public class DSImageUserFragment extends Fragment implements
		INetworkCallback, View.OnClickListener, iUploadFile, iUploadMultipleFile{
	/**
	 * Backing list for the adapter and for the full-screen viewer; a reload swaps in a new list,
	 * and the parser then builds a new adapter around it.
	 */
	private ArrayList<objImage> arrUser;
	/**
	 * File paths returned by the multiple picker, cleared and refilled on each pick.
	 */
	private ArrayList<String> arrImage;
	private PullToRefreshGridView gvImage;
	private GridView lvImage;
	private ImageUserAdapter adapter;
	private Activity activity;
	private String userid;
	private ConnectNetwork con;
	/**
	 * One-based number of the last page requested.
	 */
	private int currpage = 1;
	/**
	 * True while a list request is pending; the scroll and refresh listeners start nothing while
	 * it is set.
	 */
	private boolean loading = false;
	/**
	 * Becomes false once a page returns fewer than 20 items, which stops further scroll loading.
	 */
	private boolean isnext = true;
	/**
	 * True only while a next-page request is pending; the parser then appends and notifies, and
	 * onErrorData rolls currpage back.
	 */
	private boolean isloadnext = false;
	private ProgressBar progressBar;
	private LinearLayout llThemAnh;
	/**
	 * Set when the camera is launched and read again in onActivityResult to find the captured
	 * file.
	 */
	private Uri mediaFile;
	private ProgressDialog progressUploadBar;
	private boolean isMe;
	/**
	 * userid and isMe are set as plain fields; setRetainInstance in onCreate keeps this same
	 * object, and with it these fields, across configuration changes.
	 */
	public static DSImageUserFragment newInstance(String id, boolean isme) {
		DSImageUserFragment f = new DSImageUserFragment();
		f.userid = id;
		f.isMe = isme;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the latest list request held in con so its callback does not reach a destroyed
		// fragment.
		if (con != null)
			con.cancel(true);
	}

	@Override
	public void onAttach(Activity ac) {
		super.onAttach(ac);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Called from onActivityCreated, after onCreateView has set gvImage and lvImage.
	 */
	private void init_view() {
		gvImage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull made while a request is pending is ignored.
				if (!loading) {
					currpage = 1;
					isnext = true;
					loading = true;
					isloadnext = false;
					// A fresh list drops the old pages; because isloadnext is false, the parser
					// binds a new adapter to it.
					arrUser = new ArrayList<objImage>();
					con = new ConnectNetwork(activity);
					con.setOnNetWorkCallBack(DSImageUserFragment.this);
					con.setTyper(obNetwork.Typer.LOADIMAGE);
					con.setmyURL(obNetwork.myURL.ALLURL);
					con.execute("https://media.example/incoming_media.php?act=listimage&uid="
							+ userid + "&album_id=0&ssid=" + objTaiKhoan.tkkey + "&p=" + 1);
				}
			}
		});
		gvImage.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load() is only evaluated when no request is pending and more pages may exist.
				if (!loading && isnext
						&& load(firstVisibleItem, visibleItemCount, totalItemCount)) {
					// Incremented before the request; onErrorData undoes this if the request
					// fails.
					currpage++;
					progressBar.setVisibility(View.VISIBLE);
					loading = true;
					isloadnext = true;
					con = new ConnectNetwork(activity);
					con.setOnNetWorkCallBack(DSImageUserFragment.this);
					con.setTyper(obNetwork.Typer.LOADIMAGE);
					con.setmyURL(obNetwork.myURL.ALLURL);
					con.execute("https://media.example/incoming_media.php?act=listimage&uid="
							+ userid
							+ "&album_id=0&ssid="
							+ objTaiKhoan.tkkey
							+ "&p="
							+ currpage);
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
		// Set before the request, so the scroll listener attached in init_view cannot ask for page
		// 2 before page 1 arrives.
		loading = true;
		isloadnext = false;
		arrImage = new ArrayList<String>();
		arrUser = new ArrayList<objImage>();
		con = new ConnectNetwork(activity);
		con.setOnNetWorkCallBack(DSImageUserFragment.this);
		con.setTyper(obNetwork.Typer.LOADIMAGE);
		con.setmyURL(obNetwork.myURL.ALLURL);
		con.execute("https://media.example/incoming_media.php?act=listimage&uid="
				+ userid + "&album_id=0&ssid=" + objTaiKhoan.tkkey + "&p=" + 1);
		progressBar.setVisibility(View.VISIBLE);
		// Listeners are attached only after the first request has started and loading is already
		// true.
		init_view();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.page_listimage, container, false);
		llThemAnh = (LinearLayout) v.findViewById(R.id.llThemAnh);
		llThemAnh.setOnClickListener(this);
		// The add-photo entry is shown only on the user's own image list.
		if(isMe){
			llThemAnh.setVisibility(View.VISIBLE);
		}else{
			llThemAnh.setVisibility(View.GONE);
		}
		gvImage = (PullToRefreshGridView) v.findViewById(R.id.gridViewImage);
		// The inner GridView is used for child measurements in load() and for item clicks.
		lvImage = gvImage.getRefreshableView();
		progressBar = (ProgressBar) v.findViewById(R.id.progress_load);
		ItemClick();
		return v;
	}

	// True when the last item is reached and fully visible in the grid.
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		// Example: first visible 8 plus 12 visible equals 20 total, so the end is on screen; the
		// bottom check then decides.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// getChildAt indexes on-screen children, so visibleItemCount - 1 is the last visible
			// cell.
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
		lvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				Intent intent = new Intent(activity, ImageViewFull.class);
				// The whole list and the tapped position are passed so the viewer can open at that
				// image.
				intent.putParcelableArrayListExtra("data", arrUser);
				intent.putExtra("position", position);
				intent.putExtra("iduser", userid);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Each element must have string fields Id, LinkWeb and UserID; a missing key throws, leaving
	 * earlier items appended, and onResultData catches the exception.
	 */
	private void ParserDatImageUser(JSONArray json) throws JSONException {

		for (int i = 0; i < json.length(); i++) {
			String Id = json.getJSONObject(i).getString("Id");
			String LinkWeb = json.getJSONObject(i).getString("LinkWeb");
			String UserID = json.getJSONObject(i).getString("UserID");
			arrUser.add(new objImage(Id, LinkWeb, UserID, ""));

		}
		// On a next page the adapter already wraps arrUser, so a notify is enough.
		if (isloadnext) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ImageUserAdapter(activity, R.layout.item_gridimage, arrUser);
			lvImage.setAdapter(adapter);
		}
		loading = false;
		// A full page is 20 items: 20 keeps isnext true, 13 sets it false.
		if (json.length() < 20)
			isnext = false;
		else
			isnext = true;
	}

	@Override
	public void onResultData(obNetwork result) {

		// A null mJson or another type leaves the grid unchanged, but the flags below are still
		// reset.
		JSONObject json = result.mJson;
		try {
			if (json != null) {
				if (result.mTyper == obNetwork.Typer.LOADIMAGE) {
					ParserDatImageUser(json.getJSONArray("data"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
		// Runs whatever the parse outcome, so the spinner and the pull indicator always stop.
		progressBar.setVisibility(View.GONE);
		isloadnext = false;
		loading = false;

		gvImage.onRefreshComplete();
	}

	@Override
	public void onErrorData(obNetwork.Typer type) {
		// Undoes the increment from onScroll: currpage 3 goes back to 2, and the next scroll asks
		// for page 3 again.
		if (isloadnext) {
			isloadnext = false;
			currpage--;
		}
		progressBar.setVisibility(View.GONE);
		loading = false;
		Toast.makeText(activity, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT)
				.show();
		gvImage.onRefreshComplete();
	}
	/**
	 * Dialog that offers the camera or the gallery picker; each choice dismisses it first.
	 */
	public void showChonPhoto() {

		final myDialog dialog = new myDialog(activity);
		dialog.setContentView(R.layout.dialog_photo);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout llthuvien = (LinearLayout) dialog
				.findViewById(R.id.llthuvienanh);
		LinearLayout llcamera = (LinearLayout) dialog
				.findViewById(R.id.llcamera);
		ImageButton btn_close = (ImageButton) dialog
				.findViewById(R.id.btn_close);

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
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to a timestamp-named JPEG in external storage; its Uri is kept
				// in mediaFile for the upload.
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
				// Custom action for the multi-picker, which returns the chosen paths under
				// "all_path".
				Intent i = new Intent("mfriend.ACTION_MULTIPLE_PICK");
				startActivityForResult(i, Constanst.PICK_FROM_FILE);
			}
		});

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == llThemAnh) {
			showChonPhoto();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored.
		if (resultCode == Activity.RESULT_OK) {
			ConnectPostImageNetwork con;

			switch (requestCode) {
			case Constanst.PICK_FROM_CAMERA:
				// photo taken with the camera
				con = new ConnectPostImageNetwork(activity,
						"https://media.example/incoming_media.php", this);
				con.setTyper(obNetwork.Typer.POSTIMAGE);
				// The upload reads the camera file through the path of the stored file Uri.
				con.execute(mediaFile.getPath(), "0");
				break;
			case Constanst.PICK_FROM_FILE:
				// photos chosen in the multiple picker
				if (arrImage != null) {
					arrImage.clear();
				} else {
					arrImage = new ArrayList<String>();
				}
				// Copies the picked paths into arrImage for the multiple uploader.
				String[] all_path = data.getStringArrayExtra("all_path");

				for (String string : all_path) {
					arrImage.add(string);
				}
				ConnectPostMultipleImageNetwork conn = new ConnectPostMultipleImageNetwork(
						activity,
						"https://media.example/incoming_media.php", this, arrImage,
						"0");
				conn.execute();
				break;
			}
		}
	}

	@Override
	public void BeginLoading() {
		// A new horizontal dialog is created per upload; UploadProgess sets its value from 0 to
		// 100.
		progressUploadBar = new ProgressDialog(activity);
		progressUploadBar.setCancelable(true);
		progressUploadBar.setMessage("Uploading ...");
		progressUploadBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressUploadBar.setProgress(0);
		progressUploadBar.setMax(100);
		progressUploadBar.show();

	}

	@Override
	public void EndLoading(obNetwork result) {
		// Any exception from dismiss is swallowed, so the result is still handled.
		if (progressUploadBar.isShowing()) {
			try {
				progressUploadBar.dismiss();
			} catch (Exception e) {

			}
		}
		if (result != null) {
			JSONObject json = result.mJson;
			if (json != null) {
				try {
					// The reply must carry mss and status; mss is shown for every status, and only
					// 200 triggers a reload.
					String mss = json.getString("mss");
					int status = json.getInt("status");
					Toast.makeText(activity, mss, Toast.LENGTH_SHORT).show();
					if (status == 200) {
						currpage = 1;
						isnext = true;
						loading = true;
						isloadnext = false;
						// Reloads from page 1 so the new image appears; this request uses a local
						// ConnectNetwork, not the con field.
						arrUser = new ArrayList<objImage>();
						ConnectNetwork con = new ConnectNetwork(activity);
						con.setOnNetWorkCallBack(this);
						con.setTyper(obNetwork.Typer.LOADIMAGE);
						con.setmyURL(obNetwork.myURL.ALLURL);
						con.execute("https://media.example/incoming_media.php?act=listimage&uid="
								+ userid
								+ "&album_id=0&ssid="
								+ objTaiKhoan.tkkey
								+ "&p="
								+ 1);
					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// A missing JSON body counts as a failed upload, as does a null result below.
				Toast.makeText(activity,
						"Tải ảnh lên mFriend không thành công.",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "Tải ảnh lên mFriend không thành công.",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void UploadProgess(final int progess) {
		// The uploader may call this from a worker thread, so the dialog is updated on the UI
		// thread.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressUploadBar.setProgress(progess);
				
			}
		});
	}

	@Override
	public void EndLoading(List<objImage> listImage) {
		Toast.makeText(activity, "Tải ảnh lên mFriend thành công.", Toast.LENGTH_SHORT).show();
		currpage = 1;
		isnext = true;
		loading = true;
		isloadnext = false;
		arrUser = new ArrayList<objImage>();
		ConnectNetwork con = new ConnectNetwork(activity);
		con.setOnNetWorkCallBack(this);
		con.setTyper(obNetwork.Typer.LOADIMAGE);
		con.setmyURL(obNetwork.myURL.ALLURL);
		con.execute("https://media.example/incoming_media.php?act=listimage&uid="
				+ userid
				+ "&album_id=0&ssid="
				+ objTaiKhoan.tkkey
				+ "&p="
				+ 1);
		
	}
}
