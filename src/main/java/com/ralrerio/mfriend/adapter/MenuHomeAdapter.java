/*
 * Renders a mixed menu list whose entries report their kind through IsHeader(): 1 gives a section
 * heading, 0 gives a menu entry with an icon and a divider, and any other value gives the
 * signed-in account's card, built from the static objTaiKhoan fields. On that card, the user can
 * open a status dialog, which reports back through onDismiss. Tapping the avatar opens
 * showChonPhoto, which launches the camera or the gallery from the hosting activity. Because
 * getView reads objTaiKhoan on every call, calling notifyDataSetChanged after changing those
 * fields is enough to refresh the card.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrerio.mfriend.MoreHome;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.inf.myOnDismissListener;
import com.ralrerio.mfriend.object.Menu;
import com.ralrerio.mfriend.object.MenuHeader;
import com.ralrerio.mfriend.object.MenuInterface;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.DialogCapNhatTrangThai;
import com.ralrerio.mfriend.ui.RoundedImageView;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.ui.myDialog;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class MenuHomeAdapter extends ArrayAdapter<MenuInterface> implements myOnDismissListener{
	/**
	 * Used to build dialogs and cast to FragmentActivity when starting the camera or gallery, so
	 * the adapter must be created with a FragmentActivity context or those clicks throw
	 * ClassCastException.
	 */
	Context mContext;
	ArrayList<MenuInterface> items;
	private LayoutInflater vi;

	public MenuHomeAdapter(Context context, int textViewResourceId,
			ArrayList<MenuInterface> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.items = objects;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		MenuInterface item = items.get(position);
		if (item != null) {
			// The casts in each branch rely on IsHeader 1 items being MenuHeader and IsHeader 0
			// items being Menu; an item that reports the wrong value throws ClassCastException.
			if (item.IsHeader() == 1) {
				MenuHeader header = (MenuHeader) item;
				v = vi.inflate(R.layout.item_listmoreheaderhome, null);
				TypefaceTextView tvMenu = (TypefaceTextView) v
						.findViewById(R.id.tvMenu);
				tvMenu.setText(header.getName());
			} else if (item.IsHeader() == 0) {
				Menu menu = (Menu) item;
				v = vi.inflate(R.layout.item_listmorehome, null);
				ImageView iv = (ImageView) v.findViewById(R.id.iconImg);
				TypefaceTextView tvMenu = (TypefaceTextView) v
						.findViewById(R.id.tvMenu);
				tvMenu.setText(menu.getName());
				// The icon is applied as the view's background from the menu's drawable resource
				// id, not as its image source.
				iv.setBackgroundResource(menu.getImg());
				View viewline = v.findViewById(R.id.viewline);
				// The divider is hidden below the last row and below any entry followed by a
				// heading. For [heading, A, B, heading, C]: A shows its line, B hides it because a
				// heading follows, and C hides it because it is last.
				if (position >= items.size() - 1) {
					viewline.setVisibility(View.GONE);
				} else {
					if (items.get(position + 1).IsHeader() == 1) {
						viewline.setVisibility(View.GONE);
					} else {
						viewline.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// This branch handles every IsHeader value other than 0 and 1 and draws the
				// account card.
				v = vi.inflate(R.layout.item_headermore, null);
				final RoundedImageView userImg = (RoundedImageView) v
						.findViewById(R.id.userImg);
				TypefaceTextView tvUserName = (TypefaceTextView) v
						.findViewById(R.id.tvUserName);
				final TypefaceTextView tvTrangThai = (TypefaceTextView) v
						.findViewById(R.id.tvTrangThai);
				// A null avatar, or one of length 0 or 1, shows the noimg_album placeholder; only
				// longer strings are passed to the image loader.
				if (objTaiKhoan.avatar != null) {
					if (objTaiKhoan.avatar.length() > 1) {

						Constanst.imageLoader.displayImage(
								objTaiKhoan.avatar, userImg,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
										userImg.setImageBitmap(Utils.viewBitmap(
												getContext(),
												R.drawable.ic_launcher));
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										userImg.setImageBitmap(Utils.viewBitmap(
												getContext(),
												R.drawable.ic_launcher));
									}
								});
					} else {
						userImg.setImageResource(R.drawable.noimg_album);
					}

				} else {
					userImg.setImageResource(R.drawable.noimg_album);
				}
				tvUserName.setText(objTaiKhoan.fullname);
				ImageView ivngoactrai = (ImageView) v
						.findViewById(R.id.ivngoactrai);
				ImageView ivngoacphai = (ImageView) v
						.findViewById(R.id.ivngoacphai);
				// The literal text "null" in any case counts as no status, as does an empty
				// string; either way the status text and the two images around it are hidden.
				if (!objTaiKhoan.messagestatus.equalsIgnoreCase("null")
						&& objTaiKhoan.messagestatus.length() > 0) {
					ivngoacphai.setVisibility(View.VISIBLE);
					ivngoactrai.setVisibility(View.VISIBLE);
					tvTrangThai.setVisibility(View.VISIBLE);
					tvTrangThai.setText(objTaiKhoan.messagestatus);
				} else {
					ivngoacphai.setVisibility(View.GONE);
					ivngoactrai.setVisibility(View.GONE);
					tvTrangThai.setVisibility(View.GONE);
				}
				ImageView ivedit = (ImageView) v.findViewById(R.id.ivedit);
				ivedit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes this adapter as the dialog's dismiss listener, which is how
						// onDismiss below can receive the edited text.
						DialogCapNhatTrangThai dialog = new DialogCapNhatTrangThai(mContext, MenuHomeAdapter.this);
						dialog.show();
					}
				});
				userImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showChonPhoto();
					}
				});
			}
		}
		return v;
	}
	@Override
	public void onDismiss(TyperDismiss typer, String data) {
		objTaiKhoan.messagestatus = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Shows a photo-source dialog with a camera option and a gallery option; the view-photo option
	 * is hidden here. Both options dismiss the dialog before starting an activity for result on
	 * mContext. The chosen image therefore comes back to that activity's onActivityResult under
	 * PICK_FROM_CAMERA or PICK_FROM_FILE.
	 */
	public void showChonPhoto() {
		final myDialog dialog = new myDialog(mContext);
		dialog.setContentView(R.layout.dialog_photo);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout llthuvien = (LinearLayout) dialog
				.findViewById(R.id.llthuvienanh);
		LinearLayout llcamera = (LinearLayout) dialog
				.findViewById(R.id.llcamera);
		LinearLayout llXemAnh = (LinearLayout) dialog
				.findViewById(R.id.llthuvien_viewanh);
		llXemAnh.setVisibility(View.GONE);
		ImageButton btn_close = (ImageButton) dialog
				.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		llcamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The output file sits at the root of external storage, with a
				// current-time-in-milliseconds suffix so each capture gets its own name. The Uri
				// is kept in the static MoreHome.mediaFile, so it can still be reached when the
				// camera result arrives after this dialog is gone.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// create a file to save the image
				MoreHome.mediaFile = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "mfriend_camera"
						+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
				// set the image file name
				intent.putExtra(MediaStore.EXTRA_OUTPUT, MoreHome.mediaFile);
				// start the camera intent
				((FragmentActivity)mContext).startActivityForResult(intent, Constanst.PICK_FROM_CAMERA);
			}
		});
		llthuvien.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Asks for an image picked from the device's external image store.
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				((FragmentActivity)mContext).startActivityForResult(intent, Constanst.PICK_FROM_FILE);
			}
		});
		dialog.show();
	}
}
