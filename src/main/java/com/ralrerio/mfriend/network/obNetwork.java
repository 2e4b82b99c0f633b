package com.ralrerio.mfriend.network;

import org.json.JSONObject;

/**
 * One reply of a network task: the parsed JSON and the kind of request that asked for it.
 */
public class obNetwork {

	/**
	 * The kind of request; NODE means the task was never given one.
	 */
	public static enum Typer {
		/**
		 * Adding a constant in the middle shifts the ordinal of every constant after it.
		 */
		BINHLUAN, CAPNHATTHONGTIN, CHAN, CHAPNHANKETBAN, CHATHOME, CHATLOG,
		CHECK_IS3G, CHIEMTINHHOMNAY, CHIEMTINHNAMMOI, CHIEMTINHTHANGMOI, CHIEMTINHTUANMOI, CHITIETBAIDANG,
		DANGKY, DANGNHAP, DANHBAHOME, DOIMATKHAU_MOI, DSUSERCHAN, GOCHAN,
		GOI_DICHVU, GOI_DICHVU_VIP, HUYYEUCAUKETBAN, KETBAN, KHAMPHANGAYSINH, LIKEIMAGEFULL,
		LIKEIMAGEFULLCOMMENT, LOADALBUM, LOADBAIDANG, LOADCOMMENTIMAGE, LOADIMAGE, LOADIMAGEFULL,
		MA_XACTHUC, NODE, PACKAGE_CHAGRE, POSTAVATAR, POSTBINHLUAN, POSTCHIASECAMXUC,
		POSTIMAGE, POSTLIKE, POSTTRANGTHAI, QUEN_PASS, SEND_CODE, TAOALBUM,
		THONGBAOHOME, THONGTINUSER, TIMKIEMTAG, TONGSOIMAGE, UPDATE_BAIDANG, USERHOME,
		USERNOIBATHOME, VERSION, XOA_BAIDANG
	}

	/**
	 * How ConnectNetwork builds the address: Constanst.URLData or URLDataPost plus params[0], or
	 * params[0] as a whole URL.
	 */
	public static enum myURL {
		URLDATA, URLPOST, ALLURL
	}

	/**
	 * The constructor sets neither field, so both stay null until the task that owns this reply
	 * fills them in.
	 */
	public JSONObject mJson;
	public Typer mTyper;

	public obNetwork() {
	}
}
