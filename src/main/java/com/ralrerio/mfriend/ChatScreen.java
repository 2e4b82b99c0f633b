/*
 * Runs a one-to-one chat screen with a single friend. onCreate reads the friend's id, name and
 * avatar from the launching intent, asks the network for up to 40 log entries, and builds an
 * emoticon grid from the shared Constanst.mArrEmusion list. Messages typed by the user go out
 * through the base class's myServiesIO as "sendchat" and are appended locally. Incoming
 * "updatechat" events from other users are appended too, and the loaded log is appended to the
 * same mArrChat list. Picking the image tab opens the gallery, uploads the chosen file, then sends
 * the returned link as an ordinary chat message.
 */
package com.ralrerio.mfriend;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.ralrerio.mfriend.adapter.ChatGridAdapter;
import com.ralrerio.mfriend.adapter.ChatScreenApdater;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.ConnectPostImageNetwork;
import com.ralrerio.mfriend.network.iUploadFile;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objChatScreen;
import com.ralrerio.mfriend.object.objEmusion;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.servies.utils.BussniessMessenge;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.LoadAssestUtils;
import com.ralrerio.mfriend.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatScreen extends BaseActivity implements INetworkCallback {

	private TwoWayGridView mPageEmusion;

	private ListView mListChat;
	private EditText mEditChat;
	private ImageButton btn_Emosion, btn_Send;
	private LinearLayout mFrameChatEmusion;
	/**
	 * Filled only from intent extras; when the intent has none they stay null and no log request
	 * is made.
	 */
	private String idFiend, fullname, avatar;
	/**
	 * Single backing list for the adapter; the send path, the receive path and the loaded log all
	 * add to it, so their entries appear in arrival order.
	 */
	private ArrayList<objChatScreen> mArrChat;
	private ImageButton btn_back, btn_next;
	private TypefaceTextView tv_Title;
	/**
	 * Stays null until the log arrives or a message is sent or received; each of those paths
	 * creates it if needed, and onResultData always replaces it.
	 */
	private ChatScreenApdater mChatAdapter;
	private LinearLayout mFrameEmosion, mFrameQua, mFrameImage;

	@Override
	protected boolean isServiceRequired() {
		// Answers true because this screen sends and receives through myServiesIO from the base
		// class.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.layout_chatscreen);

		mArrChat = new ArrayList<objChatScreen>();

		mEditChat = (EditText) findViewById(R.id.chatscreen_edit);
		btn_Emosion = (ImageButton) findViewById(R.id.chatscreen_emusion);
		btn_Send = (ImageButton) findViewById(R.id.chatscreen_send);
		mListChat = (ListView) findViewById(R.id.chatscreen_listchat);
		btn_back = (ImageButton) findViewById(R.id.include_back);
		tv_Title = (TypefaceTextView) findViewById(R.id.include_title);
		btn_next = (ImageButton) findViewById(R.id.include_next);

		mPageEmusion = (TwoWayGridView) findViewById(R.id.pager_emusion);
		mFrameChatEmusion = (LinearLayout) findViewById(R.id.chatscreen_frame_emusion);

		mFrameEmosion = (LinearLayout) findViewById(R.id.chat_frame_emosion);
		mFrameQua = (LinearLayout) findViewById(R.id.chat_frame_quatang);
		mFrameImage = (LinearLayout) findViewById(R.id.chat_frame_Image);

		btn_Emosion.setOnClickListener(this);
		btn_Send.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		mFrameEmosion.setOnClickListener(this);
		mFrameQua.setOnClickListener(this);
		mFrameImage.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			idFiend = extras.getString("_id");
			fullname = extras.getString("fullname");
			avatar = extras.getString("avatar");
			tv_Title.setText("" + fullname);
			// Requests page 1 with limit 40 for this friend, authenticated by the stored session
			// key; the reply arrives in onResultData because this activity is the callback.
			String params = "chatpvlog&p=1&limit=" + 40 + "&toid=" + idFiend + "&ssid=" + objTaiKhoan.tkkey;
			ConnectNetwork connected = new ConnectNetwork(this);
			connected.setOnNetWorkCallBack(this);
			connected.setTyper(obNetwork.Typer.CHATLOG);
			connected.execute(new String[] { params });
		}

		// onCreate already runs on the UI thread, so runOnUiThread runs this body immediately
		// rather than later.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ArrayList<ArrayList<objEmusion>> mArr;

				// The emoticon list is parsed from assets once and cached in the static field,
				// which the chat adapter also reads.
				if (Constanst.mArrEmusion == null
						|| Constanst.mArrEmusion.size() < 1) {
					Constanst.mArrEmusion = LoadAssestUtils
							.ParseEmusionAll(ChatScreen.this);
				}

				// Only the first group returned by getPagerEmusion is ever shown; a position in
				// the grid maps straight into mArrP.get(0).
				mArr = Utils.getPagerEmusion(Constanst.mArrEmusion, 63);

				final ChatGridAdapter adapter = new ChatGridAdapter(
						ChatScreen.this, R.layout.item_pager_emusion,
						mArr.get(0));
				mPageEmusion.setAdapter(adapter);
				final ArrayList<ArrayList<objEmusion>> mArrP = mArr;
				mPageEmusion
						.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									TwoWayAdapterView<?> parent, View view,
									int position, long id) {
								String mess = mEditChat.getText().toString()
										.trim();
								// Appends a space and the emoticon's name to the trimmed text, so
								// "hi " plus a picked item named X becomes "hi X"; the caret is
								// then moved to the end.
								mess = mess + " "
										+ mArrP.get(0).get(position).name;
								mEditChat.setText("" + mess);
								Editable etext = mEditChat.getText();
								int pos = etext.length();
								Selection.setSelection(etext, pos);
							}
						});
				mEditChat.setSelection(mEditChat.getText().toString().length());
			}
		});
		// Fires for every change, including the setText calls after an emoticon pick and after
		// sending, so those also close the emoticon panel.
		mEditChat.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mFrameChatEmusion.setVisibility(View.GONE);
				btn_Emosion.setBackgroundResource(R.drawable.btn_emusion_xml);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The panel starts hidden with the emoticon icon, matching the state the text watcher
		// restores.
		mFrameChatEmusion.setVisibility(View.GONE);
		btn_Emosion.setBackgroundResource(R.drawable.btn_emusion_xml);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Blank or whitespace-only input sends nothing; otherwise the box is cleared before the
		// JSON is built from the trimmed text.
		if (v == btn_Send) {
			String mess = mEditChat.getText().toString().trim();
			if (mess.length() > 0) {
				mEditChat.setText("");
				JSONObject json = BussniessMessenge.sendChat(objTaiKhoan._id,
						objTaiKhoan.fullname, idFiend, mess);

				myServiesIO.sendMessenger("sendchat", json);
				int index, top;
				// The user's own message is added at once with the current time and left set to
				// false, without waiting for the server; echoes of it are skipped in onReceive.
				mArrChat.add(new objChatScreen(objTaiKhoan._id,
						objTaiKhoan.fullname, Constanst.getLongDate(), mess,
						objTaiKhoan.avatar, false));
				if (mChatAdapter != null) {
					// Takes the first visible row plus one and the pixel offset of the top child,
					// so if row 5 is first with top -12 the list is set to row 6 at -12 after the
					// refresh.
					index = mListChat.getFirstVisiblePosition() + 1;
					View vv = mListChat.getChildAt(0);
					top = (vv == null) ? 0 : vv.getTop();
					mChatAdapter.setArrayEmusion(Constanst.mArrEmusion);
					mChatAdapter.notifyDataSetChanged();
					mListChat.setSelectionFromTop(index, top);
				} else {
					// Reached when the log has not arrived yet; a later onResultData builds a new
					// adapter over the same list.
					mChatAdapter = new ChatScreenApdater(this,
							R.layout.item_chat_left, mArrChat);
					mChatAdapter.setArrayEmusion(Constanst.mArrEmusion);
					mListChat.setAdapter(mChatAdapter);

					// can chinh scroll
					index = mListChat.getFirstVisiblePosition() + 1;
					View vv = mListChat.getChildAt(0);
					top = (vv == null) ? 0 : vv.getTop();
					mChatAdapter.setArrayEmusion(Constanst.mArrEmusion);
					mChatAdapter.notifyDataSetChanged();
					mListChat.setSelectionFromTop(index, top);

				}
			}
		} else if (v == btn_Emosion) {

			// Toggles the emoticon panel; opening it swaps the button to the keyboard icon and
			// hides the soft keyboard so the panel is not covered.
			if (mFrameChatEmusion.getVisibility() == View.GONE) {
				mFrameChatEmusion.setVisibility(View.VISIBLE);
				btn_Emosion
						.setBackgroundResource(R.drawable.add_keybroad_chat);

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditChat.getWindowToken(), 0);

			} else {
				mFrameChatEmusion.setVisibility(View.GONE);
				btn_Emosion.setBackgroundResource(R.drawable.btn_emusion_xml);
			}

		} else if (v == btn_back) {
			finish();
			overridePendingTransition(R.anim.popup_left_to_right,
					R.anim.popup_right_to_left);
		} else if (v == mFrameEmosion) {
			// The three tab frames only swap highlight colours; only the image tab does more.
			mFrameEmosion.setBackgroundColor(getResources().getColor(
					R.color.tab_chat_select));
			mFrameQua.setBackgroundColor(getResources().getColor(
					R.color.tab_chat));
			mFrameImage.setBackgroundColor(getResources().getColor(
					R.color.tab_chat));

		} else if (v == mFrameQua) {
			mFrameEmosion.setBackgroundColor(getResources().getColor(
					R.color.tab_chat));
			mFrameQua.setBackgroundColor(getResources().getColor(
					R.color.tab_chat_select));
			mFrameImage.setBackgroundColor(getResources().getColor(
					R.color.tab_chat));
		} else if (v == mFrameImage) {
			mFrameEmosion.setBackgroundColor(getResources().getColor(
					R.color.tab_chat));
			mFrameQua.setBackgroundColor(getResources().getColor(
					R.color.tab_chat));
			mFrameImage.setBackgroundColor(getResources().getColor(
					R.color.tab_chat_select));
			// Request code 0 is used, but onActivityResult does not check it and handles any
			// successful result as a picked image.
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.setType("image/*");
			startActivityForResult(i, 0);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Once bound, the device announces itself with "adduser" as "Android-" followed by the
		// device model.
		super.onServiceConnected(name, service);
		if (myServiesIO != null) {

			String model = "Android" + "-" + android.os.Build.MODEL;
			JSONObject json = BussniessMessenge.sendActive(model);
			myServiesIO.sendMessenger("adduser", json);
		}
	}

	@Override
	protected void onReceive(String key, JSONObject data) {
		int index, top;
		super.onReceive(key, data);
		// Only "updatechat" events are handled; a missing field raises JSONException, which is
		// printed and the message dropped.
		if (key.equalsIgnoreCase("updatechat")) {
			Log.e("ChatScreen", data.toString());
			String idReceive, nameReceive, messReceive;
			long dateReceive;
			try {
				idReceive = data.getString("fromid");

				nameReceive = data.getString("fromuser");
				messReceive = data.getString("data");
				dateReceive = Long.parseLong(data.getString("time")
						.trim());
				Log.d("IDChat", "idReceive: " + idReceive + "    ID_LOGIN: "
						+ objTaiKhoan._id + "  IS: "
						+ !idReceive.equalsIgnoreCase(objTaiKhoan._id));
				// Messages whose sender id matches the logged-in id, ignoring case, are skipped
				// because the send path already added them locally.
				if (!idReceive.equalsIgnoreCase(objTaiKhoan._id)) {
					// The bubble uses the friend's avatar from the intent, not one from the event,
					// and is marked left as true.
					mArrChat.add(new objChatScreen(idReceive, nameReceive,
							dateReceive, messReceive, avatar, true));
					index = mListChat.getFirstVisiblePosition() + 1;
					View vv = mListChat.getChildAt(0);
					top = (vv != null) ? vv.getTop() : 0;
					// The log may not have loaded yet (or failed), so the adapter may not exist.
					if (mChatAdapter == null) {
						mChatAdapter = new ChatScreenApdater(this,
								R.layout.item_chat_left, mArrChat);
						mListChat.setAdapter(mChatAdapter);
					}
					mChatAdapter
							.setArrayEmusion(Constanst.mArrEmusion);
					mChatAdapter.notifyDataSetChanged();
					mListChat.setSelectionFromTop(index, top);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResultData(obNetwork result) {
		// Nothing changes unless the status is 200; a "data" value whose text is "null" still
		// rebuilds the adapter so locally added messages show.
		if (result != null && result.mJson != null) {
			try {
				if (result.mJson.getInt("status") == 200) {
					JSONArray arrJson;
					if (!result.mJson.get("data").toString()
							.equalsIgnoreCase("null")) {
						arrJson = result.mJson.getJSONArray("data");

						objChatScreen obj;
						// Walks the array from last to first, so an array [c, b, a] is appended as
						// a, b, c.
						for (int i = arrJson.length() - 1; i >= 0; i--) {
							JSONObject json = arrJson.getJSONObject(i);
							obj = new objChatScreen();
							obj.dateTime = json.optLong("DateTime");
							obj.FromID = json.optString("FromID");
							obj.mess = json.optString("Message");
							obj.ToID = json.optString("ToID");
							obj.idUser = json.optJSONObject("uinfo").optString(
									"_id");
							obj.fullname = json.optJSONObject("uinfo")
									.optString("fullname");
							obj.avatar = json.optJSONObject("uinfo").optString(
									"avatar");
							// An entry is drawn on the right only when its uinfo _id equals the
							// logged-in id after trimming, ignoring case.
							if (obj.idUser.trim().equalsIgnoreCase(
									objTaiKhoan._id.trim()))
								obj.left = false;
							else
								obj.left = true;
							mArrChat.add(obj);
						}
					}
					mChatAdapter = new ChatScreenApdater(this,
							R.layout.item_chat_left, mArrChat);
					mChatAdapter
							.setArrayEmusion(Constanst.mArrEmusion);
					mListChat.setAdapter(mChatAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onErrorData(obNetwork.Typer type) {

	}
	/**
	 * File path of the most recently picked image, found through getPathUrl.
	 */
	private String path;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick does nothing; any successful result is treated as a gallery image.
		if (resultCode == RESULT_OK) {
			Uri imageUri = data.getData();
			path = getPathUrl(imageUri);
			ConnectPostImageNetwork con = new ConnectPostImageNetwork(ChatScreen.this, "https://media.example/incoming_media.php", new iUploadFile() {

				@Override
				public void UploadProgess(int progess) {
				}

				@Override
				public void EndLoading(obNetwork result) {
					// The uploaded image goes out as a chat message carrying its link.
					if (result != null && result.mJson.optInt("status") == 200) {
						mEditChat.setText(new objImage("", result.mJson.optString("img"), "", "").getLink());
						btn_Send.performClick();
					}
				}

				@Override
				public void BeginLoading() {

				}
			});
			con.setTyper(obNetwork.Typer.POSTIMAGE);
			// The upload reports back through EndLoading; only a 200 status with an "img" value
			// leads to a message.
			con.execute(path, "0");
		}
	}

	/**
	 * Resolves a content uri to a file path by reading the MediaStore DATA column of the first row
	 * the query returns.
	 */
	public String getPathUrl(Uri imageURI) {
		String[] filePathColum = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(imageURI, filePathColum,
				null, null, null);
		cursor.moveToFirst();
		int columIndex = cursor.getColumnIndex(filePathColum[0]);
		String pathFile = cursor.getString(columIndex);
		return pathFile;
	}
}
