/*
 * Describes one image by id, link, owner user id and file name, with setters for every field
 * except id. It is passed as a Parcelable, including inside objBaiDang's image list. The link is
 * stored raw and expanded by getLink on every read, so setLink and parcelling both keep the
 * unexpanded value.
 */
package com.ralrerio.mfriend.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class objImage implements Parcelable {
	private String id;
	private String link;
	private String userId;
	private String imgName;

	public objImage(String id, String link, String userId, String imgName) {
		super();
		this.id = id;
		this.link = link;
		this.userId = userId;
		this.imgName = imgName;
	}

	public String getId() {
		return id;
	}

	public String getimgName() {
		return imgName;
	}

	public String getUserId() {
		return userId;
	}
	
	public void setimgName(String imgName) {
		this.imgName = imgName;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setLink(String link) {
		this.link=link;
	}

	// relative links get the server address prefixed
	public String getLink() {
		// Because the test is contains, a value that already holds the host text is returned
		// untouched. The field itself is never modified, so repeated calls never add the prefix
		// twice. Link must be non-null.
		return link.contains("http://photos.example")?link:"http://photos.example" + link;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public objImage(Parcel source) {
		Log.v("TAG", "ParcelData(Parcel source): time to put back parcel data");
		id = source.readString();
		link = source.readString();
		userId = source.readString();
		imgName = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.link);
		dest.writeString(this.userId);
		dest.writeString(this.imgName);		
	}

	public static final Parcelable.Creator<objImage> CREATOR = new Parcelable.Creator<objImage>() {
		public objImage createFromParcel(Parcel source) {
			return new objImage(source);
		}

		public objImage[] newArray(int size) {
			return new objImage[size];
		}
	};

}
