package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.Store.o;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Store.Album;
import standin.Store.Comment;
import standin.Store.Media;
import standin.Store.Msg;
import standin.Store.Notif;
import standin.Store.Post;
import standin.Store.User;

/**
 * Stand-in for the app's servers (see backend-api.md): the backend of every *.example host, its
 * API (incoming*) over HTTPS on 127.0.0.1:443 and its images, web pages and test-only calls over
 * HTTP on 127.0.0.1:80, and the socket.io chat relay on 127.0.0.1:3000, sharing one in-memory Store.
 * Arguments: the stubs directory, and the PKCS12 key store (password "standin") that the build
 * makes for the *.example hosts and the tests trust. The HTTP side is a small hand-made server because the app sends
 * raw spaces and UTF-8 in its URLs, which stricter servers reject.
 *
 * Test-only admin calls, GET http://app-server.example/standin.php?act=...
 *   code&user=X                              {"activecode","resetcode"} of user X (id, username or phone)
 *   setversion&ver=V&url=L                   what getVersionApp answers (default "1.0")
 *   setpackage&user=X&id=N&registered=1|0    (un)registers service package N for X (billing: none otherwise)
 *   adduser&username=&password=&fullname=&phone=&gender=&dob=&city=&job=...  an activated user, {"data":U}
 */
public final class StandIn {
	private static final String WRITES = " updatemessagestatus updateuserinfo friendconnect blockact removepost savepost likepost"
			+ " excute addcomment createalbum likemedia uploadmedia uploadavatar ";
	private final Store s;
	private final Relay relay;

	private StandIn(Store s) {
		this.s = s;
		relay = new Relay(s);
	}

