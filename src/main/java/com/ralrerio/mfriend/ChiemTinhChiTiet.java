/*
 * Shows the horoscope text for one sign over a period chosen by the caller, in a WebView under the
 * sign's image. onCreate reads the period index and sign from the intent extras. It then either
 * sends a GET request straight away or opens a day or week picker whose left-button callback sends
 * the request. Every request goes through ConnectNetwork with this activity as callback, tagged
 * with a Typer. onResultData or onErrorData then fills the WebView and dismisses the progress
 * dialog that was shown when the request started.
 */
package com.ralrerio.mfriend;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.network.obNetwork.myURL;
import com.ralrerio.mfriend.object.IDiaLogButton;
import com.ralrerio.mfriend.object.myDialogChonNgayBatKy;
import com.ralrerio.mfriend.object.myDialogChonNgayBatKy.TyperDialog;
import com.ralrerio.mfriend.object.myDialogChonTuanBatKy;
import com.ralrerio.mfriend.object.obNgayTrongTuan;
import com.ralrerio.mfriend.ui.ResizableImageView;
import com.ralrerio.mfriend.ui.WebViewNoScroll;
import com.ralrerio.mfriend.utils.Constanst;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ChiemTinhChiTiet extends BaseActivity implements IDiaLogButton, INetworkCallback{

	private ResizableImageView ivcung;
	private WebViewNoScroll wvnoidungcung;
	/**
	 * Titles indexed by idtuan: indexes 0 to 3 request data at once, 4 and 5 first open a picker.
	 */
	private String[] tuan=new String[]{"Hôm nay","Tuần mới","Tháng mới","Năm mới","Ngày bất kỳ","Tuần bất kỳ"};
	private int idtuan;
	/**
	 * Today's date, with the month converted to 1-based, used both for request parameters and as
	 * the pickers' starting values.
	 */
	private int namhientai,ngayhientai,thanghientai;
	private int idcung;
	private int imgcung;
	private TextView tvTieuDe;
	private int sothutucung;
	private ImageButton backtuvi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chiemtinhchitiet);
		Calendar c=Calendar.getInstance();
		namhientai=c.get(Calendar.YEAR);
		ngayhientai=c.get(Calendar.DAY_OF_MONTH);	
		thanghientai=c.get(Calendar.MONTH)+1;
		// Without extras, idtuan, idcung and imgcung stay 0, which gives the daily view for sign
		// index 0.
		Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		idtuan = extras.getInt("idmenucap1");
    		idcung = extras.getInt("idmenucap2");
    		imgcung = extras.getInt("imgmenucap2");
    	}
    	backtuvi=(ImageButton)findViewById(R.id.btn_back_tuvi);
		backtuvi.setOnClickListener(this);

		tvTieuDe=(TextView)findViewById(R.id.tvTieuDe);
		tvTieuDe.setTypeface(Constanst.font2);
		// idtuan must be 0 to 5 or this lookup throws ArrayIndexOutOfBoundsException.
		tvTieuDe.setText(tuan[idtuan]);

		ivcung=(ResizableImageView)findViewById(R.id.ivcung);
		ivcung.setImageResource(imgcung);

		wvnoidungcung=(WebViewNoScroll)findViewById(R.id.wvnoidungcung);
		// map the menu index of the sign to the sign number used by the server
		if(idcung==10)
			sothutucung=1;
		else if(idcung==11)
			sothutucung=2;
		else
			sothutucung=idcung+3;
		// sothutucung from the mapping above: idcung 0 gives 3, 9 gives 12, 10 gives 1, 11 gives
		// 2.
		if(idtuan==0){
			// Each branch builds a fresh ConnectNetwork and sets the Typer so onResultData can
			// tell which request answered; the progress dialog shown after execute is dismissed in
			// onResultData or onErrorData.
			ConnectNetwork con = new ConnectNetwork(this);
			con.setmyURL(myURL.ALLURL);
			con.setOnNetWorkCallBack(this);
			con.setTyper(Typer.CHIEMTINHHOMNAY);

			// rqT is year, month and day zero-padded to 4, 2 and 2 digits, then six zeros; month 3
			// becomes "03" and day 7 becomes "07".
			String day=String.format("%04d", namhientai)+String.format("%02d", thanghientai)+String.format("%02d",ngayhientai)+"000000";
			Log.i("TAG", "ngay truyen len = "+day);
			String parmassss="https://horoscope.example/incoming.ssl?act=rdtuvi&cmd=GET&svCode=CHIEMTINH&"
					+ "cung="+sothutucung+"&type=D&rqT="+day;
			con.execute(parmassss);
			showprogressDialog();
		}else if(idtuan==1){
			ConnectNetwork con = new ConnectNetwork(this);
			con.setmyURL(myURL.ALLURL);
			con.setOnNetWorkCallBack(this);
			con.setTyper(Typer.CHIEMTINHTUANMOI);

			// The start day, month and year of the new week become rqT, in the same format as the
			// daily request.
			obNgayTrongTuan ngaytuanmoi=NgayTuanMoi(ngayhientai, thanghientai, namhientai);

			String day=String.format("%04d", ngaytuanmoi.getNamBatDau())+String.format("%02d", ngaytuanmoi.getThangBatDau())+String.format("%02d",ngaytuanmoi.getNgayBatDau())+"000000";
			Log.i("TAG", "ngay truyen len = "+day);
			String parmassss="https://horoscope.example/incoming.ssl?act=rdtuvi&cmd=GET&svCode=CHIEMTINH&"
					+ "cung="+sothutucung+"&type=W&rqT="+day;
			con.execute(parmassss);
			showprogressDialog();
		}else if(idtuan==2){
			ConnectNetwork con = new ConnectNetwork(this);
			con.setmyURL(myURL.ALLURL);
			con.setOnNetWorkCallBack(this);
			con.setTyper(Typer.CHIEMTINHTHANGMOI);
			// Next month with year rollover: month 5 gives 6 in the same year, month 12 gives 1 of
			// the following year.
			int thangmoi=thanghientai+1;
			int nammoi=namhientai;
			if(thanghientai==12){
				thangmoi=1;
				nammoi=namhientai+1;
			}
			String parmassss="https://horoscope.example/incoming.ssl?act=rdtuvi&cmd=GET&svCode=CHIEMTINH&"
					+ "cung="+sothutucung+"&type=M&month="+String.format("%02d", thangmoi)+"&year="+String.format("%04d", nammoi);
			con.execute(parmassss);
			showprogressDialog();
		}else if(idtuan==3){
			ConnectNetwork con = new ConnectNetwork(this);
			con.setmyURL(myURL.ALLURL);
			con.setOnNetWorkCallBack(this);
			con.setTyper(Typer.CHIEMTINHNAMMOI);

			String parmassss="https://horoscope.example/incoming.ssl?act=rdtuvi&cmd=GET&svCode=CHIEMTINH&"
					+ "cung="+sothutucung+"&type=Y&year="+String.format("%04d", namhientai+1);
			con.execute(parmassss);
			showprogressDialog();
		}else if(idtuan==4){
			// No request is sent here; it waits for iLeftDialog to report the picked date, or
			// iBackDialog to close the screen.
			myDialogChonNgayBatKy dialog=new myDialogChonNgayBatKy(this);
			dialog.showChonNgayBatKy(ngayhientai, thanghientai, namhientai, this);
		}else if(idtuan==5){
			myDialogChonTuanBatKy dialog=new myDialogChonTuanBatKy(this);
			dialog.showChonNgayBatKy(thanghientai, namhientai, this);
		}


	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backtuvi) {
			finish();
		}
	}

	@Override
	@TargetApi(11)
	public void onResultData(obNetwork obnetwork) {

		final JSONObject result = obnetwork.mJson;
		if (result != null) {
			try {
				String content="";

				// content is read only for these four Typers; any other Typer keeps "" and falls
				// through to the placeholder page. A missing "content" key throws JSONException,
				// so nothing is loaded, but the dialog is still dismissed below.
				if(obnetwork.mTyper==Typer.CHIEMTINHHOMNAY||obnetwork.mTyper==Typer.CHIEMTINHTHANGMOI||obnetwork.mTyper==Typer.CHIEMTINHNAMMOI||obnetwork.mTyper==Typer.CHIEMTINHTUANMOI){
					content=result.getString("content");
				}
				wvnoidungcung.getSettings();
				if (Build.VERSION.SDK_INT >= 11) {
					wvnoidungcung.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}

				// A fully transparent background together with the transparent body style lets the
				// activity background show behind the text.
				wvnoidungcung.setBackgroundColor(0x00000000);

				// An empty string, Java null or the literal text "null" all get the placeholder
				// page.
				if(content==null||content.equalsIgnoreCase("")||content.equalsIgnoreCase("null")){
					String rsString ="<html><head><title>Title of the document</title></head><body bgcolor=\"transparent\" style=\"background-color:transparent;\"><font color=\"#ffffff\">Dữ liệu đang được cập nhật...</font></body></html>";
					wvnoidungcung.loadDataWithBaseURL("", rsString, "text/html", "utf-8", "");
				}else{
					// The server's content is inserted as HTML inside a white font tag.
					String rsString ="<html><head><title>Title of the document</title></head><body bgcolor=\"transparent\" style=\"background-color:transparent;\"><font color=\"#ffffff\">"+content+"</font></body></html>";
					wvnoidungcung.loadDataWithBaseURL("", rsString, "text/html", "utf-8", "");
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Placed outside the null check so a response without JSON still clears the progress
		// dialog.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onErrorData(Typer type) {
		// Plain message text replaces whatever the WebView showed before.
		wvnoidungcung.loadDataWithBaseURL("", "Không load được dữ liệu. Bạn vui lòng thử lại sau.", "text/html", "utf-8", "");
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	@Override
	public void iBackDialog(TyperDialog type) {
		// Closing either picker without choosing leaves nothing to display, so the activity ends.
		if(type==TyperDialog.CHONNGAY||type==TyperDialog.CHONTUAN){
			finish();
		}
	}
	@Override
	public void iLeftDialog(TyperDialog type,int ngay,int thang,int nam) {
		// Same requests as idtuan 0 and 1, but dated from the picked day; for CHONTUAN the
		// picker's date is sent as the week's rqT.
		if(type==TyperDialog.CHONNGAY){
			ConnectNetwork con = new ConnectNetwork(this);
			con.setmyURL(myURL.ALLURL);
			con.setOnNetWorkCallBack(this);
			con.setTyper(Typer.CHIEMTINHHOMNAY);
			String day=String.format("%04d", nam)+String.format("%02d", thang)+String.format("%02d",ngay)+"000000";
			Log.i("TAG", "ngay truyen len = "+day);
			String parmassss="https://horoscope.example/incoming.ssl?act=rdtuvi&cmd=GET&svCode=CHIEMTINH&"
					+ "cung="+sothutucung+"&type=D&rqT="+day;
			con.execute(parmassss);
			showprogressDialog();
		}else if(type==TyperDialog.CHONTUAN){
			ConnectNetwork con = new ConnectNetwork(this);
			con.setmyURL(myURL.ALLURL);
			con.setOnNetWorkCallBack(this);
			con.setTyper(Typer.CHIEMTINHTUANMOI);

			String day=String.format("%04d", nam)+String.format("%02d", thang)+String.format("%02d",ngay)+"000000";
			Log.i("TAG", "ngay truyen len = "+day);
			String parmassss="https://horoscope.example/incoming.ssl?act=rdtuvi&cmd=GET&svCode=CHIEMTINH&"
					+ "cung="+sothutucung+"&type=W&rqT="+day;
			con.execute(parmassss);
			showprogressDialog();
		}
	}
	@Override
	public void iRightDialog(TyperDialog type) {}
}
