/*
 * Stands in for the app's server (http://api.example, http://www.app-host.example and the other hosts the
 * app names): a small in-memory HTTP server for the tests and the start command, no part of the app.
 * The JVM's http.proxyHost/http.proxyPort point at it, so it gets proxy-style requests (absolute URI) and
 * answers on the file name of the path, whatever the host. Params may come as a query string, form fields
 * or a raw JSON body. JSON keys are the vo getter names; status 0 = success. The day's items and the
 * texts come from items.json beside this file (class path, else <basedir>/stubs/server/...).
 * Test hooks (kept in System properties, since Robolectric may load this class more than once):
 * setFailing, setQtype, setLatestVersion, setShowAd, setAnswer, reset, received.
 */
package com.calravo.tenwords.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
	private static final String PORT = "stub.server.port", FAIL = "stub.server.fail", QTYPE = "stub.server.qtype",
			VERSION = "stub.server.version", EPOCH = "stub.server.epoch", GOT = "stub.server.got.",
			SHOWAD = "stub.server.showad", ANSWER = "stub.server.answer.";
	private static final String HOST = "http://api.example", MOBILE = HOST + "/android/mobile/";
	private static final String[] BAD_WORDS = { "笨蛋", "傻瓜", "fuck" };
	private static final int PAGE = 10;

	private final JSONObject data;
	private String epoch = "";
	private long nextUid, nextCid;
	private Map<Long, JSONObject> users; // uid -> {nickname, userface, gender}
	private Map<String, Long> openids;
	private Map<Long, JSONObject> comments; // commentid -> floor {id, uid, text, top, floor, key, replies}
	private Map<String, List<JSONObject>> floors; // "tagid:contentid" -> floors, oldest first
	private Map<Long, LinkedHashMap<String, Integer>> ido; // uid -> items commented on -> unseen replies
	private Map<String, Integer> counts; // shares, ad clicks
	private Set<String> votes;

	/** Starts the server once per JVM and points the http proxy properties at it; returns the port. */
	public static int start() {
		synchronized (System.class) {
			String port = System.getProperty(PORT);
			if (port == null) {
				try {
					HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
					server.createContext("/", new StubServer());
					server.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "stub-server");
						t.setDaemon(true);
						return t;
					}));
					server.start();
					port = "" + server.getAddress().getPort();
					System.setProperty(PORT, port);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			return Integer.parseInt(port);
		}
	}

	/** While true, every JSON request but source.html answers HTTP 500. */
	public static void setFailing(boolean fail) {
		System.setProperty(FAIL, "" + fail);
	}

	/** The qtype quiz4.php answers on every channel (1, 5, 6 or 7); 0 = by channel (1 -> 1, 2 -> 7, 3 -> 5). */
	public static void setQtype(int qtype) {
		System.setProperty(QTYPE, "" + qtype);
	}

	/** The version update.php answers (by default versionCode 1, "no update"). */
	public static void setLatestVersion(int code, String name, String log) {
		System.setProperty(VERSION, code + "\n" + name + "\n" + log);
	}

	/** The isShowAD index.php answers (by default 60: the ad as a list header, refreshed every 60 s). */
	public static void setShowAd(int showAd) {
		System.setProperty(SHOWAD, "" + showAd);
	}

	/** Fields (key, value, ...) put over every answer to the file name, e.g. ("source.html", "target", ""). */
	public static void setAnswer(String name, Object... kv) {
		System.setProperty(ANSWER + name, obj(kv).toJSONString());
	}

	/** Forgets all stored users, comments and counts and clears the hooks above. */
	public static void reset() {
		System.clearProperty(FAIL);
		System.clearProperty(QTYPE);
		System.clearProperty(VERSION);
		System.clearProperty(SHOWAD);
		System.setProperty(EPOCH, "" + (Long.getLong(EPOCH, 0) + 1));
		System.getProperties().keySet().removeIf(k -> k.toString().startsWith(GOT) || k.toString().startsWith(ANSWER));
	}

	/** The params of the last request to the file name (e.g. "quiz4.php") since reset(), or null. */
	public static JSONObject received(String name) {
		String p = System.getProperty(GOT + name);
		return p == null ? null : JSON.parseObject(p);
	}

	private StubServer() throws IOException {
		String rel = "com/calravo/tenwords/server/items.json";
		InputStream in = StubServer.class.getClassLoader().getResourceAsStream(rel);
		if (in == null) {
			in = new FileInputStream(new File(System.getProperty("basedir", System.getProperty("user.dir")),
					"stubs/server/" + rel));
		}
		try (InputStream s = in) {
			data = JSON.parseObject(new String(s.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private void clear() {
		nextUid = 10001;
		nextCid = 1001;
		users = new HashMap<>();
		openids = new HashMap<>();
		comments = new HashMap<>();
		floors = new HashMap<>();
		ido = new HashMap<>();
		counts = new HashMap<>();
		votes = new HashSet<>();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
		String type = "application/json; charset=utf-8";
		int code = 200;
		byte[] out;
		try {
			if (path.contains("/img/")) {
				type = "image/png";
				out = png(path);
			} else if (path.startsWith("/files/")) {
				type = "application/vnd.android.package-archive";
				out = ("placeholder package " + name + "\n").getBytes(StandardCharsets.UTF_8);
			} else if (Boolean.getBoolean(FAIL) && !name.equals("source.html")) {
				code = 500;
				type = "text/plain";
				out = "server error".getBytes(StandardCharsets.UTF_8);
			} else {
				JSONObject p = params(ex);
				System.setProperty(GOT + name, p.toJSONString());
				Object r;
				synchronized (this) {
					r = route(name, p);
				}
				if (r instanceof JSONObject && System.getProperty(ANSWER + name) != null) {
					((JSONObject) r).putAll(JSON.parseObject(System.getProperty(ANSWER + name)));
				}
				if (r == null) {
					code = 404;
					type = "text/plain";
				} else if (r instanceof String) {
					type = "text/html; charset=utf-8";
				}
				out = (r == null ? "not found: " + path : r instanceof String ? (String) r : JSON.toJSONString(r))
						.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static JSONObject params(HttpExchange ex) throws IOException {
		JSONObject p = new JSONObject();
		form(p, ex.getRequestURI().getRawQuery());
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) {
			p.putAll(JSON.parseObject(body));
		} else {
			form(p, body);
		}
		return p;
	}

	private static void form(JSONObject p, String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private Object route(String name, JSONObject p) {
		if (!epoch.equals(System.getProperty(EPOCH, "0"))) {
			epoch = System.getProperty(EPOCH, "0");
			clear();
		}
		long uid = n(p, "uid");
		switch (name) {
		case "index.php":
			return index(user(uid), (int) n(p, "typeid"));
		case "quiz4.php":
			return quiz(today(), (int) n(p, "type"));
		case "showpic.php":
			return showpic((int) n(p, "tagid"), n(p, "reqid"));
		case "recommend2.php":
			return recommend((int) n(p, "reqid"), (int) n(p, "tagid"));
		case "moreapp.php":
			JSONArray apps = new JSONArray();
			for (int k = 0; k < data.getJSONArray("apps").size(); k++) {
				JSONObject a = data.getJSONArray("apps").getJSONObject(k);
				apps.add(obj("url", HOST + "/img/app/" + k + "-72x72.png", "title", a.get("title"), "size", a.get("size"),
						"loadurl", HOST + "/files/app" + k + ".apk", "type", 1));
			}
			return obj("status", 0, "list", apps);
		case "login.php":
			return login(p);
		case "userinfoname.php":
			return nickname(p);
		case "homenum.php":
			int num = 0;
			for (int v : ido(uid).values()) {
				num += v;
			}
			return obj("status", 0, "num", num);
		case "idolist.php":
			return idolist(uid);
		case "commentlist.php":
			return commentlist(n(p, "tagid") + ":" + n(p, "contentid"), uid, (int) Math.max(1, n(p, "page")));
		case "commentadd.php":
			return commentadd(p, uid);
		case "sortkv.php":
		case "xbs_sortkv.php":
			JSONObject f = comments.get(n(p, "cid"));
			long score = n(p, "score");
			if (f == null || (score != 1 && score != -1) || !votes.add(f.get("id") + ":" + uid + ":" + score)) {
				return obj("status", 1);
			}
			f.put("top", f.getLongValue("top") + score);
			return obj("status", 0);
		case "hot.php":
			return hot((int) n(p, "pullFalg"), n(p, "wid"), (int) Math.max(1, n(p, "page")));
		case "hotshare.php":
			count("share:hot:" + n(p, "wid"), 1);
			return obj("status", 0);
		case "shareok.php":
			String day = "share:" + n(p, "tagid") + ":" + today();
			if (!s(p, "id").equals("-1")) {
				count(day, 1);
				count("share:" + n(p, "tagid") + ":" + n(p, "id"), 1);
			}
			return obj("status", 0, "shareok", count(day, 0));
		case "adclick.php":
			count("ad:" + n(p, "qaid") + ":" + s(p, "action"), 1);
			return obj("status", 0);
		case "update.php":
			String[] v = System.getProperty(VERSION, "1\n1.0\n").split("\n", 3);
			return obj("status", 0, "versionCode", Integer.parseInt(v[0]), "versionName", v[1], "updateLog", v[2]);
		case "source.html":
			return obj("status", 0, "source", "http://www.app-host.example/android/source.html", "target", HOST,
					"usedefault", 0);
		case "hotdetail.php":
			JSONObject h = hotItem(n(p, "wid"));
			return html(h == null ? "" : h.getString("title"), "");
		case "xiaobian.php":
			JSONObject a = article(n(p, "xid"));
			return html(a == null ? "" : a.getString("title"), a == null ? "" : a.getString("text"));
		case "share.php":
			JSONObject c = item((int) n(p, "tagid"), n(p, "id"));
			return html("十句话", c.getString("text"));
		case "shareAll.php":
		case "quiz.php":
		case "action.php":
			return html("十句话", "");
		default:
			return null;
		}
	}

	/** The caller's uid; a new one for uid 0, and a record for a uid not seen before. */
	private long user(long uid) {
		if (uid <= 0) {
			uid = nextUid++;
		}
		nextUid = Math.max(nextUid, uid + 1);
		if (!users.containsKey(uid)) {
			users.put(uid, obj("nickname", "手机用户" + uid));
		}
		return uid;
	}

	private String nick(long uid) {
		JSONObject u = users.get(uid);
		return u == null ? "手机用户" + uid : u.getString("nickname");
	}

	private JSONObject index(long uid, int type) {
		int d = today();
		JSONArray list = new JSONArray();
		for (int i = 0; type >= 1 && type <= 3 && i < 10; i++) {
			list.add(item(type, d * 100L + type * 10 + i));
		}
		return obj("status", list.isEmpty() ? 1 : 0, "isShowAD", Integer.getInteger(SHOWAD, 60), "list", list, "user",
				obj("uid", uid, "nickname", nick(uid)), "tagfocus", type);
	}

	/**
	 * An item: id yyyyMMdd*100 + channel*10 + index (0..9), so any id names its day's item; the channel's
	 * list in items.json is rotated by the day. Editor articles (tagid 100) have id = xid and one picture.
	 */
	private JSONObject item(int type, long id) {
		String key = type + ":" + id;
		JSONObject c = obj("id", id, "typeID", type, "text", "", "comment", floors(key).size(), "thumbimg", "",
				"isGif", "", "srcimg", "", "share", count("share:" + key, 0), "gif", 0, "shareurl",
				MOBILE + "share.php?tagid=" + type + "&id=" + id, "isFav", 0, "datetime", (int) (id / 100));
		if (type == 100) {
			JSONObject a = article(id);
			c.put("datetime", (int) (id / 10));
			c.put("text", a == null ? "" : a.getString("title"));
			c.put("shareurl", MOBILE + "xiaobian.php?xid=" + id);
			c.put("thumbimg", HOST + "/img/c/" + id + "-0-320x200.png");
			c.put("srcimg", HOST + "/img/c/" + id + "-0-640x400.png");
			c.put("isGif", "0");
			return c;
		}
		JSONArray src = data.getJSONObject("items").getJSONArray("" + type);
		if (src == null || id / 10 % 10 != type) {
			return c;
		}
		Object it;
		try {
			it = src.get((int) ((epochDay((int) (id / 100)) + id % 10) % src.size()));
		} catch (RuntimeException e) {
			return c;
		}
		if (it instanceof JSONObject) {
			String[] pics = ((JSONObject) it).getString("pics").split(",");
			String[] thumb = new String[pics.length], big = new String[pics.length], gif = new String[pics.length];
			for (int k = 0; k < pics.length; k++) {
				gif[k] = pics[k].endsWith("g") ? "1" : "0";
				String[] wh = pics[k].replace("g", "").split("x");
				int w = Integer.parseInt(wh[0]), h = Integer.parseInt(wh[1]);
				thumb[k] = HOST + "/img/c/" + id + "-" + k + "-" + w + "x" + h + ".png";
				big[k] = HOST + "/img/c/" + id + "-" + k + "-" + 2 * w + "x" + 2 * h + ".png";
			}
			c.put("thumbimg", String.join(",", thumb));
			c.put("srcimg", String.join(",", big));
			c.put("isGif", String.join(",", gif));
			c.put("gif", Arrays.asList(gif).contains("1") ? 1 : 0);
			c.put("text", ((JSONObject) it).getString("text"));
		} else {
			c.put("text", it.toString());
		}
		return c;
	}

	/** The editor article of xid = yyyyMMdd*10 + channel, or null. */
	private JSONObject article(long xid) {
		try {
			JSONArray src = data.getJSONArray("articles");
			return src.getJSONObject((int) ((epochDay((int) (xid / 10)) + xid % 10) % src.size()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private JSONObject quiz(int d, int ch) {
		int qt = Integer.getInteger(QTYPE, 0);
		if (qt == 0) {
			qt = ch == 1 ? 1 : ch == 2 ? 7 : 5;
		}
		JSONArray src = data.getJSONArray(qt == 1 ? "guess" : qt == 5 ? "test" : qt == 6 ? "apps" : "articles");
		int k = (int) ((epochDay(d) + ch) % src.size());
		JSONObject e = src.getJSONObject(k);
		JSONObject q = obj("status", 0, "qtype", qt, "qaid", qt * 100 + k, "qtitle", e.get("title"), "qcontent",
				e.get("text"), "qresult", e.containsKey("answer") ? e.get("answer") : "", "spiclink",
				HOST + "/img/q/" + ch + "-" + qt + "-120x120.png", "slink", MOBILE + "quiz.php?tagid=" + ch + "&date=" + d,
				"data", new JSONArray(), "hotlist", new JSONArray(), "datetime", d, "tagfocus", ch, "xid", 0,
				"qshareUrl", "", "qshare", 0, "qcomment", 0);
		if (qt == 5) {
			for (Object o : e.getJSONArray("options")) {
				q.getJSONArray("data").add(obj("ocontent", o));
			}
		} else if (qt == 6) {
			q.put("slink", HOST + "/files/app" + k + ".apk");
		} else if (qt != 1) {
			long xid = d * 10L + ch;
			JSONObject a = item(100, xid);
			q.put("qtitle", article(xid).get("title"));
			q.put("qcontent", article(xid).get("text"));
			q.put("slink", a.get("shareurl"));
			q.put("qshareUrl", a.get("shareurl"));
			q.put("xid", xid);
			q.put("qshare", a.get("share"));
			q.put("qcomment", a.get("comment"));
			q.put("hotlist", hot(2, 0, 1).getJSONArray("contentList").subList(0, 3));
		}
		return q;
	}

	private JSONObject showpic(int tag, long reqid) {
		if (reqid == 1) {
			JSONArray t = data.getJSONObject("dashang").getJSONArray("" + tag);
			return t == null ? obj("status", 1) : obj("status", 0, "tagid", tag, "dscontent", t.get(0), "dstext",
					t.get(1), "imgurl", HOST + "/img/xb/" + tag + "-64x64.png");
		}
		int d = today();
		return obj("status", 0, "fromtime", d, "totime", date(LocalDate.now().plusDays(6)), "imgurl",
				HOST + "/img/splash/" + d + "-480x800.png");
	}

	/** reqid 2 top banner (type 2 activity page on channel 2, else 1 apk), 3 side-menu app, 4 pop-up app. */
	private JSONObject recommend(int reqid, int tag) {
		JSONArray apps = data.getJSONArray("apps");
		if (reqid < 2 || reqid > 4) {
			return obj("status", 1);
		}
		int k = reqid == 2 ? Math.abs(tag) % apps.size() : reqid - 3;
		boolean page = reqid == 2 && tag == 2;
		return obj("status", 0, "type", page ? 2 : 1, "title", apps.getJSONObject(k).get("title"), "size",
				apps.getJSONObject(k).get("size"), "text", apps.getJSONObject(k).get("text"), "url", HOST + "/img/"
						+ (reqid == 2 ? "banner/" + tag + "-480x96"
						: "app/" + k + "-72x72") + ".png", "loadurl", page
						? "http://activity.example/mapp/huodong/action.php" : HOST + "/files/app" + k + ".apk");
	}

	/** Binds the openid to a uid (the caller's, unless another openid has it) and answers that uid. */
	private JSONObject login(JSONObject p) {
		String openid = s(p, "openid");
		if (openid.isEmpty()) {
			return obj("status", 1, "uid", 0);
		}
		Long uid = openids.get(openid);
		if (uid == null) {
			long want = n(p, "uid");
			uid = user(openids.containsValue(want) ? 0 : want);
			openids.put(openid, uid);
		}
		user(uid);
		for (String k : new String[] { "nickname", "userface", "gender" }) {
			if (!s(p, k).isEmpty()) {
				users.get(uid).put(k, s(p, k));
			}
		}
		return obj("status", 0, "uid", uid);
	}

	/** Stores the nickname: 7 for characters other than letters, digits, '_', '-' and spaces. */
	private JSONObject nickname(JSONObject p) {
		String nick = s(p, "nickname").trim(), openid = s(p, "openid");
		Long uid = openids.get(openid);
		if (uid == null && !openid.isEmpty() && n(p, "uid") > 0) {
			uid = user(n(p, "uid"));
			openids.put(openid, uid);
		}
		if (uid == null || nick.isEmpty()) {
			return obj("status", 1);
		}
		if (!nick.matches("[\\p{L}\\p{N}_\\- ]+")) {
			return obj("status", 7);
		}
		users.get(uid).put("nickname", nick);
		return obj("status", 0);
	}

	private JSONObject commentlist(String key, long uid, int page) {
		List<JSONObject> fl = floors(key);
		JSONArray list = new JSONArray(), hot = new JSONArray(), mine = new JSONArray();
		for (int i = fl.size() - 1 - (page - 1) * PAGE; i >= 0 && list.size() < PAGE; i--) {
			list.add(render(fl.get(i)));
		}
		if (page == 1) {
			List<JSONObject> liked = new ArrayList<>();
			for (int i = fl.size() - 1; i >= 0; i--) {
				if (uid > 0 && fl.get(i).getLongValue("uid") == uid) {
					mine.add(render(fl.get(i)));
				}
				if (fl.get(i).getLongValue("top") > 0) {
					liked.add(fl.get(i));
				}
			}
			liked.sort((a, b) -> Long.compare(b.getLongValue("top"), a.getLongValue("top")));
			for (int i = 0; i < liked.size() && i < 3; i++) {
				hot.add(render(liked.get(i)));
			}
		}
		return obj("status", 0, "page", page, "totalfloor", fl.size(), "list", list, "hotlist", hot, "mylist", mine);
	}

	private JSONObject render(JSONObject f) {
		JSONArray alist = new JSONArray();
		for (Object o : f.getJSONArray("replies")) {
			JSONObject r = (JSONObject) o;
			alist.add(obj("subcommentid", r.get("id"), "auid", r.get("uid"), "anickName", nick(r.getLongValue("uid")),
					"bnickName", nick(r.getLongValue("buid")), "atext", r.get("text"), "isdel", 0));
		}
		return obj("commentid", f.get("id"), "uid", f.get("uid"), "nickName", nick(f.getLongValue("uid")), "text",
				f.get("text"), "top", f.get("top"), "floor", f.get("floor"), "isdel", 0, "alist", alist);
	}

	/** reqid 0 a new floor; reqid 1 a reply under floor subcommentid to backuid. */
	private JSONObject commentadd(JSONObject p, long uid) {
		String text = s(p, "content").trim();
		int reqid = (int) n(p, "reqid");
		JSONObject f = reqid == 1 ? comments.get(n(p, "subcommentid")) : null;
		String refused = text.isEmpty() ? "评论内容不能为空" : uid <= 0 ? "请先登录再评论" : reqid == 1 && f == null
				? "该评论不存在" : null;
		if (refused != null) {
			return obj("status", 1, "reqid", reqid, "msg", refused, "commentid", 0);
		}
		for (String w : BAD_WORDS) {
			if (text.toLowerCase().contains(w)) {
				return obj("status", 2, "reqid", reqid, "msg", "评论中有敏感词，请修改后再发", "commentid", 0);
			}
		}
		user(uid);
		long id = nextCid++;
		String key = f == null ? n(p, "tagid") + ":" + n(p, "contentid") : f.getString("key");
		if (f == null) {
			f = obj("id", id, "uid", uid, "text", text, "top", 0, "floor", floors(key).size() + 1, "key", key,
					"replies", new JSONArray());
			floors(key).add(f);
			comments.put(id, f);
		} else {
			long to = n(p, "backuid") > 0 ? n(p, "backuid") : f.getLongValue("uid");
			f.getJSONArray("replies").add(obj("id", id, "uid", uid, "buid", to, "text", text));
			for (long r : new HashSet<>(Arrays.asList(to, f.getLongValue("uid")))) {
				if (r != uid) {
					seen(r, key, 1);
				}
			}
		}
		seen(uid, key, 0);
		return obj("status", 0, "reqid", reqid, "msg", "评论成功", "commentid", id);
	}

	/** Moves the item to the newest end of the user's "与我相关" list, adding unseen replies. */
	private void seen(long uid, String key, int add) {
		Integer v = ido(uid).remove(key);
		ido(uid).put(key, (v == null ? 0 : v) + add);
	}

	private LinkedHashMap<String, Integer> ido(long uid) {
		return ido.computeIfAbsent(uid, k -> new LinkedHashMap<>());
	}

	/** The items the user commented on, newest first, bn = replies not yet seen; fetching marks them seen. */
	private JSONObject idolist(long uid) {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Integer> e : ido(uid).entrySet()) {
			String[] k = e.getKey().split(":");
			JSONObject c = item(Integer.parseInt(k[0]), Long.parseLong(k[1]));
			c.put("bn", e.getValue());
			list.add(0, c);
			e.setValue(0);
		}
		return obj("status", 0, "list", list);
	}

	private List<JSONObject> floors(String key) {
		return floors.computeIfAbsent(key, k -> new ArrayList<>());
	}

	/** A featured item: wid 1..n (n newest, one day older per two items), banners 901.. . */
	private JSONObject hotItem(long wid) {
		JSONArray hot = data.getJSONArray("hot"), banners = data.getJSONArray("banners");
		boolean banner = wid > 900 && wid <= 900 + banners.size();
		if (!banner && (wid < 1 || wid > hot.size())) {
			return null;
		}
		String url = MOBILE + "hotdetail.php?wid=" + wid;
		return obj("wid", wid, "title", banner ? banners.get((int) wid - 901) : hot.get((int) wid - 1), "imgurl",
				HOST + "/img/hot/" + wid + (banner ? "-640x240" : "-640x320") + ".png", "imgwidth", 640, "imgheight",
				banner ? 240 : 320, "datetime", LocalDate.now().minusDays(banner ? 0 : (hot.size() - wid) / 2).toString(),
				"share", count("share:hot:" + wid, 0), "contentUrl", url, "shareurl", url);
	}

	/**
	 * pullFalg 0: the (up to 10) newest items newer than wid; 1: the 10 older than wid (by page when wid is
	 * 0); 2: first load. Newest first; page answers sent + 1.
	 */
	private JSONObject hot(int pull, long wid, int page) {
		int n = data.getJSONArray("hot").size();
		JSONArray list = new JSONArray(), banners = new JSONArray();
		List<JSONObject> all = new ArrayList<>();
		for (long w = n; w >= 1; w--) {
			if (pull == 0 ? w > wid : pull != 1 || wid <= 0 || w < wid) {
				all.add(hotItem(w));
			}
		}
		int from = pull != 0 && wid <= 0 ? (page - 1) * PAGE : 0;
		for (int i = from; i < all.size() && i < from + PAGE; i++) {
			list.add(all.get(i));
		}
		for (int i = 0; i < data.getJSONArray("banners").size(); i++) {
			banners.add(hotItem(901 + i));
		}
		return obj("status", 0, "page", page + 1, "pullFalg", pull, "topbanner", banners, "contentList", list);
	}

	private int count(String key, int add) {
		int v = counts.getOrDefault(key, 0) + add;
		counts.put(key, v);
		return v;
	}

	/** A solid PNG, its size from "WxH" in the path (else 64x64), its colour from the path. */
	private static byte[] png(String path) throws IOException {
		Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(path);
		int w = 64, h = 64;
		if (m.find()) {
			w = Math.max(1, Math.min(1000, Integer.parseInt(m.group(1))));
			h = Math.max(1, Math.min(1000, Integer.parseInt(m.group(2))));
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[w * h];
		Arrays.fill(px, java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f));
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	private static String html(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>";
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static String s(JSONObject p, String k) {
		String v = p.getString(k);
		return v == null || v.equals("null") ? "" : v;
	}

	private static long n(JSONObject p, String k) {
		try {
			return Long.parseLong(s(p, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int today() {
		return date(LocalDate.now());
	}

	private static int date(LocalDate d) {
		return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}

	private static long epochDay(int yyyymmdd) {
		return LocalDate.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100).toEpochDay();
	}
}
