/*
 * Shows another user's profile as a header (avatar, cover, status line, photo count, friend, chat,
 * info and block actions) above a pull-to-refresh list of that user's posts, loaded page by page.
 * Each request goes through a ConnectNetwork tagged with a Typer and calls back into this
 * activity, and onResultData dispatches on that tag to parse profile data, posts, the media total,
 * friend and block replies and post deletion. The fields isloading, isloadingnext, isnext and
 * currpage are shared by the refresh, scroll, result and error paths: a request sets isloading,
 * and the result callback and most error paths clear it, so a new load starts only when none is
 * pending. onResume reloads page 1 whenever the screen comes to the front.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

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
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.network.obNetwork.myURL;
import com.ralrerio.mfriend.object.ActionItem;
import com.ralrerio.mfriend.object.objBaiDang;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.object.objUser;
import com.ralrerio.mfriend.ui.DialogDangNhap;
import com.ralrerio.mfriend.ui.DialogUpdateStatus;
import com.ralrerio.mfriend.ui.QuickActionUI;
import com.ralrerio.mfriend.ui.QuickActionUI.OnActionItemClickListener;
import com.ralrerio.mfriend.ui.RoundedImageView;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Timeline extends BaseActivity implements INetworkCallback,
		OnClickItemActionListerner {
	private TimeLineAdapter adapter = null;
	private ImageButton btn_back, btn_edit;
	private PullToRefreshListView lvtimeline;
	private ListView lvViewTimeline;
	private ArrayList<objBaiDang> arrBaiDang;
	/**
	 * isnext holds whether the last page was full, so another may exist; isloading starts true so
	 * neither listener fires a request before the first post response arrives.
	 */
	private boolean isnext = true, isloading = true;
	/**
	 * One-based page number sent as the p parameter of getpost; raised by the scroll listener and
	 * reset to 1 by every full reload.
	 */
	private int currpage = 1;
	private RoundedImageView ivavatar;
	private ImageView ivcover, ivalbum;
	private TypefaceTextView tvUserName, tvUserMess, tvSoluonganh, tvketban;
	private LinearLayout llalbum, llthongtin, llketban, llchatngay, llmore;
	/**
	 * Filled from the launching intent; the fullname extra must be present, since its length is
	 * read when the header is built. avatar and fullname are later overwritten by the profile
	 * response.
	 */
	private String iduser, fullname, userName, avatar;
	private QuickActionUI popupMore;
	private objUser aUser;
	/**
	 * True only while a next-page request is pending; it decides whether parsed posts are appended
	 * to the current adapter and whether a failure rolls currpage back.
	 */
	private boolean isloadingnext = false;
	/**
	 * Starts empty so the length check in ParserDataUser still works when the response has no
	 * coveravatar key.
	 */
	String coveravatar = "";
	/**
	 * Ids passed to the full-screen image viewer together with the avatar or cover link.
	 */
	private String avatarId, avatarAlbumId, coveravatarId, coveravatarAlbumId;

	@Override
	protected boolean isServiceRequired() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_timeline);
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
		btn_edit.setBackgroundResource(R.drawable.btn_addchatxml);
		lvtimeline = (PullToRefreshListView) findViewById(R.id.lvtimeline);
		lvViewTimeline = lvtimeline.getRefreshableView();
		// Profile request; its reply is handled in onResultData, which writes to header views that
		// are assigned further down in this method.
		ConnectNetwork con = new ConnectNetwork(this);
		con.setOnNetWorkCallBack(this);
		con.setTyper(Typer.THONGTINUSER);
		con.execute("getuserinfo&by=_id&val=" + iduser + "&ssid="
				+ objTaiKhoan.tkkey);

		// Media total request uses a complete URL (myURL.ALLURL) instead of an action string; its
		// reply sets the photo count label and the album thumbnail.
		ConnectNetwork con2 = new ConnectNetwork(this);
		con2.setOnNetWorkCallBack(this);
		con2.setTyper(Typer.TONGSOIMAGE);
		con2.setmyURL(myURL.ALLURL);
		con2.execute("https://mfriend.example/"
				+ "incoming_media.php?act=totalmedia&id=" + iduser + "&ssid="
				+ objTaiKhoan.tkkey);

		// No post request is made here: the first page is fetched by onResume, which runs after
		// onCreate, and isloading stays true until that reply arrives.
		arrBaiDang = new ArrayList<objBaiDang>();
		currpage = 1;
		isnext = true;
		isloading = true;
		isloadingnext = false;

		lvtimeline
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull during a pending request starts nothing; the pending request's
						// callback then ends the refresh indicator.
						if (!isloading) {
							ConnectNetwork con = new ConnectNetwork(Timeline.this);
							con.setOnNetWorkCallBack(Timeline.this);
							con.setTyper(Typer.THONGTINUSER);
							con.execute("getuserinfo&by=_id&val=" + iduser
									+ "&ssid=" + objTaiKhoan.tkkey);
							// A new list replaces arrBaiDang while the adapter still holds the old
							// one; because isloadingnext is false, the reply builds a new adapter
							// over this new list.
							arrBaiDang = new ArrayList<objBaiDang>();
							currpage = 1;
							isnext = true;
							isloading = true;
							isloadingnext = false;

							ConnectNetwork con1 = new ConnectNetwork(Timeline.this);
							con1.setOnNetWorkCallBack(Timeline.this);
							con1.setmyURL(myURL.URLPOST);
							con1.setTyper(Typer.LOADBAIDANG);
							con1.execute("getpost&id=" + iduser + "&p=1&ssid="
									+ objTaiKhoan.tkkey);
						}
					}
				});

		lvtimeline.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Example: page 1 returns 20 posts, so isnext is true; reaching the end then sets
				// currpage to 2 and requests p=2.
				if (isnext) {
					if (!isloading) {
						currpage++;
						isloadingnext = true;
						isloading = true;
						ConnectNetwork con1 = new ConnectNetwork(Timeline.this);
						con1.setOnNetWorkCallBack(Timeline.this);
						con1.setmyURL(myURL.URLPOST);
						con1.setTyper(Typer.LOADBAIDANG);
						con1.execute("getpost&id=" + iduser + "&p=" + currpage
								+ "&ssid=" + objTaiKhoan.tkkey);
					}
				}
			}
		});

		// The header is inflated without a parent and added before setAdapter, because older
		// Android versions reject addHeaderView once an adapter is set.
		final View headerView = getLayoutInflater().inflate(
				R.layout.header_timeline, null);
		ivavatar = (RoundedImageView) headerView.findViewById(R.id.ivavatar);
		Constanst.imageLoader.displayImage(avatar, ivavatar);
		tvUserName = (TypefaceTextView) headerView
				.findViewById(R.id.tvUserName);
		// An empty full name falls back to the account name.
		if (fullname.length() < 1) {
			tvUserName.setText(userName);
		} else {
			tvUserName.setText(fullname);
		}

		tvUserMess = (TypefaceTextView) headerView
				.findViewById(R.id.tvUserMess);
		ivcover = (ImageView) headerView.findViewById(R.id.ivcover);
		ivalbum = (ImageView) headerView.findViewById(R.id.ivalbum);
		tvSoluonganh = (TypefaceTextView) headerView
				.findViewById(R.id.tvSoluonganh);
		// Placeholder count until the media total reply arrives.
		tvSoluonganh.setText("Ảnh (0)");
		llalbum = (LinearLayout) headerView.findViewById(R.id.llalbum);
		llalbum.setOnClickListener(this);
		llthongtin = (LinearLayout) headerView.findViewById(R.id.llthongtin);
		llthongtin.setOnClickListener(this);

		llchatngay = (LinearLayout) headerView.findViewById(R.id.llchatngay);
		llchatngay.setOnClickListener(this);
		llketban = (LinearLayout) headerView.findViewById(R.id.llketban);
		llketban.setOnClickListener(this);
		tvketban = (TypefaceTextView) headerView.findViewById(R.id.tvketban);
		llmore = (LinearLayout) headerView.findViewById(R.id.llmore);
		llmore.setOnClickListener(this);

		lvViewTimeline.addHeaderView(headerView);
		adapter = new TimeLineAdapter(Timeline.this, this,
				R.layout.item_timeline, arrBaiDang, iduser);
		adapter.setOnClickServiesListerner(this);
		lvViewTimeline.setAdapter(adapter);

		ivavatar.setOnClickListener(this);
		ivcover.setOnClickListener(this);
	}

	/**
	 * Fills the header from the profile reply and builds aUser, which most header actions need;
	 * until it exists, chat, friend and image taps do nothing, while album and info fall back to
	 * iduser. A non-numeric status or isfriend throws JSONException, which onResultData catches,
	 * leaving aUser unchanged.
	 */
	private void ParserDataUser(JSONObject jsonObject) throws JSONException {
		String id = "", city = "", namsinh = "", job = "", maritalstatus = "", username = "", messagestatus = "";
		int status = 0, isfriend = 0;
		if (jsonObject.has("_id"))
			id = jsonObject.optString("_id");
		// avatar and fullname are overwritten here and then used as the author of every post
		// parsed afterwards.
		avatar = jsonObject.optString("avatar");
		avatarId = jsonObject.optString("avatarId");
		coveravatarId = jsonObject.optString("coveravatarId");
		if (jsonObject.has("city"))
			city = jsonObject.optString("city");
		if (jsonObject.has("dob"))
			namsinh = jsonObject.optString("dob");
		fullname = jsonObject.optString("fullname");
		if (jsonObject.has("job"))
			job = jsonObject.optString("job");
		if (jsonObject.has("maritalstatus"))
			maritalstatus = jsonObject.optString("maritalstatus");
		if (jsonObject.has("status"))
			status = jsonObject.getInt("status");
		if (jsonObject.has("username"))
			username = jsonObject.optString("username");
		if (jsonObject.has("coveravatar"))
			coveravatar = jsonObject.optString("coveravatar");
		coveravatarId = jsonObject.optString("coveravatarId");
		coveravatarAlbumId = jsonObject.optString("coveravatarAlbumId");
		if (jsonObject.has("_id"))
			messagestatus = jsonObject.optString("messagestatus");
		String hobby = jsonObject.optString("hobby");
		// The literal text "null" counts as no cover too, since org.json optString returns "null"
		// for a JSON null value.
		if (coveravatar.length() > 0 && !coveravatar.equalsIgnoreCase("null")) {
			Constanst.imageLoader.displayImage(coveravatar, ivcover);
		} else {
			ivcover.setBackgroundResource(R.drawable.timeline_defualt);
		}

		if (jsonObject.has("isfriend"))
			isfriend = jsonObject.getInt("isfriend");

		tvUserMess.setText(messagestatus);
		// 1 and 0 get their own labels; any other value, such as 2, shows the request-sent label.
		if (isfriend == 1) {
			tvketban.setText("Hủy kết bạn");
		} else if (isfriend == 0) {
			tvketban.setText("Kết bạn");
		} else {
			tvketban.setText("Đã gửi lời mời kết bạn");
		}

		aUser = new objUser(id, avatar, city, namsinh, fullname, job,
				maritalstatus, status, username, coveravatar, messagestatus,
				isfriend, hobby, avatarAlbumId, avatarId, coveravatarAlbumId, coveravatarId);
		
	}

	/**
	 * Appends every post in the array to arrBaiDang; a null array, when the reply has no data
	 * array, leaves the list, adapter and isnext unchanged. Each post is given the profile's
	 * current avatar and fullname as its author.
	 */
	private void ParserDataTimKiemHome(JSONArray json) throws JSONException {
		if (json != null) {
			objBaiDang obj;
			for (int j = 0; j < json.length(); j++) {
				int commentcount = 0, isliked = 0, likecount = 0;
				long timespan = 0;
				String content = "", id = "";

				commentcount = json.getJSONObject(j).optInt("commentcount");
				isliked = json.getJSONObject(j).optInt("isliked");
				likecount = json.getJSONObject(j).optInt("likecount");
				timespan = json.getJSONObject(j).optLong("timespan");
				id = json.getJSONObject(j).optString("_id");
				if (json.getJSONObject(j).has("content_full"))
					content = json.getJSONObject(j).optString("content_full");
				ArrayList<objImage> linkimg = new ArrayList<objImage>();
				if (json.getJSONObject(j).has("listimage")) {
					JSONArray jsonimg = json.getJSONObject(j).getJSONArray(
							"listimage");

					for (int i = 0; i < jsonimg.length(); i++) {
						String idimg = "", linkaimg = "", iduserimg = "";
						// Images without a UserId default to the profile owner.
						iduserimg = iduser;
						if (jsonimg.getJSONObject(i).has("id"))
							idimg = jsonimg.getJSONObject(i).optString("id");
						if (jsonimg.getJSONObject(i).has("link"))
							linkaimg = jsonimg.getJSONObject(i).optString(
									"link");
						if (jsonimg.getJSONObject(i).has("UserId"))
							iduserimg = jsonimg.getJSONObject(i).optString(
									"UserId");
						linkimg.add(new objImage(idimg, linkaimg, iduserimg, ""));
					}
				}
				// Post content is parsed as HTML and link underlines are removed before display.
				Spannable noidung = Constanst.stripUnderlines(Constanst
						.parseHtml(content));
				obj = new objBaiDang(id, commentcount, noidung, timespan, isliked,
						likecount, avatar, fullname, linkimg);
				arrBaiDang.add(obj);
			}
			// A next page only grows the list the adapter already holds; a fresh load rebinds a
			// new adapter, because a refresh may have replaced arrBaiDang with a list the old
			// adapter does not hold.
			if (isloadingnext == true) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new TimeLineAdapter(Timeline.this, this,
						R.layout.item_timeline, arrBaiDang, iduser);
				adapter.setOnClickServiesListerner(this);
				lvViewTimeline.setAdapter(adapter);
			}

			// a full page of 20 posts means more pages may follow
			if (json.length() >= 20) {
				isnext = true;
			} else {
				// Example: a page of 7 posts sets isnext to false, so scrolling to the end
				// requests nothing more until a reload.
				isnext = false;
			}
		}
	}

	/**
	 * Dispatches on the request's Typer; whether json is null or a JSONException is thrown, the
	 * loading flags are cleared and the refresh indicator ends afterwards.
	 */
	@Override
	public void onResultData(obNetwork result) {
		JSONObject json = result.mJson;
		if (json != null) {
			try {
				if (result.mTyper == Typer.THONGTINUSER) {
					ParserDataUser(json.optJSONObject("data"));
				} else if (result.mTyper == Typer.LOADBAIDANG) {
					ParserDataTimKiemHome(json.optJSONArray("data"));
				} else if (result.mTyper == Typer.TONGSOIMAGE) {
					// A missing or non-numeric count throws, so the label and thumbnail keep their
					// old values.
					int count = json.getInt("count");
					String image = json.optString("image");
					tvSoluonganh.setText("Ảnh (" + count + ")");
					Constanst.imageLoader.displayImage(image, ivalbum);
				} else if (result.mTyper == Typer.KETBAN) {
					// Storing data_status in aUser decides whether the next tap on the friend
					// button sends add or remove; aUser is set here because KETBAN is only sent
					// once it exists.
					int data_status = json.getInt("data_status");
					String mss = json.optString("mss");
					Toast.makeText(Timeline.this, mss, Toast.LENGTH_SHORT)
							.show();
					aUser.setisFriend(data_status);
					if (data_status == 1) {
						tvketban.setText("Hủy kết bạn");
					} else if (data_status == 0 || data_status == 3) {
						tvketban.setText("Kết bạn");
					} else {
						tvketban.setText("Đã gửi lời mời kết bạn");
					}
				} else if (result.mTyper == Typer.CHAN) {
					String mss = json.optString("mss");
					int status = json.getInt("status");
					Toast.makeText(Timeline.this, mss, Toast.LENGTH_SHORT)
							.show();
				} else if (result.mTyper == Typer.XOA_BAIDANG) {
					// Status 404 leaves the list as it is; any other status reloads page 1 and
					// empties the list at once, and the server message is shown in both cases.
					if (result.mJson.getInt("status") == 404) {

					} else {
						ConnectNetwork con1 = new ConnectNetwork(Timeline.this);
						con1.setOnNetWorkCallBack(Timeline.this);
						con1.setmyURL(myURL.URLPOST);
						con1.setTyper(Typer.LOADBAIDANG);
						con1.execute("getpost&id=" + iduser + "&p=1&ssid="
								+ objTaiKhoan.tkkey);
						currpage = 1;
						if (arrBaiDang != null)
							arrBaiDang.clear();
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(Timeline.this,
							result.mJson.optString("message"),
							Toast.LENGTH_LONG).show();

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Releasing the flags here lets the refresh and scroll listeners start new requests.
		isloading = false;
		isloadingnext = false;
		lvtimeline.onRefreshComplete();
	}

	@Override
	public void onErrorData(Typer type) {
		if (type == Typer.CHAN) {
			Toast.makeText(Timeline.this, "Chặn không thành công.",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(Timeline.this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT)
					.show();
			if (type == Typer.LOADBAIDANG) {
				// A failed next page rolls currpage back, so the next scroll retries the same
				// page: if page 3 fails, currpage returns to 2 and the next scroll asks for 3
				// again.
				if (isloadingnext)
					currpage--;
				else
					adapter.notifyDataSetChanged();
			}
			isloading = false;
			isloadingnext = false;
			lvtimeline.onRefreshComplete();

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == btn_back) {
			finish();

		} else if (v == llalbum) {
			Intent intent = new Intent(Timeline.this, TimeLineAlbum.class);
			// Before the profile reply arrives, the id from the intent is used.
			intent.putExtra("id", aUser != null ? aUser.getId() : iduser);
			intent.putExtra("isme", false);
			startActivity(intent);

		} else if (v == llthongtin) {
			// With the profile loaded the detail screen gets its fields; otherwise only the id is
			// passed.
			if (aUser != null) {
				Intent intent = new Intent(this, ViewThongTinUserChiTiet.class);
				intent.putExtra("iduser", aUser.getId());
				intent.putExtra("noisong", aUser.getCity());
				intent.putExtra("nghenghiep", aUser.getJob());
				intent.putExtra("honnhan", aUser.getHonNhan());
				intent.putExtra("ngaysinh", aUser.getNamSinh());
				intent.putExtra("sothich", aUser.getHotby());
				intent.putExtra("isme", false);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Timeline.this,
						ViewThongTinUserChiTiet.class);
				intent.putExtra("iduser", iduser);
				intent.putExtra("isme", false);
				startActivity(intent);
			}
		} else if (v == llchatngay && aUser != null) {
			Intent myIntent = new Intent(this, ChatScreen.class);
			myIntent.putExtra("_id", aUser.getId());
			// An empty full name falls back to the account name, as in the header.
			if (aUser.getFullName().length() > 0) {
				myIntent.putExtra("fullname", aUser.getFullName());
			} else {
				myIntent.putExtra("fullname", aUser.getUserName());
			}
			myIntent.putExtra("avatar", aUser.getAvatar());
			startActivity(myIntent);
			overridePendingTransition(R.anim.popup_left_to_right,
					R.anim.popup_right_to_left);

		} else if (v == llketban) {
			// Not logged in opens the login dialog; logged in with no profile loaded does nothing.
			// States 1 and 2 send a remove request, 0 and 3 send an add, and any other state sends
			// nothing.
			if (objTaiKhoan.isdangnhap && aUser != null) {
				if (aUser.getisFriend() == 1 || aUser.getisFriend() == 2) {
					ConnectNetwork con2 = new ConnectNetwork(Timeline.this);
					con2.setOnNetWorkCallBack(this);
					con2.setTyper(Typer.KETBAN);
					con2.setmyURL(myURL.ALLURL);
					con2.execute("https://mfriend.example/"
							+ "incoming.php?act=friendconnect&id=" + iduser
							+ "&t=remove&ssid=" + objTaiKhoan.tkkey);
				} else if (aUser.getisFriend() == 0 || aUser.getisFriend() == 3) {
					ConnectNetwork con2 = new ConnectNetwork(Timeline.this);
					con2.setOnNetWorkCallBack(this);
					con2.setTyper(Typer.KETBAN);
					con2.setmyURL(myURL.ALLURL);
					con2.execute("https://mfriend.example/"
							+ "incoming.php?act=friendconnect&id=" + iduser
							+ "&t=add&ssid=" + objTaiKhoan.tkkey);
				}
			} else if (!objTaiKhoan.isdangnhap) {
				DialogDangNhap dialogDangNhap = new DialogDangNhap(Timeline.this);
				dialogDangNhap.show();
			}

		} else if (v == llmore) {
			Log.e("MF", "Click: " + ishowmore);
			// The popup is rebuilt on every open and anchored to the more button; a second tap
			// while it is open closes it.
			if (!ishowmore) {
				ishowmore = true;
				show_QuyenRiengTu();
				popupMore.show(llmore);
			} else {
				ishowmore = false;
				popupMore.dismiss();
			}
		} else if (v == ivavatar && aUser != null) {
			// Avatar and cover taps open the full-screen viewer with a single-image list at
			// position 0.
			objImage obj = new objImage(avatarId, aUser.getAvatar(),
					aUser.getId(), "");
			ArrayList<objImage> data = new ArrayList<objImage>();
			data.add(obj);
			Intent intent = new Intent(Timeline.this, ImageViewFull.class);
			intent.putParcelableArrayListExtra("data", data);
			intent.putExtra("position", 0);
			intent.putExtra("iduser", iduser);
			startActivity(intent);

		} else if (v == ivcover && aUser != null) {
			objImage obj = new objImage(coveravatarId, aUser.getCoverAvatar(),
					aUser.getId(), "");
			ArrayList<objImage> data = new ArrayList<objImage>();
			data.add(obj);
			Intent intent = new Intent(Timeline.this, ImageViewFull.class);
			intent.putParcelableArrayListExtra("data", data);
			intent.putExtra("position", 0);
			intent.putExtra("iduser", iduser);
			startActivity(intent);

		}
	}

	/**
	 * Tracks whether the more popup is open; reset by a tap on its item, by its dismiss listener
	 * and by the toggle in onClick.
	 */
	private boolean ishowmore = false;

	/**
	 * Builds a fresh popup holding one item with action id 0, which closes the popup and sends a
	 * block request for this profile's user.
	 */
	private void show_QuyenRiengTu() {
		final ActionItem more = new ActionItem(0, "Chặn");
		popupMore = new QuickActionUI(this, 1);
		popupMore.addActionItem(more);
		popupMore.setOnActionItemClickListener(new OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickActionUI source, int pos, int actionId) {
				if (actionId == 0) {
					ishowmore = false;
					popupMore.dismiss();
					ConnectNetwork con = new ConnectNetwork(Timeline.this);
					con.setOnNetWorkCallBack(Timeline.this);
					con.setTyper(Typer.CHAN);
					con.execute("blockact&uid=" + iduser + "&t=block&ssid="
							+ objTaiKhoan.tkkey);
				}
			}
		});
		popupMore.setOnDismissListener(new QuickActionUI.OnDismissListener() {
			@Override
			public void onDismiss() {
				ishowmore = false;
			}
		});
	}

	@Override
	public void onClickServies(TyperNotify type, String idbaiviet) {
		super.onClickServies(type, idbaiviet);
		if (type == TyperNotify.likepost) {
			sendAction("sendnotify", "likepost", idbaiviet, objTaiKhoan._id,
					iduser, "Thích chia sẻ của bạn");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		currpage = 1;
		isnext = true;
		isloading = true;
		isloadingnext = false;
		ConnectNetwork con1 = new ConnectNetwork(Timeline.this);
		con1.setOnNetWorkCallBack(Timeline.this);
		con1.setmyURL(myURL.URLPOST);
		con1.setTyper(Typer.LOADBAIDANG);
		con1.execute("getpost&id=" + iduser + "&p=1&ssid=" + objTaiKhoan.tkkey);
		if (arrBaiDang != null)
			arrBaiDang.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void OnClickItemAction(final objBaiDang obj, int actionid) {
		if (obj != null) {
			if (actionid == 2) {
				ConnectNetwork con1 = new ConnectNetwork(Timeline.this);
				con1.setOnNetWorkCallBack(Timeline.this);
				con1.setmyURL(myURL.URLPOST);
				con1.setTyper(Typer.XOA_BAIDANG);
				con1.execute("removepost&pid=" + obj.getId() + "&p=1&ssid="
						+ objTaiKhoan.tkkey);
			} else {
				DialogUpdateStatus myUpdate = new DialogUpdateStatus(this,
						new myOnDismissListener() {
							@Override
							public void onDismiss(TyperDismiss typer, String data) {
								ConnectNetwork con1 = new ConnectNetwork(Timeline.this);
								con1.setOnNetWorkCallBack(Timeline.this);
								con1.setmyURL(myURL.URLPOST);
								con1.setTyper(Typer.LOADBAIDANG);
								con1.execute("getpost&id=" + iduser + "&p=1&ssid="
										+ objTaiKhoan.tkkey);
								currpage = 1;
								if (arrBaiDang != null)
									arrBaiDang.clear();
								adapter.notifyDataSetChanged();
							}
						}, obj);
				myUpdate.show();
			}
		}
	}
}
