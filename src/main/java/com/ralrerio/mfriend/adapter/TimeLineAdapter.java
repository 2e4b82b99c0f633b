/*
 * Renders each post of a timeline list as a row with the author's avatar, name, relative post
 * time, linked text, like and comment counts, and an image grid chosen by how many images the post
 * carries. getView wires each tappable part of the row: image tiles open ImageViewFull at the
 * tapped index, the content and comment areas open BinhLuan with the whole post, the like area
 * opens a DialogLike bound to this adapter, and the settings button pops a QuickActionUI menu
 * whose choice goes to the item-action listener. The user id given to the constructor is sent with
 * every activity started from a row.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.ralrerio.mfriend.BinhLuan;
import com.ralrerio.mfriend.ImageViewFull;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.inf.OnClickItemActionListerner;
import com.ralrerio.mfriend.inf.OnClickServiesListerner;
import com.ralrerio.mfriend.object.ActionItem;
import com.ralrerio.mfriend.object.objBaiDang;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.ui.DialogLike;
import com.ralrerio.mfriend.ui.QuickActionUI;
import com.ralrerio.mfriend.ui.ResizableImageView;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * ArrayAdapter over the posts list; the same list instance is kept in items and handed to the
 * superclass, so getView and the base adapter's count read the same data.
 */
public class TimeLineAdapter extends ArrayAdapter<objBaiDang> {

	Context mContext;
	ArrayList<objBaiDang> items;
	private OnClickServiesListerner listerner;
	private String iduser;
	/**
	 * Receives the post and the action id picked in the settings menu; when it is null, menu picks
	 * do nothing.
	 */
	private OnClickItemActionListerner mClickItemAction;
	private LayoutInflater vi;

	/**
	 * textViewResourceId only reaches the superclass, since getView inflates its own layouts.
	 * iduser is sent as the "iduser" extra of every activity started from a row.
	 */
	public TimeLineAdapter(Context context, OnClickItemActionListerner mAction, int textViewResourceId,
			ArrayList<objBaiDang> objects,String iduser) {
		super(context, textViewResourceId, objects);
		mContext = context;
		items = objects;
		this.iduser = iduser;
		this.mClickItemAction = mAction;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Makes a tap on view open ImageViewFull with the post's full image list under "data" and po
	 * under "position", so the viewer starts at the tapped image; objImage must be Parcelable for
	 * putParcelableArrayListExtra to accept the list. For example, a post with seven images shows
	 * five tiles, and tapping the fourth sends position 3 together with all seven images.
	 */
	private void Click_Image(final View view, final int po,
			final ArrayList<objImage> image) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ImageViewFull.class);
				intent.putParcelableArrayListExtra("data", image);
				intent.putExtra("position", po);
				intent.putExtra("iduser", iduser);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Builds a full row for the post at position. A fresh item_timeline view is inflated whenever
	 * the item is non-null, so no listener or added image grid from an earlier row carries into
	 * this one; convertView is returned unchanged only when the item is null.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A non-null post is drawn in full, and getListImg() is dereferenced below, so each
		// non-null post needs a non-null image list.
		final objBaiDang item = items.get(position);

		if (item != null) {
			v = vi.inflate(R.layout.item_timeline, null);

			final ImageView iv = (ImageView) v.findViewById(R.id.ivavatar);
			TypefaceTextView tvUserName = (TypefaceTextView) v
					.findViewById(R.id.tvUserName);
			RelativeTimeTextView tvThoigian = (RelativeTimeTextView) v
					.findViewById(R.id.tvThoigian);
			TextView tvUserMess = (TextView) v.findViewById(R.id.tvUserMess);
			TypefaceTextView tvlike = (TypefaceTextView) v
					.findViewById(R.id.tvlike);
			TypefaceTextView tvcomment = (TypefaceTextView) v
					.findViewById(R.id.tvcomment);
			final ImageButton btn_setting = (ImageButton) v
					.findViewById(R.id.icon_show_edit);
			ImageView ivlike = (ImageView) v.findViewById(R.id.ivlike);

			// set image
			Constanst.imageLoader.displayImage(item.getAvatar(), iv,
					new SimpleImageLoadingListener() {
						// If the avatar load is cancelled or fails, the launcher icon bitmap from
						// Utils.viewBitmap is set instead, so the slot still shows a picture;
						// every image slot below repeats this same fallback.
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							iv.setImageBitmap(Utils.viewBitmap(getContext(),
									R.drawable.ic_launcher));
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							iv.setImageBitmap(Utils.viewBitmap(getContext(),
									R.drawable.ic_launcher));
						}

					});

