/*
 * Copies the signed-in account's static fields on objTaiKhoan to and from one private preferences
 * file, with each value under its field's name. LoadData fills the fields it handles from that
 * file and uses defaults for missing keys, while SaveData writes the same fields back through one
 * editor. Both methods spell out the same key strings, so renaming a key in one method but not the
 * other loses that value on the next load.
 */
package com.ralrerio.mfriend.object;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and restores the objTaiKhoan statics in private preferences.
 */
public class Store {
	private SharedPreferences pref;

	public Store(Context context) {
		// The file name is fixed, so every Store instance reads and writes the same saved account.
		pref = context.getSharedPreferences("mfriend_taikhoan", Context.MODE_PRIVATE);
	}

	public void LoadData() {
		objTaiKhoan._id = pref.getString("_id", "");
		objTaiKhoan.avatar = pref.getString("avatar", "");
		objTaiKhoan.city = pref.getString("city", "");
		objTaiKhoan.phone = pref.getString("phone", "");
		objTaiKhoan.coveravatar = pref.getString("coveravatar", "");
		objTaiKhoan.dob = pref.getString("dob", "");
		objTaiKhoan.fullname = pref.getString("fullname", "");
		objTaiKhoan.job = pref.getString("job", "");
		objTaiKhoan.maritalstatus = pref.getString("maritalstatus", "");
		objTaiKhoan.messagestatus = pref.getString("messagestatus", "");
		objTaiKhoan.tkkey = pref.getString("tkkey", "");
		objTaiKhoan.username = pref.getString("username", "");
		objTaiKhoan.password = pref.getString("password", "");
		objTaiKhoan.gioithieu = pref.getString("gioithieu", "");
		objTaiKhoan.sothich = pref.getString("sothich", "");
		objTaiKhoan.diachi = pref.getString("diachi", "");
		objTaiKhoan.ssid = pref.getString("ssid", "");
		// Missing keys give empty strings, accstatus 0, gioitinh 2 and false for both flags, which
		// is what a first run with no saved data gets.
		objTaiKhoan.accstatus = pref.getInt("accstatus", 0);
		objTaiKhoan.gioitinh = pref.getInt("gioitinh", 2);
		objTaiKhoan.isdangnhap = pref.getBoolean("isdangnhap", false);
		objTaiKhoan.isdichvu = pref.getBoolean("isdichvu", false);
	}

	public void SaveData() {
		// commit writes synchronously on the calling thread and its boolean result is ignored. A
		// null string field is stored as a removal of that key, so LoadData later turns it into an
		// empty string.
		pref.edit()
				.putString("_id", objTaiKhoan._id)
				.putString("avatar", objTaiKhoan.avatar)
				.putString("city", objTaiKhoan.city)
				.putString("phone", objTaiKhoan.phone)
				.putString("coveravatar", objTaiKhoan.coveravatar)
				.putString("dob", objTaiKhoan.dob)
				.putString("fullname", objTaiKhoan.fullname)
				.putString("job", objTaiKhoan.job)
				.putString("maritalstatus", objTaiKhoan.maritalstatus)
				.putString("messagestatus", objTaiKhoan.messagestatus)
				.putString("tkkey", objTaiKhoan.tkkey)
				.putString("username", objTaiKhoan.username)
				.putString("password", objTaiKhoan.password)
				.putString("gioithieu", objTaiKhoan.gioithieu)
				.putString("sothich", objTaiKhoan.sothich)
				.putString("diachi", objTaiKhoan.diachi)
				.putString("ssid", objTaiKhoan.ssid)
				.putInt("accstatus", objTaiKhoan.accstatus)
				.putInt("gioitinh", objTaiKhoan.gioitinh)
				.putBoolean("isdangnhap", objTaiKhoan.isdangnhap)
				.putBoolean("isdichvu", objTaiKhoan.isdichvu)
				.commit();
	}
}
