/*
 * Runs account activation by phone in one of two modes. XACTHUC sends the phone and a received
 * code to activate; SENDCODE sends only the phone to ask for a new code. Each mode hands off to
 * the other by dismissing itself and opening a fresh instance. The link in XACTHUC opens a
 * SENDCODE dialog, and a successful SEND_CODE reply opens an XACTHUC dialog prefilled with the
 * phone. A successful activation reply is passed on to the hosting context when it implements
 * INetworkCallback, so that screen handles what follows.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.network.ConnectPostNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.object.Store;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.utils.Constanst;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DialogXacThuc extends myDialog implements INetworkCallback, View.OnClickListener {

	/**
	 * Picks the mode: the constructor hides or relabels views from it, and onClick picks the
	 * request from it.
	 */
	public enum TYPE_CODE {
		XACTHUC, SENDCODE
	}

	private String numberphone = "";
	private String mCode = "";
	/**
	 * Read again on every click, so changing it after construction changes the request sent but
	 * not the views already hidden or relabeled.
	 */
	public TYPE_CODE type = TYPE_CODE.XACTHUC;
	private Context mContext;
	private LinearLayout mFrame_phone;
	private LinearLayout mFrame_Code;
	private EditText edit_numberphone;
	private EditText edit_code;
	private TypefaceTextView btn_sendCode;
	private TypefaceButton btn_Xacthuc;

	public DialogXacThuc(Context context, TYPE_CODE typecode, String number) {
		super(context);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mContext = context;
		type = typecode;
		numberphone = number;
		setContentView(R.layout.dialog_xacthuc);
		setCancelable(false);
		
		mFrame_phone = (LinearLayout) findViewById(R.id.xacthuc_edit_sdt_frame);
		mFrame_Code = (LinearLayout) findViewById(R.id.xacthuc_edit_code_frame);
		
		ImageButton btn_close = (ImageButton) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// find view
		edit_numberphone = (EditText) findViewById(R.id.xacthuc_edit_sdt);
		edit_numberphone.setTypeface(Constanst.fontnormal);
		// Only values longer than one character are shown, so the empty string passed when
		// switching to SENDCODE leaves the field blank.
		if (numberphone.length() > 1) {
			edit_numberphone.setText("" + numberphone);
		}
		edit_code = (EditText) findViewById(R.id.xacthuc_edit_code);
		edit_code.setTypeface(Constanst.fontnormal);
		btn_sendCode = (TypefaceTextView) findViewById(R.id.xacthuc_txt_laylai_xacnhan);
		// ORing in the underline flag keeps the paint flags already set on the text view.
		btn_sendCode.setPaintFlags(btn_sendCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				
		btn_Xacthuc = (TypefaceButton) findViewById(R.id.xacthuc_btn_xacnhan);
		
		btn_sendCode.setOnClickListener(this);
		btn_Xacthuc.setOnClickListener(this);
		if(type == TYPE_CODE.SENDCODE){
			mFrame_Code.setVisibility(View.GONE);
			btn_Xacthuc.setText("Lấy Lại Code");
			btn_sendCode.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResultData(obNetwork result) {
		if (result != null) {
			if (result.mTyper == Typer.MA_XACTHUC) {
				int status = result.mJson.optInt("status");
				if (status == 200) {
					dismiss();
					// The context receives the same result with type MA_XACTHUC, so its own
					// onResultData must handle that type.
					if (mContext instanceof INetworkCallback)
						((INetworkCallback) mContext).onResultData(result);
					else
						Toast.makeText(getContext(), result.mJson.optString("mss"), Toast.LENGTH_LONG).show();
					
				} else {
					Toast.makeText(getContext(), result.mJson.optString("mss"), Toast.LENGTH_LONG).show();
				}
			} else if(result.mTyper == Typer.SEND_CODE){
				int status = result.mJson.optInt("status");
				if (status == 200) {
					Toast.makeText(getContext(), result.mJson.optString("mss"), Toast.LENGTH_LONG).show();
					String phone = edit_numberphone.getText().toString().trim();
					dismiss();
					DialogXacThuc dialog = new DialogXacThuc(mContext, TYPE_CODE.XACTHUC, phone);
					dialog.show();
				} else {
					Toast.makeText(getContext(), result.mJson.optString("mss"), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onErrorData(Typer type) {

		Toast.makeText(mContext, "Đăng nhập không thành công", Toast.LENGTH_SHORT).show();

		// A failed request also makes Store save its data, after the toast.
		Store store = new Store(mContext);
		store.SaveData();
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity against the stored views; any other view is ignored.
		if (v == btn_Xacthuc) {
			if(type == TYPE_CODE.XACTHUC){
				String phone = edit_numberphone.getText().toString().trim();
				String code = edit_code.getText().toString().trim();
				if (phone.length() > 0 && code.length() > 0) {

					ConnectPostNetwork con = new ConnectPostNetwork(getContext(),
							"https://api.example/incoming.php?act=activeuser");
					con.setOnNetWorkCallBack(this);
					con.setTyper(Typer.MA_XACTHUC);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
					nameValuePairs.add(new BasicNameValuePair("phone", phone));
					nameValuePairs.add(new BasicNameValuePair("activecode", code));
					// The session key is sent twice, under ssid and under tkkey.
					nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));
					nameValuePairs.add(new BasicNameValuePair("tkkey", objTaiKhoan.tkkey));

					con.execute(nameValuePairs);
				} else {
					Toast.makeText(getContext(), "Vui lòng nhập đủ thông tin", Toast.LENGTH_LONG).show();
				}
			} else if(type == TYPE_CODE.SENDCODE){
				String phone = edit_numberphone.getText().toString().trim();
				if (phone.length() <= 0) {
					Toast.makeText(getContext(), "Vui lòng nhập đủ thông tin", Toast.LENGTH_LONG).show();
				} else {
					ConnectPostNetwork con = new ConnectPostNetwork(getContext(),
							"https://api.example/incoming.php?act=renewactivecode");
					con.setOnNetWorkCallBack(this);
					con.setTyper(Typer.SEND_CODE);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
					nameValuePairs.add(new BasicNameValuePair("phone", phone));					
					nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));
					nameValuePairs.add(new BasicNameValuePair("tkkey", objTaiKhoan.tkkey));

					con.execute(nameValuePairs);
				}
			
			}
			
		} else if( v== btn_sendCode){
			// Dismissing first means only one of the two dialogs is on screen at a time.
			dismiss();
			DialogXacThuc dialog = new DialogXacThuc(mContext, TYPE_CODE.SENDCODE, "");
			dialog.show();
		}
	}
}
