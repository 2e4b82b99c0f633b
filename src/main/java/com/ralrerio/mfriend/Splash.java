package com.ralrerio.mfriend;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.Store;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.LoadAssestUtils;
import com.ralrerio.mfriend.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Splash extends BaseActivity implements INetworkCallback {

	 private long time = 0L;

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		Utils.isNewVersion = false;
		if (Utils.metrics == null) {
			Display display = getWindowManager().getDefaultDisplay();
			Utils.metrics = new DisplayMetrics();
			display.getMetrics(Utils.metrics);
		}
		
		ConnectNetwork version = new ConnectNetwork(this);
		version.setTyper(obNetwork.Typer.VERSION);
		version.setOnNetWorkCallBack(new INetworkCallback() {
			@Override
			public void onResultData(obNetwork result) {
				try {
					if (result.mJson.optInt("status") == 200) {
						String version = result.mJson.optString("ver");
						PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						String versionApp = pInfo.versionName;
						if (!version.equalsIgnoreCase(versionApp)) {
							Utils.isNewVersion = true;
							Utils.linkApp = result.mJson.optString("url");
						} else {
							Utils.isNewVersion = false;
						}
					}
				} catch (Exception e) {
					Utils.isNewVersion = false;
				}
				
			}
			
			@Override
			public void onErrorData(obNetwork.Typer type) {
				Utils.isNewVersion = false;
				
			}
		});
		version.execute("getVersionApp&app=androind");
		
		runOnUiThread(new Runnable() {
			public void run() {
				Constanst.mArrEmusion =  LoadAssestUtils.ParseEmusionAll(Splash.this);
			}
		});
		
		Store store = new Store(this);
		store.LoadData();
		if (Utils.isWifior3G(this) == Utils.WIFI) {
		 if (objTaiKhoan.isdangnhap && objTaiKhoan.username.length() > 0 && objTaiKhoan.password.length() > 0) {
				time = System.currentTimeMillis();
				objTaiKhoan.isdangnhap = false;
				ConnectNetwork con = new ConnectNetwork(this);
				con.setOnNetWorkCallBack(this);
				con.setTyper(obNetwork.Typer.DANGNHAP);
				con.execute("login&uname="+encodeParam(objTaiKhoan.username)+"&password="+encodeParam(objTaiKhoan.password));
			}else {
			   Thread splashTread = new Thread() {
			    @Override
			    public void run() {
			        try {
			            sleep(2000);
			        } catch (InterruptedException e) {
			            // do nothing
			        } finally {
			            Intent intent = new Intent(Splash.this, TabHome.class);
			            startActivity(intent);
			            overridePendingTransition(android.R.anim.slide_in_left,
			                    android.R.anim.slide_out_right);
			            finish();
			        }
			    }
			};
			splashTread.start();
			}
			
	} else if (Utils.isWifior3G(this) == Utils.N3G) {
			ConnectNetwork con = new ConnectNetwork(this);
			con.setOnNetWorkCallBack(this);
			con.setTyper(obNetwork.Typer.CHECK_IS3G);
			con.execute("is3gmobilephone");
		} else {
			onResultData(null);
		}
		
	}
	
	@Override
	public void onResultData(obNetwork result) {
		if (result != null) {
			if (result.mTyper == obNetwork.Typer.DANGNHAP ||result.mTyper == obNetwork.Typer.CHECK_IS3G) {
				JSONObject json = result.mJson;
				if (json != null) {
					try {
						int status = json.getInt("status");
						Toast.makeText(this, json.optString("mss"), Toast.LENGTH_SHORT).show();
						String data = json.get("data").toString();
						if (status == 200) {
							if (!data.equalsIgnoreCase("null")) {
								objTaiKhoan.tkkey = json.optString("tkkey");
								objTaiKhoan.ssid = json.optString("ssid");
								JSONObject jsondata = json.optJSONObject("data");
								objTaiKhoan._id = jsondata.optString("_id");
								objTaiKhoan.accstatus = jsondata.optInt("status");
								objTaiKhoan.avatar = jsondata.optString("avatar");
								objTaiKhoan.phone = jsondata.optString("phone");
								objTaiKhoan.fullname = jsondata.optString("fullname");
								objTaiKhoan.coveravatar = jsondata.optString("coveravatar");
								objTaiKhoan.city = jsondata.optString("city");
								objTaiKhoan.ssid = jsondata.optString("ssid");
								objTaiKhoan.dob = jsondata.optString("dob");
								objTaiKhoan.job = jsondata.optString("job");
								objTaiKhoan.maritalstatus = jsondata.optString("maritalstatus");
								objTaiKhoan.messagestatus =  jsondata.optString("messagestatus");
								objTaiKhoan.isdangnhap = true;
							}
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} 
		}
		
		Store store = new Store(this);
		store.SaveData();
		
		if ((System.currentTimeMillis() - time) >= 1500) {
			Intent intent = new Intent(this, TabHome.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            finish();
		} else {
			 Thread splashTread = new Thread() {
				    @Override
				    public void run() {
				        try {
				            sleep(2000 - (System.currentTimeMillis() - time));
				        } catch (InterruptedException e) {
				            // do nothing
				        } finally {
				            Intent intent = new Intent(Splash.this, TabHome.class);
				            startActivity(intent);
				            overridePendingTransition(android.R.anim.slide_in_left,
				                    android.R.anim.slide_out_right);
				            finish();
				        }
				    }
				};
				splashTread.start();
		}
	}
	@Override
	public void onErrorData(obNetwork.Typer type) {
		Toast.makeText(this, "Đăng nhập không thành công", Toast.LENGTH_SHORT).show();
		Store store = new Store(this);
		store.SaveData();
		
		if ((System.currentTimeMillis() - time) >= 1500) {
			Intent intent = new Intent(this, TabHome.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            finish();
		} else {
			 Thread splashTread = new Thread() {
				    @Override
				    public void run() {
				        try {
				            sleep(2000 - (System.currentTimeMillis() - time));
				        } catch (InterruptedException e) {
				            // do nothing
				        } finally {
				            Intent intent = new Intent(Splash.this, TabHome.class);
				            startActivity(intent);
				            overridePendingTransition(android.R.anim.slide_in_left,
				                    android.R.anim.slide_out_right);
				            finish();
				        }
				    }
				};
				splashTread.start();
		}
			
	}
}
