/*
 * Shows a dialog prefilled with an existing post's content and lets the user edit it. It sends the
 * new text with the post id and session key as a savepost request. Replies come back to
 * onResultData, which on status 200 closes the dialog and tells the given dismiss listener so the
 * caller can react. The request this dialog sends is typed UPDATE_BAIDANG. The other branch
 * handles POSTTRANGTHAI replies, which also carry a data value passed to the listener.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.inf.myOnDismissListener;
import com.ralrerio.mfriend.inf.myOnDismissListener.TyperDismiss;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.network.obNetwork.myURL;
import com.ralrerio.mfriend.object.objBaiDang;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.utils.Constanst;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUpdateStatus extends myDialog implements INetworkCallback {
	private Context mContext;
	private String trangthai = "";
	public objBaiDang objDang;
	private myOnDismissListener onDismissListener;

	public DialogUpdateStatus(Context context, myOnDismissListener onDismissListener, objBaiDang obj) {
		super(context);
		mContext = context;
		objDang = obj;
		this.onDismissListener = onDismissListener;

		setContentView(R.layout.dialog_capnhattrangthai);
		setCancelable(false);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ImageButton btn_close = (ImageButton) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// find view

		final EditText edCapNhatTrangThai = (EditText) findViewById(R.id.edCapNhatTrangThai);
		edCapNhatTrangThai.setTypeface(Constanst.fontbold);
		// String concatenation turns a null content into the text "null" rather than an empty
		// field.
		edCapNhatTrangThai.setText("" + objDang.getContent());
		TypefaceButton btn_gui = (TypefaceButton) findViewById(R.id.btn_gui);
		btn_gui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty field is refused; whitespace alone passes.
				if (edCapNhatTrangThai.getText().length() <= 0) {
					Toast.makeText(mContext, "Chưa nhập nội dung.", Toast.LENGTH_SHORT).show();
				} else {

					trangthai = edCapNhatTrangThai.getText().toString();

					ConnectNetwork con1 = new ConnectNetwork(getContext());
					con1.setOnNetWorkCallBack(DialogUpdateStatus.this);
					con1.setmyURL(myURL.URLPOST);
					con1.setTyper(Typer.UPDATE_BAIDANG);
					try {
						// Only the content is URL-encoded; the post id and session key are
						// appended as they are.
						con1.execute("savepost&content=" + URLEncoder.encode(trangthai, "UTF-8") + "&post_id="
								+ objDang.getId() + "&ssid=" + objTaiKhoan.tkkey);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onResultData(obNetwork result) {
		if (result != null) {
			if (result.mTyper == Typer.POSTTRANGTHAI) {
				JSONObject json = result.mJson;
				if (json != null) {
					try {
						String mss = json.getString("mss");
						int status = json.getInt("status");
						// All three keys are required. A missing one throws before the toast, so
						// nothing is shown and the dialog stays open.
						String data = json.getString("data");
						Toast.makeText(mContext, mss, Toast.LENGTH_SHORT).show();
						if (status == 200) {
							dismiss();
							onDismissListener.onDismiss(TyperDismiss.DISMISSCAPNHATTRANGTHAI, data);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (result.mTyper == Typer.UPDATE_BAIDANG) {
				// This branch shows no toast. On status 200 it closes and calls the listener with
				// null data; on any other status the dialog stays open with no message.
				int status = result.mJson.optInt("status");
				if (status == 200) {
					dismiss();
					onDismissListener.onDismiss(TyperDismiss.DISMISSCAPNHATTRANGTHAI, null);

				}
			}
		}
	}

	@Override
	public void onErrorData(Typer type) {
		Toast.makeText(mContext, "Cập nhật trạng thái không thành công", Toast.LENGTH_SHORT).show();
	}

}
