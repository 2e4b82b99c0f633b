/*
 * Shows a dialog for naming a new album and sends a create request with that title and the session
 * key. It closes itself when the server answers with status 200. The send button checks the field,
 * builds a complete request address and runs ConnectNetwork with this dialog as callback. The
 * reply's message is shown as a toast whatever the status.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.network.obNetwork.myURL;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.utils.Constanst;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogTaoAlbum extends myDialog implements INetworkCallback {
	private Context mContext;
	/**
	 * Holds the last title sent; it is set just before each request.
	 */
	private String tenalbum = "";

	public DialogTaoAlbum(Context context) {
		super(context);
		mContext = context;

		setContentView(R.layout.dialog_taoalbum);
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

		final EditText edTenAlbum = (EditText) findViewById(R.id.edTenAlbum);
		edTenAlbum.setTypeface(Constanst.fontbold);
		TypefaceButton btn_gui = (TypefaceButton) findViewById(R.id.btn_gui);
		btn_gui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only emptiness is checked, with no trim, so a title of spaces alone is sent.
				if (edTenAlbum.getText().length() <= 0) {
					Toast.makeText(mContext, "Chưa nhập tên album.", Toast.LENGTH_SHORT).show();
				} else {

					tenalbum = edTenAlbum.getText().toString();
					ConnectNetwork con = new ConnectNetwork(mContext);
					con.setOnNetWorkCallBack(DialogTaoAlbum.this);
					con.setTyper(Typer.TAOALBUM);
					con.setmyURL(myURL.ALLURL);
					try {
						// URLEncoder turns spaces into '+' and non-ASCII letters into
						// percent-escaped UTF-8 bytes, so a title such as "Du lịch" keeps its
						// accents in the request. The session key is appended without encoding.
						String link = "https://api.example/incoming_media.php?act=createalbum&title="
								+ URLEncoder.encode(tenalbum, "UTF-8") + "&ssid=" + objTaiKhoan.tkkey;

						con.execute(link);
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is a charset every Java platform must support, so this branch is
						// not expected to run.
						e.printStackTrace();
					}

				}
			}
		});
	}

	@Override
	public void onResultData(obNetwork result) {
		if (result != null) {
			if (result.mTyper == Typer.TAOALBUM) {
				JSONObject json = result.mJson;
				if (json != null) {
					try {
						// getString and getInt throw when a key is missing, which skips both the
						// toast and the dismiss.
						String mss = json.getString("mss");
						int status = json.getInt("status");
						Toast.makeText(mContext, mss, Toast.LENGTH_SHORT).show();
						if (status == 200) {
							dismiss();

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
		Toast.makeText(mContext, "Tạo album không thành công", Toast.LENGTH_SHORT).show();
	}
}
