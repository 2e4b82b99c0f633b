/*
 * Holds app-wide static state and helpers: endpoint prefixes, shared image-loader options, and
 * display, font and emoticon fields this class never assigns. The helpers turn Unix-second
 * timestamps into relative-time or age text, build two menu lists, rewrite or restyle HTML links,
 * decode a content Uri image at a reduced sample size, and list place names with a name-to-index
 * lookup. timeAgo and getTuoi both go through getLongTime, and decodeSampledBitmapFromResource
 * calls calculateInSampleSize between its two decode passes.
 */
package com.ralrerio.mfriend.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.Menu;
import com.ralrerio.mfriend.object.MenuHeader;
import com.ralrerio.mfriend.object.MenuHeaderUser;
import com.ralrerio.mfriend.object.MenuInterface;
import com.ralrerio.mfriend.object.objEmusion;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.URLSpanNoUnderline;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Constanst {

	public static String URLData = "https://app-server.example/incoming.php?act=";
	public static String URLDataPost = "https://app-server.example/incoming_post.php?act=";

	/**
	 * Integer subsampling and RGB_565, which uses two bytes per pixel against four for ARGB_8888,
	 * keep list bitmaps small. Results are cached in memory and on disk, and each target view is
	 * reset before loading.
	 */
	public static DisplayImageOptions optionslist = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading().build();

	public static DisplayMetrics metrics;
	public static ImageLoader imageLoader;

	public static ArrayList<objEmusion> mArrEmusion;
	
	public static Typeface font1;
	public static Typeface font2;
	public static Typeface fontbold;
	public static Typeface fontnormal;
	
	public static final int PICK_FROM_CAMERA = 1;
	public static final int CROP_FROM_CAMERA = 2;
	public static final int PICK_FROM_FILE = 3;

	/**
	 * The range is inclusive because the bound is max - min + 1, so (3, 5) gives nextInt(3) + 3,
	 * one of 3, 4 or 5. When min exceeds max the bound is not positive and nextInt throws
	 * IllegalArgumentException.
	 */
	public static int getRandom(int min, int max) {
		Random r = new Random();
		return r.nextInt((max - min) + 1) + min;
	}

	/**
	 * Returns whole Unix seconds; integer division drops the milliseconds, so 12,999 ms gives 12.
	 */
	public static long getLongDate() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		long diff = date.getTime();
		diff = diff / 1000;
		return diff;
	}

	/**
	 * Turns seconds back into milliseconds so they can be compared with Date.getTime(); inputs
	 * above Long.MAX_VALUE / 1000 overflow.
	 */
	public static long getLongTime(long date) {
		return 1000 * date;
	}

	/**
	 * time_ago is in Unix seconds, and Math.abs makes a future time read like a past one. Example:
	 * 5400 s elapsed is 90 minutes, which misses both minute bands, so the hours band prints
	 * Math.round(1.5) = 2.
	 */
	public static String timeAgo(Context mContext, long time_ago) {

		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();

		long cur_time = (date.getTime());
		time_ago = Constanst.getLongTime(time_ago);

		long time_elapsed = cur_time - time_ago;

		Resources r = mContext.getResources();

		String prefix = r.getString(R.string.time_ago_prefix);
		String suffix = r.getString(R.string.time_ago_suffix);

		// whole seconds, then fractional units
		double seconds = Math.abs(time_elapsed) / 1000;
		double minutes = seconds / 60;

		double hours = minutes / 60;
		double days = hours / 24;
		double years = days / 365;

		String words;
		// Each band hands over to the next unit early: from 45 s to under 90 s reads as one
		// minute, 45 to under 90 min as one hour, 24 to under 42 h as one day, 30 to under 45 days
		// as one month, and 365 days to under 1.5 years as one year.
		if (seconds < 45) {
			words = r.getString(R.string.time_ago_seconds, Math.round(seconds));
		} else if (seconds < 90) {
			words = r.getString(R.string.time_ago_minute, 1);
		} else if (minutes < 45) {
			words = r.getString(R.string.time_ago_minutes, Math.round(minutes));
		} else if (minutes < 90) {
			words = r.getString(R.string.time_ago_hour, 1);
		} else if (hours < 24) {
			words = r.getString(R.string.time_ago_hours, Math.round(hours));
		} else if (hours < 42) {
			words = r.getString(R.string.time_ago_day, 1);
		} else if (days < 30) {
			words = r.getString(R.string.time_ago_days, Math.round(days));
		} else if (days < 45) {
			words = r.getString(R.string.time_ago_month, 1);
		} else if (days < 365) {
			// Months are days / 30 rounded, so 200 days gives Math.round(6.67) = 7 and 364 days
			// gives 12.
			words = r.getString(R.string.time_ago_months, Math.round(days / 30));
		} else if (years < 1.5) {
			words = r.getString(R.string.time_ago_year, 1);
		} else {
			words = r.getString(R.string.time_ago_years, Math.round(years));
		}

		StringBuilder sb = new StringBuilder();
		// An empty prefix or suffix adds no separator space, and trim clears the outer whitespace
		// that a blank but non-empty resource would leave.
		if (prefix != null && prefix.length() > 0) {
			sb.append(prefix).append(" ");
		}

		sb.append(words);

		if (suffix != null && suffix.length() > 0) {
			sb.append(" ").append(suffix);
		}
		return sb.toString().trim();
	}

	/**
	 * Uses the same bands as timeAgo on a Unix-seconds timestamp, but returns fixed Vietnamese
	 * phrases instead of resources, with the rounded count written before the unit phrase.
	 * Example: 100 days gives Math.round(3.33) = 3 followed by vIhha2.
	 */
	public static String getTuoi(Context mContext, long time_ago) {

		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();

		long cur_time = (date.getTime());
		time_ago = Constanst.getLongTime(time_ago);

		long time_elapsed = cur_time - time_ago;

		// All five phrases below 24 hours hold the same text, so those bands give one result.
		String vImsSeconds = "Vừa sinh";
		String vImsMinutes = "Vừa sinh";
		String vImm = "Vừa sinh";
		String vImm2 = "Vừa sinh";
		String vImmm = "Vừa sinh";
		String vImmm2 = "1 ngày tuổi";
		String vIh = " ngày tuổi";
		String vIhha = "1 tháng tuổi";
		String vIhha2 = " tháng tuổi";

		String vId = " tuổi";
		String vIdd = "1 năm tuổi";
		double seconds = Math.abs(time_elapsed) / 1000;
		double minutes = seconds / 60;

		double hours = minutes / 60;
		double days = hours / 24;
		double years = days / 365;

		String words;
		if (seconds < 45) {
			words = vImsSeconds;
		} else if (seconds < 90) {
			words = vImsMinutes;
		} else if (minutes < 45) {
			words = vImm;
		} else if (minutes < 90) {
			words = vImm2;
		} else if (hours < 24) {
			words = vImmm;
		} else if (hours < 42) {
			words = vImmm2;
		} else if (days < 30) {
			words = Math.round(days) + vIh;
		} else if (days < 45) {
			words = vIhha;
		} else if (days < 365) {
			words = (Math.round(days / 30)) + vIhha2;
		} else if (years < 1.5) {
			words = vIdd;
		} else {
			words = Math.round(years) + vId;
		}
		return words;
	}
	
	/**
	 * Returns the DATA column of the first row. getColumnIndexOrThrow throws
	 * IllegalArgumentException if the column is absent, and finally closes the cursor on success
	 * or failure.
	 */
	public static String getRealPathFromURI(Context mContext, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The first Menu argument does not follow list position: the groups use 0 to 1, 9 to 13, then
	 * 200 to 202 and 6 to 8. listMenuDangNhap reuses some numbers for other items, e.g. 9 is Chiêm
	 * tinh here and Chia sẻ there, so a number identifies an item only together with its list.
	 */
	public static ArrayList<MenuInterface> listMenu() {
		ArrayList<MenuInterface> arr = new ArrayList<MenuInterface>();

		arr.add(new MenuHeader("Tài khoản"));

		arr.add(new Menu(0, R.drawable.more_icon_dangnhap, "Đăng nhập"));
		arr.add(new Menu(1, R.drawable.more_icon_dangky, "Đăng ký"));

		arr.add(new MenuHeader("Thêm vui"));
		arr.add(new Menu(9, R.drawable.more_icon_chiemtinh, "Chiêm tinh"));
		arr.add(new Menu(10, R.drawable.more_icon_ngaysinh, "Khám phá ngày sinh"));
		arr.add(new Menu(11, R.drawable.more_icon_tinhduyen, "Tình duyên"));
		arr.add(new Menu(12, R.drawable.more_icon_boibai, "Bói bài tình duyên"));
		arr.add(new Menu(13, R.drawable.more_icon_boiten, "Bói tên"));

		arr.add(new MenuHeader("Thêm"));
		
		arr.add(new Menu(200, R.drawable.icon_gioithieu, "Giới thiệu"));
		arr.add(new Menu(201, R.drawable.icon_dieukhoan, "Điều khoản sử dụng"));
		arr.add(new Menu(202, R.drawable.icon_huongdan, "Hướng dẫn đăng ký"));
		
		arr.add(new Menu(6, R.drawable.more_icon_chiase, "Chia sẻ"));
		arr.add(new Menu(7, R.drawable.more_icon_caidat, "Cài đặt"));
		arr.add(new Menu(8, R.drawable.more_icon_wap, "Wap mFriend"));

		return arr;
	}
	
	public static ArrayList<MenuInterface> listMenuDangNhap() {
		ArrayList<MenuInterface> arr = new ArrayList<MenuInterface>();

		// Reads objTaiKhoan's static avatar, fullname and messagestatus when called, so they
		// should be set first, and later changes show only in a newly built list.
		arr.add(new MenuHeaderUser(objTaiKhoan.avatar,objTaiKhoan.fullname,objTaiKhoan.messagestatus));
		
		
		arr.add(new Menu(0, R.drawable.more_icon_trangcanhan, "Trang cá nhân"));
		arr.add(new Menu(1, R.drawable.more_icon_share, "Chia sẻ cảm xúc"));
		arr.add(new Menu(2, R.drawable.more_icon_ttcanhan, "Thông tin cá nhân"));
		arr.add(new Menu(3, R.drawable.more_icon_blockid, "Chặn / Gỡ chặn ID"));
		arr.add(new Menu(4, R.drawable.more_icon_dangky, "Đăng ký dịch vụ"));

		
		arr.add(new MenuHeader("Thêm vui"));
		arr.add(new Menu(13, R.drawable.more_icon_chiemtinh, "Chiêm tinh"));
		arr.add(new Menu(14, R.drawable.more_icon_ngaysinh, "Khám phá ngày sinh"));
		arr.add(new Menu(15, R.drawable.more_icon_tinhduyen, "Tình duyên"));
		arr.add(new Menu(16, R.drawable.more_icon_boibai, "Bói bài tình duyên"));
		arr.add(new Menu(17, R.drawable.more_icon_boiten, "Bói tên"));
		
		arr.add(new MenuHeader("Thêm"));

		arr.add(new Menu(200, R.drawable.icon_gioithieu, "Giới thiệu"));
		arr.add(new Menu(201, R.drawable.icon_dieukhoan, "Điều khoản sử dụng"));
		arr.add(new Menu(202, R.drawable.icon_huongdan, "Hướng dẫn đăng ký"));
		
		arr.add(new Menu(9, R.drawable.more_icon_chiase, "Chia sẻ"));
		arr.add(new Menu(10, R.drawable.more_icon_caidat, "Cài đặt"));
		arr.add(new Menu(11, R.drawable.more_icon_wap, "Wap mFriend"));
		
		arr.add(new Menu(12, R.drawable.more_icon_dangxuat, "Đăng xuất"));

		return arr;
	}
	
	/**
	 * Rewrites every anchor href to the mfriend-timeline scheme. The id is everything after the
	 * first "u" plus one more character, e.g. "/u/42" gives "42". An href with no "u" makes i
	 * equal -1, so the substring starts at index 1; an href too short for that, such as an empty
	 * one, gives an empty id.
	 */
	public static String parseHtml(String strHtml) {
		Document doc = Jsoup.parse(strHtml, "utf-8");
		Elements tagas = doc.select("a");
		
		for (Element element : tagas) {
			
			String href = element.attr("href");
			
			int i = href.indexOf("u");
			
			String id = href.substring(Math.min(i + 2, href.length()), href.length());
			
			String other = "mfriend-timeline://mfriend?id="+id;
			
			element.attr("href", other);
	
		}
		
		// toString serializes the whole parsed document, so the result includes the html, head and
		// body elements that Jsoup wraps around a fragment.
		return doc.toString();
	}

	/**
	 * Parses the given HTML and replaces every URLSpan in it with a
	 * URLSpanNoUnderline, so links are shown without underlines.
	 * 
	 * @param str
	 *            The HTML text whose hyperlinks should be un-underlined
	 */
	public static Spannable stripUnderlines(String str) {

		Spannable s = (Spannable)Html.fromHtml(str);
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			// start and end are read before removeSpan because a removed span has no position; the
			// replacement keeps the URL and range and uses flags 0.
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		return s;
	}
	
	/**
	 * Does the same swap as stripUnderlines on an existing Spannable; str is changed in place and
	 * the same object is returned.
	 */
	public static Spannable spannableUnderlines(Spannable str) {

		Spannable s = str;
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		return s;
	}

	/**
	 * Uses the outWidth and outHeight that a bounds-only decode left in options and returns the
	 * larger of the rounded height and width ratios, or 1 when the image is not wider than
	 * reqWidth. Example: 4000 by 3000 with reqWidth 1000 gives reqHeight 750 and ratios 4 and 4,
	 * so 4; 1300 wide gives 1.3, which rounds to 1. The decoder rounds sizes that are not powers
	 * of two down, so 3 acts as 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
		final int heightO = options.outHeight;
		final int widthO = options.outWidth;
		int inSampleSize = 1;
		// keep the aspect ratio for the requested height
		int reqHeight = (reqWidth * heightO) / widthO;

		if (heightO > reqHeight || widthO > reqWidth) {
			final int halfHeight = Math.round((float)heightO / (float)reqHeight);
			final int halfWidth = Math.round((float)widthO / (float)reqWidth);
			inSampleSize = halfHeight < halfWidth ? halfWidth : halfHeight;
		}

		return inSampleSize;
	}

	/**
	 * Decodes the image at mImageCaptureUri subsampled toward reqWidth; openInputStream throws
	 * FileNotFoundException when the Uri cannot be opened.
	 */
	public static Bitmap decodeSampledBitmapFromResource(int reqWidth, Uri mImageCaptureUri, Context mContext)
			throws FileNotFoundException {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the bounds into options. The stream is opened again for the
		// real decode because the first one has already been read; each is closed after its pass.
		// A file that opens but is not an image is reported like one that does not open.
		options.inJustDecodeBounds = true;

		InputStream in = mContext.getContentResolver().openInputStream(mImageCaptureUri);
		BitmapFactory.decodeStream(in, null, options);
		IoUtils.closeSilently(in);
		// inJustDecodeBounds must be cleared, or the second decode would again read only bounds
		// and return null.
		options.inSampleSize = calculateInSampleSize(options, reqWidth);
		options.inJustDecodeBounds = false;

		in = mContext.getContentResolver().openInputStream(mImageCaptureUri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		IoUtils.closeSilently(in);
		if (bitmap == null)
			throw new FileNotFoundException(mImageCaptureUri + " is not an image");
		return bitmap;

	}

	/**
	 * Builds a new list on each call. idThanhPho returns positions in this list, so inserting or
	 * reordering entries changes the index of existing names, and "Khác" has to stay last because
	 * it is the fallback index.
	 */
	public static ArrayList<String> ThanhPho(){
		ArrayList<String> quequan = new ArrayList<String>();
		quequan.add("An Giang");
		quequan.add("Bà Rịa - Vũng Tầu");
		quequan.add("Bắc Giang");
		quequan.add("Bắc Kạn");
		quequan.add("Bạc Liêu");
		quequan.add("Bắc Ninh");
		quequan.add("Bến Tre");
		quequan.add("Bình Định");
		quequan.add("Bình Dương");
		quequan.add("Bình Phước");
		quequan.add("Bình Thuận");
		quequan.add("Cà Mau");
		quequan.add("Cần Thơ");
		quequan.add("Cao Bằng");
		quequan.add("Đà Nẵng");
		quequan.add("Đắk Lắk");
		quequan.add("Đồng Nai");
		quequan.add("Đồng Tháp");
		quequan.add("Gia Lai");
		quequan.add("Hà Giang");
		quequan.add("Hà Nam");
		quequan.add("Hà Nội");
		quequan.add("Hà Tây");
		quequan.add("Hà Tĩnh");
		quequan.add("Hải Dương");
		quequan.add("Hải Phòng");
		quequan.add("Hòa Bình");
		quequan.add("Hưng Yên");
		quequan.add("Khánh Hòa");
		quequan.add("Kiên Giang");
		quequan.add("Kon Tum");
		quequan.add("Lai Châu");
		quequan.add("Lâm Đồng");
		quequan.add("Lạng Sơn");
		quequan.add("Lào Cai");
		quequan.add("Long An");
		quequan.add("Nam Định");
		quequan.add("Nghệ An");
		quequan.add("Ninh Bình");
		quequan.add("Ninh Thuận");
		quequan.add("Phú Thọ");
		quequan.add("Phú Yên");
		quequan.add("Quảng Bình");
		quequan.add("Quảng Nam");
		quequan.add("Quảng Ngãi");
		quequan.add("Quảng Ninh");
		quequan.add("Quảng Trị");
		quequan.add("Sóc Trăng");
		quequan.add("Sơn La");
		quequan.add("Tây Ninh");
		quequan.add("Thái Bình");
		quequan.add("Thái Nguyên");
		quequan.add("Thanh Hóa");
		quequan.add("Thành phố Hồ Chí Minh");
		quequan.add("Thừa Thiên - Huế");
		quequan.add("Tiền Giang");
		quequan.add("Trà Vinh");
		quequan.add("Tuyên Quang");
		quequan.add("Vĩnh Long");
		quequan.add("Vĩnh Phúc");
		quequan.add("Yên Bái");
		quequan.add("Đắk Nông");
		quequan.add("Khác");
		return quequan;
	}
	
	/**
	 * ten must not be null. Matches whole names without regard to case; an unknown name gives
	 * size() - 1, which is 62, the index of "Khác". Each size() and get() call builds the list
	 * anew, and the fixed order keeps the indexes consistent.
	 */
	public static int idThanhPho(String ten){
		for (int i = 0; i < ThanhPho().size(); i++) {
			if(ten.equalsIgnoreCase(ThanhPho().get(i)))
			{
				return i;
			}
		}
		return ThanhPho().size()-1;
	}


}
