/*
 * Sets up shared app-wide resources (fonts, screen metrics, image loader) once per process, drives
 * a search popup, offers Monday-based week calendar helpers, and can bind a socket service whose
 * broadcasts it passes to subclasses. Subclasses opt into the service by overriding
 * isServiceRequired and getActions. onCreate then binds it, onResume and onPause register and
 * unregister a receiver that parses each payload as JSON for onReceive(key, data), and onDestroy
 * unbinds. The popup exists only after show_TimKiem has run; onClick then toggles it and starts
 * TimKiemHome with the chosen filters. Every week helper derives from TuanTrong1Nam, which lists a
 * year's weeks with 1-based numbers.
 */
package com.ralrerio.mfriend;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.adapter.TimQuanhDayAdapter;
import com.ralrerio.mfriend.inf.OnClickServiesListerner;
import com.ralrerio.mfriend.object.obNgayTrongTuan;
import com.ralrerio.mfriend.object.objTimQuanhDay;
import com.ralrerio.mfriend.servies.ServiesSocketIO;
import com.ralrerio.mfriend.servies.utils.BussniessMessenge;
import com.ralrerio.mfriend.ui.TypefaceButton;
import com.ralrerio.mfriend.ui.googleplus_dialog;
import com.ralrerio.mfriend.utils.Constanst;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity implements View.OnClickListener,ServiceConnection,OnClickServiesListerner{

    protected ImageButton btn_search;
    protected PopupWindow popupWindow;
    protected LinearLayout btn_luachon;
    protected LinearLayout btn_quanhday;
    protected LinearLayout lltimkiemquanhday;
    protected LinearLayout lltimkiemluachon;
    protected TypefaceButton btn_TimKiem;
    protected PullToRefreshListView lvtimkiemquanhday;
    protected ListView lvTimKiemQuanhDay;
    protected ArrayList<objTimQuanhDay> arrQuanhDay;
    protected TimQuanhDayAdapter adaptertimquanhday;
    /**
     * True while the popup is open from btn_search; onClick uses it to choose between showing and
     * dismissing, and each dismiss path in this class resets it to false.
     */
    protected boolean istimkiem=false;

    protected EditText txt_Nangcao;
    protected Spinner sptuoitu;
    protected Spinner sptuoiden;
    protected Spinner spGioiTinh;
    protected Spinner sp_NangCao;
    protected LinearLayout rrThemTieuChi;
    protected ProgressDialog progressDialog;
    /**
     * Static, so it is shared by all activities; when set, onActivityResult forwards every result
     * to it.
     */
    public static googleplus_dialog google;
    /**
     * Records whether this resume registered Receiver, so onPause unregisters only then;
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private boolean registered;
    /**
     * Set in onServiceConnected and cleared on disconnect; it stays null until the bind completes,
     * so callers must check it.
     */
    public ServiesSocketIO myServiesIO;
    /**
     * Shared resources live in static Constanst fields and are created only when null, so the
     * first activity builds them and later ones reuse them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Constanst.fontnormal == null) {
            Constanst.fontnormal = Typeface.createFromAsset(getAssets(),
                    "fonts/myriadcondpro.ttf");
        }
        if (Constanst.fontbold == null) {
            Constanst.fontbold = Typeface.createFromAsset(getAssets(),
                    "fonts/myriadcondprobold.ttf");
        }
        if (Constanst.font1 == null) {
            Constanst.font1 = Typeface.createFromAsset(getAssets(),
                    "fonts/UTMDax.ttf");
        }
        if (Constanst.font2 == null) {
            Constanst.font2 = Typeface.createFromAsset(getAssets(),
                    "fonts/UTMDaxBold.ttf");
        }
        // Metrics must be filled before the image loader block, because its disc cache options
        // read widthPixels.
        if(Constanst.metrics==null){
            Display display = getWindowManager().getDefaultDisplay();
            Constanst.metrics=new DisplayMetrics();
            display.getMetrics(Constanst.metrics);
        }
        if(Constanst.imageLoader==null){
            File cacheDir;
            // Images are cached on external storage when it is mounted, otherwise in the app's
            // internal cache directory.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDir=new File(Environment.getExternalStorageDirectory(), "com.ditech.mfriend.data");
            }else{
                cacheDir=this.getCacheDir();
            }
            if (!cacheDir.exists()) {
           cacheDir.mkdirs();
      }
            // Cached images are kept at screen width in both dimensions, as PNG at quality 100,
            // under MD5-hashed file names, with no size limit on the cache.
            ImageLoaderConfiguration  config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .defaultDisplayImageOptions(Constanst.optionslist)
            .discCacheExtraOptions(Constanst.metrics.widthPixels, Constanst.metrics.widthPixels, Bitmap.CompressFormat.PNG, 100,null)
            .discCacheFileNameGenerator(new Md5FileNameGenerator())
            .discCache(new UnlimitedDiscCache(cacheDir))
            .build();

            Constanst.imageLoader=ImageLoader.getInstance();
            
            Constanst.imageLoader.init(config);
        }

        // Binding happens only when a subclass returns true here. onDestroy unbinds under the same
        // test, so that method must give the same answer for the whole activity lifetime.
        if(isServiceRequired()){
            Intent in = new Intent(this, ServiesSocketIO.class);
            bindService(in, this, Context.BIND_AUTO_CREATE);
        }
	}
	
	/**
	 * Appends ten fixed entries whose ids and names run from index to index+9. Passing the current
	 * list size keeps ids continuous: a size of 10 gives ids 10 to 19.
	 */
	private void init(int index) {

		arrQuanhDay.add(new objTimQuanhDay("" + index, "User " + index,
				"20 tuoi", "15m", "Buon qua, huhu...",
				"http://img4.ngoisao.vn/news/2013/8/8/49/551882517474368269701963683238njpg1375928159.jpg","Nữ"));

		arrQuanhDay.add(new objTimQuanhDay("" + (index + 1), "User "
				+ (index + 1), "20 tuoi", "15m", "Buon qua, huhu...",
				"http://img4.ngoisao.vn/news/2013/8/8/49/551882517474368269701963683238njpg1375928159.jpg","Nữ"));
		arrQuanhDay.add(new objTimQuanhDay("" + (index + 2), "User "
				+ (index + 2), "20 tuoi", "15m", "",
				"http://img4.ngoisao.vn/news/2013/8/8/49/551882517474368269701963683238njpg1375928159.jpg","Nữ"));
		arrQuanhDay.add(new objTimQuanhDay("" + (index + 3), "User "
				+ (index + 3), "20 tuoi", "15m", "",
				"http://img4.ngoisao.vn/news/2013/8/8/49/551882517474368269701963683238njpg1375928159.jpg","Nam"));
		arrQuanhDay.add(new objTimQuanhDay("" + (index + 4), "User "
				+ (index + 4), "20 tuoi", "15m", "Buon qua, huhu...",
				"http://img4.ngoisao.vn/news/2013/8/8/49/551882517474368269701963683238njpg1375928159.jpg","Nam"));
		arrQuanhDay.add(new objTimQuanhDay("" + (index + 5), "User "
				+ (index + 5), "20 tuoi", "15m", "Buon qua, huhu...",
				"http://img4.ngoisao.vn/news/2013/8/8/49/551882517474368269701963683238njpg1375928159.jpg","Nữ"));
		arrQuanhDay.add(new objTimQuanhDay("" + (index + 6), "User "
				+ (index + 6), "20 tuoi", "15m", "",
				"http://img4.ngoisao.vn/news/2013/8/8/49/551882517474368269701963683238njpg1375928159.jpg","Nam"));
		arrQuanhDay.add(new objTimQuanhDay("" + (index + 7), "User "
				+ (index + 7), "20 tuoi", "15m", "Buon qua, huhu...",
				"http://img4.ngoisao.vn/news/2013/8/8/49/551882517474368269701963683238njpg1375928159.jpg","Nữ"));
		arrQuanhDay.add(new objTimQuanhDay("" + (index + 8), "User "
				+ (index + 8), "20 tuoi", "15m", "",
				"http://img4.ngoisao.vn/news/2013/8/8/49/551882517474368269701963683238njpg1375928159.jpg","Nam"));
		arrQuanhDay.add(new objTimQuanhDay("" + (index + 9), "User "
				+ (index + 9), "20 tuoi", "15m", "Buon qua, huhu...",
				"http://img4.ngoisao.vn/news/2013/8/8/49/551882517474368269701963683238njpg1375928159.jpg","Nam"));
	}

	/**
	 * Both panels are views inside the popup, so this works only after show_TimKiem has set them.
	 */
	protected void init_TimKiemLuaChon() {
		lltimkiemquanhday.setVisibility(View.GONE);
		lltimkiemluachon.setVisibility(View.VISIBLE);
	}

	/**
	 * Each call replaces the list and adapter, so switching to this tab always restarts at ids 0
	 * to 9.
	 */
	protected void init_TimKiemQuanhDay() {
		lltimkiemquanhday.setVisibility(View.VISIBLE);
		lltimkiemluachon.setVisibility(View.GONE);
		arrQuanhDay = new ArrayList<objTimQuanhDay>();
		init(arrQuanhDay.size());
		adaptertimquanhday = new TimQuanhDayAdapter(this,
				R.layout.item_listchathome, arrQuanhDay);
		lvTimKiemQuanhDay.setAdapter(adaptertimquanhday);
		lvtimkiemquanhday
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Refresh clears first, so init starts again from id 0. onRefreshComplete
						// must follow, or the pull indicator keeps spinning.
						arrQuanhDay.clear();
						init(arrQuanhDay.size());
						adaptertimquanhday.notifyDataSetChanged();
						lvtimkiemquanhday.onRefreshComplete();
					}
				});

		lvtimkiemquanhday
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

						// Reaching the last row appends the next ten, continuing ids from the
						// current size.
						init(arrQuanhDay.size());

						adaptertimquanhday.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Must run before any click is handled, since onClick and the tab methods use the fields set
	 * here. Calling it again replaces the popup and all its views.
	 */
	protected void show_TimKiem() {
		istimkiem = false;
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		View popupView = getLayoutInflater().inflate(R.layout.popup_search,
				null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		btn_luachon = (LinearLayout) popupView.findViewById(R.id.btn_luachon);
		btn_quanhday = (LinearLayout) popupView.findViewById(R.id.btn_quanhday);

		lvtimkiemquanhday = (PullToRefreshListView) popupView
				.findViewById(R.id.lvdanhba);
		lvTimKiemQuanhDay = lvtimkiemquanhday.getRefreshableView();

		rrThemTieuChi=(LinearLayout)popupView.findViewById(R.id.rrThemTieuChi);
		rrThemTieuChi.setOnClickListener(this);
		
		btn_TimKiem = (TypefaceButton) popupView.findViewById(R.id.btn_TimKiem);
		btn_TimKiem.setOnClickListener(this);
		lltimkiemluachon = (LinearLayout) popupView
				.findViewById(R.id.lltimkiemluachon);
		lltimkiemquanhday = (LinearLayout) popupView
				.findViewById(R.id.lltimkiemquanhday);
		btn_luachon.setOnClickListener(this);
		btn_quanhday.setOnClickListener(this);

		sptuoitu=(Spinner)popupView.findViewById(R.id.sptuoitu);
		sptuoiden=(Spinner)popupView.findViewById(R.id.sptuoiden);

		sp_NangCao=(Spinner)popupView.findViewById(R.id.sp_nangcao);
		txt_Nangcao=(EditText)popupView.findViewById(R.id.txt_username_search);
		ArrayList<String> arrtuoi=new ArrayList<String>();
		// The list holds ages 18 to 89 then "90+", 73 entries, so position p means age p+18.
		// onClick relies on this: "90+" at position 72 is sent as 90.
		for(int i=18;i<90;i++){
			arrtuoi.add(""+i);
		}
		arrtuoi.add("90+");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_item, arrtuoi);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sptuoitu.setAdapter(dataAdapter);
		sptuoiden.setAdapter(dataAdapter);
		// Position 10 makes the default upper age 28.
		sptuoiden.setSelection(10);
		
		ArrayList<String> gioitinh=new ArrayList<String>();
		// The order matters: onClick sends position+1, so Nam is 1, Nữ is 2 and Khác is 3.
		gioitinh.add("Nam");
		gioitinh.add("Nữ");
		gioitinh.add("Khác");
		spGioiTinh=(Spinner)popupView.findViewById(R.id.spGioiTinh);

		ArrayAdapter<String> gioitinhAdapter = new ArrayAdapter<String>(this,R.layout.custom_spinner_item, gioitinh);
		gioitinhAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spGioiTinh.setAdapter(gioitinhAdapter);
		ArrayList<String> gt_Nangcao=new ArrayList<String>();
		// Position 0 means no text search; onClick demands non-empty text only for the other two
		// choices.
		gt_Nangcao.add("Chọn");
		gt_Nangcao.add("Theo tên");
		gt_Nangcao.add("Theo SĐT");

		ArrayAdapter<String> NangCaoAdapter = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_item, gt_Nangcao);
		NangCaoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_NangCao.setAdapter(NangCaoAdapter);
		
		// The content view must be focusable in touch mode to get key events. Any key then closes
		// the popup, and returning false lets the event go on to normal handling.
		popupWindow.getContentView().setFocusableInTouchMode(true);
		popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					istimkiem = false;
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Opening always resets to the criteria tab, whichever tab was last shown.
		if (btn_search != null && v == btn_search) {
			if (istimkiem) {
				istimkiem = false;
				popupWindow.dismiss();
			} else {
				istimkiem = true;
				btn_luachon.setBackgroundResource(R.drawable.bg_tab_timkiem_focus);
				btn_quanhday.setBackgroundResource(R.drawable.bg_tab_timkiem);
				init_TimKiemLuaChon();

				popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
				popupWindow.showAsDropDown(btn_search, 0, 0);
			}
		} else if (btn_luachon != null && v == btn_luachon) {
			btn_luachon.setBackgroundResource(R.drawable.bg_tab_timkiem_focus);
			btn_quanhday.setBackgroundResource(R.drawable.bg_tab_timkiem);
			init_TimKiemLuaChon();
		} else if (btn_quanhday != null && v == btn_quanhday) {
			btn_luachon.setBackgroundResource(R.drawable.bg_tab_timkiem);
			btn_quanhday.setBackgroundResource(R.drawable.bg_tab_timkiem_focus);
			init_TimKiemQuanhDay();
		}else if (btn_TimKiem != null && v == btn_TimKiem) {
			istimkiem = false;
			// The popup closes before validation, so the empty-text toast appears with the popup
			// already gone.
			popupWindow.dismiss();
			// Both branches send the same extras; they differ only in the text check. Example:
			// gender position 1, age positions 0 and 10 send gioitinh 2, tuoitu 18, tuoiden 28.
			if(sp_NangCao.getSelectedItemPosition()!=0){
			String txt=txt_Nangcao.getText().toString().trim();
			if(txt.length()<1){
				Toast.makeText(this, "Vui lòng nhập thông tin", Toast.LENGTH_LONG).show();
			}else{
				Intent intent=new Intent(this,TimKiemHome.class);
				intent.putExtra("gioitinh",spGioiTinh.getSelectedItemPosition()+1);
				intent.putExtra("tuoitu",sptuoitu.getSelectedItemPosition()+18);
				intent.putExtra("tuoiden",sptuoiden.getSelectedItemPosition()+18);
				intent.putExtra("text",""+txt_Nangcao.getText().toString().trim());
				startActivity(intent);
			}
			}else{
				Intent intent=new Intent(this,TimKiemHome.class);
				intent.putExtra("gioitinh",spGioiTinh.getSelectedItemPosition()+1);
				intent.putExtra("tuoitu",sptuoitu.getSelectedItemPosition()+18);
				intent.putExtra("tuoiden",sptuoiden.getSelectedItemPosition()+18);
				intent.putExtra("text",""+txt_Nangcao.getText().toString().trim());
				startActivity(intent);

			}
		}
	}

	/**
	 * Uses the Gregorian leap rule for February: 2024 and 2000 give 29, 1900 gives 28. A month
	 * outside 1 to 12 keeps the initial 31.
	 */
	public static int songaytrongthang(int thang,int nam){
		int ngay=31;
		switch (thang) {
		case 1:
			ngay=31;
			break;
		case 2:
			if(((nam%4==0)&&(nam%100!=0))||(nam%400==0))
				ngay=29;
			else
				ngay=28;
			break;
		case 3:
			ngay=31;
			break;
		case 4:
			ngay=30;
			break;
		case 5:
			ngay=31;
			break;
		case 6:
			ngay=30;
			break;
		case 7:
			ngay=31;
			break;
		case 8:
			ngay=31;
			break;
		case 9:
			ngay=30;
			break;	
		case 10:
			ngay=31;
			break;
		case 11:
			ngay=30;
			break;
		case 12:
			ngay=31;
			break;
		default:
			break;
		}
		return ngay;
	}
	
	// 0-Thu hai, 1-Thu ba, 2-Thu tu, 3-Thu nam, 4-Thu sau, 5-Thu bay, 6-Chu nhat;
	public static int TinhThuThang1(int nam){
		int thutrongnam=0;
		// W%7 gives 0 for Saturday, 1 for Sunday, 2 for Monday and so on; the switch shifts this
		// to the Monday-0 scheme. Example 2024: 2024 + 505 - 20 + 5 + 1 = 2515, and 2515 % 7 = 2,
		// mapped to 0, Monday.
		int W=((nam-1)/4)+nam-((nam-1)/100)+((nam-1)/400)+1;
		int thu=W%7;
		switch (thu) {
		case 0:
			thutrongnam=5;
			break;
		case 1:
			thutrongnam=6;
			break;
		case 2:
			thutrongnam=0;
			break;
		case 3:
			thutrongnam=1;
			break;
		case 4:
			thutrongnam=2;
			break;
		case 5:
			thutrongnam=3;
			break;
		case 6:
			thutrongnam=4;
			break;	
		default:
			break;
		}
		return thutrongnam;
	}
	/**
	 * Lists Monday-to-Sunday weeks. Week 1 holds January 1 and may start the previous December.
	 * The list ends with the last week starting in nam, which may end next January. For 2024
	 * (January 1 a Monday) there are 53 weeks, from Jan 1 to 7 through Dec 30 2024 to Jan 5 2025.
	 */
	public static ArrayList<obNgayTrongTuan> TuanTrong1Nam(int nam){

		ArrayList<obNgayTrongTuan> ngaytrong1tan=new ArrayList<obNgayTrongTuan>();
		int ngaybatdau=0;;
		int thangbatdau=0;
		int nambatdau=0;
		
		int ngayketthuc=0;
		int thangketthuc=0;
		int namketthuc=0;
		
		int ngaythemvao=7;
		int thuthang1=TinhThuThang1(nam);
		// The start is the Monday on or before January 1: a weekday value k steps back k days into
		// December. Example: 2023 starts on a Sunday (6), so week 1 begins Dec 26 2022.
		switch (thuthang1) {
		case 0:
			ngaybatdau=1;
			thangbatdau=1;
			nambatdau=nam;
			break;
		case 1:
			ngaybatdau=31;
			thangbatdau=12;
			nambatdau=nam-1;
			break;
		case 2:
			ngaybatdau=30;
			thangbatdau=12;
			nambatdau=nam-1;
			break;
		case 3:
			ngaybatdau=29;
			thangbatdau=12;
			nambatdau=nam-1;
			break;
		case 4:
			ngaybatdau=28;
			thangbatdau=12;
			nambatdau=nam-1;
			break;
		case 5:
			ngaybatdau=27;
			thangbatdau=12;
			nambatdau=nam-1;
			break;
		case 6:
			ngaybatdau=26;
			thangbatdau=12;
			nambatdau=nam-1;
			break;	
		default:
			break;
		}

		
		// Weeks are added until the next start falls in nam+1.
		while(nambatdau<(nam+1)){

				// The next start is start plus 7, rolled into the next month, and the next year
				// after December, when it passes the month's length. One roll is enough since 7 is
				// below 28. Example: Dec 26 gives 33 > 31, so Jan 2.
				if(ngaybatdau+ngaythemvao>songaytrongthang(thangbatdau, nambatdau)){
					ngayketthuc=ngaybatdau+ngaythemvao-songaytrongthang(thangbatdau, nambatdau);
					if(thangbatdau==12){
						thangketthuc=1;
						namketthuc=nambatdau+1;
					}else{
					thangketthuc= thangbatdau+1;
					namketthuc=nambatdau;
						}
					}else{
						ngayketthuc=ngaybatdau+ngaythemvao;
						thangketthuc= thangbatdau;
						namketthuc=nambatdau;
					}
				
				
				
				// A week's last day is the day before the next start. A next start on the 1st
				// gives the previous month's last day; a next start on Jan 1 gives Dec 31 of the
				// year before.
				int ketthucngay=0;
				int ketthucthang=0;
				int ketthucnam=0;
				if(ngayketthuc==1){
					if(thangketthuc==1){
					ketthucthang=12;
					ketthucnam=namketthuc-1;
					ketthucngay=songaytrongthang(ketthucthang, ketthucnam);
					}else{
						ketthucthang=thangketthuc-1;
						ketthucnam=namketthuc;
						ketthucngay=songaytrongthang(ketthucthang, ketthucnam);
					}
				}else{
					ketthucngay=ngayketthuc-1;
					ketthucthang=thangketthuc;
					ketthucnam=namketthuc;
				}
				ngaytrong1tan.add(new obNgayTrongTuan(ngaybatdau, ketthucngay, thangbatdau, ketthucthang, nambatdau, ketthucnam,ngaytrong1tan.size()+1));
				
				// The next start becomes the current start, so weeks join without gaps or
				// overlaps.
				ngaybatdau=ngayketthuc;
				thangbatdau=thangketthuc;
				nambatdau=namketthuc;
				}
		return ngaytrong1tan;
			}
	/**
	 * Returns the number of the week holding the date, or 0 if none matches. A week from the
	 * previous year matches only in its end month, up to its end day. A week running into next
	 * year matches only in its start month, from its start day. A week across two months matches
	 * either side, and a week inside one month matches its inclusive range. Example: Jan 1 2023
	 * falls in Dec 26 2022 to Jan 1 2023, so the result is 1.
	 */
	protected int TuanNgayHienTai(int ngay,int thang,int nam){
		ArrayList<obNgayTrongTuan> arrTuan=TuanTrong1Nam(nam);
		for(int i=0;i<arrTuan.size();i++){
			if(arrTuan.get(i).getNamBatDau()<nam){
				if(thang==arrTuan.get(i).getThangKetThuc()&&ngay<=arrTuan.get(i).getNgayKetThuc())
					return arrTuan.get(i).getTuan();
			}else{
			if(arrTuan.get(i).getNamKetThuc()>nam){
				if(thang==arrTuan.get(i).getThangBatDau()&&ngay>=arrTuan.get(i).getNgayBatDau())
					return arrTuan.get(i).getTuan();
			}else{
				if(thang==arrTuan.get(i).getThangBatDau()&&thang<arrTuan.get(i).getThangKetThuc()){
					if(ngay>=arrTuan.get(i).getNgayBatDau())
						return arrTuan.get(i).getTuan();
				}else{
				if(thang>arrTuan.get(i).getThangBatDau()&&thang==arrTuan.get(i).getThangKetThuc()){
					if(ngay<=arrTuan.get(i).getNgayKetThuc())
						return arrTuan.get(i).getTuan();
				}else{
				if(thang==arrTuan.get(i).getThangBatDau()&&thang==arrTuan.get(i).getThangKetThuc()){
					if(ngay==arrTuan.get(i).getNgayBatDau()||ngay==arrTuan.get(i).getNgayKetThuc()||(ngay>arrTuan.get(i).getNgayBatDau()&&ngay<arrTuan.get(i).getNgayKetThuc()))
						return arrTuan.get(i).getTuan();
					}
				}
				}
			
			}	
		}
		}
		return 0;
	}
	/**
	 * Uses the same matching as TuanNgayHienTai but returns the following week, or null if nothing
	 * matches. Example: Dec 31 2024 lies in Dec 30 2024 to Jan 5 2025, the last 2024 week, so the
	 * appended week starting Jan 6 2025 is returned.
	 */
	protected obNgayTrongTuan NgayTuanMoi(int ngay,int thang,int nam){
		ArrayList<obNgayTrongTuan> arrTuan=TuanTrong1Nam(nam);
		// the week after the year's last one: next year's first week that starts in next year
		for(obNgayTrongTuan tuan:TuanTrong1Nam(nam+1))
			if(tuan.getNamBatDau()>nam){
				arrTuan.add(tuan);
				break;
			}
		for(int i=0;i<arrTuan.size();i++){
			if(arrTuan.get(i).getNamBatDau()<nam){
				if(thang==arrTuan.get(i).getThangKetThuc()&&ngay<=arrTuan.get(i).getNgayKetThuc())
					return arrTuan.get(i+1);
			}else{
			if(arrTuan.get(i).getNamKetThuc()>nam){
				if(thang==arrTuan.get(i).getThangBatDau()&&ngay>=arrTuan.get(i).getNgayBatDau())
					return arrTuan.get(i+1);
			}else{
				if(thang==arrTuan.get(i).getThangBatDau()&&thang<arrTuan.get(i).getThangKetThuc()){
					if(ngay>=arrTuan.get(i).getNgayBatDau())
						return arrTuan.get(i+1);
				}else{
				if(thang>arrTuan.get(i).getThangBatDau()&&thang==arrTuan.get(i).getThangKetThuc()){
					if(ngay<=arrTuan.get(i).getNgayKetThuc())
						return arrTuan.get(i+1);
				}else{
				if(thang==arrTuan.get(i).getThangBatDau()&&thang==arrTuan.get(i).getThangKetThuc()){
					if(ngay==arrTuan.get(i).getNgayBatDau()||ngay==arrTuan.get(i).getNgayKetThuc()||(ngay>arrTuan.get(i).getNgayBatDau()&&ngay<arrTuan.get(i).getNgayKetThuc()))
						return arrTuan.get(i+1);
					}
				}
				}
			
			}	
		}
		}
		return null;
	}
	/**
	 * Returns, in week order, the weeks of nam that start or end in the given month. The year
	 * checks keep boundary weeks out of the wrong month: week 1 from the previous December is not
	 * listed under December of nam. A week crossing two months appears in both months' lists.
	 */
	public static ArrayList<obNgayTrongTuan> NgayTrongMotTuan(int thang,int nam){
		ArrayList<obNgayTrongTuan> arrNgay=new ArrayList<obNgayTrongTuan>();
		ArrayList<obNgayTrongTuan> arrTuan=TuanTrong1Nam(nam);
		for(int i=0;i<arrTuan.size();i++){
			if((thang==arrTuan.get(i).getThangBatDau()&&nam==arrTuan.get(i).getNamBatDau())||(thang==arrTuan.get(i).getThangKetThuc()&&nam==arrTuan.get(i).getNamKetThuc())){
					arrNgay.add(arrTuan.get(i));
				}
		}
		return arrNgay;
	}
	




	/**
	 * Subclasses override this to choose which broadcasts Receiver hears; it is read only when
	 * isServiceRequired returns true.
	 */
	protected String[]  getActions(){
		return new String[]{"com.chatsocketio.servies.action"};
	};
	/**
	 * With the default false, nothing is bound, no receiver is registered, and sendAction only
	 * shows a toast.
	 */
	protected boolean isServiceRequired(){
		return false;
	};
	/**
	 * On the expected action it reads the key and data extras, parses data as a JSON object and
	 * passes both to onReceive(key, data). Malformed JSON is printed and dropped.
	 */
	private BroadcastReceiver Receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
			
				
				if(intent.getAction().equalsIgnoreCase("com.chatsocketio.servies.action"))
				{
					Bundle g= intent.getExtras();
					if (g!=null) {
						String key=g.getString("com.chatsocketio.servies.key");
						String data=g.getString("com.chatsocketio.servies.data");
						JSONObject mJson=new JSONObject(data.trim());
						BaseActivity.this.onReceive(key, mJson);
					}
				
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
	};

	/**
	 * Empty hook for subclasses; it runs on the main thread because the receiver is registered
	 * without a handler.
	 */
	protected void onReceive(String key,JSONObject data){};
	/**
	 * The cast assumes the binder is the myIBinner that ServiesSocketIO returns from binding.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		myServiesIO=((ServiesSocketIO.myIBinner)service).getServies();

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if (myServiesIO!=null) {
			myServiesIO=null;
		}

	}
	/**
	 * Pairs with onResume, so the receiver is active only while the activity is in the foreground.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		if (registered) {
			unregisterReceiver(Receiver);
		}
	}

	/**
	 * The flag is reset on every resume, so onPause unregisters only what this resume registered.
	 * The permission argument delivers broadcasts only from senders that hold it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registered=false;
		String[]actions=getActions();
		if(actions!=null&&actions.length>0&& isServiceRequired())
		{
			IntentFilter intentFilter = new IntentFilter();
			for(String action:actions)
			{
				intentFilter.addAction(action);
			}
			registerReceiver(Receiver, intentFilter, "com.ralrerio.mfriend.permission.SOCKETIO", null);
			registered=true;
		}
	}

	/**
	 * Unbinding uses the same condition as the bind in onCreate.
	 */
	@Override
	protected void onDestroy() {
		if(isServiceRequired())
		{
			unbindService(this);
		}
		super.onDestroy();
	}
	/**
	 * The other arguments are built into a JSON payload and sent under key. If the service is
	 * required but not yet connected, the message is dropped without notice.
	 */
	public void sendAction(String key,String typer, String objid,String fromid,String toid,String mss){
		if (isServiceRequired()) {
		JSONObject mjson= BussniessMessenge.sendActionTimeline(typer, objid, fromid, toid, mss);
		if(myServiesIO!=null)
		{
			myServiesIO.sendMessenger(key,mjson);
		}
		
		}else{
			Toast.makeText(this, "Vui lòng kết nối Servies", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Empty implementation; subclasses override it to react.
	 */
	@Override
	public void onClickServies(TyperNotify type,String idbaiviet) {
		
	}
	
	/**
	 * Forwards only the request and result codes, not the data, to the shared dialog before normal
	 * handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(google!=null){
			google.connect(requestCode, resultCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Each call builds a new dialog and overwrites the field, so only the latest one can be
	 * reached through progressDialog. Back cancels it.
	 */
	public void showprogressDialog(){
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		progressDialog.setCancelable(true);
		progressDialog.show();
	};
}
