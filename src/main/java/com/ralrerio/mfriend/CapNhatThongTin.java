/*
 * Lets a signed-in user edit their profile: onCreate fills the form from the static fields of
 * objTaiKhoan, and the nested DatePicker writes the chosen date back into the activity and its
 * label. The next button posts the form to the server and copies the same values into private
 * fields at that moment. onResultData writes that copy into objTaiKhoan only when the reply has
 * status 200, then closes the screen. onErrorData only shows a toast, so the form stays open for
 * another try.
 */
package com.ralrerio.mfriend;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralrerio.mfriend.network.ConnectPostNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CapNhatThongTin extends BaseActivity implements INetworkCallback
{
	// UI
	private ImageButton btn_back;
	private TypefaceTextView btn_next;
	private EditText edHoTen;
	private Spinner spQueQuan;
	private Spinner spGioiTinh;
	private EditText edDiaChi;
	private EditText edNgheNghiep;
	private EditText edSoThich;
	private EditText edGioiThieu;
	private Spinner spTinhTrang;
	private TypefaceTextView tvNgaySinh;
	/**
	 * ngay, thang and nam hold the date shown in tvNgaySinh; thang is 1-based, so it is shifted by
	 * one whenever it is passed to or read from DatePickerDialog.
	 */
	private int ngay;
	private int thang;
	private int nam;
	
	// VARIABLE
	private String fullname;
	/**
	 * Together with fullname above, these fields hold the values taken when the update is sent,
	 * and onResultData copies them into objTaiKhoan on success, so edits made to the form after
	 * sending are not what gets stored.
	 */
	private String dob;
	private String address;
	private String city;
	private int gender;
	private String job;
	private String hobby;
	private String maritalstatus;
	private String moreinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_capnhatthongtin);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btn_next = (TypefaceTextView) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		edHoTen = (EditText) findViewById(R.id.edHoTen);
		edHoTen.setTypeface(Constanst.fontbold);
		edDiaChi = (EditText) findViewById(R.id.edDiaChi);
		edDiaChi.setTypeface(Constanst.fontbold);

		edSoThich = (EditText) findViewById(R.id.edSoThich);
		edSoThich.setTypeface(Constanst.fontbold);
		edNgheNghiep = (EditText) findViewById(R.id.edNgheNghiep);
		edNgheNghiep.setTypeface(Constanst.fontbold);

		edGioiThieu = (EditText) findViewById(R.id.edGioiThieu);
		edGioiThieu.setTypeface(Constanst.fontbold);

		tvNgaySinh = (TypefaceTextView) findViewById(R.id.tvNgaySinh);

		// The date defaults to today; Calendar.MONTH is 0-based, so January becomes thang 1.
		final Calendar c = Calendar.getInstance();
		nam = c.get(Calendar.YEAR);
		thang = c.get(Calendar.MONTH) + 1;

		ngay = c.get(Calendar.DAY_OF_MONTH);

		tvNgaySinh.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The DatePicker fragment reads and writes this activity's date fields through
				// getActivity().
				DialogFragment newFragment = new DatePicker();
				newFragment.show(getSupportFragmentManager(), "datePicker");
			}
		});

		// Order matters: position + 1 is what is sent as gender, and objTaiKhoan.gioitinh - 1 is
		// used to preselect it, so the first entry maps to 1.
		ArrayList<String> gioitinh = new ArrayList<String>();
		gioitinh.add("Nam");
		gioitinh.add("Nữ");
		gioitinh.add("Khác");
		spGioiTinh = (Spinner) findViewById(R.id.spGioiTinh);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, gioitinh);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spGioiTinh.setAdapter(dataAdapter);

		spQueQuan = (Spinner) findViewById(R.id.spQueQuan);
		ArrayAdapter<String> quequanAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
				Constanst.ThanhPho());
		quequanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spQueQuan.setAdapter(quequanAdapter);

		// Marital status is sent as its text, and the chain of comparisons below maps a stored
		// text back to these same positions, so both must change together.
		ArrayList<String> tinhtrang = new ArrayList<String>();
		tinhtrang.add("Độc thân");
		tinhtrang.add("FA");
		tinhtrang.add("Đã có gia đình");
		tinhtrang.add("Đang yêu");
		tinhtrang.add("Vừa chia tay");
		spTinhTrang = (Spinner) findViewById(R.id.spTinhTrang);
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, tinhtrang);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTinhTrang.setAdapter(dataAdapter1);

		edHoTen.setText(objTaiKhoan.fullname);
		edNgheNghiep.setText(objTaiKhoan.job);

		// dob is split on '/' or '-' as day, month, year, e.g. "5/3/1995" gives ngay 5, thang 3,
		// nam 1995; a value with neither separator keeps today's date.
		if (objTaiKhoan.dob.indexOf("/") != -1)
		{
			String[] strdate = objTaiKhoan.dob.split("/");
			ngay = Integer.parseInt(strdate[0]);
			thang = Integer.parseInt(strdate[1]);
			nam = Integer.parseInt(strdate[2]);
		}
		else if (objTaiKhoan.dob.indexOf("-") != -1)
		{
			String[] strdate = objTaiKhoan.dob.split("-");
			ngay = Integer.parseInt(strdate[0]);
			thang = Integer.parseInt(strdate[1]);
			nam = Integer.parseInt(strdate[2]);
		}		
		
		// The label is rewritten in day-month-year form with '-' and no zero padding, e.g.
		// "5-3-1995", and this text is also what is sent as dob.
		tvNgaySinh.setText(ngay + "-" + thang + "-" + nam);

		// A null or empty stored status leaves the spinner at its default; an unrecognised text
		// selects the first entry.
		if (objTaiKhoan.maritalstatus != null && objTaiKhoan.maritalstatus.length() > 0)
		{
			if (objTaiKhoan.maritalstatus.equalsIgnoreCase("Độc thân"))
			{
				spTinhTrang.setSelection(0);
			}
			else if (objTaiKhoan.maritalstatus.equalsIgnoreCase("FA"))
			{
				spTinhTrang.setSelection(1);
			}
			else if (objTaiKhoan.maritalstatus.equalsIgnoreCase("Đã có gia đình"))
			{
				spTinhTrang.setSelection(2);
			}
			else if (objTaiKhoan.maritalstatus.equalsIgnoreCase("Đang yêu"))
			{
				spTinhTrang.setSelection(3);
			}
			else if (objTaiKhoan.maritalstatus.equalsIgnoreCase("Vừa chia tay"))
			{
				spTinhTrang.setSelection(4);
			}
			else
			{
				spTinhTrang.setSelection(0);
			}
		}
		
		spGioiTinh.setSelection(objTaiKhoan.gioitinh-1);
		// City is stored as a name, and Constanst.idThanhPho turns it into a spinner position; an
		// empty name selects the first city.
		if(objTaiKhoan.city.length() > 0)
		{
			spQueQuan.setSelection(Constanst.idThanhPho(objTaiKhoan.city));
		}
		else
		{
			spQueQuan.setSelection(0);
		}
		
		
		edDiaChi.setText(objTaiKhoan.diachi);
		edGioiThieu.setText(objTaiKhoan.gioithieu);
		edSoThich.setText(objTaiKhoan.sothich);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v == btn_back)
		{
			finish();
		}
		else if (v == btn_next)
		{
			// The typer tag set here is what lets onResultData recognise this reply.
			ConnectPostNetwork con = new ConnectPostNetwork(this, "https://app.example/incoming.php");
			con.setOnNetWorkCallBack(this);
			con.setTyper(obNetwork.Typer.CAPNHATTHONGTIN);

			// Gender and city are sent as 1-based positions while marital status is sent as its
			// displayed text; ssid carries the session key from objTaiKhoan.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(11);

			nameValuePairs.add(new BasicNameValuePair("act", "updateuserinfo"));
			nameValuePairs.add(new BasicNameValuePair("fullname", edHoTen.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("dob", tvNgaySinh.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("address", edDiaChi.getText().toString()));
			// Position 0 is sent as "1": the int sum is done before the string concatenation.
			nameValuePairs.add(new BasicNameValuePair("city", spQueQuan.getSelectedItemPosition() + 1 + ""));
			nameValuePairs.add(new BasicNameValuePair("gender", spGioiTinh.getSelectedItemPosition() + 1 + ""));
			nameValuePairs.add(new BasicNameValuePair("job", edNgheNghiep.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("hobby", edSoThich.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("maritalstatus", spTinhTrang.getSelectedItem().toString()));
			nameValuePairs.add(new BasicNameValuePair("moreinfo", edGioiThieu.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));

			con.execute(nameValuePairs);
			
			
			// The copy kept for onResultData stores city as the spinner text rather than the
			// number that was sent, matching how objTaiKhoan.city is turned back into a position
			// through idThanhPho.
			fullname = edHoTen.getText().toString();
			dob = tvNgaySinh.getText().toString();
			address = edDiaChi.getText().toString();
			city = spQueQuan.getSelectedItem().toString();
			gender = spGioiTinh.getSelectedItemPosition() + 1;
			job = edNgheNghiep.getText().toString();
			hobby = edSoThich.getText().toString();
			maritalstatus = spTinhTrang.getSelectedItem().toString();
			moreinfo = edGioiThieu.getText().toString();
		}
	}

	@Override
	public void onResultData(obNetwork result)
	{
		JSONObject json = result.mJson;
		if (json != null)
		{
			try
			{
				if (result.mTyper == obNetwork.Typer.CAPNHATTHONGTIN)
				{
					// The server's mss text is shown whatever the status; only status 200 commits
					// the copied values and closes the screen.
					int status = json.getInt("status");
					String mss = json.getString("mss");
					Toast.makeText(getApplicationContext(), mss, Toast.LENGTH_SHORT).show();
					
					if(status == 200)
					{
						objTaiKhoan.fullname = fullname;
						objTaiKhoan.dob = dob;
						objTaiKhoan.diachi = address;
						objTaiKhoan.city = city;
						objTaiKhoan.gioitinh = gender;
						objTaiKhoan.job = job;
						objTaiKhoan.sothich = hobby;
						objTaiKhoan.maritalstatus = maritalstatus;
						objTaiKhoan.gioithieu = moreinfo;
						finish();
					}
				}
			}
			catch (JSONException e)
			{
				// A reply missing status or mss only logs the exception and leaves the form open.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onErrorData(obNetwork.Typer type)
	{
		Toast.makeText(this, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Date picker dialog that casts getActivity() to CapNhatThongTin, so it works only when shown
	 * from that activity.
	 */
	public static class DatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			CapNhatThongTin activity = (CapNhatThongTin) getActivity();
			// DatePickerDialog takes a 0-based month, hence thang - 1.
			return new DatePickerDialog(activity, this, activity.nam, activity.thang - 1, activity.ngay);
		}

		public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			CapNhatThongTin activity = (CapNhatThongTin) getActivity();
			activity.ngay = dayOfMonth;
			// Converts back to 1-based; picking March gives monthOfYear 2, so thang becomes 3 and
			// the label reads day-3-year.
			activity.thang = monthOfYear + 1;
			activity.nam = year;
			activity.tvNgaySinh.setText(activity.ngay + "-" + activity.thang + "-" + activity.nam);
		}
	}

}
