package standin;

import java.text.Normalizer;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fortune service's stand-in (incoming.ssl act=rdtuvi): an HTML reading whose texts are picked
 * from data/fortune.json by keys computed from the request, so the same input gives the same reading.
 */
final class Fortune {
	static final String[] CAN = { "Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý" };
	static final String[] CHI = { "Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi" };
	/** The five elements in their generating order: each gives birth to the next. */
	static final String[] ELEM = { "Kim", "Thủy", "Mộc", "Hỏa", "Thổ" };
	/** First day of cung m inside month m (cung 1 Bảo Bình from 20/1 ... 12 Ma Kết from 22/12). */
	static final int[] START = { 20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22 };

	static String read(JSONObject t, Map<String, String> p, Map<String, String> raw) throws JSONException {
		String sv = g(p, "svCode"), type = g(p, "type"), name = g(p, "name").trim();
		StringBuilder h = new StringBuilder();
		switch (sv) {
		case "CHIEMTINH": {
			int cung = num(p, "cung");
			String key = type.equals("M") ? g(p, "month") + "/" + g(p, "year") : type.equals("Y") ? g(p, "year") : date(g(p, "rqT"));
			head(h, at(t.getJSONArray("cung"), cung - 1) + " - " + (type.equals("W") ? "Tuần từ " : type.equals("M") ? "Tháng "
					: type.equals("Y") ? "Năm " : "Ngày ") + key);
			JSONObject parts = t.getJSONObject("chiemtinh");
			for (Iterator<String> it = parts.keys(); it.hasNext();) {
				String k = it.next();
				para(h, "<b>" + k + ":</b> " + pick(parts.getJSONArray(k), sv + cung + type + key + k));
			}
			para(h, "Con số may mắn: " + (1 + idx(sv + cung + type + key, 99)) + ". Màu hợp: "
					+ pick(t.getJSONArray("mau"), key + cung));
			break;
		}
		case "BNGS":
			head(h, "Người sinh ngày " + num(p, "day"));
			para(h, at(t.getJSONArray("ngaysinh"), num(p, "day") - 1));
			break;
		case "BNS": {
			int y = num(p, "year"), y2 = num(p, "partner");
			if (type.equals("2")) {
				head(h, "Tuổi " + canchi(y) + " làm ăn với tuổi " + canchi(y2));
				para(h, "Bạn " + menh(y) + "; đối phương " + menh(y2) + ".");
				para(h, t.getJSONObject("laman").getString(rel(y, y2)));
			} else {
				head(h, "Tuổi " + canchi(y) + " (" + y + ")");
				para(h, "Bạn " + menh(y) + ". " + t.getJSONObject("menh").getString(ELEM[elem(y)]));
				para(h, pick(t.getJSONArray("vanhan"), "BNS" + y));
			}
			break;
		}
		case "BNTS": {
			int d = num(p, "day"), m = num(p, "month"), c = d >= START[Math.floorMod(m - 1, 12)] ? m : m == 1 ? 12 : m - 1;
			head(h, "Sinh ngày " + d + "/" + m + " - cung " + at(t.getJSONArray("cung"), c - 1));
			para(h, at(t.getJSONObject("hoangdao").getJSONArray(type), c + d));
			break;
		}
		case "BSX":
		case "PHONE": {
			boolean car = sv.equals("BSX");
			String text = g(p, car ? "bsx" : "phone").trim();
			int sum = 0, y = num(p, "birth");
			for (char c : text.toCharArray()) if (Character.isDigit(c)) sum += c - '0';
			head(h, (car ? "Biển số " : "Số điện thoại ") + Store.esc(text));
			if (car) para(h, "Tổng các số: " + sum + ", được " + (sum % 10 == 0 ? 10 : sum % 10) + " nút. "
					+ at(t.getJSONArray("nut"), sum % 10 - 1));
			else para(h, "Tổng các số: " + sum + ". " + at(t.getJSONArray("sodienthoai"), sum));
			para(h, "Chủ nhân " + menh(y) + ". " + pick(t.getJSONArray("hopso"), text + y));
			break;
		}
		case "BTD": {
			int y = num(p, "year"), y2 = num(p, "partner"), d = Math.floorMod(y - y2, 12);
			if (type.equals("3")) {
				head(h, "Tình yêu của nhóm máu " + Store.esc(name));
				para(h, t.getJSONObject("nhommau").optString(name.toUpperCase()));
				break;
			}
			head(h, "Tuổi " + canchi(y) + " và tuổi " + canchi(y2));
			if (type.equals("2")) {
				para(h, "Bạn " + menh(y) + "; đối phương " + menh(y2) + ".");
				para(h, t.getJSONObject("vochong").getString(rel(y, y2)));
			} else para(h, t.getJSONObject("tuoi").getString(d % 4 == 0 ? "tamhop" : d == 6 ? "xung" : "binh"));
			break;
		}
		case "BB":
			head(h, "Lá bài thứ " + num(p, "vt"));
			para(h, at(t.getJSONArray("boibai"), num(p, "vt") - 1));
			break;
		case "BOITEN":
			boiten(t, h, type, name, g(raw, "name"));
			break;
		default:
			return "";
		}
		return h.toString();
	}