	public static void main(String[] args) throws Exception {
		StandIn in = new StandIn(new Store(Paths.get(args[0])));
		ServerSocket ss, tls;
		try {
			in.relay.server.start();
			ss = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream f = Files.newInputStream(Paths.get(args[1]))) {
				ks.load(f, "standin".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "standin".toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			tls = ctx.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
			return;
		}
		System.out.println("stand-in ready");
		// The build stops the stand-in with SIGTERM when Maven exits: that is its normal end.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> Runtime.getRuntime().halt(0)));
		ExecutorService pool = Executors.newCachedThreadPool();
		pool.execute(() -> in.accept(tls, pool, true));
		in.accept(ss, pool, false);
	}

	private void accept(ServerSocket ss, ExecutorService pool, boolean secure) {
		while (true) {
			try {
				Socket c = ss.accept();
				pool.execute(() -> serve(c, secure));
			} catch (IOException e) {
				// a failed handshake or accept: the next client is served
			}
		}
	}

	private record Reply(int code, String type, byte[] body) {
	}

	private static final class Req {
		final Map<String, String> p = new HashMap<>(), raw = new HashMap<>();
		String query = "", act = "", fileName = "";
		byte[] file;

		String get(String k) {
			return p.getOrDefault(k, "");
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(get(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private void serve(Socket c, boolean secure) {
		try (c; InputStream in = new BufferedInputStream(c.getInputStream()); OutputStream out = c.getOutputStream()) {
			String line = readLine(in);
			if (line == null || line.isEmpty()) return;
			Map<String, String> h = new HashMap<>();
			for (String l; (l = readLine(in)) != null && !l.isEmpty();) {
				int i = l.indexOf(':');
				if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
				out.flush();
			}
			byte[] body = h.containsKey("content-length") ? in.readNBytes(Integer.parseInt(h.get("content-length")))
					: "chunked".equalsIgnoreCase(h.get("transfer-encoding")) ? chunked(in) : new byte[0];
			int a = line.indexOf(' '), b = line.lastIndexOf(' ');
			String target = b > a && line.substring(b + 1).startsWith("HTTP/") ? line.substring(a + 1, b) : line.substring(a + 1);
			Reply r = handle(h.getOrDefault("host", "").replaceFirst(":.*", "").toLowerCase(), target,
					h.getOrDefault("content-type", ""), body, secure);
			out.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + r.type
					+ "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
			out.write(r.body);
		} catch (Exception e) {
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
		return c == -1 && b.size() == 0 ? null : b.toString(UTF_8);
	}

	private static byte[] chunked(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n; (n = Integer.parseInt(readLine(in).replaceFirst(";.*", "").trim(), 16)) > 0; readLine(in))
			b.write(in.readNBytes(n));
		return b.toByteArray();
	}

	private Reply handle(String host, String target, String ctype, byte[] body, boolean secure) throws IOException {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		if (host.equals("photos.example")) {
			byte[] img;
			synchronized (s) {
				img = s.images.get(path);
			}
			return img == null ? new Reply(404, "text/plain", new byte[0])
					: new Reply(200, path.endsWith(".png") ? "image/png" : "image/jpeg", img);
		}
		if (host.equals("app-site.example") && path.matches("/app/(gioithieu|dieukhoan|huongdandk)\\.php"))
			return new Reply(200, "text/html; charset=utf-8",
					Files.readAllBytes(s.data.resolve("pages" + path.substring(4).replace(".php", ".html"))));
		Req r = new Req();
		JSONObject j;
		try {
			r.query = q < 0 ? "" : target.substring(q + 1);
			form(r.query, r.p, r.raw);
			if (ctype.startsWith("multipart/")) multipart(body, ctype, r);
			else if (body.length > 0) form(new String(body, UTF_8), r.p, new HashMap<>());
			r.act = r.get("act");
			synchronized (s) {
				j = path.equals("/standin.php") ? admin(r)
						: path.matches("/incoming(_post|_comment|_media)?\\.php|/incoming\\.ssl")
								? secure ? api(r) : no(404, "Chỉ nhận HTTPS: " + path)
								: no(404, "Không tìm thấy " + path);
			}
		} catch (Exception e) {
			j = no(500, "Lỗi máy chủ: " + e);
		}
		StringBuilder b = new StringBuilder();
		for (char c : j.toString().toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return new Reply(200, "application/json; charset=utf-8", b.toString().getBytes(UTF_8));
	}

	/** Lenient form/query parsing: empty segments skipped, split at the first '=', %XX and '+' decoded. */
	private static void form(String s, Map<String, String> into, Map<String, String> raw) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : kv.substring(i + 1);
			raw.put(k, v);
			into.put(k, dec(v));
		}
	}

	static String dec(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') b.write(' ');
			else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				int cp = s.codePointAt(i);
				b.writeBytes(new String(Character.toChars(cp)).getBytes(UTF_8));
				i += Character.charCount(cp) - 1;
			}
		}
		return b.toString(UTF_8);
	}

	private static void multipart(byte[] body, String ctype, Req r) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype);
		if (!bm.find()) return;
		byte[] delim = ("--" + bm.group(1)).getBytes(ISO_8859_1), sep = "\r\n\r\n".getBytes(ISO_8859_1);
		for (int pos = indexOf(body, delim, 0), next; pos >= 0; pos = next) {
			int start = pos + delim.length, end = indexOf(body, sep, start);
			next = indexOf(body, delim, start);
			if (next < 0 || end < 0 || end > next) break;
			String head = new String(body, start, end - start, UTF_8);
			byte[] content = Arrays.copyOfRange(body, end + 4, Math.max(end + 4, next - 2));
			String name = attr(head, "name"), file = attr(head, "filename");
			if (file != null) {
				r.file = content;
				r.fileName = file;
			} else if (name != null) r.p.put(name, new String(content, UTF_8));
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int k = 0; k < b.length; k++) if (a[i + k] != b[k]) continue outer;
			return i;
		}
		return -1;
	}

	private static JSONObject ok(Object... kv) {
		Object[] a = new Object[kv.length + 2];
		a[0] = "status";
		a[1] = 200;
		System.arraycopy(kv, 0, a, 2, kv.length);
		return o(a);
	}

	private static JSONObject no(int status, String mss, Object... kv) {
		Object[] a = Arrays.copyOf(new Object[] { "status", status, "mss", mss, "message", mss }, kv.length + 6);
		System.arraycopy(kv, 0, a, 6, kv.length);
		return o(a);
	}

	private static <T> List<T> page(List<T> all, Req r) {
		int limit = Math.max(1, r.num("limit", 20)), from = (Math.max(1, r.num("p", 1)) - 1) * limit;
		return from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + limit));
	}

	/** Whole years since a d-m-yyyy (or d/m/yyyy) birth date, or -1. */
	private static int age(String dob) {
		try {
			String[] d = dob.split("[-/]");
			return Period.between(LocalDate.of(Integer.parseInt(d[2]), Integer.parseInt(d[1]), Integer.parseInt(d[0])),
					LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private JSONObject users(List<User> list, Req r) {
		JSONArray a = new JSONArray();
		for (User u : page(list, r)) a.put(s.user(u));
		return ok("data", a);
	}

	/** Login reply: a new session key; after a password reset data also carries the new credentials. */
	private JSONObject session(User u, boolean reset) throws Exception {
		String key = s.session(u), done = reset ? "Đổi mật khẩu thành công." : "Đăng nhập thành công.";
		if (!u.active)
			return no(403, (reset ? done + " " : "") + "Tài khoản chưa được kích hoạt. Mã kích hoạt: " + u.activecode, "tkkey",
					key, "ssid", key, "data", null);
		JSONObject d = s.user(u);
		d.put("ssid", key);
		if (reset) {
			d.put("username", u.get("username"));
			d.put("password", u.get("password"));
		}
		return ok("mss", done, "ssid", key, "tkkey", key, "data", d);
	}

	private JSONObject admin(Req r) {
		User u = s.find(r.get("user"));
		switch (r.act) {
		case "code":
			return u == null ? no(404, "Không có tài khoản") : ok("activecode", u.activecode, "resetcode", u.resetcode);
		case "setversion":
			s.ver = r.get("ver");
			s.verUrl = r.get("url");
			return ok("mss", "ok");
		case "setpackage":
			if (u == null) return no(404, "Không có tài khoản");
			if (r.get("registered").equals("1")) s.subs.add(u.id + "|" + r.get("id"));
			else s.subs.remove(u.id + "|" + r.get("id"));
			return ok("mss", "ok");
		case "adduser":
			if (r.get("username").isEmpty() || s.find(r.get("username")) != null || s.find(r.get("phone")) != null)
				return no(400, "Tên đăng nhập hoặc số điện thoại đã tồn tại");
			u = s.addUser(s.id("u"), r.get("username"), r.get("password"), r.p::get);
			u.active = true;
			return ok("data", s.user(u));
		default:
			return no(404, "Không có lệnh " + r.act);
		}
	}

	private JSONObject api(Req r) throws Exception {
		User me = s.me(r.get("ssid"));
		switch (r.act) {
		case "getVersionApp":
			return ok("ver", s.ver, "url", s.verUrl);
		case "login": {
			User u = s.find(r.get("uname"));
			if (u == null || !u.get("password").equals(r.get("password")))
				return no(401, "Đăng nhập không thành công", "data", null);
			return session(u, false);
		}
		case "is3gmobilephone":
			return no(404, "Không nhận diện được số điện thoại, vui lòng đăng nhập", "data", null);
		case "register": {
			String name = r.get("username").trim(), phone = r.get("phone").trim(), err = null;
			if (name.isEmpty() || r.get("password").isEmpty() || phone.isEmpty()) err = "Vui lòng nhập đủ thông tin";
			else if (!r.get("password").equals(r.get("repassword"))) err = "Mật khẩu nhập lại không khớp";
			else if (s.find(name) != null) err = "Tên đăng nhập đã tồn tại";
			else if (s.find(phone) != null) err = "Số điện thoại đã được đăng ký";
			if (err != null) return no(400, err, "data", err);
			User u = s.addUser(s.id("u"), name, r.get("password"), r.p::get);
			u.activecode = s.code();
			String key = s.session(u);
			return ok("mss", "Đăng ký thành công. Mã kích hoạt đã gửi tới " + phone + ": " + u.activecode, "tkkey", key,
					"ssid", key, "data", s.user(u));
		}
		case "activeuser":
		case "renewactivecode": {
			User u = s.users.get(s.sessions.get(r.get("tkkey").isEmpty() ? r.get("ssid") : r.get("tkkey")));
			if (u == null) u = s.find(r.get("phone").trim());
			if (u == null) return no(404, "Không tìm thấy tài khoản");
			if (u.active) return no(400, "Tài khoản đã được kích hoạt");
			if (r.act.equals("renewactivecode")) {
				u.activecode = s.code();
				return ok("mss", "Mã kích hoạt đã gửi tới " + u.get("phone") + ": " + u.activecode);
			}
			if (!u.activecode.equals(r.get("activecode").trim())) return no(400, "Mã kích hoạt không đúng");
			u.active = true;
			u.activecode = "";
			return ok("mss", "Kích hoạt tài khoản thành công, mời bạn đăng nhập");
		}
		case "codechangepass": {
			User u = s.find(r.get("phone").trim());
			if (u == null) return no(404, "Không tìm thấy tài khoản", "data", "Không tìm thấy tài khoản");
			u.resetcode = s.code();
			String m = "Mã xác nhận đã gửi tới " + u.get("phone") + ": " + u.resetcode;
			return ok("mss", m, "data", m);
		}
		case "changepasswordforapp": {
			User u = s.find(r.get("phone").trim());
			if (u == null) return no(404, "Không tìm thấy tài khoản", "data", null);
			if (u.resetcode.isEmpty() || !u.resetcode.equals(r.get("codechange").trim()))
				return no(400, "Mã xác nhận không đúng", "data", null);
			if (r.get("newpass").isEmpty() || !r.get("newpass").equals(r.get("renewpass")))
				return no(400, "Mật khẩu nhập lại không khớp", "data", null);
			u.f.put("password", r.get("newpass"));
			u.resetcode = "";
			return session(u, true);
		}
		case "rdtuvi":
			return ok("content", Fortune.read(s.fortune, r.p, r.raw));
		case "suggesstion_user": {
			List<User> l = new ArrayList<>();
			for (User u : s.users.values())
				if (u.active && l.size() < 10 && (me == null || !u.id.equals(me.id) && s.isfriend(me.id, u.id) != 1)) l.add(u);
			return ok("data", users(l, r).get("data"));
		}
		case "getalluser":
		case "getnewuser":
		case "getonlineuser": {
			List<User> l = new ArrayList<>();
			for (User u : s.users.values())
				if (u.active && (!r.act.equals("getonlineuser") || s.online(u.id))) l.add(u);
			if (r.act.equals("getnewuser")) Collections.reverse(l);
			return users(l, r);
		}
		case "getuserinfo": {
			User u = s.users.get(r.get("val"));
			if (u == null) return no(404, "Không tìm thấy người dùng", "data", o("_id", r.get("val")));
			JSONObject d = s.user(u);
			d.put("isfriend", me == null ? 0 : s.isfriend(me.id, u.id));
			d.put("gender", u.get("gender"));
			d.put("avatarId", u.avatarId);
			d.put("coveravatarId", u.coverId);
			d.put("coveravatarAlbumId", u.coverAlbumId);
			return ok("data", d);
		}
		case "friendlist": {
			JSONArray a = new JSONArray();
			List<User> l = new ArrayList<>();
			String q = r.get("q").trim().toLowerCase();
			for (User u : s.users.values())
				if (me != null && s.friends.contains(Store.pair(me.id, u.id)) && (u.get("fullname").toLowerCase().contains(q)
						|| u.get("username").toLowerCase().contains(q))) l.add(u);
			for (User u : page(l, r))
				a.put(o("_id", u.id, "avatar", u.get("avatar"), "fullname", u.get("fullname"), "messagestatus",
						u.get("messagestatus"), "username", u.get("username")));
			return ok("data", a);
		}
		case "blockid": {
			JSONArray a = new JSONArray();
			List<User> l = new ArrayList<>();
			for (User u : s.users.values()) if (me != null && s.blocks.contains(me.id + ">" + u.id)) l.add(u);
			for (User u : page(l, r))
				a.put(o("_id", u.id, "avatar", u.get("avatar"), "fullname", u.get("fullname"), "username", u.get("username")));
			return ok("data", a);
		}
		case "friendwait": {
			List<Notif> l = new ArrayList<>();
			for (Notif n : s.notifs) if (me != null && n.to.equals(me.id)) l.add(0, n);
			JSONArray a = new JSONArray();
			for (Notif n : page(l, r)) a.put(s.notif(n));
			return ok("data", a);
		}
		case "searchuserweb": {
			String g = r.get("g").trim(), k = r.get("keyword").trim().toLowerCase();
			int min = r.num("min", 0), max = r.num("max", 200);
			List<User> l = new ArrayList<>();
			for (User u : s.users.values()) {
				int age = age(u.get("dob"));
				if (u.active && (me == null || !u.id.equals(me.id)) && (g.isEmpty() || g.equals("0") || g.equals(u.get("gender")))
						&& age >= min && age <= max && (u.get("fullname").toLowerCase().contains(k)
								|| u.get("username").toLowerCase().contains(k) || u.get("phone").contains(k)))
					l.add(u);
			}
			return users(l, r);
		}
		case "chatlistlog": {
			Map<String, Msg> last = new LinkedHashMap<>();
			for (int i = s.msgs.size() - 1; i >= 0; i--) {
				Msg m = s.msgs.get(i);
				if (me != null && (m.from.equals(me.id) || m.to.equals(me.id)))
					last.putIfAbsent(m.from.equals(me.id) ? m.to : m.from, m);
			}
			List<JSONObject> rows = new ArrayList<>();
			for (Map.Entry<String, Msg> e : last.entrySet()) {
				User other = s.users.get(e.getKey());
				if (other == null || other.get("fullname").toLowerCase().contains(r.get("keyword").trim().toLowerCase()))
					rows.add(o("_id", o("$id", e.getValue().id), "mss", e.getValue().text, "fromid", e.getValue().from,
							"userinfo", other == null ? null : s.mini(other.id)));
			}
			return ok("data", new JSONArray(page(rows, r)));
		}
		case "chatpvlog": {
			List<JSONObject> rows = new ArrayList<>();
			String to = r.get("toid");
			for (Msg m : s.msgs)
				if (me != null && (m.from.equals(me.id) && m.to.equals(to) || m.from.equals(to) && m.to.equals(me.id)))
					rows.add(0, o("DateTime", m.time, "FromID", m.from, "ToID", m.to, "Message", m.text, "uinfo", s.mini(m.from)));
			return ok("data", new JSONArray(page(rows, r)));
		}
		case "getListPack":
		case "getListPackVip": {
			JSONArray cat = s.packs.getJSONArray(r.act.equals("getListPack") ? "regular" : "vip"), a = new JSONArray();
			for (int i = 0; i < cat.length(); i++) {
				JSONObject p = new JSONObject(cat.getJSONObject(i).toString());
				p.put("respisted", me != null && s.subs.contains(me.id + "|" + p.getInt("id")));
				a.put(p);
			}
			return ok("data", a);
		}
		case "getpost": {
			List<JSONObject> rows = new ArrayList<>();
			for (Post p : s.posts.values())
				if (p.owner.equals(r.get("id")) && (p.pub || me != null && me.id.equals(p.owner))) rows.add(0, s.post(p, me));
			return ok("data", new JSONArray(page(rows, r)));
		}
		case "postdetail": {
			Post p = s.posts.get(r.get("pid"));
			return p == null ? no(404, "Bài viết không tồn tại") : ok("data", s.post(p, me));
		}
		case "loadcomment": {
			List<JSONObject> rows = new ArrayList<>();
			for (Comment c : s.comments) if (c.pid.equals(r.get("pid"))) rows.add(0, s.comment(c));
			return ok("count", rows.size(), "data", new JSONArray(page(rows, r)));
		}
		case "totalmedia": {
			List<Media> l = mediaOf(r.get("id"), "0");
			return ok("count", l.size(), "image", l.isEmpty() ? "" : Store.abs(l.get(0).path));
		}
		case "listimage": {
			JSONArray a = new JSONArray();
			for (Media m : page(mediaOf(r.get("uid"), r.get("album_id")), r))
				a.put(o("Id", m.id, "LinkWeb", m.path, "UserID", m.owner));
			return ok("data", a);
		}
		case "listalbum": {
			List<Album> l = new ArrayList<>();
			for (Album al : s.albums.values()) if (al.owner.equals(r.get("uid"))) l.add(al);
			JSONArray a = new JSONArray();
			for (Album al : page(l, r)) a.put(s.album(al));
			return ok("data", a);
		}
		case "getinfomedia": {
			Media m = s.media.get(r.get("mid"));
			JSONArray likers = new JSONArray();
			for (String uid : m == null ? List.<String>of() : m.likers) likers.put(s.mini(uid));
			JSONObject d = o("Caption", "", "CommentCount", m == null ? 0 : s.commentCount(m.id), "Liked", likers.length(),
					"islike", m != null && me != null && m.likers.contains(me.id) ? 1 : 0, "userlikeinfo", likers, "LinkWeb",
					m == null ? "" : m.path, "UserId", m == null ? r.get("uid") : m.owner);
			return m == null ? no(404, "Ảnh không tồn tại", "data", d) : ok("data", d);
		}
		default:
			break;
		}
		if (!WRITES.contains(" " + r.act + " ")) return no(404, "Không có chức năng " + r.act);
		if (me == null) return no(401, "Bạn cần đăng nhập để thực hiện chức năng này", "data", null, "url", "");
		return write(r, me);
	}

	/** Images of a user, newest first, all or one album's. */
	private List<Media> mediaOf(String uid, String album) {
		List<Media> l = new ArrayList<>();
		for (Media m : s.media.values())
			if (m.owner.equals(uid) && (album.isEmpty() || album.equals("0") || album.equals(m.album))) l.add(0, m);
		return l;
	}

	private JSONObject write(Req r, User me) throws Exception {
		switch (r.act) {
		case "updatemessagestatus":
			me.f.put("messagestatus", r.get("messagestatus").trim());
			return ok("mss", "Cập nhật trạng thái thành công", "data", me.get("messagestatus"));
		case "updateuserinfo":
			Store.fill(me, r.p::get);
			return ok("mss", "Cập nhật thông tin thành công");
		case "friendconnect": {
			String id = r.get("id"), t = r.get("t");
			if (!s.users.containsKey(id) || id.equals(me.id)) return no(404, "Không tìm thấy người dùng", "data_status", 0);
			int before = s.isfriend(me.id, id);
			if (t.equals("add")) {
				if (before == 3 || before == 1) {
					s.dropRequest(id, me.id);
					s.friends.add(Store.pair(me.id, id));
					return ok("mss", "Hai bạn đã là bạn bè", "data_status", 1);
				}
				s.requests.add(me.id + ">" + id);
				if (s.notify(id, "addfriend", me.id, me.id, "Muốn kết bạn với bạn") != null)
					relay.send(id, "receive", Map.of("type", "addfriend", "fromid", me.id));
				return ok("mss", "Đã gửi lời mời kết bạn", "data_status", 2);
			}
			if (t.equals("remove")) {
				s.friends.remove(Store.pair(me.id, id));
				s.dropRequest(me.id, id);
				return ok("mss", "Đã hủy kết bạn", "data_status", 0);
			}
			if (t.equals("accept") || t.equals("cancel")) {
				if (before != 3) return no(404, "Lời mời kết bạn không còn", "data_status", before);
				s.dropRequest(id, me.id);
				if (t.equals("cancel")) return ok("mss", "Đã từ chối lời mời kết bạn", "data_status", 0);
				s.friends.add(Store.pair(me.id, id));
				return ok("mss", "Hai bạn đã trở thành bạn bè", "data_status", 1);
			}
			return no(400, "Thao tác không hợp lệ", "data_status", before);
		}
		case "blockact": {
			String id = r.get("uid");
			if (!s.users.containsKey(id) || id.equals(me.id)) return no(404, "Không tìm thấy người dùng");
			if (r.get("t").equals("unblock")) {
				s.blocks.remove(me.id + ">" + id);
				return ok("mss", "Đã bỏ chặn");
			}
			s.blocks.add(me.id + ">" + id);
			s.friends.remove(Store.pair(me.id, id));
			s.dropRequest(me.id, id);
			s.dropRequest(id, me.id);
			return ok("mss", "Đã chặn người dùng");
		}
		case "removepost": {
			Post p = s.posts.get(r.get("pid"));
			if (p == null) return no(404, "Bài viết không tồn tại");
			if (!p.owner.equals(me.id)) return no(403, "Bạn không thể xóa bài viết này");
			s.posts.remove(p.id);
			s.comments.removeIf(c -> c.pid.equals(p.id));
			s.notifs.removeIf(n -> n.objid.equals(p.id));
			return no(200, "Đã xóa bài viết");
		}
		case "savepost": {
			Post p = s.posts.get(r.get("post_id"));
			if (p == null) return no(404, "Bài viết không tồn tại");
			if (!p.owner.equals(me.id)) return no(403, "Bạn không thể sửa bài viết này");
			// the dialog opens on the text as shown, with this stand-in's own " - with <names>" ending
			List<String> names = new ArrayList<>();
			for (String t : p.tags) names.add(s.users.get(t).get("fullname"));
			String text = r.get("content").trim(), with = " - with " + String.join(", ", names);
			p.content = !names.isEmpty() && text.endsWith(with) ? text.substring(0, text.length() - with.length()) : text;
			return ok("mss", "Đã cập nhật bài viết");
		}
		case "likepost": {
			Post p = s.posts.get(r.get("id"));
			if (p == null) return no(404, "Bài viết không tồn tại");
			boolean like = !r.get("t").equals("unlike");
			if (like) p.likers.add(me.id);
			else p.likers.remove(me.id);
			return ok("mss", like ? "Đã thích" : "Đã bỏ thích");
		}
		case "excute": {
			Post p = new Post();
			for (String mid : r.get("list_mid").split(","))
				if (s.media.containsKey(mid.trim())) p.mids.add(mid.trim());
			for (String uid : r.get("tags").split(","))
				if (s.users.containsKey(uid.trim()) && !p.tags.contains(uid.trim())) p.tags.add(uid.trim());
			p.content = r.get("content").trim();
			if (p.content.isEmpty() && p.mids.isEmpty()) return no(400, "Bạn chưa nhập nội dung");
			p.id = s.id("p");
			p.owner = me.id;
			p.pub = !r.get("status").equals("0");
			p.created = Store.now();
			s.posts.put(p.id, p);
			return ok("mss", "Đăng bài thành công", "id", p.id);
		}
		case "addcomment": {
			String pid = r.get("pid");
			if (!s.posts.containsKey(pid) && !s.media.containsKey(pid)) return no(404, "Bài viết không tồn tại", "data", null);
			if (r.get("content").trim().isEmpty()) return no(400, "Bạn chưa nhập bình luận", "data", null);
			Comment c = new Comment();
			c.id = s.id("c");
			c.pid = pid;
			c.author = me.id;
			c.text = r.get("content").trim();
			c.time = Store.now();
			s.comments.add(c);
			return ok("mss", "Đã gửi bình luận", "data", s.comment(c));
		}
		case "createalbum": {
			if (r.get("title").trim().isEmpty()) return no(400, "Bạn chưa nhập tên album");
			return ok("mss", "Đã tạo album", "id", s.album(me.id, r.get("title").trim()).id);
		}
		case "likemedia": {
			Media m = s.media.get(r.get("mid"));
			if (m == null) return no(404, "Ảnh không tồn tại");
			boolean like = !r.get("action").equals("unlike");
			if (like) m.likers.add(me.id);
			else m.likers.remove(me.id);
			return ok("mss", like ? "Đã thích ảnh" : "Đã bỏ thích ảnh");
		}
		case "uploadmedia":
		case "uploadavatar": {
			if (r.file == null || r.file.length == 0) return no(400, "Không có tệp ảnh", "url", "");
			String id = s.id("m"), ext = r.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg", path = "/upload/" + id + ext;
			s.images.put(path, r.file);
			if (r.act.equals("uploadavatar")) {
				String type = r.get("type").equals("coveravatar") ? "coveravatar" : "avatar";
				s.setPicture(me, type, id, path);
				return ok("mss", "Đã cập nhật ảnh", "url", me.get(type));
			}
			Album al = s.albums.get(r.get("album_id"));
			s.addMedia(id, me.id, al != null && al.owner.equals(me.id) ? al.id : "0", path);
			return ok("mss", "Tải ảnh lên thành công", "id", id, "img_name", id + ext, "img", path);
		}
		default:
			return no(404, "Không có chức năng " + r.act);
		}
	}
}
