package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** In-memory state of the stand-in: the seed from stubs/data, then whatever the requests create. */
final class Store {
	static final String PHOTOS = "http://photos.example";
	static final String[] PROFILE = { "fullname", "phone", "gender", "dob", "city", "job", "hobby", "maritalstatus",
			"messagestatus", "address", "moreinfo" };

	static final class User {
		String id, activecode = "", resetcode = "", avatarId = "", coverId = "", coverAlbumId = "";
		final Map<String, String> f = new HashMap<>();
		boolean active;
		long created;

		String get(String k) {
			return f.getOrDefault(k, "");
		}
	}

	static final class Post {
		String id, owner, content;
		boolean pub;
		final List<String> tags = new ArrayList<>(), mids = new ArrayList<>();
		final Set<String> likers = new LinkedHashSet<>();
		long created;
	}

	static final class Media {
		String id, owner, album, path;
		final Set<String> likers = new LinkedHashSet<>();
		long created;
	}

	static final class Album {
		String id, owner, title;
	}

	static final class Comment {
		String id, pid, author, text;
		long time;
	}

	static final class Notif {
		String id, to, verb, objid, from, mss;
		long time;
	}

	static final class Msg {
		String id, from, to, text;
		long time;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> sessions = new HashMap<>();
	final Set<String> friends = new HashSet<>(), requests = new LinkedHashSet<>(), blocks = new LinkedHashSet<>(),
			subs = new HashSet<>();
	final Map<String, Post> posts = new LinkedHashMap<>();
	final Map<String, Media> media = new LinkedHashMap<>();
	final Map<String, Album> albums = new LinkedHashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Notif> notifs = new ArrayList<>();
	final List<Msg> msgs = new ArrayList<>();
	final Map<String, byte[]> images = new HashMap<>();
	final Map<Object, String> sockets = new HashMap<>();
	final Path data;
	final JSONObject packs, fortune;
	String ver = "1.0", verUrl = "http://app-site.example/";
	private int seq = 100;
	private final Random rnd = new SecureRandom();

