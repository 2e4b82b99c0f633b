/*
 * Shows a paged, pull-to-refresh grid of users fetched from a URL, switchable between a
 * three-column grid and a one-column list, and opens a user's timeline on tap. Each request
 * appends "&p=N" to the base URL and runs through ConnectNetwork, which calls back onResultData or
 * onErrorData. The flags loading, isnext and isloadnext, together with currpage, are shared by the
 * refresh, scroll and click handlers and by both callbacks; they keep to one request at a time and
 * say whether a result is appended or starts a new adapter.
 */
package com.ralrerio.mfriend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.Timeline;
import com.ralrerio.mfriend.adapter.UserGridHomeAdapter;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objUser;
import com.ralrerio.mfriend.ui.TypefaceTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSUserGridHomeFragment extends Fragment implements INetworkCallback,View.OnClickListener{

	private Activity activity;
	private PullToRefreshGridView gvUser;
	private GridView lvuser;
	private ArrayList<objUser> arrUser;
	private UserGridHomeAdapter adapter;
	/**
	 * One-based number of the page last requested; raised before a next-page request and lowered
	 * again if that request fails.
	 */
	private int currpage=1;
	private ProgressBar progressBar;
	/**
	 * loading blocks new requests while one is running, isnext turns false once a short page
	 * arrives, and isloadnext marks a request that appends to the current list.
	 */
	private boolean loading=false,isnext=true,isloadnext=false;
	private ConnectNetwork con;
	private int loaiview=0;//0 dạng lưới,1 dạng list
	private ImageView ivviewgrid,ivviewlist;
	private TypefaceTextView tvpage;
	private ImageView ivpage;
	private int po;
	private String url="";
	
	
	/**
	 * url must already carry a query string, since pages are added as "&p=N"; po picks the header
	 * text (0, 1, anything else).
	 */
	public static DSUserGridHomeFragment newInstance(String url, int po){
		DSUserGridHomeFragment fragment=new DSUserGridHomeFragment();
		fragment.url=url;
		fragment.po=po;
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment keeps its fields, including the running request and list, across
		// configuration changes.
		setRetainInstance(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the pending request so its callback does not reach a fragment that is gone.
		if(con!=null){
			con.cancel(true);
		}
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
		gvUser.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A refresh during any running request is dropped; the list is not cleared.
				if(loading){
					return;
				}
				// Resets paging and replaces the list, so the parser builds a fresh adapter
				// because isloadnext is false.
				currpage=1;isnext=true;loading=true;isloadnext=false;
				arrUser=new ArrayList<objUser>();
				con=new ConnectNetwork(activity);
				con.setOnNetWorkCallBack(DSUserGridHomeFragment.this);
				con.setTyper(obNetwork.Typer.USERHOME);
				con.execute(url+"&p=1");
			}
		});
		gvUser.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// No next page while a request runs or after the last page was short.
				if(loading || isnext==false){
					return;
				}
				if(DSUserGridHomeFragment.this.load(firstVisibleItem, visibleItemCount, totalItemCount)){
					// For example, with currpage 2 this requests "&p=3".
					currpage++;
					progressBar.setVisibility(View.VISIBLE);
					loading=true;
					isloadnext=true;
					con=new ConnectNetwork(activity);
					con.setOnNetWorkCallBack(DSUserGridHomeFragment.this);
					con.setTyper(obNetwork.Typer.USERHOME);
					con.execute(url+"&p="+currpage);
				}
			}
		});
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity=getActivity();
		// loading starts true so scroll events during the first request cannot start a second one.
		currpage=1;isnext=true;loading=true;isloadnext=false;
		arrUser=new ArrayList<objUser>();
		con=new ConnectNetwork(activity);
		con.setOnNetWorkCallBack(this);
		con.setTyper(obNetwork.Typer.USERHOME);
		con.execute(url+"&p=1");
		// progressBar is already set, because onCreateView runs before onActivityCreated.
		progressBar.setVisibility(View.VISIBLE);
		init_view();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.item_pagehomegrid,container,false);
		ivpage=(ImageView)view.findViewById(R.id.ivpage);
		ivviewlist=(ImageView)view.findViewById(R.id.ivviewlist);
		ivviewlist.setOnClickListener(this);
		ivviewgrid=(ImageView)view.findViewById(R.id.ivviewgrid);
		ivviewgrid.setOnClickListener(this);
		tvpage=(TypefaceTextView)view.findViewById(R.id.tvpage);
		gvUser=(PullToRefreshGridView)view.findViewById(R.id.gridViewHome);
		lvuser=gvUser.getRefreshableView();
		// po 0 and 1 have their own titles; every other value gets the third.
		if(po==0){
			tvpage.setText("Tất cả");
		}else if(po==1){
			tvpage.setText("Thành viên mới");
		}else{
			tvpage.setText("Online");
		}
		lvuser.setNumColumns(3);
		ivviewgrid.setBackgroundResource(R.drawable.icon_gird_view_active);
		ivviewlist.setBackgroundResource(R.drawable.icon_listview_disbale);
		ivpage.setBackgroundResource(R.drawable.icon_map);
		progressBar=(ProgressBar)view.findViewById(R.id.progress_load);
		ItemClick();
		return view;
	}
	/**
	 * True only when the last item is in view and the last visible child ends within the grid's
	 * height, e.g. first 30 + visible 6 == total 36 and that child's bottom is at or above the
	 * grid's bottom.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		return ((firstVisibleItem+visibleItemCount)==totalItemCount) 
				&& (lvuser.getChildAt(visibleItemCount-1)!=null) 
				&& (lvuser.getChildAt(visibleItemCount-1)
				.getBottom() <= lvuser.getHeight());
	}
	
	public void ItemClick(){
		lvuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's items are objUser, so the cast holds; id, avatar and fullname go
				// to Timeline as extras.
				objUser objUser = (objUser) parent.getItemAtPosition(position);
				Intent intent=new Intent(activity,Timeline.class);
				intent.putExtra("id", objUser.getId());
				intent.putExtra("avatar", objUser.getAvatar());
				intent.putExtra("fullname", objUser.getFullName());
				activity.startActivity(intent);
			}
		});
	}
	/**
	 * Appends one objUser per array element; optString and optInt give defaults for missing keys,
	 * while a non-object element throws JSONException.
	 */
	private void ParserDataUserHome(JSONArray json) throws JSONException{
		for(int j=0;j<json.length();j++){
			String id=json.getJSONObject(j).optString("_id");
			String avatar=json.getJSONObject(j).optString("avatar");
			String city=json.getJSONObject(j).optString("city");
			String namsinh=json.getJSONObject(j).optString("dob");
			String fullname=json.getJSONObject(j).optString("fullname");
			String job=json.getJSONObject(j).optString("job");
			String maritalstatus=json.getJSONObject(j).optString("maritalstatus");
			int status=json.getJSONObject(j).optInt("status");
			String username=json.getJSONObject(j).optString("username");
			String hobby=json.getJSONObject(j).optString("hobby");
			arrUser.add(new objUser(id, avatar, city, namsinh, fullname, job, maritalstatus, status, username,
					"", "", 0, hobby));
		}
		// A next-page result reuses the adapter over the same list; a first page or refresh builds
		// a new adapter in the current view mode.
		if(isloadnext){
			adapter.notifyDataSetChanged();
		}
		else{
			if(loaiview==0){
				lvuser.setNumColumns(3);
				loaiview=0;
				adapter=new UserGridHomeAdapter(activity, R.layout.item_gridhome, arrUser);
				adapter.setTheloaiview(0);
			}else {
				lvuser.setNumColumns(1);
				loaiview=1;
				adapter=new UserGridHomeAdapter(activity, R.layout.item_gridhome, arrUser);
				adapter.setTheloaiview(1);
			}
			lvuser.setAdapter(adapter);
		}
		loading=false;
		// Pages are taken to hold 20 users: 20 keeps paging on, 7 marks the last page.
		if(json.length()<20){
			isnext=false;
		}else{
			isnext=true;
		}
	}
	@Override
	public void onResultData(obNetwork result) {
		JSONObject json=result.mJson;
		if(json!=null){
			try {
				if(result.mTyper==obNetwork.Typer.USERHOME){
					ParserDataUserHome(json.getJSONArray("data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A page without its data fails as a failed request does.
				onErrorData(result.mTyper);
			}
		}
		// Runs after success and after a JSON failure alike, and also when mJson is null, which
		// then adds nothing and shows no error.
		progressBar.setVisibility(View.GONE);
		isloadnext=false;
		loading=false;
		gvUser.onRefreshComplete();
	}
	@Override
	public void onErrorData(obNetwork.Typer typer) {
		// Only a failed next-page request rolls currpage back, so the next scroll to the bottom
		// asks for the same page again.
		if(isloadnext){
			isloadnext=false;
			currpage--;
		}
		progressBar.setVisibility(View.GONE);
		loading=false;
		Toast.makeText(activity, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
		gvUser.onRefreshComplete();
	}
	@Override
	public void onClick(View v) {
		// View switches are ignored while a request runs, since the parser could otherwise set the
		// adapter mode at the same time.
		if(loading){
			return;
		}
		if(v==ivviewgrid){
			// Grid mode sets three columns and mode 0 on both the field and the adapter, so later
			// pages and refreshes keep it.
			ivpage.setBackgroundResource(R.drawable.icon_map);
			ivviewgrid.setBackgroundResource(R.drawable.icon_gird_view_active);
			ivviewlist.setBackgroundResource(R.drawable.icon_listview_disbale);
			lvuser.setNumColumns(3);
			loaiview=0;
			if(adapter!=null){
				adapter.setTheloaiview(0);
				adapter.notifyDataSetChanged();
			}
		}else if(v==ivviewlist){
			ivpage.setBackgroundResource(R.drawable.icon_map_orange);
			ivviewgrid.setBackgroundResource(R.drawable.icon_gird_view_disbale);
			ivviewlist.setBackgroundResource(R.drawable.icon_listview_active);
			lvuser.setNumColumns(1);
			loaiview=1;
			if(adapter!=null){
				adapter.setTheloaiview(1);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
