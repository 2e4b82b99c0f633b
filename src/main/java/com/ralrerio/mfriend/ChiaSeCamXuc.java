/*
 * Runs the screen for writing and posting a status with text, picked images, tagged contacts and a
 * privacy setting. Picked file paths and tagged contacts are kept in two lists, and the privacy
 * choice in an int, until the post button is pressed. Posting happens in two steps: the images go
 * to the media endpoint first, and then EndLoading sends the post form with the returned image
 * names and ids. onResultData goes back to TimelineMe when the server reports success.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrerio.mfriend.network.ConnectPostMultipleImageNetwork;
import com.ralrerio.mfriend.network.ConnectPostNetwork;
import com.ralrerio.mfriend.network.iUploadMultipleFile;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.ActionItem;
import com.ralrerio.mfriend.object.objDanhBa;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.QuickActionUI;
import com.ralrerio.mfriend.ui.ResizableHeightImageView;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own upload callback (EndLoading) and network callback (onResultData, onErrorData),
 * so both steps of a post report back here.
 */
public class ChiaSeCamXuc extends BaseActivity implements
		iUploadMultipleFile, INetworkCallback {
	private LinearLayout llImage;
	private TypefaceTextView btn_Huy;
	private TypefaceTextView btn_Dang;
	private TextView txt_ChiaSeCamXuc;
	private EditText edChiaSeCamXuc;
	private ImageView btn_quyenriengtu;
	private ImageView btn_tag;
	private ImageView btn_anh;

	private String iduser;
	private String avatar;
	private String fullname;
	
	private QuickActionUI popupQuyenRiengTu;

	/**
	 * Sent as the "status" form field; 1 goes with icon_private and is the starting value, 0 goes
	 * with icon_private1 and is set only from the popup.
	 */
	private int quyenriengtu = 1;
	/**
	 * Tracks whether the privacy popup is open, so the privacy button acts as a toggle.
	 */
	private boolean ishowpopup = false;

	/**
	 * Local file paths from the image picker; each new pick replaces the whole list, and the
	 * remove icon on a thumbnail deletes one entry.
	 */
	private ArrayList<String> arrImage;
	/**
	 * Tagged contacts; sent to the tag screen as list_user and replaced by what it returns.
	 */
	private ArrayList<objDanhBa> arrUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chiase);

		// The id, avatar and full name are only kept to be handed back to TimelineMe when this
		// screen closes.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			iduser = extras.getString("id");
			avatar = extras.getString("avatar");
			fullname = extras.getString("fullname");
		}

		btn_Huy = (TypefaceTextView) findViewById(R.id.btn_Huy);
		btn_Huy.setOnClickListener(this);
		btn_Dang = (TypefaceTextView) findViewById(R.id.btn_Dang);
		btn_Dang.setOnClickListener(this);

		txt_ChiaSeCamXuc = (TextView) findViewById(R.id.txt_ChiaSeCamXuc);
		txt_ChiaSeCamXuc.setVisibility(View.GONE);
		txt_ChiaSeCamXuc.setOnClickListener(this);
		edChiaSeCamXuc = (EditText) findViewById(R.id.edChiaSeCamXuc);
		btn_quyenriengtu = (ImageView) findViewById(R.id.btn_quyenriengtu);
		btn_quyenriengtu.setOnClickListener(this);
		quyenriengtu = 1;
		btn_quyenriengtu.setImageResource(R.drawable.icon_private);
		btn_tag = (ImageView) findViewById(R.id.btn_tag);
		btn_tag.setOnClickListener(this);
		btn_anh = (ImageView) findViewById(R.id.btn_anh);
		btn_anh.setOnClickListener(this);

		llImage = (LinearLayout) findViewById(R.id.llImage);
		arrImage = new ArrayList<String>();
		arrUser = new ArrayList<objDanhBa>();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Each call sets the soft input mode again, so the resize mode is the one left in effect.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Rebuilds every thumbnail from arrImage; each view's id and captured index equal its position
	 * in the list.
	 */
	private void init_Image() {
		llImage.removeAllViews();
		for (int i = 0; i < arrImage.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.item_imageupload,
					null);
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			view.setId(i);
			// Captured for the remove listener; because the strip is rebuilt after each removal,
			// the indexes stay in step with arrImage.
			final int tmp = i;
			final ResizableHeightImageView ivImage = (ResizableHeightImageView) view
					.findViewById(R.id.ivImage);
			final ImageView ivexitimage = (ImageView) view
					.findViewById(R.id.ivexitimage);
			ivexitimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Removing the last image clears the list and views directly, with the same
					// result as a rebuild.
					if (arrImage.size() <= 1) {
						arrImage.clear();
						llImage.removeAllViews();
					} else {
						arrImage.remove(tmp);
						init_Image();
					}

				}
			});
			Constanst.imageLoader.displayImage("file://" + arrImage.get(i),
					ivImage, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							ivImage.setImageBitmap(Utils.viewBitmap(
									ChiaSeCamXuc.this, R.drawable.ic_launcher));
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							ivImage.setImageBitmap(Utils.viewBitmap(
									ChiaSeCamXuc.this, R.drawable.ic_launcher));
						}
					});
			llImage.addView(view);
		}
	}

	/**
	 * Builds a new popup each time it opens; action ids 0 and 1 map straight onto quyenriengtu,
	 * and either choice closes the popup.
	 */
	private void show_QuyenRiengTu() {
		ActionItem chiminhtoi = new ActionItem(0, "Chỉ mình tôi");
		ActionItem riengtu = new ActionItem(1, "Công khai");

		popupQuyenRiengTu = new QuickActionUI(this, 1);
		popupQuyenRiengTu.addActionItem(chiminhtoi);
		popupQuyenRiengTu.addActionItem(riengtu);
		popupQuyenRiengTu.setOnActionItemClickListener(new QuickActionUI.OnActionItemClickListener() {
			public void onItemClick(QuickActionUI source, int pos, int actionId) {
				if (actionId == 0) {
					btn_quyenriengtu
							.setImageResource(R.drawable.icon_private1);
					quyenriengtu = 0;
					ishowpopup = false;
					popupQuyenRiengTu.dismiss();
				} else if (actionId == 1) {
					btn_quyenriengtu.setImageResource(R.drawable.icon_private);
					quyenriengtu = 1;
					ishowpopup = false;
					popupQuyenRiengTu.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Cancel reopens TimelineMe with the same user extras and closes this screen.
		if (v == btn_Huy) {
			Intent intent = new Intent(this, TimelineMe.class);
			intent.putExtra("id", iduser);
			intent.putExtra("avatar", avatar);
			intent.putExtra("fullname", fullname);
			finish();
			startActivity(intent);
		} else if (v == btn_Dang) {
			// Only the image upload starts here; the post itself is sent from EndLoading once the
			// upload finishes.
			ConnectPostMultipleImageNetwork con = new ConnectPostMultipleImageNetwork(
					this, "https://social.example/incoming_media.php", this,
					arrImage, "0");
			con.execute();
		} else if (v == btn_quyenriengtu) {
			if (ishowpopup == false) {
				ishowpopup = true;
				show_QuyenRiengTu();
				popupQuyenRiengTu.setAnimStyle(2);
				popupQuyenRiengTu.show(btn_quyenriengtu);
			} else {
				ishowpopup = false;
				popupQuyenRiengTu.dismiss();
			}
		} else if (v == btn_tag) {
			// Request code 100 marks tag results; the current tags are passed along so the picker
			// can show them.
			Intent i = new Intent("mfriend.TAG_USER");
			i.putExtra("list_user", arrUser);
			startActivityForResult(i, 100);
		} else if (v == btn_anh) {
			// Request code 200 marks image picker results.
			Intent i = new Intent("mfriend.ACTION_MULTIPLE_PICK");
			startActivityForResult(i, 200);
		} else if (v == txt_ChiaSeCamXuc) {
			Intent i = new Intent("mfriend.TAG_USER");
			i.putExtra("list_user", arrUser);
			startActivityForResult(i, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && resultCode == RESULT_OK) {
			// A new image selection replaces the earlier one instead of adding to it.
			if (arrImage != null)
				arrImage.clear();
			else
				arrImage = new ArrayList<String>();

			String[] all_path = data.getStringArrayExtra("all_path");

			for (String string : all_path) {
				arrImage.add(string);
			}
			init_Image();
		} else if (requestCode == 100 && resultCode == RESULT_OK) {
			arrUser = data.getExtras().getParcelableArrayList("all_user");

			// Example: with three tags the line reads "- with A và 2 người khác", where 2 comes
			// from size minus one; with one or two tags every name is shown.
			String s = "- with ";

			if (arrUser.size() == 1) {
				s += "<font color=\"#1a3d7d\">"
						+ arrUser.get(0).getFullName() + "</font>";
			} else if (arrUser.size() == 2) {
				s += "<font color=\"#1a3d7d\">"
						+ arrUser.get(0).getFullName() + "</font>" + " và "
						+ "<font color=\"#1a3d7d\">"
						+ arrUser.get(1).getFullName() + "</font>";
			} else if (arrUser.size() > 2) {

				s += "<font color=\"#1a3d7d\">"
						+ arrUser.get(0).getFullName() + "</font>" + " và "
						+ "<font color=\"#1a3d7d\">"
						+ (arrUser.size() - 1) + " người khác</font>";
			}

			// An empty tag result hides the summary line.
			if (arrUser.size() > 0) {
				txt_ChiaSeCamXuc.setVisibility(View.VISIBLE);
				txt_ChiaSeCamXuc.setText(Html.fromHtml(s));
			} else {
				txt_ChiaSeCamXuc.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void EndLoading(List<objImage> listImage) {
		String image = "";
		String imageid = "";
		// With no uploaded images both strings stay empty and are still sent.
		if (listImage.size() > 0) {
			for (int i = 0; i < listImage.size() - 1; i++) {
				image += listImage.get(i).getimgName() + ",";
				imageid += listImage.get(i).getId() + ",";
			}

			image += listImage.get(listImage.size() - 1).getimgName();
			imageid += listImage.get(listImage.size() - 1).getId();

			Log.e("Chia Se Cam Xuc", "Image = " + image);
			Log.e("Chia Se Cam Xuc", "ImageId = " + imageid);
		}

		String user = "";
		// Tagged contact ids are joined the same way; with no tags, "tags" is sent empty.
		if (arrUser.size() > 0) {
			for (int i = 0; i < arrUser.size() - 1; i++) {
				user += arrUser.get(i).getId() + ",";
			}

			user += arrUser.get(arrUser.size() - 1).getId();

			Log.e("Chia Se Cam Xuc", "User = " + user);
		}

		ConnectPostNetwork con = new ConnectPostNetwork(this,
				"https://social.example/incoming_post.php");
		con.setOnNetWorkCallBack(this);
		// The typer tags the reply so onResultData can tell this post's result apart from others.
		con.setTyper(obNetwork.Typer.POSTCHIASECAMXUC);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("act", "excute"));
		nameValuePairs.add(new BasicNameValuePair("content", edChiaSeCamXuc
				.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("listimage", image));
		nameValuePairs.add(new BasicNameValuePair("list_mid", imageid));
		nameValuePairs.add(new BasicNameValuePair("tags", user));
		// Sends the privacy value as text, "0" or "1".
		nameValuePairs.add(new BasicNameValuePair("status", quyenriengtu + ""));
		nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));

		con.execute(nameValuePairs);
	}

	@Override
	public void onResultData(obNetwork result) {
		// Handles only replies tagged POSTCHIASECAMXUC that carry JSON; other replies are ignored.
		JSONObject json = result.mJson;
		if (json != null && result.mTyper == obNetwork.Typer.POSTCHIASECAMXUC) {
			try {
				int status = json.getInt("status");
				String mss = json.getString("mss");
				// Status 200 returns to TimelineMe. The server's mss message is shown as a toast
				// whether or not the post succeeded.
				if (status == 200) {
					Intent intent = new Intent(this, TimelineMe.class);
					intent.putExtra("id", iduser);
					intent.putExtra("avatar", avatar);
					intent.putExtra("fullname", fullname);
					finish();
					startActivity(intent);
				}
				Toast.makeText(this, mss, Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onErrorData(obNetwork.Typer type) {
		Toast.makeText(this, "Đăng bài không thành công.", Toast.LENGTH_SHORT)
				.show();
	}
}
