/*
 * Builds a screen whose body is a two-level RadialMenuWidget with six top-level entries, each
 * supplying twelve child entries labelled Aries through Pisces, plus a centre circle and an image
 * laid over the middle. onCreate creates the widget and registers the entries. It then inserts the
 * widget into a padded RelativeLayout inside the layout's menu container and postpones ring and
 * icon sizing until that container has been measured. Choosing a top-level entry only retitles the
 * header. Choosing a sign starts ChiemTinhChiTiet with the sign's position, its two drawables and
 * a value read from the widget. The entries are inner classes so they can reach PieMenu, tvTieuDe
 * and the activity that starts the intents.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrerio.mfriend.ui.RadialMenuWidget;
import com.ralrerio.mfriend.ui.RadialMenuWidget.RadialMenuEntry;
import com.ralrerio.mfriend.utils.Constanst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuChiemTinh extends BaseActivity {

	/**
	 * The single widget instance shared by onCreate, the layout callback, Centre and every sign
	 * entry; each sign reads getitemMenuCap1 from it at the moment it is tapped.
	 */
	private RadialMenuWidget PieMenu;
	private LinearLayout llMenu;
	/**
	 * Created in code rather than inflated; it holds both PieMenu and ivcentre, and its measured
	 * size drives every ring dimension.
	 */
	private RelativeLayout llViewMenu;
	/**
	 * Header text that starts as "Hôm nay", the same string HomNay's getName returns; each
	 * top-level entry overwrites it with its own getName value.
	 */
	private TextView tvTieuDe;
	private ImageButton backtuvi;
	private int idSelect = 0;
	/**
	 * The image drawn over the centre of the wheel.
	 */
	public ImageView ivcentre = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_chiemtinh);

		backtuvi = (ImageButton) findViewById(R.id.btn_back_tuvi);
		// The activity itself is the listener, so taps reach onClick below, which forwards them to
		// BaseActivity before checking for this button.
		backtuvi.setOnClickListener(this);

		tvTieuDe = (TextView) findViewById(R.id.tvTieuDe);
		tvTieuDe.setTypeface(Constanst.font2);
		tvTieuDe.setText("Hôm nay");

		llMenu = (LinearLayout) findViewById(R.id.llmenuhoangdao);
		llViewMenu = new RelativeLayout(MenuChiemTinh.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The 10-pixel padding on each side is why the layout callback subtracts 20 from the
		// measured size when placing the centre.
		llViewMenu.setPadding(10, 10, 10, 10);
		llMenu.addView(llViewMenu, params);

		PieMenu = new RadialMenuWidget(getBaseContext());
		PieMenu.setAnimationSpeed(0L);

		// Size the menu rings once the container has been measured
		ViewTreeObserver vto = llViewMenu.getViewTreeObserver();
		// The container has no size yet during onCreate, so the geometry is set in a global layout
		// callback. It fires after the first layout pass, which is after every entry below has
		// been added and onCreate has returned.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Unregistering first makes the sizing run once; otherwise every later
						// layout pass would recompute and reapply the same values.
						llViewMenu.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int w = llViewMenu.getMeasuredWidth();
						int h = llViewMenu.getMeasuredHeight();
						int rong;
						Log.e("TAG", "W = " + w + " H = " + h);

						PieMenu.setSourceLocation(0, 0);
						// The centre is half of the content area inside the padding; for example,
						// a 480 by 600 measurement gives (230, 290).
						PieMenu.setCenterLocation((w - 20) / 2, (h - 20) / 2);

						// rong is half the smaller side minus 12, so the wheel fits the narrower
						// dimension: with w=480 and h=600, rong=(480-24)/2=228.
						if (h > w) {
							rong = (w - 24) / 2;
						} else {
							rong = (h - 24) / 2;
						}
						// Every size scales rong by a fraction of 212, multiplying before dividing
						// so integer truncation happens once; with rong=228 the icon sizes are
						// 12540/212=59 and 15960/212=75.
						PieMenu.setIconSize(rong * 55 / 212, rong * 70 / 212);
						PieMenu.setTextSize(13);
						// With rong=228 the inner ring runs from 228-182=46 to 228-98=130.
						PieMenu.setInnerRingRadius(rong - rong * 170 / 212, rong
								- rong * 92 / 212);
						// With rong=228 the outer ring runs from 228-96=132 to the full 228,
						// leaving a 2-pixel gap after the inner ring's outer edge of 130.
						PieMenu.setOuterRingRadius(rong - rong * 90 / 212,
								rong);
					}
				});

		// Each top-level entry is a new instance that builds its own list of twelve sign objects
		// at construction.
		PieMenu.setCenterCircle(new Centre());
		PieMenu.addMenuEntry(new HomNay());
		PieMenu.addMenuEntry(new TuanMoi());
		PieMenu.addMenuEntry(new ThangMoi());
		PieMenu.addMenuEntry(new NamMoi());
		PieMenu.addMenuEntry(new NgayBatKy());
		PieMenu.addMenuEntry(new TuanBatKy());

		PieMenu.show_initMenu();
		llViewMenu.addView(PieMenu);

		// getMinSize is read here, before the layout callback has applied any ring radius. The
		// result is scaled by screen density and truncated to whole pixels; for example, 100 at
		// density 2.0 gives (100-14)*2=172.
		int Maxsize = (int) ((PieMenu.getMinSize() - 14) * Constanst.metrics.density);
		ivcentre = new ImageView(getApplicationContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				Maxsize, Maxsize);
		// Centring in llViewMenu keeps the image over the middle of the wheel at any container
		// size; because it is added after PieMenu, it draws on top of the widget.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		ivcentre.setLayoutParams(layoutParams);

		// FIT_XY stretches the picture to fill the Maxsize square without keeping its aspect
		// ratio.
		ivcentre.setScaleType(ImageView.ScaleType.FIT_XY);
		String img = "drawable://" + R.drawable.chiemtinh_center;
		Constanst.imageLoader.displayImage(img, ivcentre, Constanst.optionslist);
		llViewMenu.addView(ivcentre);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This is a reference comparison, so only the back button closes the screen; other views
		// get only BaseActivity's handling.
		if (v == backtuvi) {
			finish();
		}
	}

	// new action for the center circle
	public class Centre implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Centre";
		}

		public String getLabel() {
			return "Centre";
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		/**
		 * Detaches the wheel from llViewMenu, the RelativeLayout it was added to in onCreate,
		 * which is why the cast matches; ivcentre stays in place.
		 */
		public void menuActiviated() {
			System.out.println("Close Menu Activated");
			((RelativeLayout) PieMenu.getParent()).removeView(PieMenu);
		}
	}

	public class HomNay implements RadialMenuWidget.RadialMenuEntry {

		/**
		 * The list order fixes each sign's position, and it matches the idmenucap2 value each sign
		 * sends, from 0 for BachDuong to 11 for SongNgu.
		 */
		private List<RadialMenuEntry> children = new ArrayList<RadialMenuEntry>(
				Arrays.asList(new RadialMenuEntry[] { new BachDuong(),
						new KimNguu(), new SongTu(), new CuGiai(),
						new SuTu(), new XuNu(), new ThienBinh(),
						new BoCap(), new NhanMa(), new Maket(),
						new BaoBinh(), new SongNgu() }));

		public String getName() {
			return "Hôm nay";
		}

		public String getLabel() {
			// The label differs from getName only by a newline in place of the space; the header
			// always uses the getName form.
			return "Hôm\nnay";
		}

		/**
		 * Returns 0, which is not a valid resource id, as do Centre and every top-level entry;
		 * only the sign entries return drawables.
		 */
		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return children;
		}

		/**
		 * Only retitles the header; the twelve signs reach the widget through getChildren, not
		 * from here.
		 */
		public void menuActiviated() {
			tvTieuDe.setText("Hôm nay");
		}
	}

	public class TuanMoi implements RadialMenuWidget.RadialMenuEntry {

		/**
		 * The same twelve sign classes in the same order as HomNay, so a sign sends the same
		 * idmenucap2 whichever top-level entry listed it.
		 */
		private List<RadialMenuEntry> children = new ArrayList<RadialMenuEntry>(
				Arrays.asList(new RadialMenuEntry[] { new BachDuong(),
						new KimNguu(), new SongTu(), new CuGiai(),
						new SuTu(), new XuNu(), new ThienBinh(),
						new BoCap(), new NhanMa(), new Maket(),
						new BaoBinh(), new SongNgu() }));

		public String getName() {
			return "Tuần mới";
		}

		public String getLabel() {
			return "Tuần\nmới";
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return children;
		}

		public void menuActiviated() {
			// Like every top-level entry, writes its own getName string so the header and the
			// selected entry agree.
			tvTieuDe.setText("Tuần mới");
		}
	}

	public class ThangMoi implements RadialMenuWidget.RadialMenuEntry {

		private List<RadialMenuEntry> children = new ArrayList<RadialMenuEntry>(
				Arrays.asList(new RadialMenuEntry[] { new BachDuong(),
						new KimNguu(), new SongTu(), new CuGiai(),
						new SuTu(), new XuNu(), new ThienBinh(),
						new BoCap(), new NhanMa(), new Maket(),
						new BaoBinh(), new SongNgu() }));

		public String getName() {
			return "Tháng mới";
		}

		public String getLabel() {
			return "Tháng\nmới";
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return children;
		}

		public void menuActiviated() {
			tvTieuDe.setText("Tháng mới");
		}
	}

	public class NamMoi implements RadialMenuWidget.RadialMenuEntry {

		private List<RadialMenuEntry> children = new ArrayList<RadialMenuEntry>(
				Arrays.asList(new RadialMenuEntry[] { new BachDuong(),
						new KimNguu(), new SongTu(), new CuGiai(),
						new SuTu(), new XuNu(), new ThienBinh(),
						new BoCap(), new NhanMa(), new Maket(),
						new BaoBinh(), new SongNgu() }));

		public String getName() {
			return "Năm mới";
		}

		public String getLabel() {
			return "Năm\nmới";
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return children;
		}

		public void menuActiviated() {
			tvTieuDe.setText("Năm mới");
		}
	}

	public class NgayBatKy implements RadialMenuWidget.RadialMenuEntry {

		private List<RadialMenuEntry> children = new ArrayList<RadialMenuEntry>(
				Arrays.asList(new RadialMenuEntry[] { new BachDuong(),
						new KimNguu(), new SongTu(), new CuGiai(),
						new SuTu(), new XuNu(), new ThienBinh(),
						new BoCap(), new NhanMa(), new Maket(),
						new BaoBinh(), new SongNgu() }));

		public String getName() {
			return "Ngày bất kỳ";
		}

		public String getLabel() {
			return "Ngày\nbất kỳ";
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return children;
		}

		public void menuActiviated() {
			tvTieuDe.setText("Ngày bất kỳ");
		}
	}

	public class TuanBatKy implements RadialMenuWidget.RadialMenuEntry {

		private List<RadialMenuEntry> children = new ArrayList<RadialMenuEntry>(
				Arrays.asList(new RadialMenuEntry[] { new BachDuong(),
						new KimNguu(), new SongTu(), new CuGiai(),
						new SuTu(), new XuNu(), new ThienBinh(),
						new BoCap(), new NhanMa(), new Maket(),
						new BaoBinh(), new SongNgu() }));

		public String getName() {
			return "Tuần bất kỳ";
		}

		public String getLabel() {
			return "Tuần\nbất kỳ";
		}

		public int getIcon() {
			return 0;
		}

		public List<RadialMenuEntry> getChildren() {
			return children;
		}

		public void menuActiviated() {
			tvTieuDe.setText("Tuần bất kỳ");
		}
	}

	public class BachDuong implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Bạch Dương";
		}

		public String getLabel() {
			return "Aries";
		}

		public int getIcon() {
			// The small drawable serves both as the wheel icon and as the imgmenucap2smail extra;
			// the large one appears only in the intent.
			return R.drawable.icon_bach_duong_small;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		public void menuActiviated() {

			Intent intent = new Intent(MenuChiemTinh.this,
					ChiemTinhChiTiet.class);
			// The sign classes hold no reference to the top-level entry that listed them, so this
			// widget value is the only extra that differs between the same sign reached through
			// different top-level entries.
			intent.putExtra("idmenucap1", PieMenu.getitemMenuCap1());
			// Index 0 because BachDuong is first in every children list.
			intent.putExtra("idmenucap2", 0);
			intent.putExtra("imgmenucap2", R.drawable.icon_bach_duong_large);
			intent.putExtra("imgmenucap2smail",
					R.drawable.icon_bach_duong_small);

			if (intent != null) {
				startActivity(intent);
				// Must follow startActivity directly so that this launch uses the zoom animations
				// instead of the default transition.
				overridePendingTransition(R.anim.zoom_in,R.anim.activity);
			}
		}
	}

	public class KimNguu implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Kim Ngưu";
		}

		public String getLabel() {
			return "Taurus";
		}

		public int getIcon() {
			return R.drawable.icon_kimnguu_small;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		@Override
		public void menuActiviated() {
			Intent intent = new Intent(MenuChiemTinh.this,
					ChiemTinhChiTiet.class);
			intent.putExtra("idmenucap1", PieMenu.getitemMenuCap1());
			// KimNguu is second in the children lists, hence 1.
			intent.putExtra("idmenucap2", 1);
			intent.putExtra("imgmenucap2", R.drawable.icon_kimnguu_large);
			intent.putExtra("imgmenucap2smail", R.drawable.icon_kimnguu_small);

			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in,R.anim.activity);
			}
		}
	}

	public class SongTu implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Song Tử";
		}

		public String getLabel() {
			return "Gemini";
		}

		public int getIcon() {
			return R.drawable.icon_song_tu_small;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		@Override
		public void menuActiviated() {
			Intent intent = new Intent(MenuChiemTinh.this,
					ChiemTinhChiTiet.class);
			intent.putExtra("idmenucap1", PieMenu.getitemMenuCap1());
			// Third position in the lists, hence 2.
			intent.putExtra("idmenucap2", 2);
			intent.putExtra("imgmenucap2", R.drawable.icon_song_tu_large);
			intent.putExtra("imgmenucap2smail", R.drawable.icon_song_tu_small);

			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in,R.anim.activity);
			}
			
		}
	}

	public class CuGiai implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Cự Giải";
		}

		public String getLabel() {
			return "Cancer";
		}

		public int getIcon() {
			return R.drawable.icon_cugiai_small;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		@Override
		public void menuActiviated() {
			Intent intent = new Intent(MenuChiemTinh.this,
					ChiemTinhChiTiet.class);
			intent.putExtra("idmenucap1", PieMenu.getitemMenuCap1());
			// Fourth position in the lists, hence 3.
			intent.putExtra("idmenucap2", 3);
			intent.putExtra("imgmenucap2", R.drawable.icon_cugiai_large);
			intent.putExtra("imgmenucap2smail", R.drawable.icon_cugiai_small);

			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in,R.anim.activity);
			}
		}
	}

	public class SuTu implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Sư Tử";
		}

		public String getLabel() {
			return "Leo";
		}

		public int getIcon() {
			return R.drawable.icon_sutu_small;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		@Override
		public void menuActiviated() {
			Intent intent = new Intent(MenuChiemTinh.this,
					ChiemTinhChiTiet.class);
			intent.putExtra("idmenucap1", PieMenu.getitemMenuCap1());
			// Fifth position, hence 4.
			intent.putExtra("idmenucap2", 4);
			intent.putExtra("imgmenucap2", R.drawable.icon_sutu_large);
			intent.putExtra("imgmenucap2smail", R.drawable.icon_sutu_small);

			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in,R.anim.activity);
			}
			
		}
	}

	public class XuNu implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Xử Nữ";
		}

		public String getLabel() {
			return "Virgo";
		}

		public int getIcon() {
			return R.drawable.icon_xunu_small;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		@Override
		public void menuActiviated() {
			Intent intent = new Intent(MenuChiemTinh.this,
					ChiemTinhChiTiet.class);
			intent.putExtra("idmenucap1", PieMenu.getitemMenuCap1());
			// Sixth position, hence 5.
			intent.putExtra("idmenucap2", 5);
			intent.putExtra("imgmenucap2", R.drawable.icon_xunu_large);
			intent.putExtra("imgmenucap2smail", R.drawable.icon_xunu_small);

			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in,R.anim.activity);
			}
			
		}
	}

	public class ThienBinh implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Thiên Bình";
		}

		public String getLabel() {
			return "Libra";
		}

		public int getIcon() {
			return R.drawable.icon_thienbinh_small;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		@Override
		public void menuActiviated() {
			Intent intent = new Intent(MenuChiemTinh.this,
					ChiemTinhChiTiet.class);
			intent.putExtra("idmenucap1", PieMenu.getitemMenuCap1());
			// Seventh position, hence 6.
			intent.putExtra("idmenucap2", 6);
			intent.putExtra("imgmenucap2", R.drawable.icon_thienbinh_large);
			intent.putExtra("imgmenucap2smail", R.drawable.icon_thienbinh_small);

			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in,R.anim.activity);
			}
			
		}
	}

	public class BoCap implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Bò Cạp";
		}

		public String getLabel() {
			return "Scorpio";
		}

		public int getIcon() {
			return R.drawable.icon_bocap_small;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		@Override
		public void menuActiviated() {
			Intent intent = new Intent(MenuChiemTinh.this,
					ChiemTinhChiTiet.class);
			intent.putExtra("idmenucap1", PieMenu.getitemMenuCap1());
			// Eighth position, hence 7.
			intent.putExtra("idmenucap2", 7);
			intent.putExtra("imgmenucap2", R.drawable.icon_bocap_large);
			intent.putExtra("imgmenucap2smail", R.drawable.icon_bocap_small);

			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in,R.anim.activity);
			}
			
		}
	}

	public class NhanMa implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Nhân Mã";
		}

		public String getLabel() {
			return "Sagittarius";
		}

		public int getIcon() {
			return R.drawable.icon_nhanma_small;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		@Override
		public void menuActiviated() {
			Intent intent = new Intent(MenuChiemTinh.this,
					ChiemTinhChiTiet.class);
			intent.putExtra("idmenucap1", PieMenu.getitemMenuCap1());
			// Ninth position, hence 8.
			intent.putExtra("idmenucap2", 8);
			intent.putExtra("imgmenucap2", R.drawable.icon_nhanma_large);
			intent.putExtra("imgmenucap2smail", R.drawable.icon_nhanma_small);

			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in,R.anim.activity);
			}
			
		}
	}

	public class Maket implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Ma Kết";
		}

		public String getLabel() {
			return "Capricornus";
		}

		public int getIcon() {
			return R.drawable.icon_maket_small;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		@Override
		public void menuActiviated() {
			Intent intent = new Intent(MenuChiemTinh.this,
					ChiemTinhChiTiet.class);
			intent.putExtra("idmenucap1", PieMenu.getitemMenuCap1());
			// Tenth position, hence 9.
			intent.putExtra("idmenucap2", 9);
			intent.putExtra("imgmenucap2", R.drawable.icon_maket_large);
			intent.putExtra("imgmenucap2smail", R.drawable.icon_maket_small);

			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in,R.anim.activity);
			}
			
		}
	}

	public class BaoBinh implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Bảo Bình";
		}

		public String getLabel() {
			return "Aquarius";
		}

		public int getIcon() {
			return R.drawable.icon_baobinh_small;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		@Override
		public void menuActiviated() {
			Intent intent = new Intent(MenuChiemTinh.this,
					ChiemTinhChiTiet.class);
			intent.putExtra("idmenucap1", PieMenu.getitemMenuCap1());
			// Eleventh position, hence 10.
			intent.putExtra("idmenucap2", 10);
			intent.putExtra("imgmenucap2", R.drawable.icon_baobinh_large);
			intent.putExtra("imgmenucap2smail", R.drawable.icon_baobinh_small);

			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in,R.anim.activity);
			}
			
		}
	}

	public class SongNgu implements RadialMenuWidget.RadialMenuEntry {

		public String getName() {
			return "Song Ngư";
		}

		public String getLabel() {
			return "Pisces";
		}

		public int getIcon() {
			return R.drawable.icon_songngu_small;
		}

		public List<RadialMenuEntry> getChildren() {
			return null;
		}

		@Override
		public void menuActiviated() {
			Intent intent = new Intent(MenuChiemTinh.this,
					ChiemTinhChiTiet.class);
			intent.putExtra("idmenucap1", PieMenu.getitemMenuCap1());
			// SongNgu is last of the twelve, so 11 is the highest idmenucap2 any sign sends.
			intent.putExtra("idmenucap2", 11);
			intent.putExtra("imgmenucap2", R.drawable.icon_songngu_large);
			intent.putExtra("imgmenucap2smail", R.drawable.icon_songngu_small);

			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in,R.anim.activity);
			}
			
		}
	}
}
