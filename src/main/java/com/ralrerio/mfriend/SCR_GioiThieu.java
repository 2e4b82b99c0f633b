/*
 * Shows one of three web pages in a WebView, chosen by the "id" extra (1, 2 or 3), with the
 * "title" extra as the header. WebClientLoader shows the progress bar while a page loads and hides
 * it when loading finishes. The back button closes the screen with a slide animation.
 */
package com.ralrerio.mfriend;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.ralrerio.mfriend.ui.TypefaceTextView;

public class SCR_GioiThieu extends BaseActivity {
	private TypefaceTextView tvTitle;
	private ImageButton btn_back;
	private WebView mWebview;
	private ProgressBar mpro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.src_gioithieu);
		
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tvTitle  = (TypefaceTextView) findViewById(R.id.tvTieuDe);
		
		mWebview = (WebView) findViewById(R.id.gioithieu_icon);
		mpro     = (ProgressBar) findViewById(R.id.gioithieu_progress);
		
		// JavaScript is enabled, scrollbars are hidden, the background is transparent and the
		// default font size is 13 so the page blends into the screen's layout.
		WebSettings setting = mWebview.getSettings();
		setting.setJavaScriptEnabled(true);
		mWebview.setVerticalScrollBarEnabled(false);
		mWebview.setHorizontalScrollBarEnabled(false);
		mWebview.getSettings();
		
		mWebview.setBackgroundColor(Color.TRANSPARENT);
		mWebview.setWebViewClient(new WebClientLoader());
		setting.setDefaultFontSize(13);
		// Starts hidden; WebClientLoader reveals it in onPageStarted.
		mpro.setVisibility(View.GONE);
		
		btn_back.setOnClickListener(this);
		
		// With no extras, or an id other than 1-3, nothing is loaded and the WebView stays blank.
		Bundle b= getIntent().getExtras();
		if (b != null)
		{
			 String title= b.getString("title");
			 int id  = b.getInt("id");
			 tvTitle.setText(""+title);
			 
			 switch (id) {
			case 1:
				mWebview.loadUrl("http://app-site.example/app/gioithieu.php");
				break;

			case 2:
				mWebview.loadUrl("http://app-site.example/app/dieukhoan.php");
				break;
				
			case 3:
				mWebview.loadUrl("http://app-site.example/app/huongdandk.php");
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btn_back)
		{
			SCR_GioiThieu.this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}
	
	public class WebClientLoader extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mpro.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mpro.setVisibility(View.GONE);
		}
	}


}
