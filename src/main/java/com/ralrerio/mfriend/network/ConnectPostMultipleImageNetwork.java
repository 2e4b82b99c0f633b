package com.ralrerio.mfriend.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Uploads a list of image paths one after another into one album, showing a progress dialog;
 * mContext must be an Activity.
 */
public class ConnectPostMultipleImageNetwork extends AsyncTask<Void, Void, List<objImage>> {
	private Context mContext;
	private iUploadMultipleFile iUpload;
	private String idalbum = "0";
	private String myUrl = "";
	private ArrayList<String> linkImage;
	private List<objImage> listImage;

	private long totalSize;

	ProgressDialog progressDialog;

	public ConnectPostMultipleImageNetwork(Context ctx, String url, iUploadMultipleFile iup, ArrayList<String> images,
			String id) {
		mContext = ctx;
		myUrl = url;
		iUpload = iup;
		linkImage = images;
		idalbum = id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("Upload Image...");
		// The dialog max is 100 because the bar shows the percent of the current file, not of the
		// whole batch.
		progressDialog.setMessage("Upload " + linkImage.size() + " image...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	@Override
	protected List<objImage> doInBackground(Void... params) {
		listImage = new ArrayList<objImage>();
		for (int i = 0; i < linkImage.size(); i++) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.setMessage("Loading " + (listImage.size() + 1) + "/" + linkImage.size());
				}
			});
			// Files are uploaded strictly in order, and each call resets totalSize and the bar for
			// that file.
			objImage objI = upload_Image(linkImage.get(i));
			// upload_Image returns null for a failed upload, which is left out of the list.
			if (objI != null) listImage.add(objI);
		}
		return listImage;
	}

	private objImage upload_Image(String filename) {
		// null is returned when any step below throws.
		objImage result = null;
		InputStream is = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			// create a local file object
			File imageFile = new File(filename);
			// create your own custom Multi Part Entity
			CustomMultiPartEntity multipartEntity = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
					new iProgressListener() {

						@Override
						public void transferred(long num) {
							// Called from the background thread; percent of this file's body, e.g.
							// 30000 of 120000 bytes gives 25.
							progressDialog.setProgress((int) ((num / (float) totalSize) * 100));
						}
					});

			// add the fields that you want to post to the server. This is
			// similar to what you do in an HTML form
			multipartEntity.addPart("act", new StringBody("uploadmedia"));
			// send a FileBody
			multipartEntity.addPart("myfile", new FileBody(imageFile));
			//send an ssid
			multipartEntity.addPart("ssid", new StringBody(objTaiKhoan.tkkey));
			multipartEntity.addPart("album_id", new StringBody(idalbum));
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
			String id = "";
			String name = "";
			String link = "";
			// Missing keys leave the matching field as an empty string instead of failing.
			if (obj.has("id")) id = obj.getString("id");
			if (obj.has("img_name")) name = obj.getString("img_name");
			if (obj.has("img")) link = obj.getString("img");
			// The uploader id is taken from the signed-in account, not from the reply.
			result = new objImage(id, link, objTaiKhoan._id, name);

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
	protected void onPostExecute(List<objImage> listImage) {
		// The listener is notified before the dialog closes; iUpload must not be null.
		iUpload.EndLoading(listImage);
		progressDialog.dismiss();
	}
}
