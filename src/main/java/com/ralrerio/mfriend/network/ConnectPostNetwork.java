/*
 * Sends one URL-encoded form POST to the URL given at construction on an AsyncTask thread and
 * returns the JSON reply wrapped in an obNetwork. Call setOnNetWorkCallBack and setTyper before
 * execute(). onPostExecute then delivers the result, or calls onErrorData with the Typer when the
 * result is null.
 */
package com.ralrerio.mfriend.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrerio.mfriend.network.inf.INetworkCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ConnectPostNetwork extends AsyncTask<List<NameValuePair>, Void, obNetwork> {
	private Context mContext;
	private INetworkCallback iNetWorkCallback;
	private obNetwork.Typer mTyper = obNetwork.Typer.NODE;
	private String myUrl = "";

	public ConnectPostNetwork(Context ctx, String url) {
		mContext = ctx;
		myUrl = url;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected obNetwork doInBackground(List<NameValuePair>... params) {
		obNetwork result = null;
		InputStream is = null;
		// Only the first list passed to execute() is sent; any extra lists are ignored.
		List<NameValuePair> nameValuePairs = params[0];
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(myUrl);
			// Form fields are encoded as UTF-8 rather than the entity's default charset.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			is = response.getEntity().getContent();
			JSONObject obj = UtilsNetwork.getJSonObject(is);
			// A Typer left at NODE discards the parsed reply, so the caller gets onErrorData.
			if (mTyper == obNetwork.Typer.NODE) {
				Log.d("TAG", "Error: Bạn chưa set Typer cho connection nay");
			} else {
				result = new obNetwork();
				result.mJson = obj;
				result.mTyper = mTyper;
				Log.d("TAG", "json: " + obj.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Any exception leaves result null, which is reported as an error after the task finishes.
		return result;
	}

	@Override
	protected void onPostExecute(obNetwork result) {
		if (iNetWorkCallback != null) {
			if (result == null) {
				iNetWorkCallback.onErrorData(mTyper);
			} else {
				iNetWorkCallback.onResultData(result);
			}
		}
	}

	public void setOnNetWorkCallBack(INetworkCallback inetwork) {
		this.iNetWorkCallback = inetwork;
	}

	@SuppressWarnings("static-access")
	public void setTyper(obNetwork.Typer ty) {
		this.mTyper = ty;
	}

}
