/*
 * A login dialog prefilled from the stored objTaiKhoan username and password. Submit checks both
 * fields, then sends a login query with URL-encoded credentials through ConnectNetwork. On status
 * 200 with data, onResultData copies the returned account into the static objTaiKhoan fields. On
 * 403 it stores tkkey and opens a DialogXacThuc verification dialog. Both the result callback and
 * the error callback end by saving through Store, whatever the outcome. Two links open
 * registration (DangKy) or a password-reset dialog that receives this dialog's dismiss listener.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralrerio.mfriend.DangKy;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.Store;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.utils.Constanst;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogDangNhap extends myDialog implements INetworkCallback {
	private Context mContext;
	/**
	 * Credentials are captured at submit time and copied into objTaiKhoan only after a successful
	 * login.
	 */
	private String pass ="";
	private String username ="";
	public DialogDangNhap(Context context) {
		super(context);
		mContext = context;
		setContentView(R.layout.dialog_dangnhap);
		setCancelable(false);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageButton btn_close = (ImageButton) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		final EditText edTenDangNhap = (EditText) findViewById(R.id.edTenDangNhap);
		edTenDangNhap.setTypeface(Constanst.fontnormal);
		// Prefilled from the static account fields, so after a successful login both boxes are
		// filled on the next open.
		edTenDangNhap.setText(objTaiKhoan.username);
		final EditText edMatKhau = (EditText) findViewById(R.id.edMatKhau);
		edMatKhau.setTypeface(Constanst.fontnormal);
		edMatKhau.setText(objTaiKhoan.password);
		TypefaceButton btn_dangnhap = (TypefaceButton) findViewById(R.id.btn_dangnhap);

		btn_dangnhap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The username is checked first. For example, when both fields are empty, only the
				// username toast appears.
				if (edTenDangNhap.getText().length() <= 0) {
					Toast.makeText(mContext, "Chưa nhập tên đăng nhập.",
							Toast.LENGTH_SHORT).show();
				} else if (edMatKhau.getText().length() <= 0) {
					Toast.makeText(mContext, "Chưa nhập mật khẩu đăng nhập.",
							Toast.LENGTH_SHORT).show();
				} else {
					pass = edMatKhau.getText().toString();
					username = edTenDangNhap.getText().toString();
					ConnectNetwork con = new ConnectNetwork(mContext);
					con.setOnNetWorkCallBack(DialogDangNhap.this);
					con.setTyper(obNetwork.Typer.DANGNHAP);
					// Uri.encode escapes characters such as & and =, so a password containing them
					// cannot split or add query parameters.
					con.execute("login&uname="+Uri.encode(edTenDangNhap.getText()
							.toString())+"&password="+Uri.encode(edMatKhau.getText().toString()));
				}
			}
		});
		
		TypefaceTextView txt_dangky=(TypefaceTextView)findViewById(R.id.txt_dangky);
		txt_dangky.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// This dialog is dismissed first, then the registration activity is started from
				// the dialog's context.
				Intent intent=new Intent(getContext(),DangKy.class);
				if(intent!=null)
				{
					getContext().startActivity(intent);
				}
				
			}
		});
		
		TypefaceTextView txt_quenmatkhau=(TypefaceTextView)findViewById(R.id.txt_quenmatkhau);
		txt_quenmatkhau.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogQuenPass pass=new DialogQuenPass(mContext);
				// The reset dialog gets this dialog's dismiss listener before it is shown, and
				// then this dialog closes.
				pass.setOnDismisDialogListener(getOnDismisDialogListener());
				pass.show();
				dismiss();
				
			}
		});

	}

	@Override
	public void onResultData(obNetwork result) {
		if (result != null && result.mTyper == obNetwork.Typer.DANGNHAP) {
			JSONObject json = result.mJson;
			if (json != null) {
				try {
					int status = json.getInt("status");
					String mss = json.getString("mss");
					// data is read through toString, so a JSON null becomes the text null, which
					// the next check rejects. For example, status 200 with a null data counts as a
					// failed login but still shows mss.
					String data = json.get("data").toString();
					if (status == 200&&!data.equalsIgnoreCase("null")) {
						// tkkey and ssid are optional, and a missing one becomes an empty string.
						objTaiKhoan.tkkey = json.optString("tkkey");
						objTaiKhoan.ssid = json.optString("ssid");
						JSONObject jsondata = json.getJSONObject("data");
						
						// _id, status and avatar are required. A missing one throws, which stops
						// the copy after tkkey and ssid were already updated, and no toast is
						// shown.
						objTaiKhoan._id = jsondata.getString("_id");
						objTaiKhoan.accstatus=jsondata.getInt("status");
						objTaiKhoan.avatar=jsondata.getString("avatar");
						objTaiKhoan.phone = jsondata.optString("phone");
						
						// An optional profile field that is absent from the reply keeps its old
						// value.
						if (jsondata.has("fullname"))
							objTaiKhoan.fullname = jsondata.getString("fullname");
						if (jsondata.has("city"))
							objTaiKhoan.city = jsondata.getString("city");
						if (jsondata.has("dob"))
							objTaiKhoan.dob = jsondata.getString("dob");
						if (jsondata.has("job"))
							objTaiKhoan.job = jsondata.getString("job");
						if (jsondata.has("maritalstatus"))
							objTaiKhoan.maritalstatus = jsondata.getString("maritalstatus");
						if (jsondata.has("messagestatus"))
							objTaiKhoan.messagestatus = jsondata.getString("messagestatus");
						// Stores the credentials the user submitted, not values from the reply.
						objTaiKhoan.username = username;
						objTaiKhoan.password = pass;
						objTaiKhoan.isdangnhap = true;
						dismiss();
					}else if(status == 403)
					{
						dismiss();
						objTaiKhoan.tkkey = json.getString("tkkey");
						DialogXacThuc dialogXacthuc = new DialogXacThuc(getContext(),DialogXacThuc.TYPE_CODE.XACTHUC,"");
							dialogXacthuc.show();
					}
					// Shown for every status that parsed, including failures.
					Toast.makeText(mContext, mss, Toast.LENGTH_SHORT).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Account state is saved after every callback, even for ignored results or parse failures.
		Store store=new Store(mContext);
		store.SaveData();
	}

	@Override
	public void onErrorData(obNetwork.Typer type) {
		Toast.makeText(mContext, "Đăng nhập không thành công", Toast.LENGTH_SHORT)
				.show();
		// Network errors also save the current account state.
		Store store=new Store(mContext);
		store.SaveData();

	}
}
