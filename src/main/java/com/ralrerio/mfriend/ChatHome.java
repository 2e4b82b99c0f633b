/*
 * Shows the signed-in user's chat conversations in a pull-to-refresh list, loading them 20 at a
 * time through the chatlistlog request. A first load (on the first resume, after the login dialog
 * closes, or on a pull) resets arrChat and currpage to 1. Reaching the last item requests the next
 * page while isloading is false and isnext is true. Each reply goes through onResultData to
 * ParserDataChatHome, which appends to arrChat and then either refreshes or replaces the adapter
 * depending on isloadingnext. When not signed in, a login dialog is shown instead and its
 * dismissal starts the first load.
 */
package com.ralrerio.mfriend;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.adapter.ChatHomeAdapter;
import com.ralrerio.mfriend.inf.OnDismissDialogListener;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objChat;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.DialogDangNhap;
import com.ralrerio.mfriend.ui.SwipeDismissListViewTouchListener;
import com.ralrerio.mfriend.utils.Constanst;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHome extends BaseActivity implements INetworkCallback, DialogInterface.OnDismissListener, OnDismissDialogListener
{
	
	private ListView lvViewChat;
	private PullToRefreshListView lvchat = null;
	
	private EditText edTimKiem;

	/**
	 * isnext stays true while the last page came back full, isloading blocks a new page request
	 * until a reply or error arrives, and currpage is the last page requested.
	 */
	private boolean isnext = true;
	private boolean isloading = true;
	private int currpage = 1;
	
	private ChatHomeAdapter adapter;
	private ArrayList<objChat> arrChat;
	/**
	 * Marks that the pending request is a next page, so the parser appends to the existing adapter
	 * and an error rolls currpage back.
	 */
	private boolean isloadingnext = false;
	
	/**
	 * Set once the first load has started so that later onResume calls do not reload.
	 */
	private boolean isloadpage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat);

		lvchat = (PullToRefreshListView) findViewById(R.id.lvchat);
		lvViewChat = lvchat.getRefreshableView();
		lvchat.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() 
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// A pull starts over from page 1 with a new list; the old adapter stays on screen
				// until the reply builds a new one.
				arrChat = new ArrayList<objChat>();
				currpage = 1;
				isnext = true;
				isloading = true;
				isloadingnext = false;			
				
				ConnectNetwork con = new ConnectNetwork(ChatHome.this);
				con.setOnNetWorkCallBack(ChatHome.this);
				con.setTyper(obNetwork.Typer.CHATHOME);
				con.execute("chatlistlog&limit=20&p=1&ssid=" + objTaiKhoan.tkkey + "&keyword=");
			}
		});		
				
		lvchat.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() 
		{
			@Override
			public void onLastItemVisible() 
			{
				if(isloading == false && isnext == true)
				{
					isloading = true;
					isloadingnext = true;
					// currpage is raised before sending, e.g. from 1 to 2 requests p=2;
					// onErrorData lowers it back if the request fails.
					currpage++;
					
					ConnectNetwork con = new ConnectNetwork(ChatHome.this);
					con.setOnNetWorkCallBack(ChatHome.this);
					con.setTyper(obNetwork.Typer.CHATHOME);
					con.execute("chatlistlog&limit=20&p=" + currpage + "&ssid=" + objTaiKhoan.tkkey + "&keyword=");
				}
			}
		});
		
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
				lvViewChat, new SwipeDismissListViewTouchListener.DismissCallbacks() {
					@Override
					public boolean canDismiss(int position) 
					{
						return true;
					}

					@Override
					public void onDismiss(ListView listView, int[] reverseSortedPositions) 
					{
						for (int position : reverseSortedPositions) 
						{
							// Positions from the refreshable view count the pull-to-refresh
							// header, so the adapter index is position - 1; removing from the
							// highest position first keeps the lower positions valid.
							adapter.remove(adapter.getItem(position - 1));
						}
						adapter.notifyDataSetChanged();
					}
				});
		lvViewChat.setOnTouchListener(touchListener);
	
		lvchat.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Same header offset as in the swipe handler: list position 1 is adapter item 0.
				objChat obj = adapter.getItem(position-1);
				Intent intent = new Intent(ChatHome.this, ChatScreen.class);
				intent.putExtra("_id", obj.toid);
				intent.putExtra("fullname", obj.getUser());
				intent.putExtra("avatar", obj.getImg());
				startActivity(intent);
				overridePendingTransition(R.anim.popup_left_to_right, R.anim.popup_right_to_left);
			}
		});
	};
	
	private void ParserDataChatHome(JSONArray json) throws JSONException
	{
		for(int j =0; j < json.length(); j++)
		{
			// When userinfo is present, its _id replaces fromid and supplies the avatar and name.
			String id = json.getJSONObject(j).getJSONObject("_id").optString("$id");
			String tinnhanmoi = json.getJSONObject(j).optString("mss");
			String fromid = json.getJSONObject(j).optString("fromid");
			
			// The unread count is not read from the reply and is always 0.
			int tinnhanchuadoc = 0;
			String user = null;
			String img = null;
			// userinfo may be JSON null, detected through its string form; in that case user and
			// img stay null.
			if(!json.getJSONObject(j).get("userinfo").toString().equalsIgnoreCase("null"))
			{
				img = json.getJSONObject(j).getJSONObject("userinfo").optString("avatar");
				user = json.getJSONObject(j).getJSONObject("userinfo").optString("fullname");
				fromid = json.getJSONObject(j).getJSONObject("userinfo").optString("_id");
			}
			
			arrChat.add(new objChat(id, fromid, img, user, tinnhanmoi, tinnhanchuadoc));
		}

		// For a next page, arrChat already backs the adapter, so a refresh is enough; a first load
		// wraps the fresh arrChat in a new adapter.
		if(isloadingnext)
		{
			adapter.setArrayEmusion(Constanst.mArrEmusion);
			adapter.notifyDataSetChanged();
		}
		else
		{
			adapter = new ChatHomeAdapter(getApplicationContext(), R.layout.item_listchathome, arrChat);
			adapter.setArrayEmusion(Constanst.mArrEmusion);
			lvViewChat.setAdapter(adapter);
		}
		
		// A page shorter than the limit of 20 marks the end: 20 items allow another request, 7
		// stop paging.
		if(json.length() < 20)
		{
			isnext = false;
		}
		else
		{
			isnext = true;
		}
	};
	
	@Override
	public void onResultData(obNetwork result)
	{
		JSONObject json = result.mJson;
		if (json != null)
		{
			try
			{
				if (result.mTyper == obNetwork.Typer.CHATHOME)
				{
					ParserDataChatHome(json.getJSONArray("data"));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		// This also runs when json is null or parsing fails, so paging and the refresh spinner are
		// released in those cases too.
		isloading = false;
		isloadingnext = false;
		lvchat.onRefreshComplete();
	}

	@Override
	public void onErrorData(obNetwork.Typer type)
	{
		Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
		// A failed next page undoes the currpage increase so the same page is requested again; a
		// failed first load just redraws the existing adapter, if there is one.
		if(isloadingnext)
		{
			currpage--;
		}
		else
		{
			if(adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
		
	
		isloading = false;
		isloadingnext = false;
		lvchat.onRefreshComplete();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// While signed in, only the first resume loads data; when not signed in, the login dialog
		// is shown and onDismiss takes over.
		if(objTaiKhoan.isdangnhap)
		{
			if(!isloadpage)
			{
				isloadpage = true;
				arrChat = new ArrayList<objChat>();
				currpage = 1;
				isnext = true;
				isloading = true;
				isloadingnext = false;
					
				ConnectNetwork con = new ConnectNetwork(this);
				con.setOnNetWorkCallBack(this);
				con.setTyper(obNetwork.Typer.CHATHOME);
				con.execute("chatlistlog&limit=20&p=1&ssid=" + objTaiKhoan.tkkey + "&keyword=");
			}
		}
		else
		{
			DialogDangNhap dialogDangNhap = new DialogDangNhap(this);
			dialogDangNhap.setOnDismisDialogListener(this);
			dialogDangNhap.setOnDismissListener(this);
			dialogDangNhap.show();
		}
	}

	/**
	 * Nothing happens here; reloading after login is handled in onDismiss.
	 */
	@Override
	public void onDismisDialog(OnDismissDialogListener.TYPE_DIALOG type) 
	{
		
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		// Starts the first load after the login dialog closes, but only if sign-in succeeded, and
		// sets isloadpage so the next onResume does not load again.
		if(objTaiKhoan.isdangnhap)
		{
			isloadpage = true;
			arrChat = new ArrayList<objChat>();
			currpage = 1;
			isnext = true;
			isloading = true;
			isloadingnext = false;
				
			ConnectNetwork con = new ConnectNetwork(this);
			con.setOnNetWorkCallBack(this);
			con.setTyper(obNetwork.Typer.CHATHOME);
			con.execute("chatlistlog&limit=20&p=1&ssid=" + objTaiKhoan.tkkey + "&keyword=");
		}
	}
}
