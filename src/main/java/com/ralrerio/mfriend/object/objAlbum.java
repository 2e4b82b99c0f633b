/*
 * Describes an album by id, link, title and image count, and passes it between Android components
 * as a Parcelable. The link is stored as given and is expanded only when read through getLink, so
 * parcelling carries the raw value.
 */
package com.ralrerio.mfriend.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class objAlbum implements Parcelable{

	private String id;
	private String link;
	private String title;
	private int imgcount;

	public objAlbum(String id, String link,
			String title, int imgcount) {
		super();
		this.id = id;
		this.link = link;
		this.title = title;
		this.imgcount = imgcount;
		
	}

	public String getId() {
		return id;
	}
	
	// relative links get the server address prefixed
	public String getLink() {
		// The test is contains, not a prefix check, so a link that holds the host text anywhere is
		// returned unchanged; otherwise "/a/1.jpg" becomes the host prefix followed by "/a/1.jpg".
		// Expects link to be non-null.
		return link.contains("http://photos.example")?link:"http://photos.example" + link;
		
	}
	public String getTitle() {
		return title;
	}
	
	public int getImgCount()
	{
		return imgcount;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	public objAlbum(Parcel source) {
		 Log.v("TAG", "ParcelData(Parcel source): time to put back parcel data");
		 id = source.readString();
		 link = source.readString();
		 title = source.readString();
		 imgcount = source.readInt();
		 
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(link);
		dest.writeString(title);
		dest.writeInt(imgcount);

		
	}
	
	public static final Parcelable.Creator<objAlbum> CREATOR = new Parcelable.Creator<objAlbum>() {
	 public objAlbum createFromParcel(Parcel source) {
	  return new objAlbum(source);
	 }

	 public objAlbum[] newArray(int size) {
	  return new objAlbum[size];
	 }
	};


}
