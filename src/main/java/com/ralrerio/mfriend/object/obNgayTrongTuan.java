/*
 * Holds seven int values that cannot change after construction, since the class has getters but no
 * setters, and moves them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor work as a pair: the first writes the seven ints in declaration order, and the second
 * reads them back in that same order. CREATOR lets the platform rebuild single instances and
 * arrays from a Parcel.
 */
package com.ralrerio.mfriend.object;

import android.os.Parcel;
import android.os.Parcelable;

public class obNgayTrongTuan implements Parcelable {
	private int ngaybatdau, ngayketthuc, thangbatdau, thangketthuc, nambatdau,
			namketthuc, tuan;

	public obNgayTrongTuan(int ngaybatdau, int ngayketthuc, int thangbatdau,
			int thangketthuc, int nambatdau, int namketthuc, int tuan) {
		super();
		this.ngaybatdau = ngaybatdau;
		this.ngayketthuc = ngayketthuc;
		this.thangbatdau = thangbatdau;
		this.thangketthuc = thangketthuc;
		this.nambatdau = nambatdau;
		this.namketthuc = namketthuc;
		this.tuan = tuan;
	}

	public int getNgayBatDau() {
		return ngaybatdau;
	}

	public int getNgayKetThuc() {
		return ngayketthuc;
	}

	public int getThangBatDau() {
		return thangbatdau;
	}
	public int getThangKetThuc() {
		return thangketthuc;
	}
	public int getNamBatDau() {
		return nambatdau;
	}
	public int getNamKetThuc() {
		return namketthuc;
	}
	public int getTuan() {
		return tuan;
	}
	/**
	 * Reads by position, so this order must match writeToParcel exactly; swapping two reads
	 * silently swaps those two fields.
	 */
	public obNgayTrongTuan(Parcel source) {
		ngaybatdau=source.readInt();
		ngayketthuc=source.readInt();
		thangbatdau=source.readInt();
		thangketthuc=source.readInt();
		nambatdau=source.readInt();
		namketthuc=source.readInt();
		tuan=source.readInt();
	}
	
	public static final Parcelable.Creator<obNgayTrongTuan> CREATOR = new Parcelable.Creator<obNgayTrongTuan>() {
		@Override
		public obNgayTrongTuan createFromParcel(Parcel source) {
			return new obNgayTrongTuan(source);
		}

		@Override
		public obNgayTrongTuan[] newArray(int size) {
			return new obNgayTrongTuan[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the format that the Parcel constructor reads back.
		dest.writeInt(ngaybatdau);
		dest.writeInt(ngayketthuc);
		dest.writeInt(thangbatdau);
		dest.writeInt(thangketthuc);
		dest.writeInt(nambatdau);
		dest.writeInt(namketthuc);
		dest.writeInt(tuan);
	}

}
