/*
 * Lists the account's service packages in two grids, one for VIP packages and one for ordinary
 * ones, each filled from its own server request. onCreate, onResume and the PACKAGE_CHAGRE reply
 * each start both requests, with this activity as the callback, and onResultData tells the replies
 * apart by their Typer. Each reply clears its list, refills it from the "data" array and then
 * shows or hides that grid and its heading. Tapping a package that is already registered shows a
 * notice; tapping any other opens an SMS composer with that package's command. Both grids'
 * adapters hold the two list fields themselves, so refills only need a notify.
 */
package com.ralrerio.mfriend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralrerio.mfriend.adapter.DichVuAdapter;
import com.ralrerio.mfriend.inf.OnDismissDialogListener;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.object.objPackage;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.ui.myDialog;
import com.ralrerio.mfriend.ui.myGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DichVuUser extends BaseActivity implements INetworkCallback {

	/**
	 * Grid for VIP packages (mGridVip) and grid for ordinary packages (mGridVo); each stays hidden
	 * until a reply brings at least one package for it.
	 */
	private myGridView			mGridVip;
	private myGridView			mGridVo;
	private ProgressBar			pro;

	/**
	 * Created once, on the first reply that has a "data" array, and bound to the list objects
	 * below; later replies only call notifyDataSetChanged.
	 */
	private DichVuAdapter		mAdapterNO;
	private DichVuAdapter		mAdapterVip;
	private ImageButton			btn_back;
	/**
	 * These exact list objects are handed to the adapters, so they are cleared and refilled in
	 * place; assigning new lists would leave the grids showing the old ones.
	 */
	private ArrayList<objPackage>	mPackNoVip;
	private ArrayList<objPackage>	mPackVip;
	private AlertDialog			alertDialog;
	private TypefaceTextView		mTitlePack;
	private TypefaceTextView		mWebview;
	private TypefaceTextView		tv_Vip;
	private TypefaceTextView		tv_noVip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dichvu_user);
		mGridVip = (myGridView) findViewById(R.id.dichvu_Vip);
		mGridVo = (myGridView) findViewById(R.id.dichvu_grid);
		mTitlePack = (TypefaceTextView) findViewById(R.id.package_title);
		mWebview = (TypefaceTextView) findViewById(R.id.package_content);
		tv_Vip = (TypefaceTextView) findViewById(R.id.package_title_vip); 
		tv_noVip = (TypefaceTextView) findViewById(R.id.package_title_vo);
		pro = (ProgressBar) findViewById(R.id.dichvu_progress);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		// The greeting uses the first non-empty of phone, username and fullname; if all three are
		// empty the title keeps its layout text.
		if (objTaiKhoan.phone.length() > 0) {
			setTitle(mTitlePack, objTaiKhoan.phone);
		} else if (objTaiKhoan.username.length() > 0) {
			setTitle(mTitlePack, objTaiKhoan.username);
		} else if (objTaiKhoan.fullname.length() > 0) {
			setTitle(mTitlePack, objTaiKhoan.fullname);
		}
		// Both lists must exist before the requests start, since onResultData adds to them without
		// a null check.
		mPackVip = new ArrayList<objPackage>();
		mPackNoVip = new ArrayList<objPackage>();

		// The two requests run separately and may answer in either order; each reply only touches
		// its own list, grid and heading.
		ConnectNetwork connect = new ConnectNetwork(DichVuUser.this);
		connect.setTyper(Typer.GOI_DICHVU);
		connect.setOnNetWorkCallBack(DichVuUser.this);
		connect.execute("getListPack&ssid=" + objTaiKhoan.tkkey);
		
		ConnectNetwork connectVip = new ConnectNetwork(DichVuUser.this);
		connectVip.setTyper(Typer.GOI_DICHVU_VIP);
		connectVip.setOnNetWorkCallBack(DichVuUser.this);
		connectVip.execute("getListPackVip&ssid=" + objTaiKhoan.tkkey);
		// Hidden by the first reply that carries JSON, or by an error, whichever comes first.
		pro.setVisibility(View.VISIBLE);

		mGridVip.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				objPackage obj = (objPackage) parent.getItemAtPosition(position);
				if (obj != null) {
					// A registered package needs no SMS, so only a notice is shown.
					if (obj.respisted) {
						showDialogTitle();
					} else {
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						// The body is the command code, a space, then the package code;
						// commandcode "A" and code "B" give "A B", sent to the fixed number set on
						// the next line.
						sendIntent.putExtra("sms_body", obj.commandcode + " " + obj.code);
						sendIntent.putExtra("address", "9024");
						sendIntent.setType("vnd.android-dir/mms-sms");
						startActivity(sendIntent);
					}
				}
			}
		});
		// Same behaviour as the VIP grid, for ordinary packages.
		mGridVo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				objPackage obj = (objPackage) parent.getItemAtPosition(position);
				if (obj != null) {
					if (obj.respisted) {
						showDialogTitle();
					} else {
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.putExtra("sms_body", obj.commandcode + " " + obj.code);
						sendIntent.putExtra("address", "9024");
						sendIntent.setType("vnd.android-dir/mms-sms");
						startActivity(sendIntent);
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btn_back) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	@Override
	public void onResultData(obNetwork result) {
		try {
			if (result != null && result.mJson != null) {
				pro.setVisibility(View.GONE);
				if (result.mTyper == Typer.GOI_DICHVU){
					// Clearing first makes the latest reply replace, not extend, the list, since
					// several requests for the same list can be in flight.
					if (mPackNoVip != null) {
						mPackNoVip.clear();
					}
					JSONArray json = result.mJson.optJSONArray("data");
					if(json!=null){
						for (int i = 0; i < json.length(); i++) {
							JSONObject json1 = json.optJSONObject(i);
							// Only "id" is read with getInt, so a missing or non-numeric id throws
							// and drops this and every later package; the other fields fall back
							// to empty strings or false. The last argument is 0 here and 1 in the
							// VIP branch.
							mPackNoVip.add(new objPackage(json1.getInt("id"), json1.optString("commandcode"), json1.optBoolean("respisted"), json1.optString("price"), json1
									.optString("name"), json1.optString("code"), json1.optString("coin"), json1.optString("mssreg"), 0));
						}
						// With an empty array the grid and its heading are hidden, but the adapter
						// is still created or notified below.
						if (mPackNoVip.size() > 0) {
							setTitleNOVip();
							mGridVo.setVisibility(View.VISIBLE);
							tv_noVip.setVisibility(View.VISIBLE);
						}else{
							mGridVo.setVisibility(View.GONE);
							tv_noVip.setVisibility(View.GONE);
						}
						// Called after the loop so a new adapter starts with the full list, or an
						// existing one redraws it.
						initAdapterNO();
					}
					
					// If any package is registered, the greeting is rewritten with the same phone,
					// username, fullname order used in onCreate; the text does not depend on which
					// package matched.
					for (int i = 0; i < mPackNoVip.size(); i++) {
						if (mPackNoVip.get(i).respisted) {
							if (objTaiKhoan.phone.length() > 0) {
								setTitle(mTitlePack, objTaiKhoan.phone);
							} else if (objTaiKhoan.username.length() > 0) {
								setTitle(mTitlePack, objTaiKhoan.username);
							} else if (objTaiKhoan.fullname.length() > 0) {
								setTitle(mTitlePack, objTaiKhoan.fullname);
							}
						}
					}
					// Returns early so the later branches are never checked for this reply.
					return;
				}else if(result.mTyper==Typer.GOI_DICHVU_VIP){
					if (mPackVip != null) {
						mPackVip.clear();
					}
					JSONArray json = result.mJson.optJSONArray("data");
					if(json!=null){
						for (int i = 0; i < json.length(); i++) {
							JSONObject json1 = json.optJSONObject(i);
							// Identical parsing to the ordinary branch, except that the last
							// argument is 1.
							mPackVip.add(new objPackage(json1.getInt("id"), json1.optString("commandcode"), json1.optBoolean("respisted"), json1.optString("price"), json1
									.optString("name"), json1.optString("code"), json1.optString("coin"), json1.optString("mssreg"), 1));
						}
						if (mPackVip.size() > 0) {
							setTitleVip();
							mGridVip.setVisibility(View.VISIBLE);
							tv_Vip.setVisibility(View.VISIBLE);
						}else{
							mGridVip.setVisibility(View.GONE);
							tv_Vip.setVisibility(View.GONE);
						}
						initAdapterVip();
					}for (int i = 0; i < mPackVip.size(); i++) {
						if (mPackVip.get(i).respisted) {
							if (objTaiKhoan.phone.length() > 0) {
								setTitle(mTitlePack, objTaiKhoan.phone);
							} else if (objTaiKhoan.username.length() > 0) {
								setTitle(mTitlePack, objTaiKhoan.username);
							} else if (objTaiKhoan.fullname.length() > 0) {
								setTitle(mTitlePack, objTaiKhoan.fullname);
							}
						}
					}
				}
				else if (result.mTyper == Typer.PACKAGE_CHAGRE) {
					pro.setVisibility(View.GONE);
					// code is read but no branch here depends on it.
					int code = result.mJson.optInt("code");
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
					if (mPackVip != null) {
						mPackVip.clear();
					}
					if (mPackNoVip != null) {
						mPackNoVip.clear();
					}
					// After a charge reply both lists are cleared and requested again, so the
					// grids show the new registration state once the replies arrive.
					ConnectNetwork connect = new ConnectNetwork(DichVuUser.this);
					connect.setTyper(Typer.GOI_DICHVU);
					connect.setOnNetWorkCallBack(DichVuUser.this);
					connect.execute("getListPack&ssid=" + objTaiKhoan.tkkey);
					
					ConnectNetwork connectVip = new ConnectNetwork(DichVuUser.this);
					connectVip.setTyper(Typer.GOI_DICHVU_VIP);
					connectVip.setOnNetWorkCallBack(DichVuUser.this);
					connectVip.execute("getListPackVip&ssid=" + objTaiKhoan.tkkey);
					// The server's "message" is shown as-is; an absent message shows an empty
					// toast.
					Toast.makeText(DichVuUser.this, result.mJson.optString("message"), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	@Override
	public void onErrorData(Typer type) {
		pro.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before refetching keeps a late response from stacking new packages onto the old
		// ones; the grids are told, so they stop showing packages the lists no longer hold.
		if (mPackVip != null) {
			mPackVip.clear();
		}
		if (mPackNoVip != null) {
			mPackNoVip.clear();
		}
		if (mAdapterVip != null) {
			mAdapterVip.notifyDataSetChanged();
		}
		if (mAdapterNO != null) {
			mAdapterNO.notifyDataSetChanged();
		}
		// onResume also runs right after onCreate, so on first start each list is requested twice;
		// the clear in each reply keeps only the last reply's items.
		ConnectNetwork connect = new ConnectNetwork(DichVuUser.this);
		connect.setTyper(Typer.GOI_DICHVU);
		connect.setOnNetWorkCallBack(DichVuUser.this);
		connect.execute("getListPack&ssid=" + objTaiKhoan.tkkey);
		
		ConnectNetwork connectVip = new ConnectNetwork(DichVuUser.this);
		connectVip.setTyper(Typer.GOI_DICHVU_VIP);
		connectVip.setOnNetWorkCallBack(DichVuUser.this);
		connectVip.execute("getListPackVip&ssid=" + objTaiKhoan.tkkey);
	}

	/**
	 * The first call binds a new adapter to mPackVip; later calls only redraw it.
	 */
	private void initAdapterVip() {
		if (mAdapterVip == null) {
			mAdapterVip = new DichVuAdapter(DichVuUser.this, R.layout.item_dichvu, mPackVip);
			mGridVip.setAdapter(mAdapterVip);
		} else {
			mAdapterVip.notifyDataSetChanged();
		}
	}
	/**
	 * Mirrors initAdapterVip for the ordinary list and grid.
	 */
	private void initAdapterNO() {
		if (mAdapterNO == null) {
			mAdapterNO = new DichVuAdapter(DichVuUser.this, R.layout.item_dichvu, mPackNoVip);
			mGridVo.setAdapter(mAdapterNO);
		} else {
			mAdapterNO.notifyDataSetChanged();
		}
	}

	/**
	 * Builds an HTML greeting with the given name inserted unescaped and renders it through
	 * Html.fromHtml into the given view.
	 */
	public void setTitle(TypefaceTextView v, String name) {
		String title = "<html><head></head><body bgcolor=\"transparent\" style=\"background-color:#fffffa;\"><font color=\"#474747\"><b> Xin chào " + name + "</b>"
				+ "<br/> Hãy đăng ký dịch vụ để được tận hưởng những tiện ích tốt nhất cho bạn </html>";
		v.setText(Html.fromHtml(title));
	}
	/**
	 * Fills the VIP heading with fixed HTML text; called only when the VIP list is non-empty.
	 */
	public void setTitleVip() {
		String title = "<html><head></head><body bgcolor=\"transparent\" style=\"background-color:#fffffa;\"><font color=\"#474747\"><b>Gói VIP</b>"
				+ "<br/>Các thuê bao đăng ký gói cước sẽ được sử dụng miễn phí tất cả các chuyên mục/tính năng của dịch vụ, bao gồm: Tìm bạn ngẫu nhiên, tìm bạn qua giới tính, độ tuổi, nơi ở, kết bạn, Chat, chơi Game, tra cứu lịch vạn sự, đổi user, lưu danh sách bạn bè... Bên cạnh đó, thuê bao sẽ được sử dụng <b> miễn phí 100 MO Chat mỗi ngày</b> (Gói thông thường là 30 MO)</br>Hãy đăng ký dịch vụ để được tận hưởng những tiện ích tốt nhất cho bạn: </html>";
		tv_Vip.setText(Html.fromHtml(title));
	}

	/**
	 * Fills the ordinary heading with fixed HTML text; called only when that list is non-empty.
	 */
	public void setTitleNOVip() {
		String title = "<html><head></head><body bgcolor=\"transparent\" style=\"background-color:#fffffa;\"><font color=\"#474747\"><b>Gói mFriend</b>" 
				+ "<br/> Những tính năng chính của gói cước:" 
				+ "<br/>- Trò chuyện mọi lúc mọi nơi ngay cả khi bạn không online" 
				+ "<br/>- Miễn phí hoàn toàn những tin nhắn tìm bạn, kết bạn" 
				+ "<br/>- Chơi game, tra cứu lịch vạn niên, vạn sự, cung hoàng đạo " 
				+ "<br/>Hãy đăng ký dịch vụ để được tận hưởng những tiện ích tốt nhất cho bạn:"
				+ "</html>";
		tv_noVip.setText(Html.fromHtml(title));
	}
	
	/**
	 * Sends a confirmvms request for the package's code with its own callback instead of this
	 * activity's, so the reply never reaches the PACKAGE_CHAGRE branch of onResultData.
	 */
	private void openAlert(final objPackage obj) {
		ConnectNetwork task = new ConnectNetwork(DichVuUser.this);
		task.setTyper(Typer.PACKAGE_CHAGRE);
		task.execute("confirmvms&pk=" + obj.code);
		task.setOnNetWorkCallBack(new INetworkCallback() {
			@Override
			public void onResultData(obNetwork result) {
				pro.setVisibility(View.GONE);
				JSONObject json = result.mJson;
				if (json != null) {
					// A status of 400 opens a dialog with the returned link; any other status only
					// shows the server's message.
					int status = json.optInt("status");
					if (status == 400) {
						String link = json.optString("link");
						myDialog my = new myDialog(DichVuUser.this);
						my.initClick3gWebview(link, DichVuUser.this);
						my.setOnDismisDialogListener(new OnDismissDialogListener() {
							@Override
							public void onDismisDialog(TYPE_DIALOG type) {
								// Only a dismissal of type REGISTER clears both lists, waits two
								// seconds, shows the progress bar and asks for both lists again
								// through this activity's callback.
								if(type==TYPE_DIALOG.REGISTER){
									if (mPackVip != null) {
										mPackVip.clear();
									}
									if (mPackNoVip != null) {
										mPackNoVip.clear();
									}
									try {
										Thread.sleep(2000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									pro.setVisibility(View.VISIBLE);
									ConnectNetwork connect = new ConnectNetwork(DichVuUser.this);
									connect.setTyper(Typer.GOI_DICHVU);
									connect.setOnNetWorkCallBack(DichVuUser.this);
									connect.execute("getListPack&ssid=" + objTaiKhoan.tkkey);
									
									ConnectNetwork connectVip = new ConnectNetwork(DichVuUser.this);
									connectVip.setTyper(Typer.GOI_DICHVU_VIP);
									connectVip.setOnNetWorkCallBack(DichVuUser.this);
									connectVip.execute("getListPackVip&ssid=" + objTaiKhoan.tkkey);
								}
							}
						});
					}else{
						Toast.makeText(DichVuUser.this, "" + json.optString("message"), Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onErrorData(Typer type) {
				pro.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Builds a fresh dialog each time, held in a local variable rather than the alertDialog field,
	 * that cannot be cancelled by back or an outside touch and closes only through its single
	 * button.
	 */
	private void showDialogTitle() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DichVuUser.this);
		alertDialogBuilder.setTitle("Thông báo");
		alertDialogBuilder.setMessage("Bạn đang sử dụng gói cước này nên không cần phải đăng ký!").setCancelable(false).setPositiveButton("Đóng", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
