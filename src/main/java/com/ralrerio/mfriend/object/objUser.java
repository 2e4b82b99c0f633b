/*
 * Profile of one user, passed between Android components as a Parcelable. There are two
 * constructors: the shorter one sets the private profile fields and leaves the four public id
 * fields null, while the longer one fills those as well. After construction, only avatar, cover
 * avatar, message status and isfriend can change through setters. writeToParcel and the Parcel
 * constructor agree on one order, two ints followed by fifteen Strings, so a new field has to be
 * added at the same position on both sides.
 */
package com.ralrerio.mfriend.object;

import android.os.Parcel;
import android.os.Parcelable;

public class objUser implements Parcelable {
	private int status,isfriend;
	private String id, avatar, city, namsinh, fullname, maritalstatus, username,
			job, coveravatar, messagestatus,hotby;
	
	/**
	 * Public and settable directly; null when the thirteen-argument constructor is used.
	 */
	public String avatarId;
	public String avatarAlbumId;
	public String coveravatarId;
	public String coveravatarAlbumId;

	public objUser(String id, String avatar, String city, String namsinh,
			String fullname, String job, String maritalstatus, int status,
			String username, String coveravatar, String messagestatus,int isfriend,String hotby) {
		super();
		this.id = id;
		this.status=status;
		this.avatar = avatar;
		this.city = city;
		this.namsinh = namsinh;
		this.fullname = fullname;
		this.job = job;
		this.maritalstatus = maritalstatus;
		this.username = username;
		this.coveravatar = coveravatar;
		this.messagestatus = messagestatus;
		this.isfriend=isfriend;
		this.hotby=hotby;
	}
	
	/**
	 * The last four arguments come in the order avatarAlbumId, avatarId, coveravatarAlbumId,
	 * coveravatarId, so avatarId is the second of the four, not the first.
	 */
	public objUser(String id, String avatar, String city, String namsinh,
			String fullname, String job, String maritalstatus, int status,
			String username, String coveravatar, String messagestatus,int isfriend,String hotby,
			String avatarAlbumId, String avatarId,String coveravatarAlbumId,String coveravatarId) {
		super();
		this.id = id;
		this.status=status;
		this.avatar = avatar;
		this.city = city;
		this.namsinh = namsinh;
		this.fullname = fullname;
		this.job = job;
		this.maritalstatus = maritalstatus;
		this.username = username;
		this.coveravatar = coveravatar;
		this.messagestatus = messagestatus;
		this.isfriend=isfriend;
		this.hotby=hotby;
		this.avatarAlbumId=avatarAlbumId;
		this.avatarId=avatarId;
		this.coveravatarAlbumId=coveravatarAlbumId;
		this.coveravatarId=coveravatarId;
	}

	public String getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}


	/**
	 * isfriend is an int kept exactly as passed; setisFriend lets callers change it without
	 * rebuilding the object.
	 */
	public int getisFriend() {
		return isfriend;
	}
	
	public void setisFriend(int isfriend) {
		this.isfriend=isfriend;
	}

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getCity() {
		return city;
	}

	public String getNamSinh() {
		return namsinh;
	}

	public String getFullName() {
		return fullname;
	}
	public String getHotby() {
		return hotby;
	}
	public String getJob() {
		return job;
	}

	public String getHonNhan() {
		return maritalstatus;
	}

	public String getUserName() {
		return username;
	}

	public String getCoverAvatar() {
		return coveravatar;
	}
	
	public void setCoverAvatar(String coveravatar) {
		this.coveravatar=coveravatar;
	}

	public String getMessagestatus() {
		return messagestatus;
	}

	public void setMessagestatus(String messagestatus) {
		this.messagestatus=messagestatus;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads status and isfriend first, then the Strings from id through coveravatarId, matching
	 * writeToParcel position by position. A mismatch shifts every later value into the wrong
	 * field.
	 */
	public objUser(Parcel source) {
		status = source.readInt();
		isfriend=source.readInt();
		id = source.readString();
		avatar = source.readString();
		city = source.readString();
		namsinh = source.readString();
		fullname = source.readString();
		job = source.readString();
		maritalstatus = source.readString();
		username = source.readString();
		coveravatar = source.readString();
		messagestatus = source.readString();
		hotby = source.readString();
		avatarAlbumId=source.readString();
		avatarId=source.readString();
		coveravatarAlbumId=source.readString();
		coveravatarId=source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeInt(isfriend);
		dest.writeString(id);
		dest.writeString(avatar);
		dest.writeString(city);
		dest.writeString(namsinh);
		dest.writeString(fullname);
		dest.writeString(job);
		dest.writeString(maritalstatus);
		dest.writeString(username);
		dest.writeString(coveravatar);
		dest.writeString(messagestatus);
		dest.writeString(hotby);
		// The four public ids are written even when they are null, and readString returns null for
		// them on the other side.
		dest.writeString(avatarAlbumId);
		dest.writeString(avatarId);
		dest.writeString(coveravatarAlbumId);
		dest.writeString(coveravatarId);
	}

	/**
	 * The platform uses this to rebuild a user, or an array of users, from a Parcel.
	 */
	public static final Parcelable.Creator<objUser> CREATOR = new Parcelable.Creator<objUser>() {
		public objUser createFromParcel(Parcel source) {
			return new objUser(source);
		}

		public objUser[] newArray(int size) {
			return new objUser[size];
		}
	};
}
