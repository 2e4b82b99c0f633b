/*
 * Shows the signed-in user's own timeline: a header with avatar, cover, status message and album
 * summary above a paged, pull-to-refresh list of their posts. Network work goes through
 * ConnectNetwork requests tagged with a Typer, and every reply comes back to onResultData or
 * onErrorData, which dispatch on that tag. The paging flags isnext, isloading, isloadingnext and
 * currpage are shared by the refresh, scroll, resume and result handlers, and they keep at most
 * one page load counted as in flight. A separate chain picks a photo from the camera or gallery,
 * crops it, saves it and uploads it as avatar or cover, with ispostavatar carried from the click
 * all the way to EndLoading.
 */
package com.ralrerio.mfriend;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.adapter.TimeLineAdapter;
import com.ralrerio.mfriend.inf.OnClickItemActionListerner;
import com.ralrerio.mfriend.inf.OnClickServiesListerner.TyperNotify;
import com.ralrerio.mfriend.inf.myOnDismissListener;
import com.ralrerio.mfriend.inf.myOnDismissListener.TyperDismiss;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.ConnectPostAvatarNetwork;
import com.ralrerio.mfriend.network.iUploadFile;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.network.obNetwork.myURL;
import com.ralrerio.mfriend.object.objBaiDang;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.object.objUser;
import com.ralrerio.mfriend.ui.DialogCapNhatTrangThai;
import com.ralrerio.mfriend.ui.DialogUpdateStatus;
import com.ralrerio.mfriend.ui.RoundedImageView;
import com.ralrerio.mfriend.ui.TypefaceButton;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.ui.myDialog;
import com.ralrerio.mfriend.utils.Constanst;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineMe extends BaseActivity implements INetworkCallback, iUploadFile, myOnDismissListener, OnClickItemActionListerner {

	/**
	 * Values for ispostavatar; they pick the crop ratio, the upload field name and which header
	 * image is updated after upload.
	 */
	private static final int INT_AVATAR = 1;
	private static final int INT_BANNER = 2;
	private ImageButton btn_back, btn_edit;
	private RoundedImageView ivavatar;
	private PullToRefreshListView lvtimeline;
	private ListView lvViewTimeline;
	private TimeLineAdapter adapter;
	private ArrayList<objBaiDang> arrBaiDang;
	private TypefaceTextView tvTieuDe, tvUserName, tvUserMess, tvSoluonganh;
	private LinearLayout llalbum,llthongtin,llchiaseanh ,llchiasecamxuc;
	private String iduser, avatar, fullname, userName,avatarAlbumId,avatarId,coveravatarAlbumId,coveravatarId;
	private ImageView ivcover, ivalbum;
	private objUser aUser;
	/**
	 * isnext is false once a page came back with fewer than 20 posts; isloading blocks a second
	 * refresh or page request while one is pending.
	 */
	private boolean isnext = true, isloading = true;
	/**
	 * The 1-based page number of the last page requested; onErrorData steps it back if loading the
	 * next page fails.
	 */
	private int currpage = 1;
	/**
	 * True only while a next-page request is pending, so the parser appends to the list instead of
	 * rebuilding the adapter.
	 */
	private boolean isloadingnext = false;
	/**
	 * Camera output file; kept in a field because the capture result is read back from here, not
	 * from the returned intent.
	 */
	private Uri mediaFile;
	// 1 = avatar, 2 = cover image
	private int ispostavatar = 0;
	/**
	 * Created in BeginLoading and set back to null in EndLoading once dismissed.
	 */
	private ProgressDialog progressUploadBar;

	@Override
	protected boolean isServiceRequired() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_timeline);
		// Restores the pending camera file and picture use if the activity was recreated while
		// another app was open.
		if (savedInstanceState != null) {
			mediaFile = savedInstanceState.getParcelable("mediaFile");
			ispostavatar = savedInstanceState.getInt("ispostavatar");
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			iduser = extras.getString("id");
			avatar = extras.getString("avatar");
			fullname = extras.getString("fullname");
			userName = extras.getString("name");
		}

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_edit = (ImageButton) findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(this);
		tvTieuDe = (TypefaceTextView) findViewById(R.id.tvTieuDe);
		tvTieuDe.setText("Nhật ký");

		lvtimeline = (PullToRefreshListView) findViewById(R.id.lvtimeline);
		lvViewTimeline = lvtimeline.getRefreshableView();

		// The header is inflated on its own and added to the list, so it scrolls with the posts
		// and is not part of the adapter's rows.
		View headerView = getLayoutInflater().inflate(R.layout.header_timelineme, null);
		ivavatar = (RoundedImageView) headerView.findViewById(R.id.ivavatar);
		Constanst.imageLoader.displayImage(avatar, ivavatar);
		ivavatar.setOnClickListener(this);
		tvUserName = (TypefaceTextView) headerView.findViewById(R.id.tvUserName);
		tvUserName.setText(fullname);
		// Falls back to the login name when the full name is empty; fullname is read from the
		// extras, so it must be present there.
		if (fullname.length() < 1) {
			tvUserName.setText(userName);
		} else {
			tvUserName.setText(fullname);
		}
		tvUserMess = (TypefaceTextView) headerView.findViewById(R.id.tvUserMess);
		ivcover=(ImageView)headerView.findViewById(R.id.ivcover);
		ivcover.setOnClickListener(this);
		// Starts with the cached cover; ParserDataUser replaces it once the user info reply
		// arrives.
		Constanst.imageLoader.displayImage(objTaiKhoan.coveravatar, ivcover);

		ivalbum = (ImageView) headerView.findViewById(R.id.ivalbum);

		tvSoluonganh = (TypefaceTextView) headerView.findViewById(R.id.tvSoluonganh);
		// Placeholder count until the TONGSOIMAGE reply fills in the real number and album
		// thumbnail.
		tvSoluonganh.setText("Ảnh (0" + ")");

		llalbum = (LinearLayout) headerView.findViewById(R.id.llalbum);
		llalbum.setOnClickListener(this);
		llthongtin = (LinearLayout) headerView.findViewById(R.id.llthongtin);
		llthongtin.setOnClickListener(this);
		llchiaseanh = (LinearLayout) headerView.findViewById(R.id.llchiaseanh);
		llchiaseanh.setOnClickListener(this);
		llchiasecamxuc = (LinearLayout) headerView.findViewById(R.id.llchiasecamxuc);
		llchiasecamxuc.setOnClickListener(this);

		lvtimeline.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull made while another load is pending starts nothing; the spinner stops when
				// that pending load reports back through onRefreshComplete.
				if (!isloading) {

					ConnectNetwork con = new ConnectNetwork(TimelineMe.this);
					con.setOnNetWorkCallBack(TimelineMe.this);
					con.setTyper(Typer.THONGTINUSER);
					con.execute("getuserinfo&by=_id&val=" + iduser + "&ssid=" + objTaiKhoan.tkkey);

					ConnectNetwork con2 = new ConnectNetwork(TimelineMe.this);
					con2.setOnNetWorkCallBack(TimelineMe.this);
					con2.setTyper(Typer.TONGSOIMAGE);
					con2.setmyURL(myURL.ALLURL);
					con2.execute("https://social-app.example/incoming_media.php?act=totalmedia&id=" + iduser + "&ssid=" + objTaiKhoan.tkkey);

					// A new list object is made here, so the adapter still holds the old one until
					// ParserDataTimKiemHome builds a new adapter; that is why isloadingnext must
					// be false for this request.
					arrBaiDang = new ArrayList<objBaiDang>();
					currpage = 1;
					isnext = true;
					isloading = true;
					isloadingnext = false;

					ConnectNetwork con1 = new ConnectNetwork(TimelineMe.this);
					con1.setOnNetWorkCallBack(TimelineMe.this);
					con1.setmyURL(myURL.URLPOST);
					con1.setTyper(Typer.LOADBAIDANG);
					con1.execute("getpost&id=" + iduser + "&limit=20&p=" + currpage + "&ssid=" + objTaiKhoan.tkkey);

				}
			}
		});

		lvtimeline.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Fires only when more pages may exist and nothing is loading; for example after
				// page 1 returned 20 posts, currpage becomes 2 and page 2 is appended.
				if (isnext && !isloading) {
					currpage++;
					isloadingnext = true;
					isloading = true;
					ConnectNetwork con1 = new ConnectNetwork(TimelineMe.this);
					con1.setOnNetWorkCallBack(TimelineMe.this);
					con1.setmyURL(myURL.URLPOST);
					con1.setTyper(Typer.LOADBAIDANG);
					con1.execute("getpost&id=" + iduser + "&limit=20&p=" + currpage + "&ssid=" + objTaiKhoan.tkkey);
				}
			}
		});

		// Only user info and album totals are fetched here; the first page of posts is requested
		// by onResume, which runs after onCreate.
		arrBaiDang = new ArrayList<objBaiDang>();
		ConnectNetwork con = new ConnectNetwork(this);
		con.setOnNetWorkCallBack(this);
		con.setTyper(Typer.THONGTINUSER);
		con.execute("getuserinfo&by=_id&val=" + iduser + "&ssid=" + objTaiKhoan.tkkey);

		ConnectNetwork con2 = new ConnectNetwork(this);
		con2.setOnNetWorkCallBack(this);
		con2.setTyper(Typer.TONGSOIMAGE);
		con2.setmyURL(myURL.ALLURL);
		con2.execute("https://social-app.example/incoming_media.php?act=totalmedia&id=" + iduser + "&ssid=" + objTaiKhoan.tkkey);

		// isloading starts true, so neither a pull nor a scroll can start a load before the first
		// reply clears it.
		currpage = 1;
		isnext = true;
		isloading = true;
		isloadingnext = false;
		
		lvViewTimeline.addHeaderView(headerView);
		adapter = new TimeLineAdapter(this, this, R.layout.item_timeline, arrBaiDang, iduser);
		adapter.setOnClickServiesListerner(this);
		lvViewTimeline.setAdapter(adapter);
		 
		// A first aUser built from the extras, so the info and photo screens have data before the
		// user info reply replaces it.
		aUser=new objUser(iduser, avatar, "", "", fullname, "", "", 1, "", "", "", 1,"");
	}

	/**
	 * Copies the user info reply into the header and into a new aUser. optString gives an empty
	 * string for a missing key, and has-guarded fields keep their empty or zero defaults.
	 */
	private void ParserDataUser(JSONObject jsonObject) throws JSONException {
		String id = "", city = "", namsinh = "", job = "", maritalstatus = "", username = "", coveravatar = "", messagestatus = "";
		int status = 0;

		if (jsonObject.has("_id"))
			id = jsonObject.getString("_id");
		// Overwrites the activity's avatar field, which later posts and the sharing screens also
		// use.
		avatar =jsonObject.optString("avatar");
		avatarId =jsonObject.optString("avatarId");
		coveravatarId =jsonObject.optString("coveravatarId");

		if (jsonObject.has("city"))
			city = jsonObject.getString("city");
		if (jsonObject.has("dob"))
			namsinh = jsonObject.getString("dob");
		coveravatarId =jsonObject.optString("coveravatarId");
		coveravatarAlbumId = jsonObject.optString("coveravatarAlbumId");
		if (jsonObject.has("job"))
			job = jsonObject.getString("job");
		if (jsonObject.has("maritalstatus"))
			maritalstatus = jsonObject.getString("maritalstatus");
		if (jsonObject.has("status"))
			status = jsonObject.getInt("status");
		if (jsonObject.has("username"))
			username = jsonObject.getString("username");
		if (jsonObject.has("coveravatar"))
			coveravatar = jsonObject.getString("coveravatar");
		if (jsonObject.has("messagestatus"))
			messagestatus = jsonObject.getString("messagestatus");
		String hobby = jsonObject.optString("hobby");
		// The server may send the text "null" for no cover; either an empty value or that text
		// shows the bundled placeholder cover.
		if (coveravatar.length() > 0 && !coveravatar.equalsIgnoreCase("null")) {
			Constanst.imageLoader.displayImage(coveravatar, ivcover);
		} else {
			ivcover.setBackgroundResource(R.drawable.noimg_cover1);
		}
		tvUserMess.setText(messagestatus);

		// fullname is still the value from the intent extras, not from the reply.
		aUser=new objUser(id, avatar, city, namsinh, fullname, job, maritalstatus, status, username, coveravatar, messagestatus, 1,hobby,avatarAlbumId,avatarId,coveravatarAlbumId,coveravatarId);
	}

	/**
	 * Turns one page of post JSON into objBaiDang items appended to arrBaiDang. Every post gets
	 * the activity's current avatar and fullname, since all posts here are the user's own.
	 */
	private void ParserDataTimKiemHome(JSONArray json) throws JSONException {

		for (int j = 0; j < json.length(); j++) {
			int commentcount = 0, isliked = 0, likecount = 0;
			long timespan = 0;
			String id = "", content = "";

			if (json.getJSONObject(j).has("commentcount"))
				commentcount = json.getJSONObject(j).getInt("commentcount");
			if (json.getJSONObject(j).has("isliked"))
				isliked = json.getJSONObject(j).getInt("isliked");
			if (json.getJSONObject(j).has("likecount"))
				likecount = json.getJSONObject(j).getInt("likecount");
			if (json.getJSONObject(j).has("timespan"))
				timespan = json.getJSONObject(j).getLong("timespan");
			if (json.getJSONObject(j).has("_id"))
				id = json.getJSONObject(j).getString("_id");
			if (json.getJSONObject(j).has("content_full"))
				content = json.getJSONObject(j).getString("content_full");
			ArrayList<objImage> linkimg = new ArrayList<objImage>();

			if (json.getJSONObject(j).has("listimage")) {
				JSONArray jsonimg = json.getJSONObject(j).getJSONArray("listimage");
				for (int i = 0; i < jsonimg.length(); i++) {
					// An image entry without UserId is treated as the timeline owner's.
					String idimg = "", linkaimg = "", iduserimg = iduser;
					if (jsonimg.getJSONObject(i).has("id"))
						idimg = jsonimg.getJSONObject(i).getString("id");
					if (jsonimg.getJSONObject(i).has("link"))
						linkaimg = jsonimg.getJSONObject(i).getString("link");
					if (jsonimg.getJSONObject(i).has("UserId"))
						iduserimg = jsonimg.getJSONObject(i).getString("UserId");
					linkimg.add(new objImage(idimg, linkaimg, iduserimg, ""));
				}
			}
			// The post's HTML is parsed into a Spannable with link underlines removed before it is
			// stored.
			Spannable noidung = Constanst.stripUnderlines(Constanst.parseHtml(content));
			arrBaiDang.add(new objBaiDang(id, commentcount, noidung, timespan, isliked, likecount, avatar, fullname, linkimg));
		}
		// A next page only needs the adapter told that its list grew; a first page or refresh may
		// have a new arrBaiDang object, so a new adapter is set on the list.
		if (isloadingnext) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new TimeLineAdapter(this, this, R.layout.item_timeline, arrBaiDang, iduser);
			adapter.setOnClickServiesListerner(this);
			lvViewTimeline.setAdapter(adapter);
		}
		// A short page marks the end: 20 posts keep paging on, 7 posts stop it.
		if (json.length() < 20) {
			isnext = false;
		} else {
			isnext = true;
		}

	}

	/**
	 * Dispatches each reply on its Typer. Whatever the type, and even when the JSON is null or
	 * fails to parse, the paging flags are cleared and the refresh spinner stops at the end.
	 */
	@Override
	public void onResultData(obNetwork result) {
		JSONObject json = result.mJson;
		if (json != null) {
			try {
				if (result.mTyper == Typer.THONGTINUSER) {
					ParserDataUser(json.getJSONObject("data"));
				} else if (result.mTyper == Typer.LOADBAIDANG) {
					ParserDataTimKiemHome(json.getJSONArray("data"));
				} else if (result.mTyper == Typer.TONGSOIMAGE) {
					// optInt gives 0 when count is missing, so the label then reads a zero count.
					int count = json.optInt("count");
					String image = json.optString("image");
					tvSoluonganh.setText("Ảnh (" + count + ")");
					Constanst.imageLoader.displayImage(image, ivalbum);

				}else if(result.mTyper == Typer.XOA_BAIDANG){
					// Any status other than 404 counts as removed: page 1 is fetched again and the
					// list is emptied at once. The server message is shown in both cases.
					if(result.mJson.getInt("status")!=404){
						ConnectNetwork con1 = new ConnectNetwork(this);
						con1.setOnNetWorkCallBack(this);
						con1.setmyURL(myURL.URLPOST);
						con1.setTyper(Typer.LOADBAIDANG);
						con1.execute("getpost&id=" + iduser + "&p=1&ssid=" + objTaiKhoan.tkkey);
						currpage = 1;
						if (arrBaiDang != null) {
							arrBaiDang.clear();
						}
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(this, result.mJson.optString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// isloading is cleared by a reply of any Typer, including user info or album totals.
		isloading = false;
		isloadingnext = false;
		lvtimeline.onRefreshComplete();
	}

	/**
	 * For a failed next page, currpage goes back by one so the next scroll asks for the same page
	 * again, for example 3 back to 2.
	 */
	@Override
	public void onErrorData(Typer type) {
		Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
		if (type == Typer.LOADBAIDANG) {
			// A failed first page leaves an emptied or unchanged list; notifying the adapter
			// redraws it as it now stands.
			if (isloadingnext) {
				currpage--;
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		isloading = false;
		isloadingnext = false;
		lvtimeline.onRefreshComplete();
	}

	/**
	 * Routes each header and toolbar click; BaseActivity's handler runs first.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btn_back) {
			finish();
		}else if (v == llalbum) {
			Intent intent = new Intent(this, TimeLineAlbum.class);
			intent.putExtra("id",objTaiKhoan._id);
			intent.putExtra("isme",true);
			startActivity(intent);
		} else if (v == llthongtin) {
			// aUser holds the reply's city, job, marital status and birth date when user info has
			// arrived, or only the extras before that.
			if(aUser!=null){
				Intent intent = new Intent(this, ViewThongTinUserChiTiet.class);
				intent.putExtra("iduser", aUser.getId());
				intent.putExtra("noisong", aUser.getCity());
				intent.putExtra("nghenghiep", aUser.getJob());
				intent.putExtra("honnhan", aUser.getHonNhan());
				intent.putExtra("ngaysinh", aUser.getNamSinh());
				intent.putExtra("sothich", "");
				intent.putExtra("isme", true);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, ViewThongTinUserChiTiet.class);
				intent.putExtra("iduser", iduser);
				intent.putExtra("isme", true);
				startActivity(intent);
			}

		} else if (v == llchiasecamxuc) {
			Intent intent = new Intent(this, ChiaSeCamXuc.class);
			intent.putExtra("id", iduser);
			intent.putExtra("avatar", avatar);
			intent.putExtra("fullname", fullname);

			// The timeline is finished before the sharing screen opens, so going back from there
			// does not return to this instance.
			finish();
			startActivity(intent);
		} else if (v == llchiaseanh) {
			Intent intent = new Intent(this, ChiaSeHinhAnh.class);
			intent.putExtra("id", iduser);
			intent.putExtra("avatar", avatar);
			intent.putExtra("fullname", fullname);

			finish();
			startActivity(intent);
		} else if (v == ivavatar) {
			
			// dialog.show() does not block, so ispostavatar is set before the user can tap any
			// option in the photo dialog.
			showChonPhoto();
			ispostavatar = INT_AVATAR;
		}else if (v == ivcover) {
			showChonPhoto();
			ispostavatar = INT_BANNER;
		} else if (v == btn_edit) {
			DialogCapNhatTrangThai dialog = new DialogCapNhatTrangThai(this,this);
			dialog.show();
		}

	}

	/**
	 * Offers three choices for the avatar or cover: take a photo, pick one from the gallery, or
	 * view the current one full screen. The first two lead to onActivityResult.
	 */
	public void showChonPhoto() {
		final myDialog dialog = new myDialog(this);
		dialog.setContentView(R.layout.dialog_photo);
		dialog.setCancelable(true);

		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LinearLayout llthuvien = (LinearLayout) dialog.findViewById(R.id.llthuvienanh);
		LinearLayout llcamera = (LinearLayout) dialog.findViewById(R.id.llcamera);
		LinearLayout llxemanh = (LinearLayout) dialog.findViewById(R.id.llthuvien_viewanh);

		ImageButton btn_close = (ImageButton) dialog.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		llcamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A timestamp in the name gives each capture its own file in the root of external
				// storage.
				mediaFile = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "mfriend_camera" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaFile);
				startActivityForResult(intent, Constanst.PICK_FROM_CAMERA);
			}
		});
		llthuvien.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, Constanst.PICK_FROM_FILE);
			}
		});
		llxemanh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The view option shows the avatar when ispostavatar is 1 and the cover for any
				// other value, in a one-item list opened at position 0.
				if (ispostavatar == INT_AVATAR) {
					objImage obj = new objImage(avatarId, aUser.getAvatar(), aUser.getId(), "");
					ArrayList<objImage> data = new ArrayList<objImage>();
					data.add(obj);

					Intent intent = new Intent(TimelineMe.this, ImageViewFull.class);
					intent.putParcelableArrayListExtra("data", data);
					intent.putExtra("position", 0);
					intent.putExtra("iduser", iduser);
					startActivity(intent);
				} else {
					objImage obj = new objImage(coveravatarId, aUser.getCoverAvatar(), aUser.getId(), "");
					ArrayList<objImage> data = new ArrayList<objImage>();
					data.add(obj);

					Intent intent = new Intent(TimelineMe.this, ImageViewFull.class);
					intent.putParcelableArrayListExtra("data", data);
					intent.putExtra("position", 0);
					intent.putExtra("iduser", iduser);
					startActivity(intent);
				}
			}
		});

		dialog.show();
	}

	// Saves the cropped image to external storage, then offers to upload it
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void saveImageToSDCard(Bitmap finalBitmap) {

		try {
			// The folder is created when absent, and a timestamped name gives each crop its own
			// file; JPEG quality 100 keeps the crop at full quality.
			String db = Environment.getExternalStorageDirectory().toString() + "/mFriend/Avatar/";
			File dir = new File(db);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String fname = "avatar_" + System.currentTimeMillis() + ".jpg";
			File file = new File(db + fname);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			this.showThongBaoLuuAnh(finalBitmap, file.toString());

		} catch (Exception e) {
			Toast.makeText(this, "Lưu ảnh không thành công.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads the chosen picture into a crop view sized to ispostavatar, lets the user rotate it in
	 * 90-degree steps, and on crop saves the result, which then opens the upload dialog.
	 */
	public void showThongBaoCatAnh(Uri mImageCaptureUri) {
		final myDialog dialog = new myDialog(this);
		dialog.setContentView(R.layout.dialog_catanh);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(Constanst.metrics.widthPixels - 10, LayoutParams.WRAP_CONTENT);

		ImageButton btn_close = (ImageButton) dialog.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TypefaceButton btn_pop_xoayanh = (TypefaceButton) dialog.findViewById(R.id.btn_xoay);
		TypefaceButton btn_pop_catanh = (TypefaceButton) dialog.findViewById(R.id.btn_catanh);
		final CropImageView cropImageView = (CropImageView) dialog.findViewById(R.id.CropImageView);
		try {
			Bitmap bitmap;
			// An avatar is decoded with a requested size of 128; a cover is decoded with 940 and
			// then scaled below.
			if (ispostavatar == INT_AVATAR) {
				bitmap = Constanst.decodeSampledBitmapFromResource(128, mImageCaptureUri, TimelineMe.this);
			} else {
				// Shrinks the cover to fit the screen with a 100-pixel width and 200-pixel height
				// margin, keeping its aspect ratio. With a 1080x1920 screen and a 1880x560 bitmap,
				// w becomes 980 and h becomes 560*980/1880 = 291.
				Bitmap bitmap1=Constanst.decodeSampledBitmapFromResource(940, mImageCaptureUri, TimelineMe.this);
				int w=bitmap1.getWidth();
				int h=bitmap1.getHeight();
				
				// When the width fits but the height does not, height is capped first and width
				// follows from the same ratio; a bitmap that already fits keeps its size.
				if(w>Constanst.metrics.widthPixels - 100){
					
						w=Constanst.metrics.widthPixels - 100;
						h=bitmap1.getHeight() * w / bitmap1.getWidth();

						if(h>Constanst.metrics.heightPixels - 200){
							h=Constanst.metrics.heightPixels - 200;
							w=bitmap1.getWidth() * h / bitmap1.getHeight();
						}
				}else if(h>Constanst.metrics.heightPixels - 200){
					
					h=Constanst.metrics.heightPixels - 200;
					w=bitmap1.getWidth() * h / bitmap1.getHeight();
					
				}
				bitmap = Bitmap.createScaledBitmap(bitmap1, w,h, true);
			}

			cropImageView.setImageBitmap(bitmap);
			// Avatars are cropped square and covers at 940:280; with any other ispostavatar value
			// the crop frame is free.
			if (ispostavatar == INT_AVATAR) {
				cropImageView.setAspectRatio(128, 128);
				cropImageView.setFixedAspectRatio(true);
			} else if (ispostavatar == INT_BANNER) {
				cropImageView.setAspectRatio(940, 280);
				cropImageView.setFixedAspectRatio(true);
			} else {
				cropImageView.setAspectRatio(50, 50);
				cropImageView.setFixedAspectRatio(false);
			}

		} catch (FileNotFoundException e) {
			// If the picture cannot be opened, the dialog, which was not yet shown, is dismissed
			// and nothing else happens.
			dialog.dismiss();
			e.printStackTrace();
			return;
		}

		btn_pop_xoayanh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cropImageView.rotateImage(90);
			}
		});

		// Saving runs before the crop dialog closes; saveImageToSDCard opens the upload dialog
		// itself, or shows a toast on failure.
		btn_pop_catanh.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Bitmap croppedImage = cropImageView.getCroppedImage();
				saveImageToSDCard(croppedImage);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Previews the saved crop and uploads that file when confirmed; only the button label differs
	 * for a cover.
	 */
	public void showThongBaoLuuAnh(Bitmap bitmap, final String mImagefile) {
		final myDialog dialog = new myDialog(this);
		dialog.setContentView(R.layout.dialog_postavatar);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(Constanst.metrics.widthPixels - 10, LayoutParams.WRAP_CONTENT);

		ImageButton btn_close = (ImageButton) dialog.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TypefaceButton btn_luu = (TypefaceButton) dialog.findViewById(R.id.btn_luu);
		// Only the cover gets its own button label; the avatar keeps the layout's text.
		if (ispostavatar == INT_BANNER) {
			btn_luu.setText("Lưu Bìa");
		}

		ImageView CropImageView = (ImageView) dialog.findViewById(R.id.CropImageView);
		CropImageView.setImageBitmap(bitmap);

		btn_luu.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				dialog.dismiss();

				// This activity is passed as the upload callback, so BeginLoading, UploadProgess
				// and EndLoading below follow this request.
				ConnectPostAvatarNetwork con1 = new ConnectPostAvatarNetwork(TimelineMe.this, "https://social-app.example/incoming_media.php", TimelineMe.this);
				con1.setTyper(Typer.POSTAVATAR);
				// The second argument names the upload field; with ispostavatar at 0 no upload is
				// started.
				if (ispostavatar == INT_AVATAR) {
					con1.execute(mImagefile, "avatar");
				} else if (ispostavatar == INT_BANNER) {
					con1.execute(mImagefile, "coveravatar");
				}
			}
		});

		dialog.show();
	}

	// The camera's file and the picture's use are kept in case the screen is recreated while the
	// camera or the gallery is open.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mediaFile", mediaFile);
		outState.putInt("ispostavatar", ispostavatar);
	}

	/**
	 * A cancelled camera or gallery intent is ignored. A capture is read from the saved mediaFile;
	 * a gallery pick is read from the returned intent's data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {

			case Constanst.PICK_FROM_CAMERA:
				showThongBaoCatAnh(mediaFile);
				break;
			case Constanst.PICK_FROM_FILE:
				Uri selectedImageUri = data.getData();
				showThongBaoCatAnh(selectedImageUri);
				break;

			}
		}
	}

	/**
	 * Shows a cancelable horizontal bar from 0 to 100 that UploadProgess moves forward.
	 */
	@Override
	public void BeginLoading() {
		progressUploadBar = new ProgressDialog(this);
		progressUploadBar.setCancelable(true);
		progressUploadBar.setMessage("Uploading ...");
		progressUploadBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressUploadBar.setProgress(0);
		progressUploadBar.setMax(100);
		progressUploadBar.show();
	}

	/**
	 * Reads mss, status and url from the upload reply; if any is missing, getString or getInt
	 * throws and nothing is updated. Each path ends by resetting ispostavatar to 0.
	 */
	@Override
	public void EndLoading(obNetwork result) {
		if (progressUploadBar != null && progressUploadBar.isShowing()) {
			progressUploadBar.dismiss();
			progressUploadBar = null;
		}
		if (result != null) {
			JSONObject jsonObject = result.mJson;
			if (jsonObject != null) {
				try {
					String mss = jsonObject.getString("mss");
					int status = jsonObject.getInt("status");
					String link_avatar = jsonObject.getString("url");
					Toast.makeText(this, mss, Toast.LENGTH_SHORT).show();
					// The message is shown for any status, but images and cached data change only
					// on 200.
					if (status == 200) {
						
						if(ispostavatar ==INT_AVATAR){
							Constanst.imageLoader.displayImage(link_avatar, ivavatar);
							aUser.setAvatar(link_avatar);
							// The new avatar is also stored on objTaiKhoan and on every post
							// already loaded, so their rows show it without reloading.
							objTaiKhoan.avatar = link_avatar;
							avatar=link_avatar;
							if (arrBaiDang!=null) {
								
								for(int i=0;i<arrBaiDang.size();i++){
									arrBaiDang.get(i).setAvatar(link_avatar);
								}
								if(adapter!= null){
									adapter.notifyDataSetChanged();
								}else{
									adapter = new TimeLineAdapter(this, this, R.layout.item_timeline,arrBaiDang,iduser);
									adapter.setOnClickServiesListerner(this);
									lvViewTimeline.setAdapter(adapter);
								}
							}
						}else if(ispostavatar==INT_BANNER){
							Constanst.imageLoader.displayImage(link_avatar, ivcover);
							aUser.setCoverAvatar(link_avatar);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "Tải ảnh avatar không thành công.", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "Tải ảnh avatar không thành công.", Toast.LENGTH_SHORT).show();
		}
		ispostavatar = 0;
	}

	/**
	 * The update runs on the UI thread, since the dialog may only be changed there; it needs
	 * BeginLoading to have created the bar first.
	 */
	@Override
	public void UploadProgess(final int progess) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressUploadBar.setProgress(progess);
			}
		});

	}

	/**
	 * Called when the status dialog opened from btn_edit closes; the new text goes to the header,
	 * aUser and objTaiKhoan.
	 */
	@Override
	public void onDismiss(TyperDismiss typer, String data) {
		tvUserMess.setText(data);
		aUser.setMessagestatus(data);
		objTaiKhoan.messagestatus=data;
	}

	@Override
	public void onClickServies(TyperNotify type, String idbaiviet) {
		super.onClickServies(type, idbaiviet);
	}

	/**
	 * Every resume, including the first after onCreate, resets paging and loads page 1 again. The
	 * list is cleared at once, so the old posts disappear until the reply arrives.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		currpage = 1;
		isnext = true;
		isloading = true;
		isloadingnext = false;
		ConnectNetwork con1 = new ConnectNetwork(this);
		con1.setOnNetWorkCallBack(this);
		con1.setmyURL(myURL.URLPOST);
		con1.setTyper(Typer.LOADBAIDANG);
		con1.execute("getpost&id=" + iduser + "&limit=20&p=1&ssid=" + objTaiKhoan.tkkey);
		if (arrBaiDang != null) {
			arrBaiDang.clear();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Action id 2 asks the server to remove the post, and the XOA_BAIDANG branch of onResultData
	 * handles the reply. Any other id opens the edit dialog for that post.
	 */
	@Override
	public void OnClickItemAction(final objBaiDang obj, int actionid) {
		if(obj!=null){
			if(actionid==2){
				ConnectNetwork con1 = new ConnectNetwork(this);
				con1.setOnNetWorkCallBack(this);
				con1.setmyURL(myURL.URLPOST);
				con1.setTyper(Typer.XOA_BAIDANG);
				con1.execute("removepost&pid=" + obj.getId() + "&p=1&ssid=" + objTaiKhoan.tkkey);
			}else{
				// Once the edit dialog closes, page 1 is fetched again and the list is emptied,
				// the same way as after a removal.
				DialogUpdateStatus myUpdate =new DialogUpdateStatus(this,new myOnDismissListener() {
					
					@Override
					public void onDismiss(TyperDismiss typer, String data) {
						ConnectNetwork con1 = new ConnectNetwork(TimelineMe.this);
						con1.setOnNetWorkCallBack(TimelineMe.this);
						con1.setmyURL(myURL.URLPOST);
						con1.setTyper(Typer.LOADBAIDANG);
						con1.execute("getpost&id=" + iduser + "&p=1&ssid=" + objTaiKhoan.tkkey);
						currpage = 1;
						if (arrBaiDang != null) {
							arrBaiDang.clear();
						}
						adapter.notifyDataSetChanged();
					}
				},obj);
				myUpdate.show();
			}

		}
	}
}
