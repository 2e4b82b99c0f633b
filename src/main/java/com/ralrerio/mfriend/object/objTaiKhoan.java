/*
 * Holds process-wide account state only in static fields, so every part of the app reads and
 * writes one shared copy and no instances are passed around. Values last until the process ends or
 * some code resets them.
 */
package com.ralrerio.mfriend.object;

public class objTaiKhoan {
	public static String _id = "";
	public static String avatar = "";
	public static String city = "";
	public static String phone = "";
	public static String coveravatar = "";
	public static String dob = "";
	public static String fullname = "";
	public static String job = "";
	public static String maritalstatus = "";
	public static String messagestatus = "";
	public static String tkkey = "";
	public static String username = "";
	public static String password = "";
	public static String gioithieu = "";
	public static String sothich = "";
	public static String diachi = "";
	public static String ssid = "";
	public static int accstatus = 0;
	public static int gioitinh = 2;
	public static boolean isdangnhap = false;
	public static boolean isdichvu = false;

}
