/*
 * Shows one user's profile details and a paged grid of that user's images, using the user id and
 * optional profile values passed in the intent extras. onCreate always requests page 1 of the
 * images. It also requests the user info when the extras carry no profile values, and both replies
 * come back through onResultData, which routes them by request type to the two parsers. The
 * pull-to-refresh, scroll and callback code share the flags loading, isloadnext and isnext, with
 * currpage, so that only one image request runs at a time and pages are appended in order.
 * onResume redraws the five profile lines from stored strings; for the signed-in user's own
 * profile it takes them from the shared objTaiKhoan values.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralrerio.mfriend.adapter.ImageUserAdapter;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.object.objUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewThongTinUserChiTiet extends BaseActivity implements INetworkCallback {

	private String userid = "";
	private TextView tvNoiSong,tvNgheNghiep,tvHonNhan,tvNgaySinh,txtSoThich;
	private PullToRefreshGridView gvImage;
	private ArrayList<objImage> arrUser;
	private ProgressBar progressBar;
	private GridView lvImage;
	private ImageUserAdapter adapter;
	private ImageButton btn_back,btn_edit;
	/**
	 * currpage is the last image page requested, and loading is true while an image request is
	 * pending.
	 */
	private int currpage = 1;
	private boolean loading = false;
	/**
	 * isnext turns false once a short page shows there are no more images.
	 */
	private boolean isnext = true;
	/**
	 * isloadnext is true when the pending request is a next page to append rather than page 1.
	 * isloaduser decides whether user info is fetched, and isMe shows the edit button and makes
	 * the parsed profile update objTaiKhoan.
	 */
	private boolean isloadnext = false,isloaduser = false,isMe = false;
	private objUser aUser;
	/**
	 * Profile strings that onResume displays; they come from the extras, then from a user-info
	 * reply or objTaiKhoan.
	 */
	private String noisong = "", nghenghiep = "", honnhan = "", ngaysinh = "", sothich = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_thongtinuser);
		
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			userid = bundle.getString("iduser");

			// Profile values in the extras mean the user-info request is skipped. With no extras
			// at all, isloaduser stays false and nothing is requested.
			if(bundle.containsKey("noisong")){
				isloaduser = false;
			}else {
				isloaduser = true;
			}
			isMe = bundle.getBoolean("isme");
			noisong = bundle.getString("noisong", "");
			nghenghiep = bundle.getString("nghenghiep", "");
			honnhan = bundle.getString("honnhan", "");
			ngaysinh = bundle.getString("ngaysinh", "");
			sothich = bundle.getString("sothich", "");
		}
		tvNoiSong = (TextView) findViewById(R.id.tvNoiSong);
		tvNgheNghiep = (TextView) findViewById(R.id.tvNgheNghiep);
		tvHonNhan = (TextView) findViewById(R.id.tvHonNhan);
		tvNgaySinh = (TextView) findViewById(R.id.tvNgaySinh);
		txtSoThich = (TextView) findViewById(R.id.tvSoThich);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btn_edit = (ImageButton) findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(this);
		if(isMe){
			btn_edit.setVisibility(View.VISIBLE);
		}else {
			btn_edit.setVisibility(View.GONE);
		}

		gvImage = (PullToRefreshGridView) findViewById(R.id.gridViewImage);
		lvImage = gvImage.getRefreshableView();
		progressBar = (ProgressBar) findViewById(R.id.progress_load);
		
		currpage = 1;
		isnext = true;
		// loading is set before page 1 is sent, so scroll and pull events cannot start another
		// request until its reply or error clears it.
		loading = true;
		isloadnext = false;
		if(isloaduser){

			ConnectNetwork con1 = new ConnectNetwork(this);
			con1.setOnNetWorkCallBack(this);
			con1.setTyper(obNetwork.Typer.THONGTINUSER);

			con1.execute("getuserinfo&by=_id&val=" + userid + "&ssid="
					+ objTaiKhoan.tkkey);
			
		}
		arrUser = new ArrayList<objImage>();
		ConnectNetwork con = new ConnectNetwork(this);
		con.setOnNetWorkCallBack(this);
		con.setTyper(obNetwork.Typer.LOADIMAGE);
		con.setmyURL(obNetwork.myURL.ALLURL);
		
		
		con.execute("https://social-app.example/incoming_media.php?act=listimage&uid=" + userid+"&album_id=0&ssid="+objTaiKhoan.tkkey+"&p=1");
		
		
		progressBar.setVisibility(View.VISIBLE);
		init_view();
		ItemClick();
	}
	
	private void init_view() {
		gvImage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				
				// A pull made while a request is pending is ignored; that request's callback calls
				// onRefreshComplete and so stops the indicator.
				if(!loading){
					currpage = 1;
					isnext = true;
					loading = true;
					isloadnext = false;
					
					ConnectNetwork con = new ConnectNetwork(ViewThongTinUserChiTiet.this);
					con.setOnNetWorkCallBack(ViewThongTinUserChiTiet.this);
					con.setTyper(obNetwork.Typer.LOADIMAGE);
					con.setmyURL(obNetwork.myURL.ALLURL);
					
					
					con.execute("https://social-app.example/incoming_media.php?act=listimage&uid=" + userid+"&album_id=0&ssid="+objTaiKhoan.tkkey+"&p=1");
					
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

				// A next page loads only when idle, when more pages exist and when the last cell
				// is fully shown. currpage is raised before the call, and onErrorData lowers it
				// again if the call fails.
				if (!loading) {
					if (!isnext)
						return;
					if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
						currpage++;
						progressBar.setVisibility(View.VISIBLE);
						loading = true;
						isloadnext = true;
						
						
						ConnectNetwork con = new ConnectNetwork(ViewThongTinUserChiTiet.this);
						con.setOnNetWorkCallBack(ViewThongTinUserChiTiet.this);
						con.setTyper(obNetwork.Typer.LOADIMAGE);
						con.setmyURL(obNetwork.myURL.ALLURL);
						
						
						con.execute("https://social-app.example/incoming_media.php?act=listimage&uid=" + userid+"&album_id=0&ssid="+objTaiKhoan.tkkey+"&p="+currpage);
						
								

					}
				}

			}
		});

	}

	// True when the last grid item is fully visible at the bottom
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// getChildAt counts on-screen children only, so index visibleItemCount - 1 is the last
		// visible cell; a bottom at or above the grid height means it is fully shown. Example:
		// first 12, visible 8, total 20 gives lastItem true, then child 7 is checked.
		boolean lastItem = ((firstVisibleItem + visibleItemCount) == totalItemCount);

		if (lastItem
				&& (lvImage.getChildAt(visibleItemCount - 1) != null && lvImage
						.getChildAt(visibleItemCount - 1).getBottom() <= lvImage
						.getHeight())) {
			return true;
		}
		return false;
	}
	
	public void ItemClick() {
		lvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(ViewThongTinUserChiTiet.this, ImageViewFull.class);
	            // The whole current list goes along with the tapped index, so the full-screen
	            // viewer can start at that image.
	            intent.putParcelableArrayListExtra("data", arrUser);
	            intent.putExtra("position", position);
	            intent.putExtra("iduser", userid);
	            startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btn_back) {
			finish();
		}else if(v == btn_edit){
			// After the edit screen closes, onResume redraws the lines from objTaiKhoan because
			// isMe is true.
			Intent intent = new Intent(this, CapNhatThongTin.class);
			startActivity(intent);
		}
	}
	
	/**
	 * A null array leaves the list, adapter and isnext untouched.
	 */
	private void ParserDatImageUser(JSONArray json) throws JSONException {
		
		if (json != null) {
			// A first page starts a new list; until it comes, the grid and its taps keep the old one.
			if (!isloadnext) arrUser = new ArrayList<objImage>();
			for (int j = 0; j < json.length(); j++) {

				String Id = json.getJSONObject(j).getString("Id");
				String LinkWeb = json.getJSONObject(j).getString("LinkWeb");
				String UserID = json.getJSONObject(j).getString("UserID");
				arrUser.add(new objImage(Id, LinkWeb, UserID,""));
			}
			
			// An appended page only refreshes the existing adapter. Page 1 builds a new adapter
			// around the new list, so the grid switches to it.
			if (isloadnext) {
				
				adapter.notifyDataSetChanged();
			} else {
				adapter = new ImageUserAdapter(this, R.layout.item_gridimage, arrUser);
				lvImage.setAdapter(adapter);
			}
			loading = false;
			// a page with fewer than 20 images is the last one
			if(json.length() < 20){
				isnext = false;
			}else {
				isnext = true;
			}
		}
	}
	
	/**
	 * Missing keys leave empty strings and a status of 0; optString gives an empty hobby too.
	 */
	private void ParserDataUser(JSONObject jsonObject) throws JSONException {

		String id = "",avatar = "",city="",namsinh="",fullname="",job= "",maritalstatus="",username = "";
		int status = 0 ;
		String coveravatar="",messagestatus = "";
		if (jsonObject.has("_id")) {
			id = jsonObject.getString("_id");
		}
		if (jsonObject.has("avatar")) {
			avatar = jsonObject.getString("avatar");

		}
		if (jsonObject.has("city")) {
			city = jsonObject.getString("city");
		}
		if (jsonObject.has("dob")) {
			namsinh = jsonObject.getString("dob");
		}
		if (jsonObject.has("fullname")) {
			fullname = jsonObject.getString("fullname");

		}
		if (jsonObject.has("job")) {
			job= jsonObject.getString("job");
		}
		if (jsonObject.has("maritalstatus")) {
			maritalstatus= jsonObject.getString("maritalstatus");

		}
		if (jsonObject.has("status")) {
			status = jsonObject.getInt("status");
		}
		if (jsonObject.has("username")) {
			username = jsonObject.getString("username");

		}
		if (jsonObject.has("coveravatar")) {
			coveravatar= jsonObject.getString("coveravatar");

		}
		if (jsonObject.has("messagestatus")) {
			messagestatus = jsonObject.getString("messagestatus");

		}
		String msothich = jsonObject.optString("hobby");
		aUser = new objUser(id, avatar, city, namsinh, fullname, job, maritalstatus, status, username, coveravatar, messagestatus, 0, msothich);
		
		// For the user's own profile the parsed values overwrite the shared account fields; gender
		// keeps its current value when the reply has none.
		if (isMe) {
			objTaiKhoan.fullname = fullname;
			objTaiKhoan.dob = namsinh;
			objTaiKhoan.diachi = city;
			objTaiKhoan.city = city;
			objTaiKhoan.job = job;
			objTaiKhoan.sothich = msothich;
			objTaiKhoan.maritalstatus = maritalstatus;
			objTaiKhoan.gioitinh = jsonObject.optInt("gender", objTaiKhoan.gioitinh);
		}
		// Storing the parsed values in the fields makes a later onResume show them instead of the
		// values from the extras.
		noisong = city;
		nghenghiep = job;
		honnhan = maritalstatus;
		ngaysinh = namsinh;
		sothich = msothich;
		
		// An empty value shows the bold label followed by "Chưa rõ", the same rule onResume uses.
		if(aUser.getCity().length()>0){
			tvNoiSong.setText(Html.fromHtml("<b>Sống ở: </b>"+aUser.getCity()));
		}else {
			tvNoiSong.setText(Html.fromHtml("<b>Sống ở: </b>Chưa rõ"));
		}
		if(aUser.getJob().length()>0){
			tvNgheNghiep.setText(Html.fromHtml("<b>Nghề nghiệp: </b>"+aUser.getJob()));
		}else {
			tvNgheNghiep.setText(Html.fromHtml("<b>Nghề nghiệp: </b>Chưa rõ"));
		}
		if(aUser.getHonNhan().length()>0){
			tvHonNhan.setText(Html.fromHtml("<b>Tình trạng quan hệ: </b>"+aUser.getHonNhan()));
		}else {
			tvHonNhan.setText(Html.fromHtml("<b>Tình trạng quan hệ: </b>Chưa rõ"));
		}
		if(aUser.getNamSinh().length()>0){
			tvNgaySinh.setText(Html.fromHtml("<b>Ngày sinh: </b>"+aUser.getNamSinh()));
		}else {
			tvNgaySinh.setText(Html.fromHtml("<b>Ngày sinh: </b>Chưa rõ"));
		}
		
		if(aUser.getHotby().length()>0){
			txtSoThich.setText(Html.fromHtml("<b>Sở thích: </b>"+aUser.getHotby()));
		}else {
			txtSoThich.setText(Html.fromHtml("<b>Sở thích: </b>Chưa rõ"));
		}
	}
	
	@Override
	public void onResultData(obNetwork result) {
		JSONObject jsonObject = result.mJson;
		// With no JSON nothing is parsed, but the image flags below are still reset.
		if (jsonObject != null) {
			
			try {
				if (result.mTyper == obNetwork.Typer.LOADIMAGE) {
					
					// optJSONArray yields null when "data" is missing or not an array, and the
					// parser then does nothing. getJSONObject below throws instead, and the catch
					// logs it.
					ParserDatImageUser(jsonObject.optJSONArray("data"));
				}else if(result.mTyper == obNetwork.Typer.THONGTINUSER){
					ParserDataUser(jsonObject.getJSONObject("data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// This reset runs whatever the parse outcome, so a bad image reply does not leave loading
		// stuck true or the refresh indicator spinning.
		if(result.mTyper == obNetwork.Typer.LOADIMAGE){
			progressBar.setVisibility(View.GONE);
			isloadnext = false;
			loading = false;
			gvImage.onRefreshComplete();
		}
	}

	@Override
	public void onErrorData(obNetwork.Typer type) {
		Toast.makeText(ViewThongTinUserChiTiet.this,"Lỗi load dữ liệu.",
				Toast.LENGTH_SHORT).show();
		
		// A failed user-info request only shows the toast, and the lines keep their current text.
		if(type == obNetwork.Typer.LOADIMAGE){
			if (isloadnext) {
				isloadnext = false;
				// Undoing the increment makes the next scroll ask for the same page again.
				// Example: a failure on page 3 sets currpage to 2, and the next scroll raises it
				// back to 3.
				currpage --;
			}
			progressBar.setVisibility(View.GONE);
			loading = false;
			gvImage.onRefreshComplete();
		}
	}
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so until the user-info reply arrives the lines
		// show the extras' values or the placeholder.
		super.onResume();
		// For the user's own profile the shared account values win over the stored strings each
		// time the screen returns.
		if (isMe) {
			noisong = objTaiKhoan.diachi;
			nghenghiep = objTaiKhoan.job;
			honnhan = objTaiKhoan.maritalstatus;
			ngaysinh = objTaiKhoan.dob;
			sothich = objTaiKhoan.sothich;
		}
		if(noisong.length()>0){
			tvNoiSong.setText(Html.fromHtml("<b>Sống ở: </b>"+noisong));
		}else {
			tvNoiSong.setText(Html.fromHtml("<b>Sống ở: </b>Chưa rõ"));
		}
		if(nghenghiep.length()>0){
			tvNgheNghiep.setText(Html.fromHtml("<b>Nghề nghiệp: </b>"+nghenghiep));
		}else {
			tvNgheNghiep.setText(Html.fromHtml("<b>Nghề nghiệp: </b>Chưa rõ"));
		}
		if(honnhan.length()>0){
			tvHonNhan.setText(Html.fromHtml("<b>Tình trạng quan hệ: </b>"+honnhan));
		}else {
			tvHonNhan.setText(Html.fromHtml("<b>Tình trạng quan hệ: </b>Chưa rõ"));
		}
		if(ngaysinh.length()>0){
			tvNgaySinh.setText(Html.fromHtml("<b>Ngày sinh: </b>"+ngaysinh));
		}else {
			tvNgaySinh.setText(Html.fromHtml("<b>Ngày sinh: </b>Chưa rõ"));
		}
		
		if(sothich.length()>0){
			txtSoThich.setText(Html.fromHtml("<b>Sở thích: </b>"+sothich));
		}else {
			txtSoThich.setText(Html.fromHtml("<b>Sở thích: </b>Chưa rõ"));
		}

	}
}
