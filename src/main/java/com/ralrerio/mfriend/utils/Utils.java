/*
 * Loose helpers: decoding a drawable, paging an emoticon list into fixed-size groups, narrowing a
 * contact list as search text changes, and reporting the connected network type as NODE, WIFI or
 * N3G. The methods share no state with each other.
 */
package com.ralrerio.mfriend.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.ralrerio.mfriend.object.objDanhBa;
import com.ralrerio.mfriend.object.objDanhBaInterface;
import com.ralrerio.mfriend.object.objEmusion;

import java.util.ArrayList;

public class Utils {

	public static final int NODE = 0;
	public static final int WIFI = 1;
	public static final int N3G = 2;
	
	public static boolean isNewVersion = false;
	
	public static String linkApp = "market://details?id=com.ralrerio.mfriend";
	
	public static DisplayMetrics metrics;

	public static Bitmap viewBitmap(Context mContext, int resId) {
		return BitmapFactory.decodeResource(mContext.getResources(),
				resId);
	}
	
	/**
	 * numberPager must be positive, since zero makes the modulo throw ArithmeticException. Full
	 * pages come first and a shorter last page holds the remainder: 10 items at 4 per page give
	 * sizes 4, 4, 2, while 8 items give 4, 4 with no empty page, and an empty list gives no pages.
	 */
	public static ArrayList<ArrayList<objEmusion>> getPagerEmusion(ArrayList<objEmusion> arrr , int numberPager)
	{
		ArrayList<ArrayList<objEmusion>> mArr = new ArrayList<ArrayList<objEmusion>>();
		
		int leng = arrr.size();
		
		if(leng % numberPager == 0)
		{
			int page = leng/numberPager;
			for(int i = 0; i< page ; i++)
			{
				ArrayList<objEmusion> item = new ArrayList<objEmusion>();
				for(int j = 0; j< numberPager ; j++)
				{
					int id = numberPager*i + j;
					
					item.add(arrr.get(id));
				}
				mArr.add(item);
			}
			return mArr;
		}
		else
		{
			int page = leng/numberPager;
			for(int i = 0; i< page ; i++)
			{
				ArrayList<objEmusion> item = new ArrayList<objEmusion>();
				for(int j = 0; j< numberPager ; j++)
				{
					int id = numberPager*i + j;
					
					item.add(arrr.get(id));
				}
				mArr.add(item);
			}
			
			ArrayList<objEmusion> item = new ArrayList<objEmusion>();
			for(int i = page*numberPager ; i < leng ;i ++)
			{
				item.add(arrr.get(i));
			}
			mArr.add(item);
			
			return mArr;
		}
	}
	
	/**
	 * Searches only entries, and each entry is cast to objDanhBa. Returns null when the text
	 * shrank, which differs from an empty list, meaning nothing matched. Matching is by
	 * containment, so "ab" matches both "Xab" and "ABc".
	 */
	public static ArrayList<objDanhBaInterface> searchRoomWithTyperPlay(ArrayList<objDanhBaInterface> entries, String oldVal, String newVal) {

		ArrayList<objDanhBaInterface> subentries;
		if (oldVal != null && newVal.length() < oldVal.length()) { // text got shorter: reset entries
			subentries = null;
		} 
		else {
			subentries = new ArrayList<objDanhBaInterface>();
			final int lengtextNew = newVal.length();

			int count = oldVal.length();
			String currentPrefix = newVal;

			// Since the shrink case returned above, a length difference here always means the new
			// text is longer.
			if (count != lengtextNew) {
				// Filters once by the whole new text, so each entry is added at most once. Matching
				// is case-insensitive and checks both full name and user name.
				if (count < lengtextNew) {
					for (objDanhBaInterface entry : entries) {
						objDanhBa contact = (objDanhBa) entry;
						String entryText = contact.getFullName();
						
						String  entryUserName = contact.getUserName();
						if (entryText.toUpperCase().indexOf(currentPrefix.toUpperCase()) >= 0 || entryUserName.toUpperCase().indexOf(currentPrefix.toUpperCase()) >= 0) {
							subentries.add(entry);
						}
					}
					count++;
					currentPrefix = newVal.substring(0, count);
				}
			} else {
				for (objDanhBaInterface entry : entries) {
					objDanhBa contact = (objDanhBa) entry;
					String entryText = contact.getFullName();
					String entryUserName = contact.getUserName();
					if (entryText.toUpperCase().indexOf(currentPrefix.toUpperCase()) >= 0 || entryUserName.toUpperCase().indexOf(currentPrefix.toUpperCase()) >= 0) {
						subentries.add(entry);	
					}
				}

			}
		}

		return subentries;
	
	}
	
	/**
	 * Mobile is checked first, so when both Wi-Fi and mobile are connected or connecting the
	 * result is N3G. With neither, a long Toast is shown and NODE is returned, so this must run on
	 * a thread with a Looper, such as the UI thread.
	 */
	public static int isWifior3G(final Activity activity) {
		int WIFIOR3G = NODE;
		ConnectivityManager connect = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean threeG = mobile != null && mobile.isConnectedOrConnecting();
		boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		System.out.println(threeG + " net " + wifi);
		if (!threeG && !wifi) {
			Toast.makeText(activity, "Vui lòng bật Wifi hoặc 3G", Toast.LENGTH_LONG).show();
		} else if (threeG) {
			WIFIOR3G = N3G;
		} else if (wifi) {
			WIFIOR3G = WIFI;
		}
		return WIFIOR3G;
	}
}
