/*
 * Carries one post: its id, counters, styled text content, a long time value, the author's avatar
 * and username, and a list of objImage. It is passed between Android components as a Parcelable.
 * The comment count, like count, isliked value and avatar have setters, so a post held in memory
 * can be updated in place. writeToParcel and the Parcel constructor must keep the same field
 * order, and the image list depends on objImage being Parcelable itself.
 */
package com.ralrerio.mfriend.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import java.util.ArrayList;

public class objBaiDang implements Parcelable {
	private String id,avatar,username;
	private int commentcount, isliked,likecount;
	private Spannable content;
	private long timespan;
	/**
	 * Holds the caller's list itself, not a copy; getListImg hands out that same list, so edits
	 * made through either reference show up in both.
	 */
	private ArrayList<objImage> linkimg;

	public objBaiDang(String id, int commentcount, Spannable content,
			long timespan, int isliked,int likecount,String avatar, String username,ArrayList<objImage> linkimg) {
		super();
		this.id = id;
		this.commentcount = commentcount;
		this.content = content;
		this.timespan = timespan;
		this.isliked = isliked;
		this.likecount = likecount;
		this.avatar = avatar;
		this.username = username;
		this.linkimg=linkimg;
		
	}

	public int getCommentCount() {
		return this.commentcount;
	}
	public void setCommentCount(int commentcount) {
		this.commentcount=commentcount;
	}
	
	public void setLikeCount(int likecount) {
		this.likecount = likecount;
	}
	public int getLikeCount() {
		return this.likecount;
	}
	public int getIsLike() {
		return this.isliked;
	}
	public void setIsLike(int islike) {
		this.isliked=islike;
	}
	public long getTimePost() {
		return timespan;
	}
	public String getId() {
		return id;
	}

	public Spannable getContent() {
		return content;
	}

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar=avatar;
	}
	public String getUserName() {
		return this.username;
	}
	public ArrayList<objImage> getListImg(){
		return this.linkimg;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeInt(this.commentcount);
		// Content goes through the generic writeValue path, and the Parcel constructor reads it
		// back with readValue and casts the result to Spannable.
		dest.writeValue(this.content);
		dest.writeLong(this.timespan);
		dest.writeInt(this.isliked);
		dest.writeInt(this.likecount);
		dest.writeString(this.avatar);
		dest.writeString(this.username);
		// writeList writes each objImage through its own writeToParcel; the read side passes
		// objImage's class loader so that its CREATOR can be found.
		dest.writeList(this.linkimg);
	}

	public objBaiDang(Parcel source) {
		linkimg=new ArrayList<objImage>();
		this.id=source.readString();
		this.commentcount=source.readInt();
		this.content=(Spannable)source.readValue(Spannable.class.getClassLoader());
		this.timespan=source.readLong();
		this.isliked=source.readInt();
		this.likecount=source.readInt();
		this.avatar=source.readString();
		this.username=source.readString();
		this.linkimg=source.readArrayList(objImage.class.getClassLoader());
	}

	public static final Parcelable.Creator<objBaiDang> CREATOR = new Parcelable.Creator<objBaiDang>() {
		@Override
		public objBaiDang createFromParcel(Parcel source) {
			return new objBaiDang(source);
		}

		@Override
		public objBaiDang[] newArray(int size) {
			return new objBaiDang[size];
		}
	};
}
