package com.ralrerio.mfriend.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrerio.mfriend.inf.OnDismissDialogListener;
import com.ralrerio.mfriend.inf.OnDismissDialogListener.TYPE_DIALOG;

/**
 * Base of the app's dialogs: no title, transparent window, and an OnDismissDialogListener that is
 * told (with NODE) every time the dialog is dismissed.
 */
public class myDialog extends Dialog {
	private OnDismissDialogListener onDismisDialogListener;

	public myDialog(Context context) {
		super(context);
		// requestWindowFeature must run before any content is set, which is why it sits in the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setOnDismisDialogListener(OnDismissDialogListener listener) {
		onDismisDialogListener = listener;
	}

	public OnDismissDialogListener getOnDismisDialogListener() {
		return onDismisDialogListener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after super.dismiss(), so the listener sees the dialog already closed. Every call
		// to this method notifies it, whatever caused the dismiss.
		if (onDismisDialogListener != null)
			onDismisDialogListener.onDismisDialog(TYPE_DIALOG.NODE);
	}

	/**
	 * Shows the package registration page of url in a WebView; back closes it.
	 */
	public void initClick3gWebview(String url, Context ctx) {
		WebView webView = new WebView(ctx);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		show();
		// The full-screen size is set after show() so it applies to the window that is actually
		// shown.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.loadUrl(url);
	}
}
