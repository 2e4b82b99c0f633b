/*
 * Public-field record of an id, a name and two int values, path and pathbig. It is Parcelable so
 * it can move between Android components.
 */
package com.ralrerio.mfriend.object;

import android.os.Parcel;
import android.os.Parcelable;

public class objEmusion implements Parcelable{
	
	public int id;
	public String name;
	public int path;
	public int pathbig;
	public objEmusion(int id,String name,int path,int pathbig) {
		super();
		this.id=id;
		this.name=name;
		this.path=path;
		this.pathbig=pathbig;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(path);
		dest.writeInt(pathbig);
	}
	/**
	 * Must read id, name, path and pathbig in the same order that writeToParcel writes them.
	 */
	public objEmusion(Parcel source) {
		id = source.readInt();
		name= source.readString();
		path = source.readInt();
		pathbig = source.readInt();
	}
	
	/**
	 * The platform calls this to rebuild single objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		 public objEmusion createFromParcel(Parcel in) {
		     return new objEmusion(in);
		 }

		 public objEmusion[] newArray(int size) {
		     return new objEmusion[size];
		 }
		};
	
}
