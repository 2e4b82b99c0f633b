/*
 * Shows one image full screen with its caption, like count and comment count, and a popup panel
 * for reading and posting comments and for listing who liked it. onCreate reads the image id from
 * the intent extras and starts a network load. onResultData routes each reply by its request type.
 * The image reply fills the counters and the like list, loads the picture and builds the popup
 * through show_BinhLuan. The click handlers send like, unlike, comment-load and comment-post
 * requests, and their replies update the same shared counters, flags and lists. The popup and its
 * views are built only inside the image-reply parser, so every popup-related handler depends on
 * that reply having been parsed first.
 */
package com.ralrerio.mfriend;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.adapter.CommentAdapter;
import com.ralrerio.mfriend.adapter.LikeImageAdapter;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.ConnectPostNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objComment;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.object.objUser;
import com.ralrerio.mfriend.ui.ResizableFullImageView;
import com.ralrerio.mfriend.ui.TypefaceButton;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewImage extends BaseActivity implements INetworkCallback {
	
	private PopupWindow popupWindow;
	private ImageButton btn_close;
	
	private ResizableFullImageView viewimage;
	private TypefaceTextView tvthich,tvbinhluan,tvmota;
	private ImageView ivthich,ivbinhluan;
	private LinearLayout llviewlikebl;
	/**
	 * True while the popup is shown. The open branches set it, and the close button and the
	 * dismiss listener clear it. It stops the popup from being opened twice.
	 */
	private boolean isshowbinhluan = false;
	private objImage image;
	private String Caption = "";
	/**
	 * CommentCount, Liked and islike start from the image reply and are then kept in step locally
	 * after each like or post. An islike of 0 means not liked, and the like branches treat any
	 * other value as liked.
	 */
	private int CommentCount = 0;
	private int Liked = 0;
	private int islike = 0;
	private RelativeLayout rrviewlike,rrviewbinhluan;
	private ImageView ivthichcomment,ivnext,ivback;
	private TextView tvSoNguoiThich;
	private ListView lvNguoiLike;
	private EditText edBinhLuan;
	private TypefaceButton btn_Gui;
	private ListView lvBinhLuan;
	/**
	 * Replaced by a new empty list each time the popup opens. It is then filled by
	 * ParserDataBinhLuanHome, and a successful post adds to its front.
	 */
	private ArrayList<objComment> arrComment;
	private CommentAdapter adapter;
	/**
	 * Kept so the close button can cancel a comment load that is still running.
	 */
	private ConnectNetwork conbinhluan;
	/**
	 * True from the start of the image load until its reply or error is handled. While it is set,
	 * the comment-open and main like branches do nothing.
	 */
	private boolean isloading = false;
	/**
	 * Users who liked the image, rebuilt by ParserDataImage. show_BinhLuan reads its size, so it
	 * must be set before the popup is built.
	 */
	private ArrayList<objUser> arrUserLike;
	private LikeImageAdapter likeadapter;
	private PullToRefreshListView lvcomment;
	/**
	 * Image id from the "idimg" extra. It stays empty when the intent carries no extras.
	 */
	private String idimg = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.layout_viewimgchitiet);
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	idimg = extras.getString("idimg");
        }
		viewimage = (ResizableFullImageView) findViewById(R.id.ivFull);
		viewimage.setMetric(Constanst.metrics);
		
		tvmota = (TypefaceTextView) findViewById(R.id.tvmota);
		tvthich = (TypefaceTextView) findViewById(R.id.tvthich);
		tvbinhluan = (TypefaceTextView) findViewById(R.id.tvbinhluan);
		
		ivthich = (ImageView) findViewById(R.id.ivthich);
		ivthich.setOnClickListener(this);
		ivbinhluan = (ImageView) findViewById(R.id.ivbinhluan);
		ivbinhluan.setOnClickListener(this);
		
		llviewlikebl = (LinearLayout) findViewById(R.id.llviewlikebl);
		llviewlikebl.setOnClickListener(this);
		
		// Starts with the id and the current account as owner. The link and owner are overwritten
		// from the reply in ParserDataImage.
		image = new objImage(idimg, "", objTaiKhoan._id,"");
		// Set before the request starts so the buttons stay inert until onResultData or
		// onErrorData handles the LOADIMAGEFULL type.
		isloading = true;
		ConnectNetwork con = new ConnectNetwork(ViewImage.this);
		con.setOnNetWorkCallBack(ViewImage.this);
		con.setTyper(obNetwork.Typer.LOADIMAGEFULL);
		con.setmyURL(obNetwork.myURL.ALLURL);
		// The query carries the media id, the viewer id and the session key. The reply is
		// delivered to onResultData tagged LOADIMAGEFULL.
		con.execute(new String[] { "https://social.example/incoming_media.php?act=getinfomedia&uid="+objTaiKhoan._id
				+"&mid="+idimg+"&ofuserid="+objTaiKhoan._id+"&ssid="+objTaiKhoan.tkkey});
	}
	
	/**
	 * Builds the popup once per image reply: it sizes the window, wires its controls to onClick
	 * and fills the like summary from arrUserLike and islike. It does not show the popup; the
	 * ivbinhluan and llviewlikebl branches of onClick do that.
	 */
	public void show_BinhLuan(){
		View popupView = getLayoutInflater().inflate(R.layout.popup_comment_img, null);  
		// The width is three quarters of the screen and the height is 160 pixels short of it. For
		// example, a 1080 by 1920 screen gives 810 by 1760.
		popupWindow = new PopupWindow(
		  popupView, 
		  Constanst.metrics.widthPixels*3/4,
		  Constanst.metrics.heightPixels-160);
		
		// Focusable so the comment EditText can take keyboard input inside the popup.
		popupWindow.setFocusable(true);
		popupWindow.update();
		// The back key closes the focusable popup without the close button.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isshowbinhluan = false;
			}
		});
		rrviewbinhluan = (RelativeLayout) popupView.findViewById(R.id.rrviewbinhluan);
		rrviewlike = (RelativeLayout) popupView.findViewById(R.id.rrviewlike);
		// The popup opens on the comment pane. The like pane is reached only through ivnext or
		// tvSoNguoiThich.
		rrviewlike.setVisibility(View.GONE);
		
		ivthichcomment = (ImageView) popupView.findViewById(R.id.ivthich);
		ivthichcomment.setOnClickListener(this);
		ivnext = (ImageView) popupView.findViewById(R.id.ivnext);
		ivnext.setOnClickListener(this);
		ivback = (ImageView) popupView.findViewById(R.id.ivback);
		ivback.setOnClickListener(this);
		btn_close = (ImageButton) popupView
		  .findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		
		tvSoNguoiThich = (TextView) popupView.findViewById(R.id.tvSoNguoiThich);
		tvSoNguoiThich.setOnClickListener(this);
		
		// With no likers, the next arrow is hidden and a first-to-like prompt is shown. Otherwise
		// the count is shown in bold; three likers give a bold "3 người".
		if(arrUserLike.size() <= 0){
			ivnext.setVisibility(View.GONE);
			tvSoNguoiThich.setText("Hãy là người đầu tiên thích nội dung này");
		}else{
			ivnext.setVisibility(View.VISIBLE);
			tvSoNguoiThich.setText(Html.fromHtml("<b>"+arrUserLike.size()+" người</b> thích điều này"));
		}
		// Only an islike of 0 shows the inactive icon.
		if(islike == 0)
			ivthichcomment.setImageResource(R.drawable.btn_like);
		else
			ivthichcomment.setImageResource(R.drawable.btn_like_active);
		
		lvcomment = (PullToRefreshListView) popupView.findViewById(R.id.lvcomment);
		// Comments go into the inner ListView of the pull-to-refresh view; no refresh listener is
		// set here.
		lvBinhLuan = lvcomment.getRefreshableView();
		lvNguoiLike = (ListView) popupView.findViewById(R.id.lvlike);

		btn_Gui = (TypefaceButton) popupView.findViewById(R.id.btn_Gui);
		btn_Gui.setOnClickListener(this);
		edBinhLuan = (EditText) popupView.findViewById(R.id.edBinhLuan);
		edBinhLuan.setTypeface(Constanst.fontnormal);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Resets the popup to the comment pane with a new empty list and adapter, requests the
		// first page of up to 20 comments and then shows the popup below ivbinhluan.
		if (v == ivbinhluan) {
			// Does nothing while the image load runs, and also after it fails, because popupWindow
			// then stays null.
			if(!isloading && popupWindow != null){
				if(!isshowbinhluan){
					isshowbinhluan = true;
					rrviewlike.setVisibility(View.GONE);
					rrviewbinhluan.setVisibility(View.VISIBLE);
					// A new list and adapter each time keep a reopened popup from holding the
					// previous page as well as the new one.
					arrComment = new ArrayList<objComment>();
					adapter = new CommentAdapter(this, R.layout.item_binhluan, arrComment);
					lvBinhLuan.setAdapter(adapter);
					
					conbinhluan = new ConnectNetwork(this);
					conbinhluan.setOnNetWorkCallBack(this);
					conbinhluan.setTyper(obNetwork.Typer.LOADCOMMENTIMAGE);
					conbinhluan.setmyURL(obNetwork.myURL.ALLURL);
					conbinhluan.execute(new String[] { "https://social.example/incoming_comment.php?act=loadcomment&limit=20&pid="+
							image.getId()+"&p=1&&ssid="+objTaiKhoan.tkkey });
					
					popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Left);
					popupWindow.showAsDropDown(ivbinhluan, 0, 10);
				}
			}
		}   else if (v == llviewlikebl) {
			if(!isloading && popupWindow != null){
				if(!isshowbinhluan){
					isshowbinhluan = true;
					rrviewlike.setVisibility(View.GONE);
					rrviewbinhluan.setVisibility(View.VISIBLE);
					arrComment = new ArrayList<objComment>();
					adapter = new CommentAdapter(this, R.layout.item_binhluan, arrComment);
					lvBinhLuan.setAdapter(adapter);
					
					conbinhluan = new ConnectNetwork(this);
					conbinhluan.setOnNetWorkCallBack(this);
					conbinhluan.setTyper(obNetwork.Typer.LOADCOMMENTIMAGE);
					conbinhluan.setmyURL(obNetwork.myURL.ALLURL);
					conbinhluan.execute(new String[] { "https://social.example/incoming_comment.php?act=loadcomment&limit=20&pid="+
							image.getId()+"&p=1&&ssid="+objTaiKhoan.tkkey });
					
					// Same steps as the ivbinhluan branch. Only the slide animation differs, and
					// the popup is still anchored below ivbinhluan.
					popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Right);
					popupWindow.showAsDropDown(ivbinhluan, 0, 10);
				}
			}
		}  else if (v == btn_close) {
			if(isshowbinhluan){
				isshowbinhluan = false;
				// Cancels a comment load that is still in flight and drops the reference before
				// dismissing.
				if(conbinhluan != null){
					conbinhluan.cancel(true);
					conbinhluan = null;
				}
				popupWindow.dismiss();
			}
		} else if (v == ivthich) {
			if(!isloading && popupWindow != null){
				ConnectNetwork con = new ConnectNetwork(ViewImage.this);
				con.setOnNetWorkCallBack(ViewImage.this);
				con.setTyper(obNetwork.Typer.LIKEIMAGEFULL);
				con.setmyURL(obNetwork.myURL.ALLURL);
				// Sends action=like when islike is 0 and unlike otherwise. The uid is the image
				// owner set by ParserDataImage.
				if(islike == 0){
					con.execute(new String[] { "https://social.example/incoming_media.php?act=likemedia&uid="+image.getUserId()
							+"&mid="+image.getId()+"&action=like&ssid="+objTaiKhoan.tkkey});
				}else{
					con.execute(new String[] { "https://social.example/incoming_media.php?act=likemedia&uid="+image.getUserId()
							+"&mid="+image.getId()+"&action=unlike&ssid="+objTaiKhoan.tkkey});
				}
			}
		} else if (v == ivthichcomment) {
				// The same toggle from the popup's like icon, under its own type. This icon exists
				// only after show_BinhLuan has run, and onResultData handles both like types
				// identically.
				ConnectNetwork con = new ConnectNetwork(ViewImage.this);
				con.setOnNetWorkCallBack(ViewImage.this);
				con.setTyper(obNetwork.Typer.LIKEIMAGEFULLCOMMENT);
				con.setmyURL(obNetwork.myURL.ALLURL);
				if(islike == 0){
					con.execute(new String[] { "https://social.example/incoming_media.php?act=likemedia&uid="+image.getUserId()
							+"&mid="+image.getId()+"&action=like&ssid="+objTaiKhoan.tkkey});
				}else{
					con.execute(new String[] { "https://social.example/incoming_media.php?act=likemedia&uid="+image.getUserId()
							+"&mid="+image.getId()+"&action=unlike&ssid="+objTaiKhoan.tkkey});
				}
		} else if (v == ivnext) {
			// The like pane opens only when Liked is positive. A new adapter each time picks up
			// entries that like replies added to or removed from arrUserLike.
			if(Liked > 0){
				rrviewbinhluan.setVisibility(View.GONE);
				rrviewlike.setVisibility(View.VISIBLE);
				likeadapter = new LikeImageAdapter(ViewImage.this, R.layout.item_luotlike, arrUserLike);
				lvNguoiLike.setAdapter(likeadapter);
			}
		} else if (v == ivback) {
			if(Liked > 0){
				rrviewbinhluan.setVisibility(View.VISIBLE);
				rrviewlike.setVisibility(View.GONE);
			}
		}else if(v == tvSoNguoiThich){
			if(Liked > 0){
				rrviewbinhluan.setVisibility(View.GONE);
				rrviewlike.setVisibility(View.VISIBLE);
				likeadapter = new LikeImageAdapter(ViewImage.this, R.layout.item_luotlike, arrUserLike);
				lvNguoiLike.setAdapter(likeadapter);
			}
		}else if(v == btn_Gui){
			// Empty text shows a toast and sends nothing. Text made only of spaces has a positive
			// length and is posted.
			if(edBinhLuan.getText().length() <= 0){
				Toast.makeText(this, "Bạn chưa nhập nội dung bình luận.", Toast.LENGTH_SHORT).show();
			}else{
				// Posts the comment as form fields, naming the image and its owner. The reply
				// arrives tagged POSTBINHLUAN.
				ConnectPostNetwork con = new ConnectPostNetwork(ViewImage.this, "https://social.example/incoming_comment.php");
				con.setOnNetWorkCallBack(ViewImage.this);
				con.setTyper(obNetwork.Typer.POSTBINHLUAN);
				List<NameValuePair> nameValuePairs = new ArrayList<>(4);
				nameValuePairs.add(new BasicNameValuePair("act",
						"addcomment"));
				nameValuePairs.add(new BasicNameValuePair("content",
						edBinhLuan.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("pid", image.getId()));
				nameValuePairs.add(new BasicNameValuePair("ofuserid", image.getUserId()));
				nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));
				con.execute(nameValuePairs);
			}
		}
		
	}
	
	/**
	 * Reads the reply's data object, keeping earlier values for any missing key, then updates the
	 * labels, loads the picture and builds the popup. Each entry in userlikeinfo must have _id,
	 * avatar and fullname. If one is missing, getString throws JSONException, onResultData catches
	 * it, and the popup is never built.
	 */
	private void ParserDataImage(JSONObject json) throws JSONException{
		if(json.has("Caption"))
			Caption = json.getString("Caption");
		if(json.has("CommentCount"))
			CommentCount = json.getInt("CommentCount");
		if(json.has("Liked"))
			Liked = json.getInt("Liked");
		if(json.has("islike"))
			islike = json.getInt("islike");
		if(json.has("userlikeinfo")){
			JSONArray userlikeinfo = json.getJSONArray("userlikeinfo");
			arrUserLike = new ArrayList<objUser>();
			for(int i=0;i<userlikeinfo.length();i++){
				arrUserLike.add(new objUser(userlikeinfo.getJSONObject(i).getString("_id"),
						   userlikeinfo.getJSONObject(i).getString("avatar"),
						   "","",userlikeinfo.getJSONObject(i).getString("fullname"),
						   "","",0,"","","",0,""));
			}
		}else{			
			// Rebuilt as an empty list when the key is absent, so arrUserLike is never null after
			// this method reaches the caption step.
			arrUserLike = new ArrayList<objUser>();
		}
		
		// The caption is hidden when it is empty or equals the text "null", ignoring case, since
		// getString can turn a JSON null into that text.
		if(Caption.length() > 0 && (!Caption.equalsIgnoreCase("null"))){
			tvmota.setVisibility(View.VISIBLE);
			tvmota.setText(Caption);
		}else{
			tvmota.setVisibility(View.GONE);
		}
		
		// For example, a CommentCount of 5 shows "5 Bình luận", and zero or less hides the label.
		// The like label below follows the same rule with Liked.
		if(CommentCount <= 0){
			tvbinhluan.setVisibility(View.GONE);
		}else{
			tvbinhluan.setVisibility(View.VISIBLE);
			tvbinhluan.setText(CommentCount+" Bình luận");
		}
		
		if(Liked <= 0){
			tvthich.setVisibility(View.GONE);
		}else{
			tvthich.setVisibility(View.VISIBLE);
			tvthich.setText(Liked+" Lượt thích");
		}
		
		if(islike == 1)
			ivthich.setImageResource(R.drawable.btn_like_active);
		else
			ivthich.setImageResource(R.drawable.btn_like1);
		
		String LinkWeb = "";
		String UserId = "";
		if(json.has("LinkWeb"))
			LinkWeb = json.getString("LinkWeb");
		if(json.has("UserId"))
			UserId = json.getString("UserId");
		// Link and owner default to empty when missing. The owner is later sent as uid in like
		// requests and as ofuserid with posted comments.
		image.setLink(LinkWeb);
		image.setUserId(UserId);
		Constanst.imageLoader.displayImage(image.getLink() , viewimage);
		
		// Built last so that the arrUserLike and islike values it reads are already set.
		show_BinhLuan();
	}
	
	/**
	 * Returns the index of the first entry whose id matches the current account, ignoring case, or
	 * -1 when there is none.
	 */
	private int IDUser(){
		for(int i=0;i<arrUserLike.size();i++){
			if(objTaiKhoan._id.equalsIgnoreCase(arrUserLike.get(i).getId()))
				return i;
		}
		return -1;
	}
	
	/**
	 * Appends each comment in the page to arrComment, using empty strings and 0 for missing keys,
	 * then refreshes the adapter once. It relies on arrComment and adapter having been set by an
	 * open branch of onClick.
	 */
	private void ParserDataBinhLuanHome(JSONArray json) throws NumberFormatException, JSONException{
		for(int j=0;j<json.length();j++){
			String id = "",userId = "",
		    	   userAvatar = "", userFullName = "",Content = "";
			long TimeSpan = 0;
			if(json.getJSONObject(j).has("Id"))
				id = json.getJSONObject(j).getString("Id");

			if(json.getJSONObject(j).has("TimeSpan"))
				TimeSpan = json.getJSONObject(j).getLong("TimeSpan");

			if(json.getJSONObject(j).has("Content"))
				Content = json.getJSONObject(j).getString("Content");

			if(json.getJSONObject(j).has("uinfo")){
				JSONObject jsonObject = json.getJSONObject(j).getJSONObject("uinfo");
				if(jsonObject.has("_id"))
					userId = jsonObject.getString("_id");
				if(jsonObject.has("avatar"))
					userAvatar = jsonObject.getString("avatar");
				if(jsonObject.has("fullname"))
					userFullName = jsonObject.getString("fullname");
			}
			arrComment.add(new objComment(id, TimeSpan,
					   Content, userId, userAvatar, userFullName));
		}

		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResultData(obNetwork result) {
		// Dispatches on result.mTyper. A null mJson is ignored, and a JSONException prints its
		// trace and drops the rest of that reply.
		try {
			JSONObject json1 = result.mJson;
			String mss;
			if (json1 != null) {
				if(result.mTyper == obNetwork.Typer.LOADIMAGEFULL){
					// Cleared before parsing, so it is reset even when parsing throws. The popup
					// checks still depend on popupWindow.
					isloading = false;
					ParserDataImage(json1.getJSONObject("data"));
				}else if(result.mTyper == obNetwork.Typer.LIKEIMAGEFULL ||
						 result.mTyper == obNetwork.Typer.LIKEIMAGEFULLCOMMENT){
					// The server message is toasted for every like reply, but local state changes
					// only when status is 200.
					mss = json1.getString("mss");
					int status = json1.getInt("status");
					Toast.makeText(this, mss, Toast.LENGTH_SHORT).show();
					// Flips local state instead of reading new totals from the reply. For example,
					// a Liked of 3 with islike 0 becomes 4 with islike 1, and the current account
					// is inserted first in arrUserLike. The popup views touched here exist because
					// both like requests are sent only after show_BinhLuan has run.
					if(status == 200){
						if(islike == 0){
							islike = 1;
							ivthich.setImageResource(R.drawable.btn_like_active);
							Liked++;
							ivthichcomment.setImageResource(R.drawable.btn_like_active);
							arrUserLike.add(0, new objUser(objTaiKhoan._id,objTaiKhoan.avatar,
									  "","",objTaiKhoan.fullname,"","", 1,
									   "","","",0,""));
						}else{
							islike = 0;
							Liked--;
							ivthich.setImageResource(R.drawable.btn_like1);
							ivthichcomment.setImageResource(R.drawable.btn_like1);
							// On unlike, Liked drops by one and the account's entry is removed
							// only if IDUser finds it.
							if(IDUser() != -1)
							    arrUserLike.remove(IDUser());
						}
						if(Liked <= 0){
							tvthich.setVisibility(View.GONE);
						}else{
							tvthich.setVisibility(View.VISIBLE);
							tvthich.setText(Liked+" Lượt thích");
						}
						// Applies the same summary rule as show_BinhLuan, driven by the list size
						// rather than by Liked.
						if(arrUserLike.size() <= 0){
							ivnext.setVisibility(View.GONE);
							tvSoNguoiThich.setText("Hãy là người đầu tiên thích nội dung này");
						}else{
							ivnext.setVisibility(View.VISIBLE);
							tvSoNguoiThich.setText(Html.fromHtml("<b>"+arrUserLike.size()+" người</b> thích điều này"));
						}
					}
				}else if(result.mTyper == obNetwork.Typer.LOADCOMMENTIMAGE){
					ParserDataBinhLuanHome(json1.getJSONArray("data"));
				}else if(result.mTyper == obNetwork.Typer.POSTBINHLUAN){
					// When data is absent or its text is "null", no comment is added and only the
					// message is toasted. A missing mss key throws and is caught.
					if(json1.has("data")){
						if(!(json1.get("data").toString().equalsIgnoreCase("null"))){
							JSONObject data = json1.getJSONObject("data");
							
							String id = "", userId = "", userAvatar = "",
									userFullName = "", Content = "";
							long TimeSpan = 0;

							if (data.has("Id"))
								id = data.getString("Id");

							if (data.has("TimeSpan"))
								TimeSpan = data.getLong("TimeSpan");

							if (data.has("Content"))
								Content = data.getString("Content");

							if (data.has("uinfo")) {
								JSONObject jsonObject = data
										.getJSONObject("uinfo");
								if (jsonObject.has("_id"))
									userId = jsonObject.getString("_id");
								if (jsonObject.has("avatar"))
									userAvatar = jsonObject
											.getString("avatar");
								if (jsonObject.has("fullname"))
									userFullName = jsonObject
											.getString("fullname");
							}
							// Clears the input, puts the new comment at the top, raises
							// CommentCount by one locally and then hides the keyboard.
							edBinhLuan.setText("");
							arrComment.add(0, new objComment(id, TimeSpan,
									Content, userId, userAvatar, userFullName));

							adapter.notifyDataSetChanged();
							
							CommentCount++;

							if (CommentCount <= 0) {
								tvbinhluan.setVisibility(View.GONE);
							} else {
								tvbinhluan.setVisibility(View.VISIBLE);
								tvbinhluan.setText(CommentCount+" Bình luận"); 
							}
							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									edBinhLuan.getWindowToken(), 0);
						}
					}
					mss = json1.getString("mss");
					Toast.makeText(this, mss, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a toast for each failed request type. A failed image load clears isloading and hides
	 * the three labels, and because show_BinhLuan never runs, the buttons that need the popup stay
	 * inactive.
	 */
	@Override
	public void onErrorData(obNetwork.Typer type) {
		if(type == obNetwork.Typer.LOADIMAGEFULL){
			isloading = false;
			Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
			tvthich.setVisibility(View.GONE);
			tvbinhluan.setVisibility(View.GONE);
			tvmota.setVisibility(View.GONE);
		}else if(type == obNetwork.Typer.LIKEIMAGEFULL ||
				 type == obNetwork.Typer.LIKEIMAGEFULLCOMMENT){
			Toast.makeText(this, "Like không thành công.", Toast.LENGTH_SHORT).show();
		}else if(type == obNetwork.Typer.LOADCOMMENTIMAGE){
			Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
		}else if(type == obNetwork.Typer.POSTBINHLUAN){
			Toast.makeText(this, "Bình luận không thành công.", Toast.LENGTH_SHORT).show();
		}
	}
}
