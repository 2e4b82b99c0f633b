package com.ralrerio.mfriend;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;

import com.ralrerio.mfriend.servies.ServiesSocketIO;
import com.ralrerio.mfriend.servies.utils.BussniessMessenge;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TabHome extends TabActivity implements TabHost.OnTabChangeListener,
		ServiceConnection {

	TabHost tabHost;
	public ServiesSocketIO myServiesIO;
	private static int numChat = 0;
	private static int numMess = 0;
	private static int numFriend = 0;

	private TypefaceTextView mNumberChat;
	private TypefaceTextView mNumberMess;
	private TypefaceTextView mNumberFriend;
	private boolean registered;

	private BroadcastReceiver Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equalsIgnoreCase("com.chatsocketio.servies.action")) {
					Bundle extras = intent.getExtras();
					if (extras != null) {
						String key = extras.getString("com.chatsocketio.servies.key");
						String data = extras.getString("com.chatsocketio.servies.data");
						JSONObject mJson = new JSONObject(data);
						TabHome.this.onReceive(key, mJson);
					}
				} 
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_tabhome);

		tabHost = getTabHost();

		setTabs();
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(2);

		if (isServiceRequired()) {
			bindService(new Intent(this, ServiesSocketIO.class), this,
					Context.BIND_AUTO_CREATE);
		}
		if (Utils.isNewVersion) {
			VersionView();
		}
	}

	private void setTabs() {
		addTabChat("Chat", R.drawable.btn_chattabxml, ChatHome.class, "Chat");
		addTab("Danh bạ", R.drawable.btn_danhbatabxml, DanhBaHome.class,
				"DanhBa");
		addTabKetBan("Kết bạn", R.drawable.ic_love_tb, Home.class, "KetBan");
		addTabThongBao("Thông báo", R.drawable.btn_thongbaotabxml,
				ThongBaoHome.class, "ThongBao");
		addTab("Thêm", R.drawable.btn_moretabxml, MoreHome.class, "Them");
	}

	private void addTab(String labelId, int drawableId, Class<?> c, String tabId) {
		Intent intent = new Intent(this, c);
		TabHost.TabSpec spec = tabHost.newTabSpec(tabId);
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);
		TypefaceTextView tvtieude = (TypefaceTextView) tabIndicator
				.findViewById(R.id.tvtieude);
		tvtieude.setText(labelId);

		TypefaceTextView tv_Thongbao_chat = (TypefaceTextView) tabIndicator
				.findViewById(R.id.tv_Thongbao_chat);
		tv_Thongbao_chat.setVisibility(View.GONE);

		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	private void addTabChat(String labelId, int drawableId, Class<?> c,
			String tabId) {
		Intent intent = new Intent(this, c);
		TabHost.TabSpec spec = tabHost.newTabSpec(tabId);
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);
		TypefaceTextView tvtieude = (TypefaceTextView) tabIndicator
				.findViewById(R.id.tvtieude);
		tvtieude.setText(labelId);

		mNumberChat = (TypefaceTextView) tabIndicator
				.findViewById(R.id.tv_Thongbao_chat);
		mNumberChat.setText("2");
		mNumberChat.setVisibility(View.GONE);

		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	private void addTabKetBan(String labelId, int drawableId, Class<?> c,
			String tabId) {
		Intent intent = new Intent(this, c);
		TabHost.TabSpec spec = tabHost.newTabSpec(tabId);
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator_ketban, getTabWidget(), false);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);
		TypefaceTextView tvtieude = (TypefaceTextView) tabIndicator
				.findViewById(R.id.tvtieude);
		tvtieude.setText(labelId);

		mNumberFriend = (TypefaceTextView) tabIndicator
				.findViewById(R.id.tv_Thongbao_ketban);
		mNumberFriend.setVisibility(View.GONE);

		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	private void addTabThongBao(String labelId, int drawableId, Class<?> c,
			String tabId) {
		Intent intent = new Intent(this, c);
		TabHost.TabSpec spec = tabHost.newTabSpec(tabId);
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator_thongbao, getTabWidget(), false);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);

		mNumberMess = (TypefaceTextView) tabIndicator
				.findViewById(R.id.tvThongbao);
		mNumberMess.setText("2");
		mNumberMess.setVisibility(View.GONE);

		TypefaceTextView tvtieude = (TypefaceTextView) tabIndicator
				.findViewById(R.id.tvtieude);
		tvtieude.setText(labelId);

		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	@Override
	public void onTabChanged(String tabId) {
		if (tabId.equalsIgnoreCase("Chat")) {
			numChat = 0;
			mNumberChat.setVisibility(View.GONE);
			mNumberChat.setText("" + numChat);
		} else if (tabId.equalsIgnoreCase("DanhBa")) {

		} else if (tabId.equalsIgnoreCase("KetBan")) {
			numFriend = 0;
			mNumberFriend.setVisibility(View.GONE);
			mNumberFriend.setText("" + numFriend);
		} else if (tabId.equalsIgnoreCase("ThongBao")) {
			numMess = 0;
			mNumberMess.setVisibility(View.GONE);
			mNumberMess.setText("" + numMess);
		} else if (tabId.equalsIgnoreCase("Them")) {

		}
	}

	protected String[] getActions() {
		return new String[] { "com.chatsocketio.servies.action" };
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		myServiesIO = ((ServiesSocketIO.myIBinner) service).getServies();
		if (myServiesIO != null) {
			String model = "Android-" + Build.MODEL;
			JSONObject json = BussniessMessenge.sendActive(model);
			myServiesIO.sendMessenger("adduser", json);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if (myServiesIO != null) {
			myServiesIO = null;
		}

	}

	protected boolean isServiceRequired() {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (registered) {
			unregisterReceiver(Receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registered = false;
		String[] actions = getActions();
		if (actions != null && actions.length > 0 && isServiceRequired()) {
			IntentFilter intentFilter = new IntentFilter();
			for (String action : actions) {
				intentFilter.addAction(action);
			}
			registerReceiver(Receiver, intentFilter, "com.ralrerio.mfriend.permission.SOCKETIO", null);
			registered = true;
		}
	}

	@Override
	protected void onDestroy() {
		if (isServiceRequired()) {
			unbindService(this);
		}
		super.onDestroy();
	}

	protected void onReceive(String key, JSONObject data) {
		if (key.equalsIgnoreCase("newmess")) {
			numChat++;
			mNumberChat.setVisibility(View.VISIBLE);
			mNumberChat.setText("" + numChat);
		} else if (key.equalsIgnoreCase("receive")) {
			try {
				String typer = data.getString("type");
				if (typer.trim().equalsIgnoreCase("addfriend")) {
					numFriend++;
					mNumberFriend.setVisibility(View.VISIBLE);
					mNumberFriend.setText("" + numFriend);
				} else if (typer.trim().equalsIgnoreCase("newchat")) {
					numChat++;
					mNumberChat.setVisibility(View.VISIBLE);
					mNumberChat.setText("" + numChat);
				} else if (typer.trim().equalsIgnoreCase("newnotify")) {// thông báo
					numMess++;
					mNumberMess.setVisibility(View.VISIBLE);
					mNumberMess.setText("" + numMess);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void VersionView() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle("Thông Báo");
		// set dialog message
		alertDialogBuilder
				.setMessage("mFriend đã có bản mới. Bạn có muốn nâng cấp ứng dụng của bạn?")
				.setCancelable(false)
				.setPositiveButton("Nâng Cấp",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse(Utils.linkApp));
								startActivity(browserIntent);
								dialog.cancel();
							}
						})

				.setNegativeButton("Bỏ qua",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}
}
