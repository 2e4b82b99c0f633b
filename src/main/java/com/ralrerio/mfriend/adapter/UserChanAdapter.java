/*
 * Lists blocked contacts with an avatar, a name and an unblock button; a tap sends one unblock
 * request through ConnectNetwork with this adapter as callback, and onResultData or onErrorData
 * later ends it. isloading and indextselect are shared between the click handler and the
 * callbacks: together they allow one request at a time and record which row to drop when the
 * server answers with status 200.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objDanhBa;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.RoundedImageView;
import com.ralrerio.mfriend.ui.TypefaceButton;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChanAdapter extends ArrayAdapter<objDanhBa> implements INetworkCallback{

	Context mContext;
	ArrayList<objDanhBa> items;
	private LayoutInflater vi;
	/**
	 * True while an unblock request is in flight; taps on any row's button are ignored until a
	 * callback clears it.
	 */
	private boolean isloading = false;
	/**
	 * Position of the row whose request is in flight, or -1 when none; the list must keep that row
	 * at this index until the reply arrives, or a different entry is removed.
	 */
	private int indextselect = -1;

	public UserChanAdapter(Context context, int textViewResourceId,
			ArrayList<objDanhBa> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		this.items = objects;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

		final objDanhBa item = items.get(position);
		
		if (item != null) {
			 v = vi.inflate(R.layout.item_userchan, null);
			
			final RoundedImageView ivavatar = (RoundedImageView) v.findViewById(R.id.userImg);
			TypefaceTextView nameView = (TypefaceTextView) v.findViewById(R.id.nameView);
			TypefaceButton btnhuychan = (TypefaceButton) v.findViewById(R.id.btnhuychan);
			
			nameView.setText(item.getFullName());
			// set image
			Constanst.imageLoader.displayImage(item.getAvatar(), ivavatar,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							ivavatar.setImageBitmap(Utils.viewBitmap(
									getContext(), R.drawable.ic_launcher));
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							ivavatar.setImageBitmap(Utils.viewBitmap(
									getContext(), R.drawable.ic_launcher));
						}

					});
			btnhuychan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isloading){
						isloading = true;
						indextselect = position;
						ConnectNetwork con = new ConnectNetwork(mContext);
						con.setOnNetWorkCallBack(UserChanAdapter.this);
						con.setTyper(obNetwork.Typer.GOCHAN);
						// The request carries the contact's id, t=unblock and objTaiKhoan.tkkey as
						// ssid; the GOCHAN type lets onResultData recognise the reply.
						con.execute("blockact&uid=" + item.getId()
								+ "&t=unblock&ssid=" + objTaiKhoan.tkkey);
					}
				}
			});

		}

		return v;
	}

	@Override
	public void onResultData(obNetwork result) {
		// Replies of any other type skip parsing. The flag and index are reset after the try/catch
		// in every case, including a JSON parse error, so the button responds again.
		JSONObject jsonObject = result.mJson;
		try {
			if(result.mTyper==obNetwork.Typer.GOCHAN){
				String mss = jsonObject.getString("mss");
				int status = jsonObject.getInt("status");
				// The server's mss text is shown whatever the status; only status 200 removes the
				// row.
				Toast.makeText(mContext, mss, Toast.LENGTH_SHORT).show();
				if(status ==200){
					items.remove(indextselect);
					UserChanAdapter.this.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		isloading = false;
		indextselect = -1;
	}

	@Override
	public void onErrorData(obNetwork.Typer type) {
		// A network error leaves the list unchanged and only shows this fixed message before
		// unlocking the buttons.
		Toast.makeText(mContext, "Gỡ chặn không thành công.", Toast.LENGTH_SHORT).show();
		isloading = false;
		indextselect = -1;
	}

	
}
