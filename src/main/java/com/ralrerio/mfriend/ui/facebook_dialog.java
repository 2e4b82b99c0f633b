/*
 * Dialog that signs the user in to Facebook and posts an item (name, caption, description, link,
 * picture) to their feed with a message they type. showChiaSe is the entry point: a valid stored
 * session opens an identity check screen, otherwise authorize runs and FbLoginDialogListener saves
 * the session and calls getFbName. getFbName fetches the profile on a worker thread and hands it
 * to mFbHandler, which stores name and picture URL in SessionStore and opens the share screen. Its
 * send button calls postToFacebook, and the result returns through WallPostListener. Declining the
 * identity check runs fbLogout, and mHandler signs in again after a successful logout.
 */
package com.ralrerio.mfriend.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.facebook.AsyncFacebookRunner;
import com.ralrerio.mfriend.facebook.BaseRequestListener;
import com.ralrerio.mfriend.facebook.DialogError;
import com.ralrerio.mfriend.facebook.Facebook;
import com.ralrerio.mfriend.facebook.FacebookError;
import com.ralrerio.mfriend.facebook.SessionStore;
import com.ralrerio.mfriend.utils.Constanst;

import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("HandlerLeak")
public class facebook_dialog extends Dialog{
	
	private String name;
	private String caption;
	private String description;
	private String link;
	private String pic;
	private String trangthai;
	/**
	 * Written by the getFbName worker thread and read by mFbHandler to build the profile picture
	 * URL; stays empty if the profile request fails early.
	 */
	private String facebookId ="";
	
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID"; 
	private Facebook mFacebook;
	private Context mContext;
	private ProgressDialog mProgress;
	private static final String[] PERMISSIONS =
	      new String[] { "publish_stream", "read_stream", "offline_access" };
	/**
	 * Receives fbLogout's result: what 1 means logout threw, anything else shows a toast and
	 * starts a new sign-in. Built at field setup, so it runs on the looper of the thread that
	 * constructed the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgress.dismiss();
			if(msg.what == 1) {
				Toast.makeText(mContext, "Facebook logout failed", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "Disconnected from Facebook", Toast.LENGTH_SHORT).show();
				
				// Needs mContext to be an Activity, otherwise the cast throws.
				mFacebook.authorize((Activity)mContext, PERMISSIONS, -1, new FbLoginDialogListener());
			}
		}
	};
	
	/**
	 * Receives getFbName's result as what plus the fetched name; only what 0 stores the profile
	 * and opens the share screen, any other value ends with a toast.
	 */
	private Handler mFbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgress.dismiss();
			if(msg.what == 0) {
				String username = (String)msg.obj;
				// An empty name is saved as No Name.
				if(username.equals("")) {
					username = "No Name";
				}
				SessionStore.saveName(username, mContext);
				SessionStore.saveImage("http://graph.facebook.com/"+facebookId+"/picture?type=large", mContext);
				Toast.makeText(mContext, "Connected to Facebook as "+username, Toast.LENGTH_SHORT).show();
				showChiaSeFace(pic,name);
			} else {
				Toast.makeText(mContext, "Connected to Facebook", Toast.LENGTH_SHORT).show();

			}
		}
	};
	
	private void getFbName() {
		mProgress.setMessage("Finalizing ...");
    	mProgress.show();
    	
		// The Graph request blocks, so it runs off the UI thread and reports back only through
		// mFbHandler.
		new Thread() {
            @Override
            public void run() {
            	String name = "";
            	// Stays 1 unless the request, the JSON parsing and both field reads all succeed.
            	int what = 1;
            	try {
            		String me = mFacebook.request("me");
					JSONObject jsonObj = (JSONObject) new JSONTokener(me).nextValue();
	            	name = jsonObj.getString("name");
	            	facebookId = jsonObj.getString("id");
	            	what = 0;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
            	
            	mFbHandler.sendMessage(mFbHandler.obtainMessage(what, name));
            }
        }.start();
	}
	@SuppressLint("HandlerLeak")
	private void fbLogout() {
		mProgress.setMessage("Disconnecting from Facebook");
    	mProgress.show();
    	
		new Thread() {
            @Override
            public void run() {
            	// The stored session is cleared before logout is tried, so it is gone even if
            	// logout throws.
            	SessionStore.clear(mContext);
            	int what = 1;
            	try {
            		mFacebook.logout(mContext);
            		what = 0;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
            	
            	mHandler.sendMessage(mHandler.obtainMessage(what));
            }
        }.start();
	}
	
	private void showThongBaoDaDangNhapFace()
	{
		// The dialog shows one screen at a time; setContentView swaps the layout, and
		// showChiaSeFace reuses the same dialog for the share screen.
		setContentView(R.layout.dialog_daloginfacebook);
		this.show();
		this.setCancelable(true);
		this.getWindow().setLayout(
		LayoutParams.MATCH_PARENT,
		LayoutParams.WRAP_CONTENT);
		
		ImageView imageView = (ImageView) findViewById(R.id.ivuerface);
		Constanst.imageLoader.displayImage(SessionStore.getImg(mContext), imageView);
		TextView tvPopup= (TextView) findViewById(R.id.tvPopup);
		tvPopup.setTypeface(Constanst.fontbold);
		tvPopup.setText(SessionStore.getName(mContext));
		TextView tvThongbaonhaccho = (TextView) findViewById(R.id.tvThongbao);
		tvThongbaonhaccho.setTypeface(Constanst.fontnormal);
		tvThongbaonhaccho.setText("Xin chào, bạn là \""+SessionStore.getName(mContext)+"\" ?");
		Button co = (Button) findViewById(R.id.btnCo);
		co.setTypeface(Constanst.fontnormal);
		co.setText("Phải");
		Button khong = (Button) findViewById(R.id.btnKhong);
		khong.setTypeface(Constanst.fontnormal);
		khong.setText("Không");
		co.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Yes goes straight to the share screen with the item given to the constructor.
				showChiaSeFace(pic, name);
			}
		});
		
		khong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No closes the dialog and logs out; mHandler then starts sign-in again if logout
				// succeeds.
				dismiss();
				fbLogout();

			}
		});
		ImageButton btn_close = (ImageButton) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	public facebook_dialog(Context context,String name,String caption ,String description,String link,String pic) {
		super(context,R.style.DialogSlideAnim);
		mContext = context;
		this.name = name;
		this.caption = caption;
		this.description = description;
		this.link = link;
		this.pic = pic;
		this.trangthai = "";
		
		mFacebook = new Facebook(APP_ID);
		// Loads any saved session into mFacebook, which showChiaSe checks with isSessionValid.
		SessionStore.restore(mFacebook, mContext);
		
		mProgress = new ProgressDialog(mContext);
		getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	private void showChiaSeFace(String img,String ten)
	{
		setContentView(R.layout.dialog_chiaseface);
		this.show();
		// Not cancelable, so the dialog closes only through its send, exit and close buttons.
		this.setCancelable(false);
		this.getWindow().setLayout(
		LayoutParams.MATCH_PARENT,
		LayoutParams.WRAP_CONTENT);
		
		ImageView imageView = (ImageView) findViewById(R.id.ivuerface);
		// The header shows the signed-in user from SessionStore, while img and ten describe the
		// item being shared.
		Constanst.imageLoader.displayImage(SessionStore.getImg(mContext), imageView);		
		TextView tvPopup= (TextView) findViewById(R.id.tvPopup);
		tvPopup.setTypeface(Constanst.fontbold);
		tvPopup.setText(SessionStore.getName(mContext));
		TextView tv = (TextView) findViewById(R.id.tv1);
		tv.setTypeface(Constanst.fontnormal);
		
		TextView tvten = (TextView) findViewById(R.id.tv1tenbaihat);
		tvten.setTypeface(Constanst.fontnormal);
		
		tvten.setText(ten);
		
		ImageView image = (ImageView) findViewById(R.id.ivchiase);
		
		Constanst.imageLoader.displayImage(img, image);
		
		final EditText ed = (EditText) findViewById(R.id.noidung_chiase);
		ed.setTypeface(Constanst.fontnormal);
		
		Button co = (Button) findViewById(R.id.gui_chiase);
		co.setTypeface(Constanst.fontnormal);
		
		Button khong = (Button) findViewById(R.id.thoat_chiase);
		khong.setTypeface(Constanst.fontnormal);
		co.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// The typed text becomes the message field of the post.
				trangthai = ed.getText().toString();
				postToFacebook();
			}
		});
		
		khong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		ImageButton btn_close = (ImageButton) findViewById(R.id.btn_close);
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	
	/**
	 * The request callback may arrive off the main thread, so the progress dialog and toast go
	 * through mRunOnUi, on success as on failure.
	 */
	private final class WallPostListener extends BaseRequestListener {
        public void onComplete(final String response) {
        	 mRunOnUi.post(new Runnable() {
        		    @Override
        		    public void run() {
        		    	mProgress.cancel();
        		    	Toast.makeText(mContext, "Posted to Facebook", Toast.LENGTH_SHORT).show();
        		    }
        	 });
        }

        @Override
        public void onFacebookError(FacebookError e) {
        	 mRunOnUi.post(new Runnable() {
        		    @Override
        		    public void run() {
        		    	mProgress.cancel();
        		    	Toast.makeText(mContext, "Facebook post failed", Toast.LENGTH_SHORT).show();
        		    }
        	 });
        	 super.onFacebookError(e);
        }
    }
	/**
	 * Built at field setup, so its posts run on the thread that constructed the dialog;
	 * WallPostListener uses it for UI work.
	 */
	private Handler mRunOnUi = new Handler();
	
	private void postToFacebook() {
		mProgress.setMessage("Posting ...");
		mProgress.show();
		
    	// A new runner is made for each post; the request runs asynchronously and reports to
    	// WallPostListener.
    	AsyncFacebookRunner mAsyncFbRunner = new AsyncFacebookRunner(mFacebook);
	        
        Bundle params = new Bundle();
		params.putString("picture", pic);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("name", name);
		params.putString("link", link);
		params.putString("message", trangthai);
        
       mAsyncFbRunner.request("me/feed", params, "POST", new WallPostListener());
	}
	
	 /**
	  * With a valid saved session the user first confirms the stored identity; otherwise sign-in
	  * starts and the share screen follows from getFbName.
	  */
	 public void showChiaSe()
		{
			if(mFacebook.isSessionValid()) {
	        	showThongBaoDaDangNhapFace();
	        } else {
	        	mFacebook.authorize((Activity)mContext, PERMISSIONS, -1, new FbLoginDialogListener());
	        }
		}
	/**
	 * Every outcome other than onComplete only shows a failure toast; onComplete saves the new
	 * session before fetching the name.
	 */
	private final class FbLoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
        	SessionStore.save(mFacebook,mContext);
        	getFbName();
        }

        public void onFacebookError(FacebookError error) {
            Toast.makeText(mContext, "Facebook connection failed", Toast.LENGTH_SHORT).show();
        }
        
        public void onError(DialogError error) {
            Toast.makeText(mContext, "Facebook connection failed", Toast.LENGTH_SHORT).show();
        }

        public void onCancel() {
        	Toast.makeText(mContext, "Facebook connection failed", Toast.LENGTH_SHORT).show();
        }
    }
}
