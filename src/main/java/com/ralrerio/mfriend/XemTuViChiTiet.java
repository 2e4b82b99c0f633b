/*
 * Shows the detail reading for one category picked on the previous screen. onCreate reads the
 * integer extra theloai and whichever birth day, month, year, partner year or typed text that
 * category needs. It builds a GET query on URL_TUVI with the matching svCode and type, then starts
 * a ConnectNetwork request with this activity as its callback. The request ends in onResultData or
 * onErrorData, which write into the noidungtuvi WebView and close the progress dialog shown once
 * the request starts.
 */
package com.ralrerio.mfriend;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.utils.Constanst;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class XemTuViChiTiet extends BaseActivity implements INetworkCallback{
	private static final String URL_TUVI = "https://tuvi-api.example/incoming.ssl?act=rdtuvi&cmd=GET&";
	private ImageButton backtuvi;
	private WebView noidungtuvi;
	/**
	 * Stay zero until onCreate copies the extras for the chosen theloai, so fields a category does
	 * not use keep zero.
	 */
	private int ngay = 0, nam = 0,thang = 0, namdoitac= 0;
	private String edtext;
	private TextView tvTieuDe;
	private String tentheloai;
	private int theloai;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_xemtuvichitiet);
		//lay va gan gia tri tu tuvi
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			theloai=b.getInt("theloai");
			tentheloai=b.getString("tentheloai");
		}
		// Only the extras a category needs are read; for example, theloai 7 copies namsinh and
		// namsinh1 into nam and namdoitac.
		if(theloai==0){
			ngay = b.getInt("ngaysinh");
		}else if(theloai==1){
			nam = b.getInt("namsinh");
		}else if(theloai==2 || theloai==3 || theloai==4 || theloai==5 || theloai==6){
			ngay = b.getInt("ngaysinh");
			thang = b.getInt("thangsinh");
		}
		else if(theloai==7 || theloai==10 || theloai==11){
			nam = b.getInt("namsinh");
			namdoitac = b.getInt("namsinh1");
		}
		else if(theloai==8 || theloai==9 ){
			// Categories 8 and 9 send typed text together with a year, so the text gets the same
			// URL encoding as below.
			edtext = URLEncoder.encode(b.getString("edtext"));
			nam = b.getInt("namsinh");
		}				
		else if(theloai==12 || theloai==13 || theloai==14 || theloai==15|| theloai==16|| theloai==17|| theloai==18|| theloai==19|| theloai==20|| theloai==21){
			// The typed text goes into the query, so it is URL-encoded (spaces become "+").
			edtext = URLEncoder.encode(b.getString("edtext"));
		}
		backtuvi = (ImageButton)findViewById(R.id.btn_back_tuvi);
		// Clicks on the back button arrive in onClick below.
		backtuvi.setOnClickListener(this);
		
		tvTieuDe = (TextView) findViewById(R.id.tvTieuDe);
		tvTieuDe.setTypeface(Constanst.font2);
		tvTieuDe.setText(tentheloai);
		//load noi dung vao web
		noidungtuvi = (WebView)findViewById(R.id.wvnoidungcung);
		// Passing this as the callback routes the reply to onResultData or onErrorData. The typer
		// set here is the one onResultData checks before reading content.
		ConnectNetwork con = new ConnectNetwork(this);
		con.setmyURL(obNetwork.myURL.ALLURL);
		con.setOnNetWorkCallBack(this);
		con.setTyper(obNetwork.Typer.KHAMPHANGAYSINH);
		// No branch below matches a theloai outside 0–21, so the url stays empty then.
		String url = "";
		if(theloai==0){
			url = URL_TUVI+"svCode=BNGS&day="+ngay;
		}else if(theloai==1){
			// %04d pads the year to four digits; nam = 985 gives "year=0985".
			url = URL_TUVI+"svCode=BNS&year="+String.format("%04d",nam)+"&type=1";
		}else if(theloai==2){
			// %02d pads both values, so ngay 5 and thang 3 give "day=05&month=03". theloai 2–6
			// share svCode BNTS and differ only in type 1–5.
			url = URL_TUVI+"svCode=BNTS&day="+String.format("%02d",ngay)+"&month="+String.format("%02d", thang)+"&type=1";
		}else if(theloai==3){
			url = URL_TUVI+"svCode=BNTS&day="+String.format("%02d",ngay)+"&month="+String.format("%02d", thang)+"&type=2";
		}
		else if(theloai==4){
			url = URL_TUVI+"svCode=BNTS&day="+String.format("%02d",ngay)+"&month="+String.format("%02d", thang)+"&type=3";
		}
		else if(theloai==5){
			url = URL_TUVI+"svCode=BNTS&day="+String.format("%02d",ngay)+"&month="+String.format("%02d", thang)+"&type=4";
		}
		else if(theloai==6){
			url = URL_TUVI+"svCode=BNTS&day="+String.format("%02d",ngay)+"&month="+String.format("%02d", thang)+"&type=5";
		}
		else if(theloai==7){
			url = URL_TUVI+"svCode=BNS&year="+String.format("%04d",nam)+"&partner="+String.format("%04d",namdoitac)+"&type=2";
		}
		else if(theloai==8){
			url = URL_TUVI+"svCode=BSX&birth="+String.format("%04d",nam)+"&bsx="+edtext+"&type=2";
		}
		else if(theloai==9){
			url = URL_TUVI+"svCode=PHONE&birth="+String.format("%04d",nam)+"&phone="+edtext+"&type=1";
		}
		else if(theloai==10){
			url = URL_TUVI+"svCode=BTD&year="+String.format("%04d",nam)+"&partner="+String.format("%04d",namdoitac)+"&type=1";
		}
		else if(theloai==11){
			url = URL_TUVI+"svCode=BTD&year="+String.format("%04d",nam)+"&partner="+String.format("%04d",namdoitac)+"&type=2";
		}
		else if(theloai==12){
			url = URL_TUVI+"svCode=BTD&name="+edtext+"&type=3";
		}
		else if(theloai==13){
			url = URL_TUVI+"svCode=BB&vt="+edtext+"&type=1";
		}
		else if(theloai==14){
			url = URL_TUVI+"svCode=BOITEN&name="+edtext+"&type=1";
		}
		else if(theloai==15){
			url = URL_TUVI+"svCode=BOITEN&name="+edtext+"&type=2";
		}
		else if(theloai==16){
			url = URL_TUVI+"svCode=BOITEN&name="+edtext+"&type=3";
		}
		else if(theloai==17){
			url = URL_TUVI+"svCode=BOITEN&name="+edtext+"&type=5";
		}
		else if(theloai==18){
			url = URL_TUVI+"svCode=BOITEN&name="+edtext+"&type=6";
		}
		else if(theloai==19){
			// The two names come joined by a literal "%20", which the encoding above turned into
			// "%2520"; it is put back so the separator still reads as one.
			url = URL_TUVI+"svCode=BOITEN&name="+edtext.replace("%2520", "%20")+"&type=4";
		}
		else if(theloai==20){
			url = URL_TUVI+"svCode=BOITEN&name="+edtext+"&type=7";
		}
		else if(theloai==21){
			url = URL_TUVI+"svCode=BTD&name="+edtext+"&type=3";
		}
		con.execute(url);
		// The dialog shown here is closed by both callbacks, but only if it is still showing.
		showprogressDialog();
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Compared by reference with the button found in onCreate.
		if(v ==backtuvi){
			finish();
		}
		
	}
	/**
	 * Marks the setLayerType call as Honeycomb-level; the runtime SDK check below keeps older
	 * devices from reaching it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResultData(obNetwork obnetwork) {
		JSONObject json = obnetwork.mJson;
		if (json != null) {
			String content="";
			try {
				// For any other typer, content stays "" and the placeholder page is loaded
				// instead.
				if (obnetwork.mTyper == obNetwork.Typer.KHAMPHANGAYSINH) {
					content = json.getString("content");
				}
				noidungtuvi.getSettings();
				// setLayerType exists only from API 11, hence the version guard.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				    noidungtuvi.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}
			    noidungtuvi.setBackgroundColor(0);
			    // A JSON null read through getString comes back as the text "null", so that value
			    // falls through to the placeholder along with empty text.
			    if(content !=null && !content.equalsIgnoreCase("") && !content.equalsIgnoreCase("null"))
			    {
			    	// The server text is placed into the body as HTML, shown in white on a
			    	// transparent background.
			    	String contenHtml ="<html><head>"
			            + "<title>Title of the document</title>"
			            +"</head><body bgcolor=\"transparent\" style=\"background-color:transparent;\"><font color=\"#ffffff\">"+content+"</font></body></html>";
			    	noidungtuvi.loadDataWithBaseURL("",contenHtml, "text/html", "utf-8", "");
			    }
			    else
			    {
			    	String contenHtml ="<html><head>"
				            + "<title>Title of the document</title>"
				            + "</head><body bgcolor=\"transparent\" style=\"background-color:transparent;\"><font color=\"#ffffff\">Dữ liệu đang được cập nhật...</font></body></html>";
			    	noidungtuvi.loadDataWithBaseURL("",contenHtml, "text/html", "utf-8", "");
			    }
				
			

			} catch (JSONException e) {
				// getString throws when the "content" key is missing, leaving the WebView
				// unchanged. The dialog still closes because that check sits outside the try.
				e.printStackTrace();
			}
		}
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}


	@Override
	public void onErrorData(obNetwork.Typer typer) {
		String contenHtml = "Không load được dữ liệu. Bạn vui lòng thử lại sau.";
		// The error text is loaded bare, without the HTML wrapper or colours used for results.
		noidungtuvi.loadDataWithBaseURL("",contenHtml, "text/html", "utf-8", "");
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}



}
