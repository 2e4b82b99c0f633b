/*
 * Shows another user's profile: a header with avatar, cover, name, status message, photo count and
 * action buttons sits above a pull-to-refresh list of that user's posts. onCreate reads the
 * profile id from the launching intent and starts ConnectNetwork requests. Each result returns
 * through onResultData, or through onErrorData on failure, and is dispatched on the Typer set on
 * its request. Posts load one page at a time. The refresh, last-item, resume, delete and edit
 * paths share currpage and the isloading, isloadingnext and isnext flags, so refresh and paging
 * wait for a running load, and each result either rebinds the adapter or notifies it. The header
 * actions open the album, info and chat screens, send or undo friend requests, and block the user.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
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
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineClick extends BaseActivity implements INetworkCallback,OnClickItemActionListerner{
	private PullToRefreshListView lvtimeline;
	private ListView lvViewTimeline;
	/**
	 * Posts shown in the list. The current adapter holds this same list, so clearing it and
	 * calling notifyDataSetChanged empties the view.
	 */
	private ArrayList<objBaiDang> arrBaiDang;
	private TimeLineAdapter adapter;
	private ImageButton btn_back;
	private RoundedImageView ivavatar;
	private TypefaceTextView tvUserName,tvUserMess,tvSoluonganh,tvketban;
	private ImageView ivcover,ivalbum;
	private LinearLayout llalbum,llthongtin,llchatngay,llketban,llmore;
	/**
	 * Id of the profile owner. Every request uses it, and it stands in for aUser's id while the
	 * profile has not loaded.
	 */
	private String  iduser;
    /**
     * isnext is true while a further page may exist. isloading is true while a post load is
     * running and blocks refresh and paging. isloadingnext marks that running load as an appended
     * page rather than a fresh list.
     */
    private boolean isnext=true,isloading=true,isloadingnext=false;
	/**
	 * Page number of the last post request, starting at 1.
	 */
	private int currpage=1;
	/**
	 * Stays null until the user info response is parsed, so handlers check it before use.
	 */
	private objUser aUser;
	private QuickActionUI popupMore;
	/**
	 * Tracks whether the block popup is open and is flipped on each tap of llmore.
	 */
	private boolean ishowmore=false;
	
	@Override
	protected boolean isServiceRequired() {
		return true;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_timeline);
        // The activity must be started with a data URI whose "id" query parameter holds the
        // profile owner's id.
        iduser=getIntent().getData().getQueryParameter("id");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		lvtimeline = (PullToRefreshListView) findViewById(R.id.lvtimeline);
		lvViewTimeline = lvtimeline.getRefreshableView();
		// User info and the photo count are requested one after the other here, and each result is
		// told apart in onResultData by its Typer.
		ConnectNetwork con = new ConnectNetwork(this);
		con.setOnNetWorkCallBack(this);
		con.setTyper(Typer.THONGTINUSER);
		con.execute(new String[] { "getuserinfo&by=_id&val="+ iduser + "&ssid=" + objTaiKhoan.tkkey });
		
		ConnectNetwork con2 = new ConnectNetwork(this);
		con2.setOnNetWorkCallBack(this);
		con2.setTyper(Typer.TONGSOIMAGE);
		// This request passes a complete address together with myURL.ALLURL, while the other
		// requests pass only an action and its query.
		con2.setmyURL(myURL.ALLURL);
		con2.execute(new String[] { "https://app.example/incoming_media.php?act=totalmedia&id="+ iduser + "&ssid=" + objTaiKhoan.tkkey });
	
		lvtimeline.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh during a running load is ignored. The running load's result calls
				// onRefreshComplete and ends the pull indicator.
				if (!isloading) {
					ConnectNetwork con = new ConnectNetwork(TimelineClick.this);
					con.setOnNetWorkCallBack(TimelineClick.this);
					con.setTyper(Typer.THONGTINUSER);
					con.execute(new String[] { "getuserinfo&by=_id&val="+ iduser + "&ssid=" + objTaiKhoan.tkkey });
					// Paging restarts at page 1 with a new list, which the first page's result binds
					// to a new adapter; that result also ends the refresh.
					arrBaiDang = new ArrayList<objBaiDang>();
					currpage = 1;
					isnext = true;
					isloading = true;
					isloadingnext = false;
					ConnectNetwork con1 = new ConnectNetwork(TimelineClick.this);
					con1.setOnNetWorkCallBack(TimelineClick.this);
					con1.setmyURL(myURL.URLPOST);
					con1.setTyper(Typer.LOADBAIDANG);
					con1.execute(new String[] { "getpost&id="	+ iduser + "&p=1&ssid="+objTaiKhoan.tkkey });
				}
			}
		});
		lvtimeline.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads the next page only when the last page was full and no load is running.
				// currpage moves ahead before the request; if it fails, onErrorData moves it back.
				// For example, with page 2 shown, scrolling to the end requests p=3, and an error
				// resets currpage to 2.
				if (isnext && !isloading) {
					currpage++;
					isloadingnext = true;
					isloading = true;
					ConnectNetwork con1 = new ConnectNetwork(TimelineClick.this);
					con1.setOnNetWorkCallBack(TimelineClick.this);
					con1.setmyURL(myURL.URLPOST);
					con1.setTyper(Typer.LOADBAIDANG);
					con1.execute(new String[] { "getpost&id="	+ iduser + "&p=" + currpage+"&ssid="+objTaiKhoan.tkkey });					
				}
			}
		});
		// The header is added before the adapter is set, which older ListView versions require.
		View heanderview = getLayoutInflater().inflate(R.layout.header_timeline,null);
		ivavatar = (RoundedImageView) heanderview.findViewById(R.id.ivavatar);
		tvUserName = (TypefaceTextView) heanderview.findViewById(R.id.tvUserName);
		tvUserMess = (TypefaceTextView) heanderview.findViewById(R.id.tvUserMess);
		ivcover = (ImageView) heanderview.findViewById(R.id.ivcover);
		ivalbum = (ImageView) heanderview.findViewById(R.id.ivalbum);
		tvSoluonganh = (TypefaceTextView) heanderview.findViewById(R.id.tvSoluonganh);
		// Shows a count of zero until the TONGSOIMAGE response replaces it.
		tvSoluonganh.setText("Ảnh (0)");
		llalbum = (LinearLayout)heanderview.findViewById(R.id.llalbum);
		llalbum.setOnClickListener(this);
		llthongtin = (LinearLayout)heanderview.findViewById(R.id.llthongtin);
		llthongtin.setOnClickListener(this);
		llchatngay = (LinearLayout)heanderview.findViewById(R.id.llchatngay);
		llchatngay.setOnClickListener(this);
		llketban = (LinearLayout)heanderview.findViewById(R.id.llketban);
		llketban.setOnClickListener(this);
		tvketban = (TypefaceTextView)heanderview.findViewById(R.id.tvketban);
		
		llmore=(LinearLayout)heanderview.findViewById(R.id.llmore);
		llmore.setOnClickListener(this);
		
		arrBaiDang = new ArrayList<objBaiDang>();
		lvViewTimeline.addHeaderView(heanderview);
		// Starts on the empty list. The first post load has isloadingnext false, so it binds a
		// fresh adapter.
		adapter = new TimeLineAdapter(this, this, R.layout.item_timeline,	arrBaiDang,iduser);
		adapter.setOnClickServiesListerner(this);
		lvViewTimeline.setAdapter(adapter);
	}
	/**
	 * Fills the header from the user JSON and builds aUser. Missing keys default to empty strings
	 * or 0, so a sparse response still yields a profile.
	 */
	private void ParserDataUser(JSONObject jsonObject) throws JSONException {
		String 	id="",avatar="",city="",namsinh="",fullname="",job="", maritalstatus="", username="", coveravatar="",messagestatus="";
		String hobby="";
		int status = 0;
		int isfriend=0;
		 if(jsonObject.has("_id")) id=jsonObject.getString("_id");
		 if(jsonObject.has("avatar")) avatar=jsonObject.getString("avatar");
		 if(jsonObject.has("city")) city=jsonObject.getString("city");
		 if(jsonObject.has("dob")) namsinh=jsonObject.getString("dob");
		 if(jsonObject.has("fullname")) fullname=jsonObject.getString("fullname");
		 if(jsonObject.has("job")) job=jsonObject.getString("job");
		 if(jsonObject.has("maritalstatus")) maritalstatus=jsonObject.getString("maritalstatus");
		 if(jsonObject.has("status")) status=jsonObject.getInt("status");
		 if(jsonObject.has("username")) username=jsonObject.getString("username");
		 if(jsonObject.has("coveravatar")) coveravatar=jsonObject.getString("coveravatar");
		 if(jsonObject.has("messagestatus")) messagestatus=jsonObject.getString("messagestatus");
		 // The cover loads only when the value is non-empty and is not the text "null". Otherwise
		 // a placeholder background is used, and a failed or cancelled load shows the placeholder
		 // bitmap.
		 if(coveravatar.length()>0 && !coveravatar.equalsIgnoreCase("null")  ){
				Constanst.imageLoader.displayImage(coveravatar, ivcover,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingCancelled(String imageUri,View view) {
								ivcover.setImageBitmap(Utils.viewBitmap(TimelineClick.this, R.drawable.noimg_cover1));
							}
							@Override
							public void onLoadingFailed(String imageUri,View view, FailReason failReason) {			
								ivcover.setImageBitmap(Utils.viewBitmap(TimelineClick.this, R.drawable.noimg_cover1));
							}
						});
			} else
				ivcover.setBackgroundResource(R.drawable.noimg_cover1);
		 
		 
		// Any value other than 1 or 0 gets the third label, the same mapping the KETBAN result
		// applies to data_status.
		if(jsonObject.has("isfriend")) isfriend=jsonObject.getInt("isfriend");
		// optString yields an empty string when "hobby" is absent, so no JSONException can come
		// from this key.
		hobby=jsonObject.optString("hobby");
		if (isfriend==1) tvketban.setText("Hủy kết bạn");
		else if (isfriend==0) tvketban.setText("Kết bạn");
		else tvketban.setText("Đã gửi lời mời kết bạn");
		tvUserMess.setText(messagestatus);
		
		aUser = new objUser(id, avatar, city, namsinh, fullname, job, maritalstatus, status, username, coveravatar, messagestatus, isfriend, hobby);
		
		// The avatar is requested even when empty. A failed or cancelled load falls back to the
		// launcher icon.
		Constanst.imageLoader.displayImage(avatar, ivavatar,new SimpleImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri,	View view) {
							ivavatar.setImageBitmap(Utils	.viewBitmap(TimelineClick.this,R.drawable.ic_launcher));
						}
						@Override
						public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
							ivavatar.setImageBitmap(Utils.viewBitmap(TimelineClick.this,R.drawable.ic_launcher));
						}
					});
		
		tvUserName.setText(fullname);
	}
	
	/**
	 * Appends each post of a page to arrBaiDang, with missing counters set to 0 and missing
	 * strings to "". Avatar and name come from aUser rather than the post, so posts parsed before
	 * user info arrives have them empty.
	 */
	private void ParserDataTimKiemHome(JSONArray json) throws JSONException {
		for (int j = 0; j < json.length(); j++) {
			int commentcount=0,isliked=0,likecount=0;
			long timespan=0;
			String id="",content="",avatar="",fullname="";
			 if (json.getJSONObject(j).has("commentcount")) commentcount=json.getJSONObject(j).getInt("commentcount");
			if (json.getJSONObject(j).has("isliked")) isliked=json.getJSONObject(j).getInt("isliked");	
			if (json.getJSONObject(j).has("likecount")) likecount=json.getJSONObject(j).getInt("likecount");
			if (json.getJSONObject(j).has("timespan")) timespan=json.getJSONObject(j).getLong("timespan");
			if (json.getJSONObject(j).has("_id")) id=json.getJSONObject(j).getString("_id");
			if (json.getJSONObject(j).has("content_full")) content=json.getJSONObject(j).getString("content_full");
			if (aUser!=null){
				avatar=aUser.getAvatar();
				fullname=aUser.getFullName();
			}
			ArrayList<objImage> linkimg=new ArrayList<objImage>();
			if (json.getJSONObject(j).has("listimage")){
				 JSONArray jsonimg=json.getJSONObject(j).getJSONArray("listimage");
				 for (int i = 0; i < jsonimg.length(); i++) {
					 // Each image's owner defaults to the profile id unless the entry carries
					 // "UserId".
					 String idimg="",linkaimg="",iduser1=iduser;
					 if (jsonimg.getJSONObject(i).has("id")) idimg=jsonimg.getJSONObject(i).getString("id");
					 if (jsonimg.getJSONObject(i).has("link")) linkaimg=jsonimg.getJSONObject(i).getString("link");
					 if (jsonimg.getJSONObject(i).has("UserId")) iduser1 = jsonimg.getJSONObject(i).getString("UserId");
					 linkimg.add(new objImage(idimg, linkaimg, iduser1, ""));
				 }
			}
			// content_full is parsed as HTML, and its link underlines are removed for display.
			Spannable noidung = Constanst.stripUnderlines(Constanst.parseHtml(content));
			arrBaiDang.add(new objBaiDang(id, commentcount, noidung, timespan, isliked, likecount, avatar, fullname, linkimg));
		}
		// An append (next page) reuses the adapter bound to arrBaiDang. A fresh load builds a new
		// adapter, because a pull to refresh replaced arrBaiDang with a new list.
		if (isloadingnext) adapter.notifyDataSetChanged();
		else {
			adapter = new TimeLineAdapter(this, this, R.layout.item_timeline,arrBaiDang,iduser);
			adapter.setOnClickServiesListerner(this);
			lvViewTimeline.setAdapter(adapter);
		}
		// a page shorter than 20 posts means there is nothing more to load
		if (json.length() < 20)   isnext = false;
		else isnext = true;
	}
	
	@Override
	public void onResultData(obNetwork result){
		// A null mJson skips all parsing, but the post-load flags below are still reset.
		JSONObject json=result.mJson;
		if (json!=null)
		try {
			if (result.mTyper == Typer.THONGTINUSER){
				ParserDataUser(json.getJSONObject("data"));
			} else if (result.mTyper == Typer.LOADBAIDANG) {
				ParserDataTimKiemHome(json.getJSONArray("data"));
			} else if (result.mTyper==Typer.TONGSOIMAGE){
				// count and image are required; if either is missing, getInt or getString throws,
				// the exception is logged and the label keeps its old count.
				int count=json.getInt("count");
				String image=json.getString("image");
				tvSoluonganh.setText("Ảnh ("+count+")");
				Constanst.imageLoader.displayImage(image, ivalbum,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingCancelled(String imageUri,View view) {
								ivalbum.setImageBitmap(Utils.viewBitmap(TimelineClick.this, R.drawable.ic_launcher));
							}
							@Override
							public void onLoadingFailed(String imageUri,View view, FailReason failReason) {			
								ivalbum.setImageBitmap(Utils.viewBitmap(TimelineClick.this, R.drawable.ic_launcher));
							}
						});
			} else if (result.mTyper==Typer.KETBAN){
				int data_status=json.getInt("data_status");
				String mss=json.getString("mss");
				Toast.makeText(TimelineClick.this, mss, Toast.LENGTH_SHORT).show();
				// The returned status becomes the new isfriend, so the next tap on llketban picks
				// add or remove from it.
				aUser.setisFriend(data_status);
				if (data_status==1) tvketban.setText("Hủy kết bạn");
				else if (data_status==0) tvketban.setText("Kết bạn");
				else tvketban.setText("Đã gửi lời mời kết bạn");
			}else if (result.mTyper==Typer.CHAN){
				String mss=json.getString("mss");
                int status=json.getInt("status");
				Toast.makeText(TimelineClick.this, mss, Toast.LENGTH_SHORT).show();
			}else if (result.mTyper==Typer.XOA_BAIDANG){
				// Any status other than 404 counts as a removed post: the list reloads from page
				// 1, so paging restarts there and isnext is recomputed from that page.
				if (result.mJson.getInt("status")!=404){
					ConnectNetwork con1 = new ConnectNetwork(TimelineClick.this);
					con1.setOnNetWorkCallBack(TimelineClick.this);
					con1.setmyURL(myURL.URLPOST);
					con1.setTyper(Typer.LOADBAIDANG);
					con1.execute(new String[] { "getpost&id="+ iduser + "&p=1&ssid="+objTaiKhoan.tkkey });
					currpage = 1;
					if (arrBaiDang!=null) arrBaiDang.clear();
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(TimelineClick.this, result.mJson.optString("message"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even when mJson was null or parsing threw, so every post-load result clears the
		// flags and ends the refresh indicator.
		if (result.mTyper == Typer.LOADBAIDANG) {
			isloading = false;
			isloadingnext = false;
			lvtimeline.onRefreshComplete();
		} 
	}
	@Override
	public void onErrorData(Typer type) {
		// A failed block gets its own message, while every other type shows the generic load
		// error.
		if (type==Typer.CHAN){
			Toast.makeText(TimelineClick.this, "Chặn không thành công.", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(TimelineClick.this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
			if (type == Typer.LOADBAIDANG) {
				// A failed next page rolls currpage back so the next scroll retries the same page.
				// A failed fresh load keeps currpage and redraws the list as it stands.
				if (isloadingnext)  currpage--;
				else  adapter.notifyDataSetChanged();
				isloading = false;
				isloadingnext = false;
				lvtimeline.onRefreshComplete();
			}
		}
	 }
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v==btn_back){
			finish();
		} else if (v==llalbum){
			Intent album = new Intent(this, TimeLineAlbum.class);
			// Before the profile loads, the album opens with the id taken from the intent.
			album.putExtra("id", aUser != null ? aUser.getId() : iduser);
			album.putExtra("isme", false);
			startActivity(album);
		} else if (v==llthongtin){
			// With the profile loaded, its details travel as extras. Without it, only the id is
			// passed.
			if (aUser!=null){
				Intent thongtin = new Intent(this, ViewThongTinUserChiTiet.class);
				thongtin.putExtra("iduser", aUser.getId());
				thongtin.putExtra("noisong", aUser.getCity());
				thongtin.putExtra("nghenghiep", aUser.getJob());
				thongtin.putExtra("honnhan", aUser.getHonNhan());
				thongtin.putExtra("ngaysinh", aUser.getNamSinh());
				thongtin.putExtra("sothich", aUser.getHotby());
				thongtin.putExtra("isme", false);
				startActivity(thongtin);
			} else {
				Intent thongtin = new Intent(this, ViewThongTinUserChiTiet.class);
				thongtin.putExtra("iduser", iduser);
				thongtin.putExtra("isme", false);
				startActivity(thongtin);
			}
		} else if (v==llchatngay && aUser!=null){
			Intent itchat=new Intent(this, ChatScreen.class);
			itchat.putExtra("_id", aUser.getId());
			if (aUser.getFullName().length()>0) itchat.putExtra("fullname", aUser.getFullName());
			else itchat.putExtra("fullname", aUser.getUserName());
			itchat.putExtra("avatar", aUser.getAvatar());
			startActivity(itchat);
			overridePendingTransition(R.anim.popup_left_to_right, R.anim.popup_right_to_left);
		} else if (v==llketban){
			// Signed-out users get the login dialog instead of a request; a tap before the profile
			// has loaded does nothing.
			if (objTaiKhoan.isdangnhap && aUser!=null){
				// 1 = friends, 2 = request pending: both are undone with "remove"
				if (aUser.getisFriend()==1 || aUser.getisFriend()==2){
					ConnectNetwork con2 = new ConnectNetwork(this);
					con2.setOnNetWorkCallBack(this);
					con2.setTyper(Typer.KETBAN);
					con2.setmyURL(myURL.ALLURL);
					con2.execute(new String[] { "https://app.example/incoming.php?act=friendconnect&id="	+ iduser + "&t=remove&ssid=" + objTaiKhoan.tkkey });
				} else if (aUser.getisFriend()==0){
					ConnectNetwork con2 = new ConnectNetwork(this);
					con2.setOnNetWorkCallBack(this);
					con2.setTyper(Typer.KETBAN);
					con2.setmyURL(myURL.ALLURL);
					con2.execute(new String[] { "https://app.example/incoming.php?act=friendconnect&id="	+ iduser + "&t=add&ssid=" + objTaiKhoan.tkkey });
				}
			} else if (!objTaiKhoan.isdangnhap) {
				DialogDangNhap dialogDangNhap=new DialogDangNhap(this);
				dialogDangNhap.show();
			}
			
		} else if (v==llmore){
			// A new popup is built each time it opens, and the next tap dismisses that same
			// instance.
			if (!ishowmore){
				ishowmore=true;
				show_QuyenRiengTu();
				popupMore.setAnimStyle(2);
				popupMore.show(llmore);
			} else {
				ishowmore=false;
				popupMore.dismiss();
			}
		}
	}
	
	/**
	 * Builds the popup with one action, id 0. Choosing it closes the popup and sends a block
	 * request typed CHAN, whose message onResultData shows as a toast.
	 */
	private void show_QuyenRiengTu() {			
		ActionItem more = new ActionItem(0, "Chặn");
		popupMore = new QuickActionUI(this, 1);
		popupMore.addActionItem(more);
		popupMore.setOnActionItemClickListener(new OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickActionUI source, int pos,int actionId) {
			   if (actionId==0){
					popupMore.dismiss();
					ConnectNetwork con2 = new ConnectNetwork(TimelineClick.this);
					con2.setOnNetWorkCallBack(TimelineClick.this);
					con2.setTyper(Typer.CHAN);
					con2.execute(new String[]{"blockact&uid="+iduser+"&t=block&ssid="+objTaiKhoan.tkkey});
			   }
			}
		});
	}
	@Override
	public void onClickServies(TyperNotify type, String idbaiviet) {
		super.onClickServies(type, idbaiviet);
		if (type==TyperNotify.likepost){
			sendAction("sendnotify", "likepost", idbaiviet, objTaiKhoan._id, iduser, "Thích chia sẻ của bạn");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This reload is not a next page, so its result binds a new adapter and a failure leaves
		// currpage as it is. isloading blocks paging and refresh until that result arrives.
		isloadingnext = false;
		isloading = true;
		ConnectNetwork con1 = new ConnectNetwork(TimelineClick.this);
		con1.setOnNetWorkCallBack(TimelineClick.this);
		con1.setmyURL(myURL.URLPOST);
		con1.setTyper(Typer.LOADBAIDANG);
		con1.execute(new String[] { "getpost&id="
				+ iduser + "&p=" + currpage
				+ "&ssid=" + objTaiKhoan.tkkey });
		// The list is emptied at once, so old posts vanish while the request runs.
		if (arrBaiDang!=null) arrBaiDang.clear();
		adapter.notifyDataSetChanged();
	}
    @Override
    public void OnClickItemAction(final objBaiDang obj,int action) {
	        if (obj!=null){
                if (action==2) {
                    ConnectNetwork con1 = new ConnectNetwork(TimelineClick.this);
                    con1.setOnNetWorkCallBack(TimelineClick.this);
                    con1.setmyURL(myURL.URLPOST);
                    con1.setTyper(Typer.XOA_BAIDANG);
                    con1.execute(new String[]{"removepost&pid="+obj.getId()+"&p=1&ssid="+objTaiKhoan.tkkey});
                } else {
                    // The dismiss type and data are not checked, so every close of the dialog
                    // reloads page 1 and empties the list until the result arrives.
                    DialogUpdateStatus myUpdate = new DialogUpdateStatus(TimelineClick.this, new myOnDismissListener() {
	                        @Override
	                        public void onDismiss(TyperDismiss typer, String data) {
	                            ConnectNetwork con1 = new ConnectNetwork(TimelineClick.this);
	                            con1.setOnNetWorkCallBack(TimelineClick.this);
	                            con1.setmyURL(myURL.URLPOST);
	                            con1.setTyper(Typer.LOADBAIDANG);
	                            con1.execute(new String[] { "getpost&id="	+ iduser + "&p=1&ssid="+objTaiKhoan.tkkey });
	                            currpage = 1;
	                            if (arrBaiDang!=null) arrBaiDang.clear();
	                            adapter.notifyDataSetChanged();
	                        }
                    }, obj);
	                myUpdate.show();
                }
	        }
    }
}
