package com.ralrerio.mfriend.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrerio.mfriend.object.objTaiKhoan;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Uploads one avatar file as multipart POST, reporting progress and the parsed JSON reply through
 * iUploadFile.
 */
public class ConnectPostAvatarNetwork extends AsyncTask<String, Void, obNetwork> {
	private Context mContext;
	private iUploadFile iUpload;
	private obNetwork.Typer mTyper = obNetwork.Typer.NODE;
	private String myUrl = "";
	private long totalSize;

	public ConnectPostAvatarNetwork(Context ctx, String url, iUploadFile iup) {
		mContext = ctx;
		myUrl = url;
		iUpload = iup;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (iUpload != null) iUpload.BeginLoading();
	}

	@Override
	protected obNetwork doInBackground(String... params) {
		obNetwork result = null;
		InputStream is = null;
		// params[0] is the local file path and params[1] the avatar type; both are required.
		String filename = params[0];
		String type=params[1];
		try {
			HttpClient httpclient = new DefaultHttpClient();

			// create a local file object
			File imageFile = new File(filename);
			// create your own custom Multi Part Entity
			CustomMultiPartEntity multipartEntity = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
					new iProgressListener() {

						@Override
						public void transferred(long num) {
							// Progress is a percentage of the full multipart body, e.g. 50000 of
							// 200000 bytes gives 25. It runs on the background thread.
							if (iUpload != null) iUpload.UploadProgess((int) ((num / (float) totalSize) * 100));
						}
					});

			// add the fields that you want to post to the server. This is
			// similar to what you do in an HTML form
			multipartEntity.addPart("act", new StringBody("uploadavatar"));
			// send a text field
			multipartEntity.addPart("type", new StringBody(type));
			
			// send a FileBody
			multipartEntity.addPart("myfile", new FileBody(imageFile));
			//send an ssid
			multipartEntity.addPart("ssid", new StringBody(objTaiKhoan.tkkey));
			

			// The total must be read after all parts are added and before execute, or the
			// percentage is computed against the wrong size.
			totalSize = multipartEntity.getContentLength();

			// set the local file entity as the entity for your HTTP POST
			// request
			HttpPost httppost = new HttpPost(myUrl);

			// set your local entity that handles file transfer with progress
			// listener as the entity
			httppost.setEntity(multipartEntity);

			HttpResponse response = httpclient.execute(httppost);
			is = response.getEntity().getContent();
			JSONObject obj = UtilsNetwork.getJSonObject(is);
			// As with the GET task, an unset typer yields a null result that EndLoading receives.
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

		return result;
	}

	@Override
	protected void onPostExecute(obNetwork result) {
		if (iUpload != null) {
			// EndLoading gets null on any failure, so callers must handle it.
			iUpload.EndLoading(result);
		}
	}

	public void setTyper(obNetwork.Typer ty) {
		this.mTyper = ty;
	}

}
