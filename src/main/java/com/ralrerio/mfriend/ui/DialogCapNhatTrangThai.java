/*
 * A non-cancelable dialog that sends a new status message. Send checks that the text is non-empty,
 * then posts act=updatemessagestatus with the message and objTaiKhoan.tkkey. The reply arrives
 * through INetworkCallback. On status 200 the dialog closes and passes the returned data to the
 * listener given at construction. Other statuses only show the server's message, and a network
 * error shows a failure toast.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.inf.myOnDismissListener;
import com.ralrerio.mfriend.network.ConnectPostNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.utils.Constanst;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogCapNhatTrangThai extends myDialog implements INetworkCallback {
	private myOnDismissListener onDismissListener;
	private Context mContext;
	private String trangthai="";

	public DialogCapNhatTrangThai(Context context,myOnDismissListener onDismissListener) {
		super(context);
		mContext=context;
		this.onDismissListener=onDismissListener;
		setContentView(R.layout.dialog_capnhattrangthai);
		// Back press and outside touches cannot close the dialog; only the close button or a
		// successful send does.
		setCancelable(false);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageButton btn_close=(ImageButton)findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		final EditText edCapNhatTrangThai=(EditText)findViewById(R.id.edCapNhatTrangThai);
		edCapNhatTrangThai.setTypeface(Constanst.fontbold);
		TypefaceButton btn_gui = (TypefaceButton) findViewById(R.id.btn_gui);
		btn_gui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text shows a toast and sends nothing. Text made only of spaces still
				// counts, because it is not trimmed.
				if (edCapNhatTrangThai.getText().length() <= 0) {
					Toast.makeText(mContext, "Chưa nhập nội dung.",
							Toast.LENGTH_SHORT).show();
				} else {
					// Kept in a field, but the listener later receives the server's data rather
					// than this text.
					trangthai=edCapNhatTrangThai.getText().toString();
					ConnectPostNetwork con = new ConnectPostNetwork(mContext ,
							"https://appserver.example/incoming.php");
					con.setOnNetWorkCallBack(DialogCapNhatTrangThai.this);
					// Tagged POSTTRANGTHAI so that onResultData can ignore results of any other
					// request type.
					con.setTyper(obNetwork.Typer.POSTTRANGTHAI);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							4);
					nameValuePairs.add(new BasicNameValuePair("act",
							"updatemessagestatus"));
					nameValuePairs.add(new BasicNameValuePair("messagestatus", trangthai));
					// The account key is sent under the ssid parameter name.
					nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));
					con.execute(nameValuePairs);
				}

			}
		});
	}
	
	@Override
	public void onResultData(obNetwork result) {
		// A null result, another request type or null JSON does nothing.
		if (result != null && result.mTyper == obNetwork.Typer.POSTTRANGTHAI) {
			JSONObject json = result.mJson;
			if (json != null) {
				try {
					String mss = json.getString("mss");
					// If mss, status or data is missing, a JSONException is thrown and only
					// printed. No toast appears and the dialog stays open.
					int status = json.getInt("status");
					String data =json.getString("data");
					Toast.makeText(mContext, mss, Toast.LENGTH_SHORT).show();
					// Only 200 closes the dialog. For example, a 400 reply shows mss and leaves
					// the dialog open for another try.
					if (status == 200) {
						dismiss();
						onDismissListener.onDismiss(myOnDismissListener.TyperDismiss.DISMISSCAPNHATTRANGTHAI,data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}

	@Override
	public void onErrorData(obNetwork.Typer type) {
		Toast.makeText(mContext, "Cập nhật trạng thái không thành công", Toast.LENGTH_SHORT)
		.show();
		
	}

}
