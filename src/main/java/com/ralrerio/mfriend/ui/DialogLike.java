/*
 * Sends a like or unlike request for one post from a timeline adapter. When the server confirms,
 * it flips the post's like flag and count in place and refreshes the adapter. showLike picks the
 * action from the post's current flag and registers this object as the network callback, so
 * onResultData or onErrorData runs with the reply. The post object is the one the adapter
 * returned, so its edits show up after notifyDataSetChanged.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.widget.Toast;

import com.ralrerio.mfriend.adapter.TimeLineAdapter;
import com.ralrerio.mfriend.inf.OnClickServiesListerner;
import com.ralrerio.mfriend.inf.OnClickServiesListerner.TyperNotify;
import com.ralrerio.mfriend.network.ConnectPostNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.object.objBaiDang;
import com.ralrerio.mfriend.object.objTaiKhoan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogLike implements INetworkCallback {
	private Context mContext;
	private objBaiDang baidang;
	private TimeLineAdapter adapter;
	private OnClickServiesListerner listerner;
	/**
	 * The post is read from the adapter once, here. If the adapter's list later changes, this
	 * object keeps the post it got, not whatever sits at that position then.
	 */
	public DialogLike(Context context, int position, TimeLineAdapter adapter,OnClickServiesListerner listerner) {
		this.baidang = adapter.getItem(position);
		this.adapter = adapter;
		mContext = context;
		this.listerner = listerner;
	}

	public void showLike() {
		ConnectPostNetwork con = new ConnectPostNetwork(mContext, "https://api.example/incoming_post.php");
		con.setOnNetWorkCallBack(this);
		con.setTyper(Typer.POSTLIKE);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("act", "likepost"));
		nameValuePairs.add(new BasicNameValuePair("toid", objTaiKhoan._id));
		nameValuePairs.add(new BasicNameValuePair("id", baidang.getId()));

		// A flag of 1 means the post is liked now, so the request undoes it; any other value sends
		// a like.
		if (baidang.getIsLike() == 1) {
			nameValuePairs.add(new BasicNameValuePair("t", "unlike"));
			nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));

		} else {
			nameValuePairs.add(new BasicNameValuePair("t", "like"));
			nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));

		}
		con.execute(nameValuePairs);
		// The listener hears only about likes. It hears right after the request is started, not
		// after the server answers.
		if(baidang.getIsLike() != 1){
			listerner.onClickServies(TyperNotify.likepost, baidang.getId());
		}
	}

	@Override
	public void onResultData(obNetwork result) {
		if (result != null) {
			JSONObject jsonObject = result.mJson;
			if (jsonObject != null) {
				if (result.mTyper == Typer.POSTLIKE) {

					try {
						String mss = jsonObject.getString("mss");
						int status = jsonObject.getInt("status");
						Toast.makeText(mContext, mss, Toast.LENGTH_SHORT).show();
						if (status == 200) {

							// Toggles from the flag as it is at reply time. With flag 1 and 5
							// likes the post becomes 0 and 4; with flag 0 and 5 likes it becomes 1
							// and 6.
							if (baidang.getIsLike() == 1) {
								baidang.setIsLike(0);
								baidang.setLikeCount(baidang.getLikeCount() - 1);
							} else {
								baidang.setIsLike(1);
								baidang.setLikeCount(baidang.getLikeCount() + 1);
							}
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onErrorData(Typer type) {
		Toast.makeText(mContext, "Like không thành công!", Toast.LENGTH_SHORT).show();
	}

}
