/*
 * Shows one post with its paged comments, and lets the user comment on the post and like or unlike
 * it. onCreate reads the post id, builds a header view for the post above the comment list and
 * requests the post detail. When the detail arrives, ParserDataBaiDang fills the header through
 * init_baidang and then requests comment page 1. Pull-to-refresh repeats that chain, and reaching
 * the list end requests the next page; both are gated by the shared isloading flag, which is
 * cleared only when a detail or comment request ends. Comment and like submissions go through
 * ConnectPostNetwork, and their responses update the counts and the list in place.
 */
package com.ralrerio.mfriend;

import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.adapter.CommentAdapter;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.ConnectPostNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objBaiDang;
import com.ralrerio.mfriend.object.objComment;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.ResizableImageView;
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

/**
 * The activity is its own network callback: every request it starts reports to onResultData or
 * onErrorData, and both methods branch on the obNetwork.Typer set on that request.
 */
public class ThongBaoChiTiet extends BaseActivity implements INetworkCallback{

	private EditText edBinhLuan;
	private TypefaceButton btn_Gui;
	private ImageButton btn_back;
	
	private PullToRefreshListView lvbinhluan;
	private ListView lvViewbinhluan;
	
	private ArrayList<objComment> arrComment;
	private CommentAdapter adapter;
	/**
	 * True while the last comment page held at least 20 items, so another page may exist;
	 * onLastItemVisible fetches only while it is set.
	 */
	private boolean isnext = true;
	/**
	 * Set when a detail or comment request starts and cleared when it ends, so refresh and paging
	 * never start a load on top of one already running.
	 */
	private boolean isloading = true;
	/**
	 * Number of the last comment page requested; it is incremented before a next-page request and
	 * decremented again if that request fails.
	 */
	private int currpage = 1;
	/**
	 * True only while an appended page loads; it decides between notifying the current adapter and
	 * installing a new one, and whether a failure rolls currpage back.
	 */
	private boolean isloadingnext = false;
	/**
	 * Post id sent as pid or id in every request; it stays empty if the intent has no extras, and
	 * requests are still sent.
	 */
	private String idbaidang = "";
	
	/**
	 * Null until the first detail response parses; like clicks are ignored until then.
	 */
	private objBaiDang baidang;
	private TextView tvUserMess;
	private TypefaceTextView tvUserName,tvlike,tvbinhluan;
	private RelativeTimeTextView tvThoigian;
	private ImageView ivavatar,ivlike;
	private LinearLayout llcontent;
	