			tvUserName.setText(item.getUserName());
			// The post time is turned into a long by Constanst.getLongTime and given to
			// RelativeTimeTextView, which displays it relative to the current time.
			tvThoigian.setReferenceTime(Constanst.getLongTime(item
					.getTimePost()));
			tvUserMess.setText(item.getContent());
			// LinkMovementMethod lets taps on link spans inside the post text be followed.
			tvUserMess.setMovementMethod(LinkMovementMethod.getInstance());
			// The counts are ints; concatenating with "" turns them into text, because
			// TextView.setText(int) would treat the number as a string resource id.
			tvlike.setText("" + item.getLikeCount());
			tvcomment.setText("" + item.getCommentCount());
			// Only the value 1 selects the active like drawable; any other value shows the plain
			// one.
			if (item.getIsLike() == 1) {
				ivlike.setImageResource(R.drawable.btn_like_active);
			} else {
				ivlike.setImageResource(R.drawable.btn_like);
			}

			// llcontent is both the container for the image grid and a click target that opens the
			// post.
			LinearLayout llcontent = (LinearLayout) v
					.findViewById(R.id.llcontent);
			// Picks a layout by image count: exactly 1, 2, 3 or 4 images each have their own
			// layout, and any larger count falls to the five-slot layout. A post with no images
			// adds nothing to llcontent.
			if (item.getListImg().size() > 0) {

				View view = null;
				if (item.getListImg().size() == 1) {
					// A single image is shown in a ResizableImageView, while the multi-image
					// layouts use plain ImageView.
					view = vi.inflate(R.layout.item_timeline_1img, null);
					final ResizableImageView ivpost = (ResizableImageView) view
							.findViewById(R.id.ivpost);
					Constanst.imageLoader.displayImage(item.getListImg().get(0)
							.getLink(), ivpost,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									ivpost.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

									ivpost.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}
							});

