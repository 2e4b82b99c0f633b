/*
 * Dialog that connects a Google API client with the Plus API and sign-in scope, then offers to
 * share a text and link through a Plus share intent. show_chiase starts the connection behind a
 * progress dialog, and onConnected replaces that with the account screen. onConnectionFailed
 * starts the library's resolution flow when one exists. The owner activity must pass its activity
 * result to connect, which reconnects only after a successful resolution.
 */
package com.ralrerio.mfriend.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.utils.Constanst;

public class googleplus_dialog extends Dialog implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private Context mContext;
	private String mota;
	private String link;

	private GoogleApiClient mGoogleApiClient;
	private static final int RC_SIGN_IN = 0;
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;

	private ProgressDialog mProgress;

	public googleplus_dialog(Context context, String mota, String link) {
		super(context, R.style.DialogSlideAnim);
		mContext = context;
		this.mota = mota;
		this.link = link;
		
		mGoogleApiClient = new GoogleApiClient.Builder(mContext)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		mProgress = new ProgressDialog(mContext);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The context must be an Activity; it becomes the owner used to start resolution.
		setOwnerActivity((Activity)context);
	}

	public void show_chiase() {
		mGoogleApiClient.connect();
		mProgress.setMessage("Loading ...");
		mProgress.show();
	}

	/**
	 * Only REQUEST_CODE_RESOLVE_ERR with RESULT_OK triggers a fresh connection; any other result
	 * is ignored and the dialog stays unshown.
	 */
	public void connect(int requestCode, int responseCode) {
		if (requestCode == REQUEST_CODE_RESOLVE_ERR
				&& responseCode == Activity.RESULT_OK) {
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		mProgress.dismiss();
		// Without a resolution the failure ends here, with only the progress dialog dismissed.
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(getOwnerActivity(),
						REQUEST_CODE_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, the client simply tries to connect
				// again.
				mGoogleApiClient.disconnect();
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		mProgress.dismiss();
		// The account name is not read from the client; the screen always shows this fixed string.
		String accountName = "Bạn";

		showTaiKhoan(accountName);
	}
	
	private void showTaiKhoan(final String name)
	{
		// Reuses the Facebook identity layout with its picture hidden; the two buttons become
		// share and switch account.
		setContentView(R.layout.dialog_daloginfacebook);
		this.show();
		this.setCancelable(true);
		this.getWindow().setLayout(
		LayoutParams.MATCH_PARENT,
		LayoutParams.WRAP_CONTENT);
		((ImageView)findViewById(R.id.ivuerface)).setVisibility(View.GONE);
		TextView tvPopup= (TextView) findViewById(R.id.tvPopup);
		tvPopup.setTypeface(Constanst.fontbold);
		tvPopup.setText(name);
		TextView tvThongbaonhaccho = (TextView) findViewById(R.id.tvThongbao);
		tvThongbaonhaccho.setTypeface(Constanst.fontnormal);
		tvThongbaonhaccho.setText("Xin chào bạn \""+name+"\".");
		Button co = (Button) findViewById(R.id.btnCo);
		co.setTypeface(Constanst.fontnormal);
		co.setText("Chia sẻ");
		Button khong = (Button) findViewById(R.id.btnKhong);
		khong.setTypeface(Constanst.fontnormal);
		khong.setText("Tài khoản khác");
		co.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// If the client has lost its connection meanwhile, the button only closes the
				// dialog.
				if (mGoogleApiClient.isConnected()) {
					Intent shareIntent = new PlusShare.Builder((Activity) mContext)
							.setText(mota).setType("text/plain")
							.setContentDeepLinkId("/index.php", "mFriend",
									"Viettel", Uri.parse("http://app.example/"))
							.setContentUrl(Uri.parse(link)).getIntent();
					// Launched from mContext, which the constructor requires to be an Activity.
					mContext.startActivity(shareIntent);
				} 
			}
		});
		
		khong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mGoogleApiClient.isConnected()) {
					// Clears the default account and reconnects, so the user is asked to choose one
					// again; a disconnect here would cut that short.
					mGoogleApiClient.clearDefaultAccountAndReconnect();
					Toast.makeText(mContext, name+" is disconnected.",
							Toast.LENGTH_LONG).show();
					mGoogleApiClient.connect();
				}
				dismiss();
			}
		});
	}

	/**
	 * Suspension is not handled; the dialog waits for the client's next callback.
	 */
	@Override
	public void onConnectionSuspended(int cause) {

	}
}