	Store(Path stubs) throws Exception {
		data = stubs.resolve("data");
		packs = new JSONObject(read("packages.json"));
		fortune = new JSONObject(read("fortune.json"));
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(data.resolve("img"))) {
			for (Path f : ds) images.put("/img/" + f.getFileName(), Files.readAllBytes(f));
		}
		JSONArray seed = new JSONArray(read("users.json"));
		for (int i = 0; i < seed.length(); i++) {
			JSONObject j = seed.getJSONObject(i);
			User u = addUser(j.getString("_id"), j.getString("username"), j.getString("password"), k -> j.has(k) ? j.optString(k) : null);
			u.active = true;
			u.created = now() - (seed.length() - i) * 86400L;
			setPicture(u, "avatar", id("m"), "/img/" + j.getString("avatar"));
			JSONArray fr = j.optJSONArray("friends");
			for (int k = 0; fr != null && k < fr.length(); k++) friends.add(pair(u.id, fr.getString(k)));
		}
	}

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(data.resolve(name)), UTF_8);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	String id(String prefix) {
		return prefix + (++seq);
	}

	String code() {
		return String.valueOf(100000 + rnd.nextInt(900000));
	}

	String session(User u) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 24; i++) b.append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rnd.nextInt(62)));
		sessions.put(b.toString(), u.id);
		return b.toString();
	}

	/** The activated user of a session key, or null. */
	User me(String key) {
		User u = users.get(sessions.get(key));
		return u != null && u.active ? u : null;
	}

	/** A user by id, username or phone. */
	User find(String x) {
		if (x == null || x.isEmpty()) return null;
		if (users.containsKey(x)) return users.get(x);
		for (User u : users.values())
			if (u.get("username").equalsIgnoreCase(x) || u.get("phone").equals(x)) return u;
		return null;
	}

	User addUser(String id, String username, String password, java.util.function.Function<String, String> fields) {
		User u = new User();
		u.id = id;
		u.created = now();
		u.f.put("username", username);
		u.f.put("password", password);
		u.f.put("fullname", username);
		u.f.put("avatar", PHOTOS + "/img/default.png");
		fill(u, fields);
		users.put(u.id, u);
		return u;
	}

	static void fill(User u, java.util.function.Function<String, String> fields) {
		for (String k : PROFILE) {
			String v = fields.apply(k);
			if (v != null) u.f.put(k, v.trim());
		}
	}

	Album album(String owner, String title) {
		Album a = new Album();
		a.id = id("a");
		a.owner = owner;
		a.title = title;
		albums.put(a.id, a);
		return a;
	}

	Media addMedia(String id, String owner, String album, String path) {
		Media m = new Media();
		m.id = id;
		m.owner = owner;
		m.album = album;
		m.path = path;
		m.created = now();
		media.put(id, m);
		return m;
	}

	/** A new avatar or cover: a media item in the user's avatar or cover album, linked from the profile. */
	void setPicture(User u, String type, String id, String path) {
		boolean avatar = type.equals("avatar");
		String title = avatar ? "Ảnh đại diện" : "Ảnh bìa";
		Album a = albums.values().stream().filter(x -> x.owner.equals(u.id) && x.title.equals(title)).findFirst()
				.orElseGet(() -> album(u.id, title));
		Media m = addMedia(id, u.id, a.id, path);
		u.f.put(avatar ? "avatar" : "coveravatar", PHOTOS + path);
		if (avatar) u.avatarId = m.id;
		else {
			u.coverId = m.id;
			u.coverAlbumId = a.id;
		}
	}

	static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + " " + b : b + " " + a;
	}

	/** 0 none, 1 friends, 2 me requested uid, 3 uid requested me. */
	int isfriend(String me, String uid) {
		if (friends.contains(pair(me, uid))) return 1;
		if (requests.contains(me + ">" + uid)) return 2;
		return requests.contains(uid + ">" + me) ? 3 : 0;
	}

	boolean online(String uid) {
		return sockets.containsValue(uid);
	}

	/** Stores a notification; null when it has no recipient, is about oneself or repeats one already kept. */
	Notif notify(String to, String verb, String objid, String from, String mss) {
		if (!users.containsKey(to) || to.equals(from)) return null;
		for (Notif n : notifs)
			if (n.to.equals(to) && n.verb.equals(verb) && n.objid.equals(objid) && n.from.equals(from)) return null;
		Notif n = new Notif();
		n.id = id("n");
		n.to = to;
		n.verb = verb;
		n.objid = objid;
		n.from = from;
		n.mss = mss;
		n.time = now();
		notifs.add(n);
		return n;
	}

	void dropRequest(String from, String to) {
		requests.remove(from + ">" + to);
		notifs.removeIf(n -> n.verb.equals("addfriend") && n.from.equals(from) && n.to.equals(to));
	}

	Msg chat(String from, String to, String text) {
		Msg m = new Msg();
		m.id = id("c");
		m.from = from;
		m.to = to;
		m.text = text;
		m.time = now();
		msgs.add(m);
		return m;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String abs(String path) {
		return path.isEmpty() ? "" : PHOTOS + path;
	}

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		try {
			for (int i = 0; i + 1 < kv.length; i += 2) j.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return j;
	}

	JSONObject user(User u) {
		List<Object> kv = new ArrayList<>(List.of("_id", u.id, "status", online(u.id) ? 1 : 0));
		for (String k : new String[] { "username", "fullname", "avatar", "coveravatar", "city", "dob", "job", "maritalstatus",
				"hobby", "messagestatus", "phone" })
			kv.addAll(List.of(k, k.equals("city") ? province(u.get(k)) : u.get(k)));
		return o(kv.toArray());
	}

	/** The app sends a province as its index + 1 in its own list (Constanst.ThanhPho) and shows it by name. */
	private static final List<String> PROVINCES = com.ralrerio.mfriend.utils.Constanst.ThanhPho();

	static String province(String code) {
		int i = code.matches("\\d+") ? Integer.parseInt(code) : 0;
		return i >= 1 && i <= PROVINCES.size() ? PROVINCES.get(i - 1) : code;
	}

	JSONObject mini(String uid) {
		User u = users.get(uid);
		return o("_id", uid, "avatar", u == null ? "" : u.get("avatar"), "fullname", u == null ? "" : u.get("fullname"));
	}

	int commentCount(String pid) {
		return (int) comments.stream().filter(c -> c.pid.equals(pid)).count();
	}

	/** A post in getpost shape plus the postdetail names (like, datecreate, content). */
	JSONObject post(Post p, User me) {
		StringBuilder html = new StringBuilder(esc(p.content));
		for (int i = 0; i < p.tags.size(); i++)
			html.append(i == 0 ? " - with " : ", ").append("<a href=\"/u/").append(p.tags.get(i)).append("\">")
					.append(esc(users.get(p.tags.get(i)).get("fullname"))).append("</a>");
		JSONArray imgs = new JSONArray();
		for (String mid : p.mids) {
			Media m = media.get(mid);
			if (m != null) imgs.put(o("id", m.id, "link", m.path, "UserId", m.owner));
		}
		int liked = me != null && p.likers.contains(me.id) ? 1 : 0;
		return o("_id", p.id, "commentcount", commentCount(p.id), "likecount", p.likers.size(), "like",
				p.likers.size(), "isliked", liked, "timespan", p.created, "datecreate", p.created, "content_full",
				html.toString(), "content", html.toString(), "listimage", imgs);
	}

	JSONObject comment(Comment c) {
		return o("Id", c.id, "TimeSpan", c.time, "Content", c.text, "uinfo", mini(c.author));
	}

	JSONObject notif(Notif n) {
		return o("_id", n.id, "verb", n.verb, "mss", n.mss, "timestamp", n.time, "fromid", n.from, "toid", n.objid,
				"userinfo", mini(n.from));
	}

	JSONObject album(Album a) {
		List<Media> in = new ArrayList<>();
		for (Media m : media.values()) if (m.album.equals(a.id)) in.add(m);
		return o("_id", a.id, "title", a.title, "avata_album", in.isEmpty() ? "" : in.get(in.size() - 1).path, "imgcount",
				in.size());
	}
}