	@Override
	protected boolean isServiceRequired() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_binhluan);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			idbaidang = extras.getString("idbaidang");
		}
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		btn_Gui = (TypefaceButton)findViewById(R.id.btn_Gui);
		btn_Gui.setOnClickListener(this);
		
		edBinhLuan=(EditText)findViewById(R.id.edBinhLuan);
		edBinhLuan.setTypeface(Constanst.fontnormal);
		
		lvbinhluan=(PullToRefreshListView)findViewById(R.id.lvbinhluan);
		lvViewbinhluan = lvbinhluan.getRefreshableView();
		
		View header = getLayoutInflater().inflate(R.layout.header_binhluan, null);
		llcontent = (LinearLayout) header.findViewById(R.id.llcontent);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so the 10 is a pixel top margin, not density-scaled.
		lp.setMargins(0, 10, 0, 0);
		llcontent.setLayoutParams(lp);
		ivavatar = (ImageView) header.findViewById(R.id.ivavatar);
		ivlike = (ImageView) header.findViewById(R.id.ivlike);
		ivlike.setOnClickListener(this);
		tvUserName = (TypefaceTextView) header.findViewById(R.id.tvUserName);
		tvThoigian = (RelativeTimeTextView) header.findViewById(R.id.tvThoigian);
		tvUserMess = (TextView) header.findViewById(R.id.tvUserMess);
		tvlike = (TypefaceTextView) header.findViewById(R.id.tvlike);
		tvbinhluan = (TypefaceTextView) header.findViewById(R.id.tvbinhluan);
		
		arrComment = new ArrayList<objComment>();
		adapter = new CommentAdapter(this, R.layout.item_binhluan, arrComment);
		// The header is added before setAdapter because ListView on older platform versions
		// rejects headers added after an adapter is set.
		lvViewbinhluan.addHeaderView(header);
		lvViewbinhluan.setAdapter(adapter);

		// The paging state is reset so that the first comment page replaces the list instead of
		// being appended to it.
		currpage = 1;isloadingnext = false;isnext = true;isloading = true;
		ConnectNetwork con = new ConnectNetwork(this);
		con.setOnNetWorkCallBack(this);
		con.setTyper(obNetwork.Typer.CHITIETBAIDANG);
		con.setmyURL(obNetwork.myURL.ALLURL);
		// Only the detail is requested here; comment page 1 is requested from ParserDataBaiDang
		// once the detail has parsed.
		con.execute("https://social.example/incoming_post.php?act=postdetail&pid=" + idbaidang +"&ssid="+objTaiKhoan.tkkey);
		
		lvbinhluan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull made during a load starts nothing new; the running load calls
				// onRefreshComplete when it ends.
				if (!isloading) {
					// A fresh list is used so page 1 does not append to the old comments; because
					// isloadingnext is false, ParserDataBinhLuanHome then gives this list a new
					// adapter.
					arrComment = new ArrayList<objComment>();
					currpage = 1;isloadingnext = false;isnext = true;isloading = true;
					ConnectNetwork con = new ConnectNetwork(ThongBaoChiTiet.this);
					con.setOnNetWorkCallBack(ThongBaoChiTiet.this);
					con.setTyper(obNetwork.Typer.CHITIETBAIDANG);
					con.setmyURL(obNetwork.myURL.ALLURL);
					con.execute("https://social.example/incoming_post.php?act=postdetail&pid=" + idbaidang +"&ssid="+objTaiKhoan.tkkey);
				}
			}
		});
		
		lvbinhluan.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Example: page 1 returns 20 comments, so isnext stays true; at the list end
				// currpage becomes 2 and p=2 is requested; if only 7 come back, isnext turns false
				// and scrolling requests no more pages.
				if (isnext && !isloading) {
					currpage++;
					isloadingnext = true;
					isloading = true;
					ConnectNetwork con = new ConnectNetwork(ThongBaoChiTiet.this);
					con.setOnNetWorkCallBack(ThongBaoChiTiet.this);
					con.setTyper(obNetwork.Typer.BINHLUAN);
					con.setmyURL(obNetwork.myURL.ALLURL);
					con.execute("https://social.example/incoming_comment.php?act=loadcomment&pid=" + idbaidang +"&p="+currpage+"&ssid="+objTaiKhoan.tkkey);
				}
			}
		});
	}

	/**
	 * Renders baidang into the header views; it runs after each detail parse. Counts 1 to 4 each
	 * get their own image layout, any larger count uses the five-slot layout, and zero images adds
	 * no view.
	 */
	private void init_baidang(){
		Constanst.imageLoader.displayImage(baidang.getAvatar(), ivavatar);
		tvUserName.setText(baidang.getUserName());
		// The post time is converted by getLongTime and set as the reference, so the view shows an
		// age relative to now.
		tvThoigian.setReferenceTime(Constanst.getLongTime(baidang.getTimePost()));
		tvUserMess.setText(Constanst.spannableUnderlines(baidang.getContent()));
		// LinkMovementMethod makes the link spans in the content respond to taps.
		tvUserMess.setMovementMethod(LinkMovementMethod.getInstance());
		tvlike.setText("Có " +  baidang.getLikeCount() +" người thích điều này");
		tvbinhluan.setText("Có " + baidang.getCommentCount() + " bình luận");
		// Only the value 1 means liked; any other value shows the inactive icon.
		if (baidang.getIsLike() == 1) {
			ivlike.setImageResource(R.drawable.btn_like_comment_active);
		} else {
			ivlike.setImageResource(R.drawable.btn_like_comment);
		}
		// a refresh shows the post's images in place of the ones shown before
		llcontent.removeAllViews();
		if (baidang.getListImg().size() > 0) {
			View view;
			if (baidang.getListImg().size() == 1) {
				view = getLayoutInflater().inflate(R.layout.item_timeline_1img, null);
				ResizableImageView ivpost = (ResizableImageView) view.findViewById(R.id.ivpost);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(0).getLink(), ivpost);
			} else if (baidang.getListImg().size() == 2) {
				view = getLayoutInflater().inflate(R.layout.item_timeline_2img, null);
				ImageView ivpost = (ImageView) view.findViewById(R.id.ivpost);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(0).getLink(), ivpost);
				ImageView ivpost1 = (ImageView) view.findViewById(R.id.ivpost1);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(1).getLink(), ivpost1);
			} else if (baidang.getListImg().size() == 3) {
				view = getLayoutInflater().inflate(R.layout.item_timeline_3img, null);
				ImageView ivpost = (ImageView) view.findViewById(R.id.ivpost);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(0).getLink(), ivpost);
				ImageView ivpost1 = (ImageView) view.findViewById(R.id.ivpost1);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(1).getLink(), ivpost1);
				ImageView ivpost2 = (ImageView) view.findViewById(R.id.ivpost2);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(2).getLink(), ivpost2);
			} else if (baidang.getListImg().size() == 4) {
				view = getLayoutInflater().inflate(R.layout.item_timeline_4img, null);
				ImageView ivpost = (ImageView) view.findViewById(R.id.ivpost);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(0).getLink(), ivpost);
				ImageView ivpost1 = (ImageView) view.findViewById(R.id.ivpost1);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(1).getLink(), ivpost1);
				ImageView ivpost2 = (ImageView) view.findViewById(R.id.ivpost2);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(2).getLink(), ivpost2);
				ImageView ivpost3 = (ImageView) view.findViewById(R.id.ivpost3);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(3).getLink(), ivpost3);
			} else {
				view = getLayoutInflater().inflate(R.layout.item_timeline_5img, null);
				ImageView ivpost = (ImageView) view.findViewById(R.id.ivpost);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(0).getLink(), ivpost);
				ImageView ivpost1 = (ImageView) view.findViewById(R.id.ivpost1);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(1).getLink(), ivpost1);
				ImageView ivpost2 = (ImageView) view.findViewById(R.id.ivpost2);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(2).getLink(), ivpost2);
				ImageView ivpost3 = (ImageView) view.findViewById(R.id.ivpost3);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(3).getLink(), ivpost3);
				ImageView ivpost4 = (ImageView) view.findViewById(R.id.ivpost4);
				Constanst.imageLoader.displayImage(baidang.getListImg().get(4).getLink(), ivpost4);
			}
			llcontent.addView(view);
		}
	}
	
	/**
	 * Each field is read only if its key is present, otherwise 0 or empty is kept; without
	 * "listimage" the image list is empty and no image block is drawn. After rendering it chains
	 * the comment page 1 request, and isloading stays set throughout.
	 */
	private void ParserDataBaiDang(JSONObject json) throws JSONException{
		int commentcount = 0, isliked = 0, likecount = 0;
		long timespan = 0;
		String id = "", content = "";
		
		if(json.has("commentcount")){
			commentcount = json.getInt("commentcount");
		}
		if(json.has("isliked")){
			isliked = json.getInt("isliked");
		}
		if(json.has("like")){
			likecount = json.getInt("like");
		}
		if(json.has("datecreate")){
			timespan = json.getLong("datecreate");
		}
		
		if(json.has("_id")){
			id = json.getString("_id");
		}
		
		if(json.has("content")){
			content = json.getString("content");
		}
		
		ArrayList<objImage> linkimg = new ArrayList<objImage>(); 
		if(json.has("listimage")){
			JSONArray jsonimg =json.getJSONArray("listimage"); 
			for (int i=0;i<jsonimg.length();i++){
				// The image owner defaults to the signed-in account id when an entry has no
				// "UserId".
				String idimg = "", linkaimg="", iduserimg=objTaiKhoan._id;
				if(jsonimg.getJSONObject(i).has("id")){
					idimg = jsonimg.getJSONObject(i).getString("id");
				}
				if(jsonimg.getJSONObject(i).has("link")){
					linkaimg = jsonimg.getJSONObject(i).getString("link");
				}
				if(jsonimg.getJSONObject(i).has("UserId")){
					iduserimg = jsonimg.getJSONObject(i).getString("UserId");
				}
				linkimg.add(new objImage(idimg, linkaimg,iduserimg,""));
			}
		}
		
		// The content is parsed as HTML first, then its underline spans are removed before it is
		// stored.
		Spannable noidung = Constanst.stripUnderlines(Constanst.parseHtml(content)); 
		// The author name and avatar come from the signed-in account in objTaiKhoan, not from the
		// response.
		baidang = new objBaiDang(id, commentcount, noidung, timespan, isliked, likecount, objTaiKhoan.avatar, objTaiKhoan.fullname, linkimg);
		init_baidang();
		
		ConnectNetwork con = new ConnectNetwork(this);
		con.setOnNetWorkCallBack(this);
		con.setTyper(obNetwork.Typer.BINHLUAN);
		con.setmyURL(obNetwork.myURL.ALLURL);
		// Page 1 is fixed here, which matches currpage as set by onCreate and the refresh handler.
		con.execute("https://social.example/incoming_comment.php?act=loadcomment&pid=" + idbaidang +"&p=1"+"&ssid="+objTaiKhoan.tkkey);
	}
	
	/**
	 * Appends one objComment per array entry in response order; missing keys keep their defaults,
	 * and an entry without "uinfo" has empty user fields.
	 */
	private void ParserDataBinhLuanHome(JSONArray json) throws JSONException {
		for (int j = 0; j < json.length(); j++) {
			long TimeSpan = 0;
			String id = "", Content = "", userId = "", userAvatar = "", userFullName = "";
			
			if (json.getJSONObject(j).has("Id")) {
				id = json.getJSONObject(j).getString("Id");
			}

			if (json.getJSONObject(j).has("TimeSpan")) {
				TimeSpan = json.getJSONObject(j).getLong("TimeSpan");
			}

			if (json.getJSONObject(j).has("Content")) {
				Content = json.getJSONObject(j).getString("Content");
			}
			
			if (json.getJSONObject(j).has("uinfo")) {
				JSONObject jsonObject = json.getJSONObject(j).getJSONObject("uinfo");
				if (jsonObject.has("_id")) {
					userId = jsonObject.getString("_id");
				}
				if (jsonObject.has("avatar")) {
					userAvatar = jsonObject.getString("avatar");
				}
				if (jsonObject.has("fullname")) {
					userFullName = jsonObject.getString("fullname");
				}
			}
			arrComment.add(new objComment(id, TimeSpan, Content, userId, userAvatar, userFullName));
		}

		// An appended page only needs a notify. A first page gets a new adapter, because after a
		// refresh the old adapter still holds the replaced list.
		if (isloadingnext) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new CommentAdapter(this, R.layout.item_binhluan, arrComment);
			lvViewbinhluan.setAdapter(adapter);
		}
		// a page shorter than 20 comments is the last one
		if (json.length() < 20) {
			isnext = false;
		} else {
			isnext = true;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first; the branches below then act on this screen's own
		// views.
		super.onClick(v);
		if(v==btn_back){
			finish();
		}
		
		else if(v== btn_Gui){
			// Only empty text is refused locally; text made only of spaces passes this check and
			// is sent.
			if (edBinhLuan.getText().length() <= 0) {
				Toast.makeText(getApplicationContext(), "Bạn chưa nhập nội dung bình luận.", Toast.LENGTH_SHORT).show();
			} else {
				ConnectPostNetwork con = new ConnectPostNetwork(this, "https://social.example/incoming_comment.php");
				con.setOnNetWorkCallBack(this);
				con.setTyper(obNetwork.Typer.POSTBINHLUAN);
				// The form carries act, content, pid and ssid, and the reply comes back typed
				// POSTBINHLUAN.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				nameValuePairs.add(new BasicNameValuePair("act", "addcomment"));
				nameValuePairs.add(new BasicNameValuePair("content", edBinhLuan.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("pid", idbaidang));
				nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));
				con.execute(nameValuePairs);
			}
		} else if (v == ivlike && baidang != null) {
			ConnectPostNetwork con = new ConnectPostNetwork(this, "https://social.example/incoming_post.php");
			con.setOnNetWorkCallBack(this);
			con.setTyper(obNetwork.Typer.POSTLIKE);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("act", "likepost"));
			nameValuePairs.add(new BasicNameValuePair("toid", objTaiKhoan._id));
			nameValuePairs.add(new BasicNameValuePair("id", idbaidang));
			// The local like state is not flipped here; onResultData flips it only after a status
			// 200 reply.
			if (baidang.getIsLike() == 1) {
				nameValuePairs.add(new BasicNameValuePair("t", "unlike"));
				nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));
			} else {
				nameValuePairs.add(new BasicNameValuePair("t", "like"));
				nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));
			}
			con.execute(nameValuePairs);
		}
	}

	@Override
	public void onResultData(obNetwork result) {
		JSONObject json = result.mJson;
		if (json != null) {
			try {
				if (result.mTyper == obNetwork.Typer.BINHLUAN) {
					// "count" is the server's total comment count, and it overwrites the header
					// count on every page load.
					int count= json.getInt("count");
					baidang.setCommentCount(count);
					tvbinhluan.setText("Có " + baidang.getCommentCount() + " bình luận");
					ParserDataBinhLuanHome(json.getJSONArray("data"));
				} else if(result.mTyper == obNetwork.Typer.CHITIETBAIDANG) {
					ParserDataBaiDang(json.getJSONObject("data"));
					// the comment load it started clears the loading flags when it ends
					return;
				} else if (result.mTyper == obNetwork.Typer.POSTBINHLUAN) {
					// A comment is added only when "data" exists and is not JSON null; otherwise
					// the reply's message is shown without changing the list.
					if (json.has("data") && !json.get("data").toString().equalsIgnoreCase("null")) {
						JSONObject data = json.getJSONObject("data");
						long TimeSpan = 0;
						String id = "", Content = "", userId = "", userAvatar = "", userFullName = "";
						if (data.has("Id")) {
							id = data.getString("Id");
						}
						if (data.has("TimeSpan")) {
							TimeSpan = data.getLong("TimeSpan");
						}
						if (data.has("Content")) {
							Content = data.getString("Content");
						}
						if (data.has("uinfo")) {
							JSONObject jsonObject = data.getJSONObject("uinfo");
							if (jsonObject.has("_id")) {
								userId = jsonObject.getString("_id");
							}
							if (jsonObject.has("avatar")) {
								userAvatar = jsonObject.getString("avatar");
							}
							if (jsonObject.has("fullname")) {
								userFullName = jsonObject.getString("fullname");
							}
						}
						edBinhLuan.setText("");
						// The count is raised locally by one rather than being fetched again.
						baidang.setCommentCount(baidang.getCommentCount()+1);
						tvbinhluan.setText("Có " + baidang.getCommentCount() + " bình luận");
						// The new comment is inserted at index 0, so it appears at the top of the
						// list above the older pages.
						arrComment.add(0,new objComment(id, TimeSpan, Content, userId, userAvatar, userFullName));
						adapter.notifyDataSetChanged();
					}
					// "mss" is read whether or not a comment came back; if it is missing, the
					// JSONException skips the toast.
					String mss = json.getString("mss");
					Toast.makeText(this, mss, Toast.LENGTH_SHORT).show();
				} else if (result.mTyper == obNetwork.Typer.POSTLIKE) {
					String mss = json.getString("mss");
					int status = json.getInt("status");
					Toast.makeText(this, mss, Toast.LENGTH_SHORT).show();
					// Only status 200 flips the state; for example, a liked post with 5 likes
					// becomes unliked with 4 and the inactive icon.
					if (status == 200) {
						if (baidang.getIsLike() == 1) {
							baidang.setIsLike(0);
							baidang.setLikeCount(baidang.getLikeCount() - 1);
							ivlike.setImageResource(R.drawable.btn_like_comment);
						} else {
							baidang.setIsLike(1);
							baidang.setLikeCount(baidang.getLikeCount() + 1);
							ivlike.setImageResource(R.drawable.btn_like_comment_active);
						}
						tvlike.setText("Có " +  baidang.getLikeCount() +" người thích điều này");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// a next page that did not parse is asked for again on the next scroll
				if (result.mTyper == obNetwork.Typer.BINHLUAN && isloadingnext) {
					currpage--;
				}
			}
		}
		// This also runs after a parse failure, including a failed detail parse, so refresh and
		// paging are usable again afterwards.
		if (result.mTyper == obNetwork.Typer.BINHLUAN || result.mTyper == obNetwork.Typer.CHITIETBAIDANG) {
			isloading = false;
			isloadingnext = false;
			lvbinhluan.onRefreshComplete();
		}
	}

	@Override
	public void onErrorData(obNetwork.Typer type) {
		if (type == obNetwork.Typer.POSTBINHLUAN) {
			Toast.makeText(this, "Bình luận không thành công.", Toast.LENGTH_SHORT).show();
		}  else if (type == obNetwork.Typer.BINHLUAN || type == obNetwork.Typer.CHITIETBAIDANG) {
			Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
			// A failed next page is rolled back, for example from 3 to 2, so the next scroll asks
			// for page 3 again.
			if (isloadingnext) {
				currpage--;
			} else {
				// A failed first load or refresh shows the new, empty list that the next pages are
				// appended to; the end of the list then asks for page 1 again, once a post has loaded.
				currpage = 0;
				isnext = baidang != null;
				adapter = new CommentAdapter(this, R.layout.item_binhluan, arrComment);
				lvViewbinhluan.setAdapter(adapter);
			}
			isloading = false;
			isloadingnext = false;
			lvbinhluan.onRefreshComplete();
		} else if (type == obNetwork.Typer.POSTLIKE) {
			// A failed like changes no local state, so the icon and count keep their previous
			// values.
			Toast.makeText(this, "Like không thành công!", Toast.LENGTH_SHORT).show();
		}
	}

}