					// The index given to Click_Image matches the list index the tile was loaded
					// from, so the viewer opens on that same picture.
					Click_Image(ivpost, 0, item.getListImg());
				} else if (item.getListImg().size() == 2) {

					// Tiles are found by the ids ivpost, ivpost1 and onward, so each grid layout
					// must define one id for every slot its branch fills; here slots 0 and 1.
					view = vi.inflate(R.layout.item_timeline_2img, null);
					final ImageView ivpost = (ImageView) view
							.findViewById(R.id.ivpost);
					Constanst.imageLoader.displayImage(item.getListImg().get(0)
							.getLink(), ivpost,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									ivpost.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									ivpost.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}
							});

					Click_Image(ivpost, 0, item.getListImg());

					final ImageView ivpost1 = (ImageView) view
							.findViewById(R.id.ivpost1);
					Constanst.imageLoader.displayImage(item.getListImg().get(1)
							.getLink(), ivpost1,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									ivpost1.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									ivpost1.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}
							});
					Click_Image(ivpost1, 1, item.getListImg());
				} else if (item.getListImg().size() == 3) {

					view = vi.inflate(R.layout.item_timeline_3img, null);
					final ImageView ivpost = (ImageView) view
							.findViewById(R.id.ivpost);
					Constanst.imageLoader.displayImage(item.getListImg().get(0)
							.getLink(), ivpost,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									ivpost.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									ivpost.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}
							});
					Click_Image(ivpost, 0, item.getListImg());

					final ImageView ivpost1 = (ImageView) view
							.findViewById(R.id.ivpost1);
					Constanst.imageLoader.displayImage(item.getListImg().get(1)
							.getLink(), ivpost1,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									ivpost1.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									ivpost1.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}
							});
					Click_Image(ivpost1, 1, item.getListImg());

					final ImageView ivpost2 = (ImageView) view
							.findViewById(R.id.ivpost2);
					Constanst.imageLoader
							.displayImage(item.getListImg().get(2).getLink(),
									ivpost2, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											ivpost2.setImageBitmap(Utils
													.viewBitmap(
															getContext(),
															R.drawable.ic_launcher));
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											ivpost2.setImageBitmap(Utils
													.viewBitmap(
															getContext(),
															R.drawable.ic_launcher));
										}
									});
					Click_Image(ivpost2, 2, item.getListImg());

				} else if (item.getListImg().size() == 4) {

					view = vi.inflate(R.layout.item_timeline_4img, null);
					final ImageView ivpost = (ImageView) view
							.findViewById(R.id.ivpost);
					Constanst.imageLoader.displayImage(item.getListImg().get(0)
							.getLink(), ivpost,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									ivpost.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									ivpost.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}
							});
					Click_Image(ivpost, 0, item.getListImg());

					final ImageView ivpost1 = (ImageView) view
							.findViewById(R.id.ivpost1);
					Constanst.imageLoader.displayImage(item.getListImg().get(1)
							.getLink(), ivpost1,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									ivpost1.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									ivpost1.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}
							});

					Click_Image(ivpost1, 1, item.getListImg());

					final ImageView ivpost2 = (ImageView) view
							.findViewById(R.id.ivpost2);
					Constanst.imageLoader
							.displayImage(item.getListImg().get(2).getLink(),
									ivpost2, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											ivpost2.setImageBitmap(Utils
													.viewBitmap(
															getContext(),
															R.drawable.ic_launcher));
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											ivpost2.setImageBitmap(Utils
													.viewBitmap(
															getContext(),
															R.drawable.ic_launcher));
										}
									});
					Click_Image(ivpost2, 2, item.getListImg());

					final ImageView ivpost3 = (ImageView) view
							.findViewById(R.id.ivpost3);
					Constanst.imageLoader
							.displayImage(item.getListImg().get(3).getLink(),
									ivpost3, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											ivpost3.setImageBitmap(Utils
													.viewBitmap(
															getContext(),
															R.drawable.ic_launcher));
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											ivpost3.setImageBitmap(Utils
													.viewBitmap(
															getContext(),
															R.drawable.ic_launcher));
										}
									});
					Click_Image(ivpost3, 3, item.getListImg());
				} else {

					// Five or more images: only indices 0 to 4 are loaded, so this branch needs at
					// least five entries. Further images are not drawn here but stay in the list
					// handed to Click_Image.
					view = vi.inflate(R.layout.item_timeline_5img, null);
					final ImageView ivpost = (ImageView) view
							.findViewById(R.id.ivpost);
					Constanst.imageLoader.displayImage(item.getListImg().get(0)
							.getLink(), ivpost,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									ivpost.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									ivpost.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}
							});
					Click_Image(ivpost, 0, item.getListImg());

					final ImageView ivpost1 = (ImageView) view
							.findViewById(R.id.ivpost1);
					Constanst.imageLoader.displayImage(item.getListImg().get(1)
							.getLink(), ivpost1,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									ivpost1.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									ivpost1.setImageBitmap(Utils.viewBitmap(
											getContext(),
											R.drawable.ic_launcher));
								}
							});
					Click_Image(ivpost1, 1, item.getListImg());

					final ImageView ivpost2 = (ImageView) view
							.findViewById(R.id.ivpost2);
					Constanst.imageLoader
							.displayImage(item.getListImg().get(2).getLink(),
									ivpost2, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											ivpost2.setImageBitmap(Utils
													.viewBitmap(
															getContext(),
															R.drawable.ic_launcher));
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											ivpost2.setImageBitmap(Utils
													.viewBitmap(
															getContext(),
															R.drawable.ic_launcher));
										}
									});
					Click_Image(ivpost2, 2, item.getListImg());

					final ImageView ivpost3 = (ImageView) view
							.findViewById(R.id.ivpost3);
					Constanst.imageLoader
							.displayImage(item.getListImg().get(3).getLink(),
									ivpost3, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											ivpost3.setImageBitmap(Utils
													.viewBitmap(
															getContext(),
															R.drawable.ic_launcher));
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											ivpost3.setImageBitmap(Utils
													.viewBitmap(
															getContext(),
															R.drawable.ic_launcher));
										}
									});
					Click_Image(ivpost3, 3, item.getListImg());

					final ImageView ivpost4 = (ImageView) view
							.findViewById(R.id.ivpost4);
					Constanst.imageLoader
							.displayImage(item.getListImg().get(4).getLink(),
									ivpost4, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											ivpost4.setImageBitmap(Utils
													.viewBitmap(
															getContext(),
															R.drawable.ic_launcher));
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											ivpost4.setImageBitmap(Utils
													.viewBitmap(
															getContext(),
															R.drawable.ic_launcher));
										}
									});
					Click_Image(ivpost4, 4, item.getListImg());
				}

				// The chosen grid is appended to llcontent of the freshly inflated row, so
				// llcontent holds at most this one grid.
				llcontent.addView(view);
			}
			// Tapping the content area opens BinhLuan with the whole post under "baidang"; image
			// tiles carry their own click listeners and take their taps first.
			llcontent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, BinhLuan.class);
					intent.putExtra("baidang", item);
					intent.putExtra("iduser", iduser);
					mContext.startActivity(intent);
				}
			});

			LinearLayout llcomment = (LinearLayout) v
					.findViewById(R.id.llcomment);
			// The comment area starts the same BinhLuan screen as the content area, with the same
			// extras.
			llcomment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BinhLuan.class);
					intent.putExtra("baidang", item);
					intent.putExtra("iduser", iduser);
					mContext.startActivity(intent);
				}
			});
			LinearLayout lllike = (LinearLayout) v.findViewById(R.id.lllike);
			lllike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// DialogLike gets the row position and this adapter rather than the post, plus
					// the listener field as it stands at tap time, so a listener set after the row
					// was drawn still reaches it.
					DialogLike dialogLike = new DialogLike(mContext, position,
							TimeLineAdapter.this,listerner);
					dialogLike.showLike();
				}
			});

			btn_setting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hands btn_setting and this row's post to showQuickAction, so the picked
					// action is reported for this post.
					showQuickAction(btn_setting,item);

				}
			});

		}
		// For a null item this is whatever convertView was, which may be null.
		return v;
	}

	/**
	 * Returns the listener that DialogLike instances receive; null until
	 * setOnClickServiesListerner is called.
	 */
	public OnClickServiesListerner getListerner() {
		return listerner;
	}

	public void setOnClickServiesListerner(OnClickServiesListerner listerner) {
		this.listerner = listerner;
	}

	/**
	 * Builds a new two-entry menu on each call, with action id 1 labelled "Chỉnh sửa" and id 2
	 * labelled "Xóa bài", and shows it for v. The picked actionId, 1 or 2, is passed with obj to
	 * mClickItemAction; when that listener is null, the pick is dropped.
	 */
	public void showQuickAction(ImageButton v,final objBaiDang obj) {
		final QuickActionUI mQuick = new QuickActionUI(getContext());
		mQuick.setAnimStyle(2);

		ActionItem pencil = new ActionItem(1, "Chỉnh sửa");
		ActionItem trash = new ActionItem(2, "Xóa bài");

		mQuick.addActionItem(pencil);
		mQuick.addActionItem(trash);
		
		mQuick.show(v);
		// The item-click listener is attached after show(), so picks only reach it once this line
		// has run.
		mQuick.setOnActionItemClickListener(new QuickActionUI.OnActionItemClickListener() {
			
			@Override
			public void onItemClick(QuickActionUI source, int pos, int actionId) {
				if(mClickItemAction!=null){
					mClickItemAction.OnClickItemAction(obj,actionId);
				}
			}
		});
	}
}
