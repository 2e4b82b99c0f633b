/*
 * A dialog that sets a new password using a code, for the phone number given at construction. The
 * change button requires the code and both password fields to be non-empty after trimming. It then
 * sends a changepasswordforapp query through ConnectNetwork with every value URL-encoded. A 200
 * reply with data logs the user in by filling the static objTaiKhoan fields from the response. A
 * 403 stores tkkey and opens verification. Every non-null result and every error ends with a Store
 * save.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.Store;
import com.ralrerio.mfriend.object.objTaiKhoan;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogDoiMatKhauMoi extends myDialog implements INetworkCallback,
		View.OnClickListener {
	private Context mContext;
	private String pass = "";
	private String username = "";
	/**
	 * The phone number whose password is changed, sent as the phone parameter.
	 */
	private String number = "";
	private EditText edit_code, edit_pass, edit_passReply;
	private Button btn_Changed;

	public DialogDoiMatKhauMoi(Context context, String numberphone) {
		super(context);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mContext = context;
		number = numberphone;
		setContentView(R.layout.dialog_doimatkhaumoi);
		edit_code = (EditText) findViewById(R.id.doimatkhau_edit_code);
		edit_pass = (EditText) findViewById(R.id.doimatkhau_edit_pass);
		edit_passReply = (EditText) findViewById(R.id.doimatkhau_edit_pass_replay);
		btn_Changed = (Button) findViewById(R.id.doimatkhau_btn_changed);
		btn_Changed.setOnClickListener(this);
	}

	@Override
	public void onResultData(obNetwork result) {
		if (result != null) {
			// Only DOIMATKHAU_MOI results that have JSON are parsed. Others go straight to the
			// save below.
			if (result.mJson != null
					&& result.mTyper == obNetwork.Typer.DOIMATKHAU_MOI) {
				JSONObject json = result.mJson;
				try {
					// status and mss default to 0 and an empty string. get("data") still throws
					// when data is absent, which skips the toast.
					int status = json.optInt("status");
					String mss = json.optString("mss");
					String data = json.get("data").toString();
					// A JSON null data reads as the text null and fails this check.
					if (status == 200 && !data.equalsIgnoreCase("null")) {
						objTaiKhoan.tkkey = json.optString("tkkey");

						JSONObject jsondata = json.optJSONObject("data");

						objTaiKhoan._id = jsondata.optString("_id");
						// Unlike the optional reads around it, getInt throws when the account
						// status is missing. That leaves _id updated and the remaining fields
						// unchanged.
						objTaiKhoan.accstatus = jsondata.getInt("status");
						objTaiKhoan.avatar = jsondata.optString("avatar");
						objTaiKhoan.phone = jsondata.optString("phone");

						if (jsondata.has("fullname"))
							objTaiKhoan.fullname = jsondata.optString("fullname");
						if (jsondata.has("city"))
							objTaiKhoan.city = jsondata.optString("city");
						if (jsondata.has("dob"))
							objTaiKhoan.dob = jsondata.optString("dob");
						if (jsondata.has("job"))
							objTaiKhoan.job = jsondata.optString("job");
						if (jsondata.has("maritalstatus"))
							objTaiKhoan.maritalstatus = jsondata.optString("maritalstatus");
						if (jsondata.has("messagestatus"))
							objTaiKhoan.messagestatus = jsondata.optString("messagestatus");
						// The stored credentials come from the reply, not from what was typed in
						// this dialog.
						objTaiKhoan.username = jsondata.optString("username");
						objTaiKhoan.password = jsondata.optString("password");
						objTaiKhoan.isdangnhap = true;
						dismiss();
					} else if (status == 403) {
						dismiss();
						objTaiKhoan.tkkey = json.getString("tkkey");
						DialogXacThuc dialogXacthuc = new DialogXacThuc(
								getContext(), DialogXacThuc.TYPE_CODE.XACTHUC, "");
						dialogXacthuc.show();
					}
					Toast.makeText(mContext, mss, Toast.LENGTH_SHORT).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Store store = new Store(mContext);
			store.SaveData();
		}

	}

	@Override
	public void onErrorData(obNetwork.Typer type) {
		Toast.makeText(mContext, "Đăng nhập không thành công",
				Toast.LENGTH_SHORT).show();
		Store store = new Store(mContext);
		store.SaveData();
	}

	@Override
	public void onClick(View v) {
		// The dialog is its own click listener and acts only on the change button.
		if (v == btn_Changed) {
			// All three inputs are trimmed, so, for example, a code made only of spaces counts as
			// empty.
			String acode = edit_code.getText().toString().trim();
			String pass = edit_pass.getText().toString().trim();
			String pass_reply = edit_passReply.getText().toString().trim();
			if (acode.length() > 0 && pass.length() > 0
					&& pass_reply.length() > 0) {
				ConnectNetwork connect = new ConnectNetwork(mContext);
				connect.setOnNetWorkCallBack(this);
				connect.setTyper(obNetwork.Typer.DOIMATKHAU_MOI);
				// The two passwords are not compared here. Both are sent as newpass and renewpass
				// along with the phone number and the code.
				connect.execute("changepasswordforapp&phone=" + Uri.encode(number)
						+ "&codechange=" + Uri.encode(acode) + "&newpass=" + Uri.encode(pass)
						+ "&renewpass=" + Uri.encode(pass_reply));
			} else
				Toast.makeText(mContext, "Vui lòng nhập đủ thông tin",
						Toast.LENGTH_LONG).show();
		}
	}
}
