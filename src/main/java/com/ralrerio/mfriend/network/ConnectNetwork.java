/*
 * Runs one HTTP GET on an AsyncTask background thread and turns the JSON reply into an obNetwork
 * for the caller. Callers set the callback, the Typer and the URL mode before execute().
 * doInBackground reads these fields to build the address and tag the result, and onPostExecute
 * routes it to onResultData or onErrorData on the UI thread. With the Typer left at NODE the reply
 * is parsed but dropped, so the callback sees an error.
 */
package com.ralrerio.mfriend.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.utils.Constanst;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ConnectNetwork extends AsyncTask<String, Void, obNetwork> {
    private Context mContext;
    private INetworkCallback iNetWorkCallback;
    private obNetwork.Typer mTyper = obNetwork.Typer.NODE;
    private obNetwork.myURL mURL = obNetwork.myURL.URLDATA;

    public ConnectNetwork(Context ctx) {
        mContext = ctx;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected obNetwork doInBackground(String... params) {
        String myUrl = "";
        obNetwork result = null;
        InputStream is = null;
        try {
            // params[0] is appended to a base URL for URLPOST or for URLDATA, which is the
            // default; any other mode uses it as the full address.
            if (mURL == obNetwork.myURL.URLPOST) myUrl = Constanst.URLDataPost + params[0];
            else if (mURL == obNetwork.myURL.URLDATA) myUrl = Constanst.URLData + params[0];
            else myUrl = params[0];
            URL url = new URL(myUrl);
            Log.d("TAG", "url: " + myUrl);
            Log.d("TAG", "params: " + params[0]);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read each give up after 15 seconds; the timeout exception lands in the
            // catch and the result stays null.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Starts the query
            conn.connect();
            int response = conn.getResponseCode();
            Log.e("TAG", "The response is: " + response);
            is = conn.getInputStream();
            JSONObject obj = UtilsNetwork.getJSonObject(is);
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
        // A null here covers every failure: a bad URL, a network or parse error, or a Typer still
        // set to NODE.
        return result;
    }

    @Override
    protected void onPostExecute(obNetwork result) {
        // Without a callback the result is discarded; on error the Typer is passed so the caller
        // knows which request failed.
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

    public void setmyURL(obNetwork.myURL url) {
        this.mURL = url;
    }
}