	private static void boiten(JSONObject t, StringBuilder h, String type, String name, String raw) throws JSONException {
		int n = number(name);
		switch (type) {
		case "4": {
			int i = raw.indexOf("%20");
			String a = i < 0 ? name : StandIn.dec(raw.substring(0, i)).trim(), b = i < 0 ? "" : StandIn.dec(raw.substring(i + 3)).trim();
			head(h, Store.esc(a) + " và " + Store.esc(b));
			para(h, "Con số của hai bạn: " + number(a) + " và " + number(b) + ". " + at(t.getJSONArray("capdoi"), number(a) + number(b)));
			break;
		}
		case "5":
		case "6": {
			JSONObject l = t.getJSONObject(type.equals("5") ? "bietdanh" : "giangho");
			head(h, (type.equals("5") ? "Biệt danh của " : "Tên giang hồ của ") + Store.esc(name));
			para(h, "<b>" + pick(l.getJSONArray("dau"), type + name) + " " + at(l.getJSONArray("cuoi"), n - 1) + "</b>");
			break;
		}
		case "7": {
			String[] d = name.split("/");
			int day = d.length == 3 ? num(d[0]) : 0, month = d.length == 3 ? num(d[1]) : 0, year = d.length == 3 ? num(d[2]) : 0;
			JSONObject l = t.getJSONObject("tentay");
			head(h, "Sinh ngày " + Store.esc(name));
			para(h, "Tên tiếng Anh của bạn: <b>" + at(l.getJSONArray("ten"), day - 1) + " " + at(l.getJSONArray("dem"), month - 1)
					+ " " + at(l.getJSONArray("ho"), year) + "</b>");
			break;
		}
		default:
			head(h, Store.esc(name) + " - con số " + n);
			para(h, at(t.getJSONObject("boiten").getJSONArray(type), n - 1));
		}
	}

	/** Pythagorean number of a name: a=1 ... i=9, j=1 ..., summed and reduced to 1..9. */
	static int number(String name) {
		int sum = 0;
		for (char c : Normalizer.normalize(name.toLowerCase().replace('đ', 'd'), Normalizer.Form.NFD).toCharArray())
			if (c >= 'a' && c <= 'z') sum += (c - 'a') % 9 + 1;
		return sum == 0 ? 9 : (sum - 1) % 9 + 1;
	}

	static String canchi(int y) {
		return CAN[Math.floorMod(y + 6, 10)] + " " + CHI[Math.floorMod(y + 8, 12)];
	}

	/** Element of the year (nạp âm): stem value + branch value, 1 Kim 2 Thủy 3 Hỏa 4 Thổ 5 Mộc; index into ELEM. */
	static int elem(int y) {
		int r = Math.floorMod(y + 6, 10) / 2 + 1 + Math.floorMod(y + 8, 12) % 6 / 2;
		return new int[] { 0, 0, 1, 3, 4, 2 }[r > 5 ? r - 5 : r];
	}

	static String menh(int y) {
		return "tuổi " + canchi(y) + " mệnh " + ELEM[elem(y)];
	}

	static String rel(int a, int b) {
		int d = Math.floorMod(elem(b) - elem(a), 5);
		return d == 0 ? "hoa" : d == 1 || d == 4 ? "sinh" : "khac";
	}

	private static String date(String rqT) {
		return rqT.length() >= 8 ? rqT.substring(6, 8) + "/" + rqT.substring(4, 6) + "/" + rqT.substring(0, 4) : rqT;
	}

	private static String g(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	private static int num(Map<String, String> p, String k) {
		return num(g(p, k));
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int idx(String key, int n) {
		return Math.floorMod(key.hashCode(), n);
	}

	private static String pick(JSONArray a, String key) throws JSONException {
		return a.getString(idx(key, a.length()));
	}

	private static String at(JSONArray a, int i) throws JSONException {
		return a.getString(Math.floorMod(i, a.length()));
	}

	private static void head(StringBuilder h, String s) {
		h.append("<h3>").append(s).append("</h3>");
	}

	private static void para(StringBuilder h, String s) {
		h.append("<p>").append(s).append("</p>");
	}
}
