/*
 * Registration screen: a form collects nickname, password twice, phone, gender, birth date and
 * city. On submit, the first failing check is reported in a toast; otherwise the fields are POSTed
 * with ConnectPostNetwork, and this activity receives the result. A status 200 registration reply
 * copies the account data into the static objTaiKhoan fields and opens DialogXacThuc with the
 * returned phone. A successful MA_XACTHUC reply marks the user logged in and closes the screen.
 * The nested DatePicker fragment reads and writes the activity's birth-date fields directly.
 */
package com.ralrerio.mfriend;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralrerio.mfriend.network.ConnectPostNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.DialogXacThuc;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DangKy extends BaseActivity implements INetworkCallback{

	private ImageButton btn_back;
	private Button btn_next;
	private EditText edTenDangNhap,edMatKhau,edNhapLaiMatKhau,edSoDienThoai;
	private TypefaceTextView tvNgaySinh;
	private Spinner spGioiTinh,spQueQuan;
	/**
	 * Birth date, month 1-based, shared with the DatePicker fragment and shown in tvNgaySinh.
	 */
	private int ngay,thang,nam;
	/**
	 * Copies of the submitted credentials, taken when the request is sent and stored into
	 * objTaiKhoan on success.
	 */
	private String username,pass;
	private String phoneNumber="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dangky);
		btn_back=(ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btn_next=(Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		edTenDangNhap=(EditText)findViewById(R.id.edTenDangNhap);
		edTenDangNhap.setTypeface(Constanst.fontbold);
		edMatKhau=(EditText)findViewById(R.id.edMatKhau);
		edMatKhau.setTypeface(Constanst.fontbold);
		edNhapLaiMatKhau=(EditText)findViewById(R.id.edNhapLaiMatKhau);
		edNhapLaiMatKhau.setTypeface(Constanst.fontbold);
		edSoDienThoai=(EditText)findViewById(R.id.edSoDienThoai);
		edSoDienThoai.setTypeface(Constanst.fontbold);
		tvNgaySinh=(TypefaceTextView)findViewById(R.id.tvNgaySinh);
		final Calendar c = Calendar.getInstance();
		nam = c.get(Calendar.YEAR);
		thang = c.get(Calendar.MONTH) + 1;
		ngay = c.get(Calendar.DAY_OF_MONTH);
		// Birth date text is day-month-year without zero padding; day 5 of month 3 shows as "5-3-"
		// followed by the year, and the same text is sent as dob.
		tvNgaySinh.setText(new StringBuilder().append(ngay).append("-").append(thang).append("-").append(nam).toString());
		
		tvNgaySinh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePicker();
				newFragment.show(getSupportFragmentManager(), "datePicker");
			}
		});
		
		// The order of this list matters because the position plus one is sent as the gender code.
		ArrayList<String> gioitinh=new ArrayList<String>();
		gioitinh.add("Nam");
		gioitinh.add("Nữ");
		gioitinh.add("Khác");
		
		spGioiTinh=(Spinner)findViewById(R.id.spGioiTinh);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, gioitinh);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spGioiTinh.setAdapter(dataAdapter);
		
		spQueQuan=(Spinner)findViewById(R.id.spQueQuan);
		// City codes are likewise the spinner position plus one.
		ArrayAdapter<String> quequanAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, Constanst.ThanhPho());
		quequanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spQueQuan.setAdapter(quequanAdapter);
		
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==btn_back){
			finish();
		}else if(v==btn_next){
			// Checks run in order and only the first failure is toasted; the phone field is not
			// checked, so it may be empty.
			if(edTenDangNhap.getText().length()<=0){
				Toast.makeText(getApplicationContext(), "Bạn chưa nhập nickname.", Toast.LENGTH_SHORT).show();
			}else if(edMatKhau.getText().length()<=0){
				Toast.makeText(getApplicationContext(), "Bạn chưa nhập mật khẩu.", Toast.LENGTH_SHORT).show();
			}else if(!edNhapLaiMatKhau.getText().toString().equals(edMatKhau.getText().toString())){
				Toast.makeText(getApplicationContext(), "Hai mật khẩu không giống nhau.", Toast.LENGTH_SHORT).show();
			}else{
				ConnectPostNetwork con = new ConnectPostNetwork(this, "https://members.example/incoming.php?act=register");
				con.setOnNetWorkCallBack(this);
				con.setTyper(Typer.DANGKY);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
	            nameValuePairs.add(new BasicNameValuePair("username", edTenDangNhap.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("password", edMatKhau.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("repassword", edNhapLaiMatKhau.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("phone", edSoDienThoai.getText().toString()));
	            // Gender code: "Nam" sends "1", "Nữ" sends "2", "Khác" sends "3".
	            nameValuePairs.add(new BasicNameValuePair("gender", (spGioiTinh.getSelectedItemPosition() + 1) + ""));
	            nameValuePairs.add(new BasicNameValuePair("dob", tvNgaySinh.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("city", (spQueQuan.getSelectedItemPosition() + 1) + ""));
	            con.execute(nameValuePairs);
	            // Read right after execute, so these are the values that were sent, even if the
	            // fields change before the reply.
	            phoneNumber=edSoDienThoai.getText().toString().trim();
	            username = edTenDangNhap.getText().toString();
	            pass = edMatKhau.getText().toString();
			}
			
		}
	}
	@Override
	public void onResultData(obNetwork result) {
		// A reply without JSON is ignored with no message to the user.
		JSONObject json = result.mJson;
		if (json != null) {
			try {
				if(result.mTyper==Typer.DANGKY){
					int status = json.getInt("status");
					if (status == 200) {
						// On status 200 the account is held in static fields of objTaiKhoan.
						objTaiKhoan.tkkey=json.optString("tkkey");
						JSONObject jsondata=json.getJSONObject("data");
						objTaiKhoan._id=jsondata.optString("_id");
	            		objTaiKhoan.accstatus=jsondata.getInt("status");
	            		objTaiKhoan.avatar=jsondata.optString("avatar");
	            		// Keys checked with has() are copied only when present; an absent key
	            		// leaves the previous static value in place.
	            		if(jsondata.has("fullname")){
	            			objTaiKhoan.fullname=jsondata.optString("fullname");
	            		}
	            		if(jsondata.has("city")){
	            			objTaiKhoan.city=jsondata.optString("city");
	            		}
	            		if(jsondata.has("dob")){
	            			objTaiKhoan.dob=jsondata.optString("dob");
	            		}
	            		if(jsondata.has("job")){
	            			objTaiKhoan.job=jsondata.optString("job");
	            		}
	            		if(jsondata.has("maritalstatus")){
	            			objTaiKhoan.maritalstatus=jsondata.optString("maritalstatus");
	            		}
	            		if(jsondata.has("messagestatus")){
	            			objTaiKhoan.messagestatus=jsondata.optString("messagestatus");
	            		}
	            		objTaiKhoan.phone=jsondata.optString("phone");
	        			// Username and password come from this form, not from the server reply.
	        			objTaiKhoan.username=username;
	            		objTaiKhoan.password=pass;
	            		// The verification dialog uses the phone returned by the server rather
	            		// than the typed one.
	            		showDialogMaXacThuc(objTaiKhoan.phone);
					}else{
						// On failure the server's "data" text is shown with closing font tags
						// stripped.
						String mss = json.optString("data").replace("</font>", "");
						Toast.makeText(getApplicationContext(), mss, Toast.LENGTH_SHORT).show();
					}
				}else if(result.mTyper==Typer.MA_XACTHUC){
					// Verification reply: only status 200 marks the account as logged in.
					int status = json.getInt("status");
					if (status == 200) {
						objTaiKhoan.isdangnhap=true;
						// finish() comes before the toast; the toast uses the application context,
						// so it still appears after the activity closes.
						finish();
						String mss = json.optString("mss");
						Toast.makeText(getApplicationContext(), mss, Toast.LENGTH_SHORT).show();
					}else{
						String mss = json.optString("mss");
						Toast.makeText(getApplicationContext(), mss, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public void onErrorData(Typer type) {
		// Same message whichever request failed.
		Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Date picker fragment; getActivity() must be a DangKy, or the cast throws ClassCastException.
	 */
	public static class DatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DangKy activity = (DangKy) getActivity();
            // DatePickerDialog months are 0-based, so the stored 1-based month is reduced by one.
            return new DatePickerDialog(activity, this, activity.nam, activity.thang - 1, activity.ngay);
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            DangKy activity = (DangKy) getActivity();
            activity.ngay = dayOfMonth;
            // Converts the picker's 0-based month back to 1-based before storing it and refreshing
            // the label.
            activity.thang = monthOfYear + 1;
            activity.nam = year;
            activity.tvNgaySinh.setText(new StringBuilder().append(activity.ngay).append("-").append(activity.thang).append("-").append(activity.nam).toString());
        }
    }
	private void showDialogMaXacThuc(String number){
		// The dialog is opened in XACTHUC mode for the given phone number.
		DialogXacThuc dialogXacThuc = new DialogXacThuc(this,DialogXacThuc.TYPE_CODE.XACTHUC,number);     
		dialogXacThuc.show();
	}
}
