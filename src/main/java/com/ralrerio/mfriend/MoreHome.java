/*
 * Shows a list menu whose contents depend on the static login flag objTaiKhoan.isdangnhap, and
 * turns taps into screen launches, the login dialog, sharing, a website link or logout. After
 * login, logout or a dialog closing, the adapter is rebuilt from Constanst.listMenuDangNhap() or
 * Constanst.listMenu(). It also runs an avatar flow. onActivityResult takes a camera or gallery
 * image and showThongBaoCatAnh crops it to a square. saveImageToSDCard writes it as a JPEG, and
 * showThongBaoLuuAnh confirms and starts ConnectPostAvatarNetwork. That task reports back through
 * BeginLoading, UploadProgess and EndLoading, which share progressUploadBar and finally update
 * objTaiKhoan.avatar.
 */
package com.ralrerio.mfriend;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.ralrerio.mfriend.adapter.MenuHomeAdapter;
import com.ralrerio.mfriend.inf.OnDismissDialogListener;
import com.ralrerio.mfriend.network.ConnectPostAvatarNetwork;
import com.ralrerio.mfriend.network.iUploadFile;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.Menu;
import com.ralrerio.mfriend.object.MenuInterface;
import com.ralrerio.mfriend.object.Store;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.DialogDangNhap;
import com.ralrerio.mfriend.ui.TypefaceButton;
import com.ralrerio.mfriend.ui.myDialog;
import com.ralrerio.mfriend.ui.show_Dialog;
import com.ralrerio.mfriend.utils.Constanst;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreHome extends BaseActivity implements
		DialogInterface.OnDismissListener, iUploadFile, OnDismissDialogListener {

	private ListView lvMore;
	/**
	 * Replaced with a fresh MenuHomeAdapter on every menu rebuild; EndLoading refreshes whichever
	 * instance is current.
	 */
	private MenuHomeAdapter adapter;
	/**
	 * Read only in the PICK_FROM_CAMERA branch of onActivityResult, so it must already hold the
	 * captured image's Uri when that result arrives.
	 */
	public static Uri mediaFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more);
		lvMore = (ListView) findViewById(R.id.lvmore);
		lvMore.setDividerHeight(0);
		lvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MenuInterface item = (MenuInterface) parent
						.getItemAtPosition(position);
					// Header rows report a nonzero IsHeader() and are ignored; only non-header
					// rows are cast to Menu.
					if (item.IsHeader() == 0) {
						Menu menu = (Menu) item;
						
							// Logged-in ids below 200 go to the first switch; every other case
							// goes to the second, including 200-202 while logged in. The same id
							// therefore means different actions per branch: 8 opens
							// ThongTinUngDung in the first switch but the website in the second.
							if (objTaiKhoan.isdangnhap && menu.getId() < 200) { // 200-202 (giới thiệu, điều khoản, hướng dẫn): the cases below serve both menus
								switch (menu.getId()) {
								// Hands the current account's id, avatar, full name and username
								// to the timeline screen as extras.
								case 0:
								
								Intent intent = new Intent(MoreHome.this,	TimelineMe.class);
								intent.putExtra("id", objTaiKhoan._id);
								intent.putExtra("avatar", objTaiKhoan.avatar);
								intent.putExtra("fullname", objTaiKhoan.fullname);
								intent.putExtra("name", objTaiKhoan.username);
								startActivity(intent);
								overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
								case 1:
									
									 intent = new Intent(MoreHome.this,ChiaSeCamXuc.class);
									intent.putExtra("id", objTaiKhoan._id);
									intent.putExtra("avatar", objTaiKhoan.avatar);
									intent.putExtra("fullname", objTaiKhoan.fullname);
									startActivity(intent);
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
								case 2:
									// Profile user
									intent = new Intent(MoreHome.this,ViewThongTinUserChiTiet.class);
									intent.putExtra("iduser", objTaiKhoan._id);
									intent.putExtra("isme", true);
									startActivity(intent);
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
								case 3: // danh sach user bi chan
									
									intent = new Intent(MoreHome.this,DanhSachUserChan.class);
									startActivity(intent);
									overridePendingTransition(android.R.anim.slide_in_left,	android.R.anim.slide_out_right);
									break;
								case 4: // danh sach dich vu user da dang ky
									intent = new Intent(MoreHome.this,
											DichVuUser.class);
									startActivity(intent);
									overridePendingTransition(
											android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
									break;
								case 8: // Mfriend
									intent = new Intent(MoreHome.this,ThongTinUngDung.class);
									startActivity(intent);
									overridePendingTransition(
											android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
									break;
								case 9: // Chia se mfriend
									show_Dialog.Chiase_app(MoreHome.this);
									overridePendingTransition(
											android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
									break;
								case 10: // Cai dat
										intent = new Intent(MoreHome.this,	CaiDat.class);
									startActivity(intent);
									overridePendingTransition(
											android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
									break;
								case 11: // Website
									String url = "http://app-site.example/";
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(url));
									startActivity(i);
									break;
								// Logout clears both account flags, persists them through
								// Store.SaveData(), and swaps in the logged-out list right away,
								// because onResume does not run while this activity stays in
								// front.
								case 12: // Thoat
									objTaiKhoan.isdangnhap = false;
									objTaiKhoan.isdichvu = false;
									Store st = new Store(MoreHome.this);
									st.SaveData();
									adapter = new MenuHomeAdapter(
											MoreHome.this,
											R.layout.item_listmorehome,
											Constanst.listMenu());
									lvMore.setAdapter(adapter);
									break;
								case 13: // Menu chiem tinh
									 intent = new Intent(MoreHome.this,
											MenuChiemTinh.class);
									if (intent != null)	startActivity(intent);
									overridePendingTransition(
											android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
									break;
								case 14: // Menu Kham pha ngay sinh
								intent = new Intent(MoreHome.this,MenuKhamPhaNgaySinh.class);
								if (intent != null)	startActivity(intent);
								overridePendingTransition(
										android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
								break;
								case 15: // Menu tinh duyen
									 intent = new Intent(MoreHome.this,MenuTinhDuyen.class);
									if (intent != null)	startActivity(intent);
									overridePendingTransition(
											android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
									break;
								case 16: // Menu boi bai
									 intent = new Intent(MoreHome.this,MenuBoiBai.class);
									if (intent != null)	startActivity(intent);
									overridePendingTransition(
											android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
									break;
								case 17: // Menu boi ten
									 intent = new Intent(MoreHome.this,MenuBoiTen.class);
									if (intent != null)	startActivity(intent);
									overridePendingTransition(
											android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
									break;
								default:
									break;
								}
							} else {
								switch (menu.getId()) {
								case 0:
									// Registers this activity both as the standard dismiss
									// listener and as the custom OnDismissDialogListener, so
									// onDismiss and onDismisDialog both get a chance to rebuild
									// the menu after a login attempt.
									DialogDangNhap diaLog = new DialogDangNhap(MoreHome.this);
									diaLog.setOnDismissListener(MoreHome.this);
									diaLog.setOnDismisDialogListener(MoreHome.this);
									diaLog.show();
									break;
								case 1:
									// Activity dang ky
									Intent intent = new Intent(MoreHome.this,DangKy.class);
									if (intent != null) startActivity(intent);
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
								case 5: // Mfriend
									intent = new Intent(MoreHome.this,ThongTinUngDung.class);
									startActivity(intent);
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
								case 6: // Chia se mfriend
									show_Dialog.Chiase_app(MoreHome.this);
									break;
								case 7: // Cai dat
									intent = new Intent(MoreHome.this, CaiDat.class);
									startActivity(intent);
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
								case 8: // Website
									String url = "http://app-site.example/";
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(url));
									startActivity(i);
									break;
								case 9: // chiem tinh
									 intent = new Intent(MoreHome.this, MenuChiemTinh.class);
									if (intent != null)	startActivity(intent);
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
								case 10: // ngay sinh
									intent = new Intent(MoreHome.this,MenuKhamPhaNgaySinh.class);
									if (intent != null) startActivity(intent);
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
									
								case 11: // tinh duyen
									intent = new Intent(MoreHome.this,MenuTinhDuyen.class);
									if (intent != null) startActivity(intent);
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
									
								case 12: // boi bai
									intent = new Intent(MoreHome.this,MenuBoiBai.class);
									if (intent != null) startActivity(intent);
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
								case 13: // boi ten
									intent = new Intent(MoreHome.this,MenuBoiTen.class);
									if (intent != null) startActivity(intent);
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
									
									
								// Ids 200-202 all open SCR_GioiThieu; the "id" extra (1, 2 or 3)
								// selects which page it loads and "title" becomes its header text.
								case 200: // gioi thieu
									Intent intentgt = new Intent(MoreHome.this,SCR_GioiThieu.class);
									
									if (intentgt != null) 
									{
										intentgt.putExtra("id", 1);
										intentgt.putExtra("title", "Giới thiệu");
										startActivity(intentgt);
									}
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
									
								case 201: // dieu khoan su dung
									Intent intentdk = new Intent(MoreHome.this,SCR_GioiThieu.class);
									
									if (intentdk != null) 
									{
										intentdk.putExtra("id", 2);
										intentdk.putExtra("title","Điều khoản sử dụng");
										startActivity(intentdk);
									}
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
									
								case 202: // huong dan
									Intent intenthd = new Intent(MoreHome.this,SCR_GioiThieu.class);
									
									if (intenthd != null) 
									{
										intenthd.putExtra("id", 3);
										intenthd.putExtra("title", "Hướng dẫn đăng ký");
										startActivity(intenthd);
									}
									overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
									break;
								}
							}
					}
				
			}
		

		});
		show_TimKiem();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (objTaiKhoan.isdangnhap) {
			adapter = new MenuHomeAdapter(MoreHome.this,
					R.layout.item_listmorehome, Constanst.listMenuDangNhap());
			lvMore.setAdapter(adapter);
		} else {
			adapter = new MenuHomeAdapter(MoreHome.this,
					R.layout.item_listmorehome, Constanst.listMenu());
			lvMore.setAdapter(adapter);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (objTaiKhoan.isdangnhap) {
			adapter = new MenuHomeAdapter(MoreHome.this,
					R.layout.item_listmorehome, Constanst.listMenuDangNhap());
			lvMore.setAdapter(adapter);
		}

	}

	@Override
	public void onDismisDialog(TYPE_DIALOG type) {
		if (objTaiKhoan.isdangnhap) {
			adapter = new MenuHomeAdapter(MoreHome.this,
					R.layout.item_listmorehome, Constanst.listMenuDangNhap());
			lvMore.setAdapter(adapter);
		} else {
			adapter = new MenuHomeAdapter(MoreHome.this,
					R.layout.item_listmorehome, Constanst.listMenu());
			lvMore.setAdapter(adapter);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constanst.PICK_FROM_CAMERA: // anh chup tu camera
				 showThongBaoCatAnh(mediaFile);
				break;
			case Constanst.PICK_FROM_FILE: // anh chon tu thu vien
				Uri imageUri = data.getData();
					showThongBaoCatAnh(imageUri);
			
			}
		}
	}

	/**
	 * Decodes a downsampled copy of the image and shows it in a CropImageView locked to a 1:1
	 * aspect ratio (128:128). Each rotate tap turns it 90 degrees. The crop button saves the
	 * cropped bitmap and then dismisses the dialog. If the Uri cannot be opened, the dialog is
	 * dismissed before it is ever shown and the method returns.
	 */
	public void showThongBaoCatAnh(final Uri mImageCaptureUri) {
		final myDialog dialog = new myDialog(this);
		dialog.setContentView(R.layout.dialog_catanh);
		dialog.setCancelable(true);
		// Dialog width is the screen width minus 10 pixels; on a 1080-pixel-wide screen that gives
		// 1070, with the height wrapping the content.
		dialog.getWindow().setLayout(Constanst.metrics.widthPixels - 10,
				LayoutParams.WRAP_CONTENT);
		ImageButton btn_close = (ImageButton) dialog
				.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		TypefaceButton btn_pop_xoayanh = (TypefaceButton) dialog
				.findViewById(R.id.btn_xoay);
		TypefaceButton btn_pop_catanh = (TypefaceButton) dialog
				.findViewById(R.id.btn_catanh);
		final CropImageView cropImageView = (CropImageView) dialog
				.findViewById(R.id.CropImageView);
		try {
			// The 128 passed here is the sampling target handed to
			// Constanst.decodeSampledBitmapFromResource, which keeps the decoded bitmap small
			// before cropping.
			Bitmap bitmap = Constanst.decodeSampledBitmapFromResource(128,
					mImageCaptureUri, this);
			cropImageView.setImageBitmap(bitmap);
			cropImageView.setAspectRatio(128, 128);
			cropImageView.setFixedAspectRatio(true);

		} catch (FileNotFoundException e) {
			dialog.dismiss();
			e.printStackTrace();
			return;
		}

		btn_pop_xoayanh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.rotateImage(90);

			}
		});

		btn_pop_catanh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap croppedImage = cropImageView.getCroppedImage();
				saveImageToSDCard(croppedImage);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG under the external storage directory in
	 * mFriend/Avatar/, creating the folder if needed, then opens the confirm dialog with the saved
	 * path. Any exception along the way, including a failed write, shows the failure toast
	 * instead, and the upload dialog never appears.
	 */
	private void saveImageToSDCard(Bitmap finalBitmap) {
		try {
			String FolderImagesDir = Environment.getExternalStorageDirectory()
					.toString() + "/mFriend/Avatar/";
			File folder = new File(FolderImagesDir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// The millisecond timestamp in the name gives each save its own file, so earlier crops
			// are not overwritten.
			File file = new File(FolderImagesDir + "avatar_"
					+ System.currentTimeMillis() + ".jpg");
			if (!file.exists()) {
			file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			showThongBaoLuuAnh(finalBitmap, file.toString());
			
		} catch (Exception e) {
			Toast.makeText(MoreHome.this, "Tải ảnh avatar không thành công.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Previews the saved avatar. The save button dismisses the dialog and starts
	 * ConnectPostAvatarNetwork with this activity as its iUploadFile listener, which sends the
	 * progress and result callbacks below back here.
	 */
	public void showThongBaoLuuAnh(Bitmap bitmap, final String mImagefile) {
		final myDialog dialog = new myDialog(this);
		dialog.setContentView(R.layout.dialog_postavatar);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(Constanst.metrics.widthPixels - 10,
				LayoutParams.WRAP_CONTENT);
		ImageButton btn_close = (ImageButton) dialog
				.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		TypefaceButton btn_luu = (TypefaceButton) dialog
				.findViewById(R.id.btn_luu);
		ImageView CropImageView = (ImageView) dialog
				.findViewById(R.id.CropImageView);
		CropImageView.setImageBitmap(bitmap);

		btn_luu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				 ConnectPostAvatarNetwork con1 = new
				 ConnectPostAvatarNetwork(MoreHome.this,
				 "https://app-site.example/incoming_media.php", MoreHome.this);
				 con1.setTyper(obNetwork.Typer.POSTAVATAR);
				 // Arguments go in the order file path then the label "avatar", with the task's
				 // Typer set to POSTAVATAR just before.
				 con1.execute(new String[] { mImagefile, "avatar" });
				
			}
		});
		dialog.show();

	}

	@Override
	public void BeginLoading() {
		progressUploadBar = new ProgressDialog(MoreHome.this);
		progressUploadBar.setCancelable(true);
		progressUploadBar.setMessage("Uploading ...");
		progressUploadBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressUploadBar.setProgress(0);
		progressUploadBar.setMax(100);
		progressUploadBar.show();

	}

	@Override
	public void EndLoading(obNetwork result) {
		if (progressUploadBar != null && progressUploadBar.isShowing()) {
			progressUploadBar.dismiss();
			progressUploadBar = null;
	}
		JSONObject jsonObject = null;
		if (result != null) {
			jsonObject = result.mJson;
			if (jsonObject != null) {
				try {
					String mss = jsonObject.getString("mss");
					int status = jsonObject.getInt("status");
					String link_avatar = jsonObject.getString("url");
					Toast.makeText(MoreHome.this, mss, Toast.LENGTH_SHORT)
							.show();
					if (status == 200) {
						objTaiKhoan.avatar = link_avatar;
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(MoreHome.this, "Tải ảnh avatar không thành công.",
						Toast.LENGTH_SHORT).show();
			}
		
		} else {
			Toast.makeText(MoreHome.this, "Tải ảnh avatar không thành công.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Set by BeginLoading and nulled by EndLoading once dismissed.
	 */
	private ProgressDialog progressUploadBar;

	@Override
	public void UploadProgess(final int progess) {
		runOnUiThread((new Runnable() {

			@Override
			public void run() {
				progressUploadBar.setProgress(progess);

			}
		}));

	}
}
