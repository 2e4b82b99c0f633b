/*
 * Runs the home screen, which has three tab buttons over a ViewPager and a pull-to-refresh
 * horizontal strip of suggested users. onCreate links the buttons and the pager, then starts a
 * ConnectNetwork request tagged USERNOIBATHOME with the argument "suggesstion_user". Pulling the
 * strip sends the same request again. Results come back through onResultData, which parses the
 * "data" array into objUser items and rebuilds the strip. Both the result callback and the error
 * callback end the refresh indicator. Tapping a user opens Timeline with that user's id, avatar,
 * full name and user name.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.ralrerio.mfriend.adapter.PageHomeAdapter;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objUser;
import com.ralrerio.mfriend.ui.TypefaceButton;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends BaseActivity implements INetworkCallback {
	private PullToRefreshHorizontalScrollView hsvNoiBat;
	private LinearLayout llNoiBat;
	private ArrayList<objUser> arrUser;
	private TypefaceButton btn_tatca,btn_tvmoi,btn_online;
	/**
	 * Static, so this field holds the pager of the most recently created Home instance at class
	 * level.
	 */
	public static ViewPager pageHome;
	private PageHomeAdapter adapter;
	public static int theloaiview = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home);
		llNoiBat = (LinearLayout) findViewById(R.id.llNoiBat);
		btn_tatca = (TypefaceButton) findViewById(R.id.btn_tatca);
		// The three buttons report to this activity's onClick, which first passes the click to the
		// base class and then picks a page.
		btn_tatca.setOnClickListener(this);
		btn_tvmoi = (TypefaceButton) findViewById(R.id.btn_tvmoi);
		btn_tvmoi.setOnClickListener(this);
		btn_online = (TypefaceButton) findViewById(R.id.btn_online);
		btn_online.setOnClickListener(this);
		
		pageHome = (ViewPager) findViewById(R.id.pageHome);
		PageListener pageListener = new PageListener();
		pageHome.setOnPageChangeListener(pageListener);
		
		adapter = new PageHomeAdapter(getSupportFragmentManager());
		pageHome.setAdapter(adapter);
		pageHome.setCurrentItem(0);
		
		// Keeps pages up to three positions away from the current one created, so switching tabs
		// does not rebuild them.
		pageHome.setOffscreenPageLimit(3);
		// The callback target is this activity, and the Typer tag lets onResultData tell this
		// response apart from other request types.
		ConnectNetwork con = new ConnectNetwork(this);
		con.setOnNetWorkCallBack(this);
		con.setTyper(obNetwork.Typer.USERNOIBATHOME);
		con.execute("suggesstion_user");
		
		hsvNoiBat = (PullToRefreshHorizontalScrollView) findViewById(R.id.hsvNoiBat);
		// A pull repeats the initial request, and the indicator stops only when onResultData or
		// onErrorData calls onRefreshComplete.
		hsvNoiBat.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HorizontalScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
				ConnectNetwork con = new ConnectNetwork(Home.this);
				con.setOnNetWorkCallBack(Home.this);
				con.setTyper(obNetwork.Typer.USERNOIBATHOME);
				con.execute("suggesstion_user");
				
			}
		});
		
		
		show_TimKiem();
	}
	@Override
	protected boolean isServiceRequired() {
		return true;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The button order differs from the page order: btn_tatca goes to page 0, btn_tvmoi to
		// page 1 and btn_online to page 2.
		if(v == btn_tatca){
			pageHome.setCurrentItem(0);
		}else if(v == btn_online){
			pageHome.setCurrentItem(2);
		}else if(v == btn_tvmoi){
			pageHome.setCurrentItem(1);
		}
	}
	/**
	 * Resets all three buttons to the unfocused look, then highlights one of them; any position
	 * other than 0 or 1 highlights btn_online.
	 */
	private class PageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			btn_tatca.setTextColor(Color.parseColor("#C7C3C0"));
			btn_tatca.setBackgroundResource(R.drawable.bg_tab);
			
			btn_tvmoi.setTextColor(Color.parseColor("#C7C3C0"));
			btn_tvmoi.setBackgroundResource(R.drawable.bg_tab);
			
			btn_online.setTextColor(Color.parseColor("#C7C3C0"));
			btn_online.setBackgroundResource(R.drawable.bg_tab);
			
			if (position == 0) {
				btn_tatca.setTextColor(Color.WHITE);
				btn_tatca.setBackgroundResource(R.drawable.bg_tab_focus);
			} else if (position == 1) {
				btn_tvmoi.setTextColor(Color.WHITE);
				btn_tvmoi.setBackgroundResource(R.drawable.bg_tab_focus);
			} else {
				btn_online.setTextColor(Color.WHITE);
				btn_online.setBackgroundResource(R.drawable.bg_tab_focus);
			}
		}
	}
	/**
	 * Clears llNoiBat and builds one item view per user in it, so a refresh shows the list once.
	 */
	private void init_UserNoiBat(final ArrayList<objUser> arr){
		llNoiBat.removeAllViews();
		View[] view = new View[arr.size()];
		for(int i = 0 ; i < arr.size() ; i++){
			objUser item = arr.get(i);
			view[i] = getLayoutInflater().inflate(R.layout.item_sugges, null);
			final ImageView iv = (ImageView) view[i].findViewById(R.id.ivUserHome);
			TypefaceTextView tvten = (TypefaceTextView) view[i].findViewById(R.id.tvUserHome);
			ImageView ivtrangthai = (ImageView) view[i].findViewById(R.id.ivtrangthai);
			// Only a status of exactly 1 shows the indicator icon, and every other value hides it
			// with GONE, so it takes no space.
			if(item.getStatus() == 1){
				ivtrangthai.setVisibility(View.VISIBLE);
			}else{
				ivtrangthai.setVisibility(View.GONE);
			}
			tvten.setText(item.getUserName());
			// If the avatar load fails or is cancelled, the user_disabled drawable is shown
			// instead, so no item is left without an image.
			Constanst.imageLoader.displayImage(item.getAvatar(), iv, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					iv.setImageBitmap(Utils.viewBitmap(Home.this, R.drawable.user_disabled));
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					iv.setImageBitmap(Utils.viewBitmap(Home.this, R.drawable.user_disabled));
				}
			});
			// The view is added before its layout params are read because it was inflated with a
			// null root; LinearLayout supplies LinearLayout.LayoutParams when it adds the view,
			// which the cast relies on.
			llNoiBat.addView(view[i]);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view[i].getLayoutParams();
			param.setMargins(8, 0, 0, 0);
			view[i].setLayoutParams(param);
			// Copies the loop index into a final variable so that each click listener reads its
			// own user from arr.
			final int po = i;
			view[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Home.this, Timeline.class);
					intent.putExtra("id",arr.get(po).getId());
					intent.putExtra("avatar",arr.get(po).getAvatar());
					intent.putExtra("fullname",arr.get(po).getFullName());
					intent.putExtra("name",arr.get(po).getUserName());
					startActivity(intent);
				}
			});
		}
	}
	/**
	 * Replaces arrUser with a new list on every call. Missing string keys become empty strings
	 * through optString, but getInt("status") throws if status is missing or not numeric. That
	 * aborts the whole parse before init_UserNoiBat runs, so the strip keeps its previous
	 * contents.
	 */
	private void ParserDataUserHome(JSONArray json) throws JSONException{
		arrUser = new ArrayList<objUser>();
		for(int j = 0 ; j<json.length() ; j++){
			String id = json.getJSONObject(j).optString("_id");
			String avatar = json.getJSONObject(j).optString("avatar");
			String city = json.getJSONObject(j).optString("city");
			String namsinh = json.getJSONObject(j).optString("dob");
			String fullname = json.getJSONObject(j).optString("fullname");
			String job = json.getJSONObject(j).optString("job");
			String maritalstatus = json.getJSONObject(j).optString("maritalstatus");
			int status = json.getJSONObject(j).getInt("status");
			String username = json.getJSONObject(j).optString("username");
			String hobby = json.getJSONObject(j).optString("hobby");
			
			// The strip only needs these fields, so the remaining three constructor arguments are
			// filled with "", "" and 0.
			arrUser.add(new objUser(id, avatar, city, namsinh, fullname, job, maritalstatus, status, username, "", "", 0, hobby));
		}
		init_UserNoiBat(arrUser);
	}
	@Override
	public void onResultData(obNetwork result) {
		JSONObject json = result.mJson;
		if(json != null){
			try {
				if(result.mTyper == obNetwork.Typer.USERNOIBATHOME){
					ParserDataUserHome(json.getJSONArray("data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		hsvNoiBat.onRefreshComplete();
	}
	@Override
	public void onErrorData(obNetwork.Typer type) {
		// The same toast is shown whatever the Typer of the failed request.
		Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
		hsvNoiBat.onRefreshComplete();
	}
}
