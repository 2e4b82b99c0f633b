/*
 * Shows a list of objThongBao notifications and acts on them. Each row shows the sender's name as
 * a link, a relative time and an avatar. "addfriend" entries also get accept and cancel buttons,
 * which send a friendconnect request through ConnectNetwork with this adapter as the callback. The
 * indexselect and isloading fields tie a request to its row: a button press records the row and
 * blocks further clicks, and onResultData or onErrorData clears the block, removing the row on a
 * parsed reply. Tapping a row opens a post or image screen, depending on the notification type.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.ThongBaoChiTiet;
import com.ralrerio.mfriend.ViewImage;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.object.objThongBao;
import com.ralrerio.mfriend.ui.RoundedImageView;
import com.ralrerio.mfriend.ui.TypefaceButton;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThongBaoHomeAdapter extends ArrayAdapter<objThongBao> implements
		INetworkCallback {
	Context mContext;
	ArrayList<objThongBao> items;
	private LayoutInflater vi;
	/**
	 * Position of the row whose request is in flight. It is -1 until a button is pressed and is
	 * read by onResultData to remove that row.
	 */
	private int indexselect = -1;
	/**
	 * Shared by both buttons of every row, so while any request is pending, all accept and cancel
	 * clicks are ignored.
	 */
	private boolean isloading = false;

	public ThongBaoHomeAdapter(Context context, int textViewResourceId,
			ArrayList<objThongBao> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.items = objects;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final objThongBao item = items.get(position);
		if (item != null) {
			v = vi.inflate(R.layout.item_listthongbaohome, null);
			LinearLayout llbutton = (LinearLayout) v
					.findViewById(R.id.llbutton);
			// Buttons appear only for the "addfriend" type, compared ignoring case.
			if (item.getType().equalsIgnoreCase("addfriend")) {
				llbutton.setVisibility(View.VISIBLE);
			} else {
				llbutton.setVisibility(View.GONE);
			}
			TypefaceButton btnketban = (TypefaceButton) v
					.findViewById(R.id.btnketban);
			btnketban.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The busy flag and the row index are set before the request starts. The
					// request carries t=accept, the user id and the session key from
					// objTaiKhoan.tkkey. Its reply is told apart by the CHAPNHANKETBAN typer.
					if (!isloading) {
						isloading = true;
						indexselect = position;
						ConnectNetwork con = new ConnectNetwork(mContext);
						con.setOnNetWorkCallBack(ThongBaoHomeAdapter.this);
						con.setTyper(obNetwork.Typer.CHAPNHANKETBAN);
						con.setmyURL(obNetwork.myURL.ALLURL);
						con.execute("https://social.example/incoming.php?act=friendconnect&id="
								+ item.getIdUser() + "&t=accept&ssid="
								+ objTaiKhoan.tkkey);
					}
				}
			});

			TypefaceButton btndeluckhac = (TypefaceButton) v
					.findViewById(R.id.btndeluckhac);
			btndeluckhac.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same flow as accept, but with t=cancel and the HUYYEUCAUKETBAN typer;
					// onResultData treats both replies the same way.
					if (!isloading) {
						isloading = true;
						indexselect = position;
						ConnectNetwork con = new ConnectNetwork(mContext);
						con.setOnNetWorkCallBack(ThongBaoHomeAdapter.this);
						con.setTyper(obNetwork.Typer.HUYYEUCAUKETBAN);
						con.setmyURL(obNetwork.myURL.ALLURL);
						con.execute("https://social.example/incoming.php?act=friendconnect&id="
								+ item.getIdUser() + "&t=cancel&ssid="
								+ objTaiKhoan.tkkey);
					}
				}
			});
			final RoundedImageView iv = (RoundedImageView) v
					.findViewById(R.id.userImg);
			TextView tvTrangThai = (TextView) v.findViewById(R.id.tvTrangThai);
			RelativeTimeTextView tvThoiGian = (RelativeTimeTextView) v
					.findViewById(R.id.tvThoiGian);
			Constanst.imageLoader.displayImage(item.getAvatarUser(), iv,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							iv.setImageBitmap(Utils.viewBitmap(getContext(),
									R.drawable.ic_launcher));
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							iv.setImageBitmap(Utils.viewBitmap(getContext(),
									R.drawable.ic_launcher));
						}
					});
			Log.e("ThongBaoTime", "Time = " + Constanst.getLongTime(item.getTime()));
			// The notification time is converted by Constanst.getLongTime and used as the
			// reference for the relative-time view, which formats it as elapsed time.
			tvThoiGian.setReferenceTime(Constanst.getLongTime(item.getTime()));
			// The user id and name are HTML-escaped before going into the anchor, which uses the
			// app's timeline scheme with the user id. LinkMovementMethod below makes the link
			// tappable inside the text view.
			String html = "<a href=\"mfriend-timeline://mfriend?id="
					+ TextUtils.htmlEncode(String.valueOf(item.getIdUser()))
					+ "\">"
					+ TextUtils.htmlEncode(String.valueOf(item.getFullName()))
					+ "</a> " + item.getMss();
			tvTrangThai.setText(Constanst.stripUnderlines(html));
			tvTrangThai.setMovementMethod(LinkMovementMethod.getInstance());
			LinearLayout llthongbao = (LinearLayout) v
					.findViewById(R.id.llthongbao);
			llthongbao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Post likes and comments open ThongBaoChiTiet with the object id as
					// idbaidang. Image likes and comments open ViewImage with it as idimg. A tap
					// on an addfriend row, or on any other type, does nothing.
					if (item.getType().equalsIgnoreCase("likepost")
							|| item.getType().equalsIgnoreCase("commentpost")) {
						Intent intent = new Intent(mContext,
								ThongBaoChiTiet.class);
						intent.putExtra("idbaidang", item.getobjId());
						mContext.startActivity(intent);
					} else if (item.getType().equalsIgnoreCase("likemedia")
							|| item.getType().equalsIgnoreCase("commentmedia")) {
						Intent intent = new Intent(mContext, ViewImage.class);
						intent.putExtra("idimg", item.getobjId());
						mContext.startActivity(intent);
					} else if (item.getType().equalsIgnoreCase("addfriend")) {
					}
				}
			});
		}
		return v;
	}

	@Override
	public void onResultData(obNetwork result) {
		JSONObject json = result.mJson;
		if (json != null) {
			try {
				if (result.mTyper == obNetwork.Typer.CHAPNHANKETBAN
						|| result.mTyper == obNetwork.Typer.HUYYEUCAUKETBAN) {
					String mss = json.getString("mss");
					Toast.makeText(mContext, mss, Toast.LENGTH_SHORT).show();
					items.remove(indexselect);
					ThongBaoHomeAdapter.this.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Cleared whatever the outcome, including a null body or a JSON error, so the buttons
		// respond again.
		isloading = false;
	}

	@Override
	public void onErrorData(obNetwork.Typer type) {
		// A failed request only shows a toast and releases the busy flag; the row stays and
		// indexselect keeps its last value.
		Toast.makeText(mContext, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT)
				.show();
		isloading = false;
	}
}
