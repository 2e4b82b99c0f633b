/*
 * Contact entry made of five Strings that can be passed between Android components as a Parcelable
 * and sorted through objDanhBaInterface. getItemForIndex supplies fullname as the sort key.
 * objDanhBaComparator compares that key with String.compareTo and puts a null name before any
 * other.
 */
package com.ralrerio.mfriend.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class objDanhBa implements objDanhBaInterface, Parcelable {

	private String id, avatar, fullname, messagestatus, username;

	public objDanhBa(String _id, String avatar, String fullname,
			String messagestatus, String username) {
		super();
		this.id = _id;
		this.avatar = avatar;
		this.fullname = fullname;
		this.messagestatus = messagestatus;
		this.username = username;
	}

	public String getId() {
		return id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getFullName() {
		return fullname;
	}

	public String getMessages() {
		return messagestatus;
	}

	public String getUserName() {
		return username;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the Strings by position, in the same order that writeToParcel writes them; changing
	 * one side without the other mixes up the fields.
	 */
	public objDanhBa(Parcel source) {
		Log.v("TAG", "ParcelData(Parcel source): time to put back parcel data");
		id = source.readString();
		avatar = source.readString();
		fullname = source.readString();
		messagestatus = source.readString();
		username = source.readString();

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(avatar);
		dest.writeString(fullname);
		dest.writeString(messagestatus);
		dest.writeString(username);
	}

	public static final Parcelable.Creator<objDanhBa> CREATOR = new Parcelable.Creator<objDanhBa>() {
		public objDanhBa createFromParcel(Parcel source) {
			return new objDanhBa(source);
		}

		public objDanhBa[] newArray(int size) {
			return new objDanhBa[size];
		}
	};

	@Override
	public String getItemForIndex() {
		return this.fullname;
	}
}
