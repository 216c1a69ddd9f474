/*
 * ShopStub: a small stand-in for the app's shop server, for the tests and the start command.
 * It is not the real server. Run it with the JDK's single-file launcher:
 *     java stubs/ShopStub.java <port> [stubs/shop-data.txt]
 * A plain socket server (JDK only) that answers by the last segment of the request path whatever the
 * host (the app reaches it through the http.proxyHost/http.proxyPort settings, so request targets are
 * absolute URLs), always with status 200 and UTF-8 XML in the formats the app's net/Sax* parsers read. Every answer is computed from
 * the data file and the request; follows, comments, new accounts and published discounts are kept
 * in memory while it runs. Images (/img/<kind>-<id>.png) are solid-colour PNGs made in memory.
 */

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ShopStub {

	record Mall(int id, String name, int district, double lat, double lng, String opentime,
			String tel, String address, String bus, String keyword) {}
	record Brand(int id, String name, int type, String keyword, String desc) {}
	record Shop(int brand, int mall, String floor, String address, String phone, String lat, String lng) {}
	record Discount(int id, int mall, int brand, String type, String title, LocalDate start,
			LocalDate end, boolean poster, String content) {}
	record Comment(int id, String keyword, String user, String date, String text) {}
	record Published(String email, String start, String end, String content, String appid, int photoBytes) {}

	static int port;
	static String version, host;
	static double centreLat, centreLng;
	static int pageSize;
	static final Map<Integer, String> districts = new LinkedHashMap<>(), types = new LinkedHashMap<>();
	static final List<String> distances = new ArrayList<>();
	static final Map<Integer, Mall> malls = new LinkedHashMap<>();
	static final Map<Integer, Brand> brands = new LinkedHashMap<>();
	static final List<Shop> shops = new ArrayList<>();
	static final List<Discount> discounts = new ArrayList<>();
	static final List<Comment> comments = new ArrayList<>();
	static final Map<String, String[]> users = new LinkedHashMap<>(); // email -> {password, simid}
	static final Set<String> follows = new LinkedHashSet<>(); // "email|mall|3"
	static final List<Published> published = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		port = args.length > 0 ? Integer.parseInt(args[0]) : 18181;
		load(Path.of(args.length > 1 ? args[1] : "stubs/shop-data.txt"));
		ExecutorService pool = Executors.newFixedThreadPool(8);
		try (ServerSocket server = new ServerSocket(port)) {
			System.out.println("ShopStub listening on " + port);
			System.out.flush();
			while (true) {
				Socket socket = server.accept();
				pool.execute(() -> serve(socket));
			}
		}
	}

	// ---------------------------------------------------------------- data file

	static void load(Path file) throws IOException {
		Map<String, List<Map<String, String>>> tables = new HashMap<>();
		List<Map<String, String>> rows = null;
		String[] header = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			if (line.startsWith("[") && line.trim().endsWith("]")) {
				rows = tables.computeIfAbsent(line.trim().substring(1, line.trim().length() - 1), k -> new ArrayList<>());
				header = null;
			} else if (header == null) {
				header = line.split("\t");
			} else {
				String[] cells = line.split("\t", -1);
				Map<String, String> row = new HashMap<>();
				for (int i = 0; i < header.length; i++)
					row.put(header[i].trim(), i < cells.length ? cells[i].trim() : "");
				rows.add(row);
			}
		}
		Map<String, String> set = new HashMap<>();
		for (Map<String, String> r : table(tables, "settings"))
			set.put(r.get("key"), r.get("value"));
		version = set.getOrDefault("version", "3.1.0");
		host = set.getOrDefault("host", "www.shop.example");
		centreLat = Double.parseDouble(set.getOrDefault("lat", "39.91"));
		centreLng = Double.parseDouble(set.getOrDefault("lng", "116.40"));
		pageSize = Integer.parseInt(set.getOrDefault("pagesize", "3"));
		for (Map<String, String> r : table(tables, "districts"))
			districts.put(num(r.get("id")), r.get("name"));
		for (Map<String, String> r : table(tables, "types"))
			types.put(num(r.get("id")), r.get("name"));
		for (Map<String, String> r : table(tables, "distances"))
			distances.add(r.get("far"));
		for (Map<String, String> r : table(tables, "malls"))
			malls.put(num(r.get("id")), new Mall(num(r.get("id")), r.get("name"), num(r.get("district")),
					Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("lng")), r.get("opentime"),
					r.get("tel"), r.get("address"), r.get("bus"), r.get("keyword")));
		for (Map<String, String> r : table(tables, "brands"))
			brands.put(num(r.get("id")), new Brand(num(r.get("id")), r.get("name"), num(r.get("type")),
					r.get("keyword"), r.get("desc")));
		for (Map<String, String> r : table(tables, "shops"))
			shops.add(new Shop(num(r.get("brand")), num(r.get("mall")), r.get("floor"), r.get("address"),
					r.get("phone"), r.get("lat"), r.get("lng")));
		for (Map<String, String> r : table(tables, "discounts"))
			discounts.add(new Discount(num(r.get("id")), num(r.get("mall")), num(r.get("brand")), r.get("type"),
					r.get("title"), date(r.get("start")), date(r.get("end")), "1".equals(r.get("poster")),
					r.get("content")));
		for (Map<String, String> r : table(tables, "comments"))
			comments.add(new Comment(num(r.get("id")), r.get("keyword"), r.get("user"),
					date(r.get("date")).toString(), r.get("text")));
		for (Map<String, String> r : table(tables, "users"))
			users.put(r.get("email"), new String[] { r.get("password"), r.get("simid") });
		for (Map<String, String> r : table(tables, "follows"))
			follows.add(r.get("email") + "|" + r.get("kind") + "|" + r.get("id"));
	}

	static List<Map<String, String>> table(Map<String, List<Map<String, String>>> t, String name) {
		return t.getOrDefault(name, List.of());
	}

	/** A signed day offset from today (-3, +5) or a date yyyy-MM-dd. */
	static LocalDate date(String s) {
		if (s.matches("[+-]?\\d{1,4}"))
			return LocalDate.now().plusDays(Integer.parseInt(s.replace("+", "")));
		return LocalDate.parse(s);
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- HTTP

	record Reply(String type, byte[] body, String headers) {}

	/** One request per connection, answered with status 200 and Connection: close (any request target is taken). */
	static void serve(Socket socket) {
		try (socket; InputStream in = new BufferedInputStream(socket.getInputStream()); OutputStream out = socket.getOutputStream()) {
			socket.setSoTimeout(30000);
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int c, n = 0; n < 4 && (c = in.read()) >= 0; n = c == '\r' || c == '\n' ? n + 1 : 0)
				head.write(c); // up to the empty line after the headers
			String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
			int sp = lines[0].indexOf(' '), end = lines[0].lastIndexOf(" HTTP/");
			if (sp < 0)
				return;
			String target = new String(lines[0].substring(sp + 1, end > sp ? end : lines[0].length())
					.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			Map<String, String> headers = new HashMap<>();
			for (String l : lines)
				if (l.indexOf(':') > 0)
					headers.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
			byte[] body = in.readNBytes(num(headers.getOrDefault("content-length", "0")));
			Reply r = reply(lines[0].substring(0, sp), target, headers.get("content-type"), body);
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + r.type() + "\r\nContent-Length: " + r.body().length + "\r\n"
					+ r.headers() + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(r.body());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static Reply reply(String method, String target, String ctype, byte[] in) {
		// an absolute URL (the app comes through its proxy setting) or a plain path
		if (target.startsWith("http://") || target.startsWith("https://"))
			target = target.indexOf('/', target.indexOf("//") + 2) < 0 ? "/" : target.substring(target.indexOf('/', target.indexOf("//") + 2));
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? null : target.substring(q + 1);
		System.out.println("ShopStub: " + method + " " + path);
		try {
			if (path.startsWith("/img/"))
				return new Reply("image/png", png(path.substring(5)), "");
			if (path.endsWith("/download")) {
				String ver = params(query, null).getOrDefault("ver", "");
				ver = ver.isEmpty() ? version : ver;
				return new Reply("application/vnd.android.package-archive", apk(ver),
						"Content-Disposition: attachment; filename=\"shop-" + ver + ".apk\"\r\n");
			}
			String xml;
			synchronized (ShopStub.class) {
				if (ctype != null && ctype.startsWith("multipart/form-data"))
					xml = pubdiscount(multipart(in, ctype));
				else
					xml = answer(path.substring(path.lastIndexOf('/') + 1), path, query, params(query,
							ctype != null && ctype.startsWith("application/x-www-form-urlencoded")
									? new String(in, StandardCharsets.UTF_8) : null));
			}
			// HttpConn.getStream asks again when a body is exactly 71 bytes long
			byte[] body = xml.getBytes(StandardCharsets.UTF_8);
			return new Reply("text/xml; charset=UTF-8", body.length == 71 ? (xml + "\n").getBytes(StandardCharsets.UTF_8) : body, "");
		} catch (Exception e) {
			e.printStackTrace();
			return new Reply("text/xml; charset=UTF-8", new X("root").end().getBytes(StandardCharsets.UTF_8), "");
		}
	}

	/** Query (and form body) parameters, URL-decoded as UTF-8; repeated k values are joined by a space. */
	static Map<String, String> params(String query, String form) {
		Map<String, String> p = new HashMap<>();
		for (String part : ((query == null ? "" : query) + "&" + (form == null ? "" : form)).split("&")) {
			if (part.isEmpty())
				continue;
			int eq = part.indexOf('=');
			String k = decode(eq < 0 ? part : part.substring(0, eq)), v = eq < 0 ? "" : decode(part.substring(eq + 1));
			if (k.equals("k") && p.containsKey("k") && !v.isEmpty())
				v = p.get("k") + " " + v;
			p.put(k, v);
		}
		return p;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return s;
		}
	}

	/** Fields of a multipart/form-data body (file parts give their size in bytes as the value). */
	static Map<String, String> multipart(byte[] in, String ctype) {
		Map<String, String> p = new HashMap<>();
		String boundary = ctype.substring(ctype.indexOf("boundary=") + 9).trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(in, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int next = indexOf(in, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
				int end = next;
				if (end >= 2 && in[end - 2] == '\r' && in[end - 1] == '\n')
					end -= 2;
				int n = head.indexOf("name=\"");
				if (n >= 0) {
					String name = head.substring(n + 6, head.indexOf('"', n + 6));
					p.put(name, head.contains("filename=") ? String.valueOf(end - headEnd - 4)
							: new String(in, headEnd + 4, end - headEnd - 4, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
		return p;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- answers

	static String answer(String name, String path, String rawQuery, Map<String, String> p) {
		String u = user(p);
		double[] at = here(p);
		int pg = Math.max(1, num(p.getOrDefault("pg", "1")));
		switch (name) {
		case "oauth": { // the account bound to the SIM; a SIM not known yet gets a new one, kept like registrations
			String sim = p.getOrDefault("simid", "");
			String email = users.entrySet().stream().filter(e -> !sim.isEmpty() && e.getValue()[1].equals(sim))
					.map(Map.Entry::getKey).findFirst().orElse(null);
			if (email == null && !sim.isEmpty()) {
				email = "sim" + sim + "@shop.example";
				users.put(email, new String[] { String.format("%06d", new Random().nextInt(1000000)), sim });
			}
			X x = new X("root").open("result");
			if (email != null)
				x.f("username", email).f("pwd", users.get(email)[0]);
			return x.close("result").end();
		}
		case "filtermenu": {
			X x = new X("root").f("ver", version.equals(p.get("ver")) ? "1" : version);
			districts.forEach((id, n) -> x.open("bdresult").f("bdid", id).f("bdname", n)
					.f("bdurl", "http://" + host + "/api/d/allmall?bd=" + id).close("bdresult"));
			types.forEach((id, n) -> x.open("btyperesult").f("btypeid", id).f("btypename", n)
					.f("btypeurl", "http://" + host + "/api/d/allbrand?gt=" + id).close("btyperesult"));
			distances.forEach(d -> x.f("far", d));
			return x.end();
		}
		case "homemenu": {
			String api = "http://" + host + "/api/d/", cat = api + "search?searchtype=discount&gt=";
			return new X("root").open("result").f("nearinfo", api + "nearinfo").f("hotinfo", api + "hotinfo")
					.f("man", cat + typeId("男装")).f("woman", cat + typeId("女装"))
					.f("sports", cat + typeId("运动户外")).f("shoes", cat + typeId("名品鞋汇"))
					.f("cosmetics", cat + typeId("化妆品")).f("jewelry", cat + typeId("美丽饰界"))
					.f("malllist", api + "allmall").f("brandlist", api + "allbrand").close("result").end();
		}
		case "login":
			return new X("root").f("result", u != null).end();
		case "reg": {
			String email = p.getOrDefault("username", ""), pwd = p.getOrDefault("pwd", "");
			boolean ok = !email.isEmpty() && !pwd.isEmpty() && !users.containsKey(email);
			if (ok)
				users.put(email, new String[] { pwd, "" });
			return new X("root").f("result", ok).end();
		}
		case "nearinfo": {
			int far = num(p.getOrDefault("far", "2000"));
			List<Mall> list = malls.values().stream()
					.filter(m -> dist(at, m) <= far && match(p.get("k"), m.name(), m.address(), districts.get(m.district())))
					.sorted(Comparator.comparingInt(m -> dist(at, m))).toList();
			Mall near = malls.values().stream().min(Comparator.comparingInt(m -> dist(at, m))).orElse(null);
			X x = new X("root").f("local", near == null ? "0" : districts.get(near.district()) + "商圈附近");
			list.forEach(m -> mallRow(x, m, at, u, null));
			return x.end();
		}
		case "allmall": {
			List<Mall> list = malls.values().stream()
					.filter(m -> inDistrict(p.get("bd"), m) && match(p.get("k"), m.name(), m.address(), districts.get(m.district())))
					.sorted(Comparator.comparingInt(m -> dist(at, m))).toList();
			X x = paging(new X("root"), list.size(), pg, path, rawQuery);
			page(list, pg).forEach(m -> mallRow(x, m, at, u, null));
			return x.end();
		}
		case "allbrand": {
			List<Brand> list = brands.values().stream()
					.filter(b -> ofType(p.get("gt"), b.id()) && match(p.get("k"), b.name(), b.keyword(), types.get(b.type())))
					.toList();
			X x = paging(new X("root"), list.size(), pg, path, rawQuery);
			page(list, pg).forEach(b -> x.open("result").f("id", b.id()).f("name", b.name()).f("logo", img("brand", b.id()))
					.f("attstatus", flag(u, "brand", b.id())).f("disnum", ofBrand(b.id()).size()).close("result"));
			return x.end();
		}
		case "search": {
			List<Discount> list = sorted(current().stream().filter(d -> inDistrict(p.get("bd"), malls.get(d.mall()))
					&& ofType(p.get("gt"), d.brand()) && match(p.get("k"), words(d))), at);
			int pages = pages(list.size());
			if (!"all".equals(p.get("searchtype"))) {
				X x = paging(new X("root"), list.size(), pg, path, rawQuery);
				page(list, pg).forEach(d -> discountRow(x, "result", d, at, u, "pagnum", pages));
				return x.end();
			}
			X x = paging(new X("root"), list.size(), pg, path, rawQuery).f("urltype", "discount");
			String k = p.getOrDefault("k", "");
			List<Brand> bs = k.isBlank() ? List.of() : brands.values().stream()
					.filter(b -> match(k, b.name(), b.keyword(), types.get(b.type()))).limit(3).toList();
			List<Mall> ms = k.isBlank() ? List.of() : malls.values().stream()
					.filter(m -> match(k, m.name(), m.keyword(), districts.get(m.district()))).limit(3).toList();
			if (!bs.isEmpty()) {
				x.open("brandlist");
				bs.forEach(b -> x.open("resultab").f("id", b.id()).f("name", b.name()).f("logo", img("brand", b.id()))
						.f("disnum", ofBrand(b.id()).size()).close("resultab"));
				x.close("brandlist");
			} else if (!ms.isEmpty()) {
				x.open("malllist");
				ms.forEach(m -> x.open("resultam").f("id", m.id()).f("name", m.name()).f("far", dist(at, m))
						.f("logo", img("mall", m.id())).f("alldisnum", ofMall(m.id(), "sale").size())
						.f("branddisnum", ofMall(m.id(), "brand").size()).f("pagenum", 1).close("resultam"));
				x.close("malllist");
			}
			if (!list.isEmpty()) { // without <discountres> the search screen says nothing was found
				x.open("discountres");
				page(list, pg).forEach(d -> discountRow(x, "resultad", d, at, u, "pagenum", pages));
				x.close("discountres");
			}
			return x.end();
		}
		case "hotinfo": {
			X x = new X("root");
			sorted(current().stream().filter(d -> d.type().equals("sale")), at).stream().limit(5)
					.forEach(d -> discountRow(x, "hottresult", d, at, u, "pagnum", 1));
			List<Integer> hotMalls = malls.values().stream().sorted(Comparator.comparingInt((Mall m) -> -followers("mall", m.id()))
					.thenComparingInt(m -> dist(at, m))).limit(3).map(Mall::id).toList();
			sorted(current().stream().filter(d -> hotMalls.contains(d.mall())), at).stream().limit(5)
					.forEach(d -> discountRow(x, "hotmresult", d, at, u, "pagnum", 1));
			List<Integer> hotBrands = brands.values().stream().sorted(Comparator.comparingInt((Brand b) -> -followers("brand", b.id())))
					.limit(3).map(Brand::id).toList();
			sorted(current().stream().filter(d -> d.type().equals("brand") && hotBrands.contains(d.brand())), at).stream()
					.limit(5).forEach(d -> discountRow(x, "hotbresult", d, at, u, "pagnum", 1));
			return x.end();
		}
		case "mallinfo": {
			Mall m = malls.get(num(p.getOrDefault("id", "")));
			X x = new X("root");
			if (m == null)
				return x.end();
			List<Discount> sales = ofMall(m.id(), "sale");
			x.open("mall").f("id", m.id()).f("logo", img("mall", m.id())).f("name", m.name())
					.f("alldisnum", sales.size()).f("branddisnum", ofMall(m.id(), "brand").size())
					.f("mallfollownum", followers("mall", m.id())).f("mallfollow", flag(u, "mall", m.id()))
					.f("opentime", m.opentime()).f("tel", m.tel()).f("address", m.address()).f("bus", m.bus())
					.f("keyword", m.keyword()).f("lx", m.lat()).f("ly", m.lng()).close("mall");
			x.open("discountres");
			sales.forEach(d -> discountRow(x, "result", d, at, u, "pagenum", 1));
			x.close("discountres").open("comment");
			commentsOf(m.keyword()).stream().limit(3).forEach(c -> commentRow(x, "results", c));
			return x.close("comment").end();
		}
		case "mallfull": {
			int id = num(p.getOrDefault("id", ""));
			List<Discount> list = ofMall(id, "sale");
			if (list.isEmpty())
				list = ofMall(id, null);
			X x = new X("root");
			list.forEach(d -> detail(x, d));
			return x.end();
		}
		case "discountinfo": {
			int id = num(p.getOrDefault("id", ""));
			X x = new X("root");
			current().stream().filter(d -> d.id() == id).findFirst().ifPresent(d -> {
				detail(x, d);
				x.open("comment");
				commentsOf(discountKey(d)).stream().limit(3).forEach(c -> commentRow(x, "results", c));
				x.close("comment");
			});
			return x.end();
		}
		case "malllist":
		case "mallsale": {
			int id = num(p.getOrDefault("id", ""));
			X x = new X("root");
			sorted(ofMall(id, name.equals("mallsale") ? "sale" : "brand").stream().filter(d -> ofType(p.get("gt"), d.brand())), at)
					.forEach(d -> discountRow(x, "result", d, at, u, null, 0));
			return x.end();
		}
		case "brandinfo": {
			Brand b = brands.get(num(p.getOrDefault("id", "")));
			X x = new X("root");
			if (b == null)
				return x.end();
			List<Discount> list = sorted(ofBrand(b.id()).stream(), at);
			x.open("brandhead").f("id", b.id()).f("name", b.name()).f("logo", img("brand", b.id()))
					.f("disnum", list.size()).f("follownum", followers("brand", b.id()))
					.f("followstate", flag(u, "brand", b.id())).f("brandtype", types.get(b.type()))
					.f("brandmalln", shops.stream().filter(s -> s.brand() == b.id()).count())
					.f("branddesc", b.desc()).f("keyword", b.keyword()).close("brandhead");
			x.open("discount");
			list.forEach(d -> discountRow(x, "result", d, at, u, null, 0));
			x.close("discount");
			List<Comment> cs = commentsOf(b.keyword());
			if (!cs.isEmpty()) { // BrandInfoActivity takes the first comment whenever <comment> is there
				x.open("comment");
				cs.stream().limit(3).forEach(c -> commentRow(x, "results", c));
				x.close("comment");
			}
			return x.end();
		}
		case "brandlist": {
			int id = num(p.getOrDefault("id", ""));
			X x = new X("root");
			sorted(ofBrand(id).stream().filter(d -> inDistrict(p.get("bd"), malls.get(d.mall()))), at)
					.forEach(d -> discountRow(x, "result", d, at, u, null, 0));
			return x.end();
		}
		case "brandshop": {
			int id = num(p.getOrDefault("id", ""));
			X x = new X("root");
			shops.stream().filter(s -> s.brand() == id).forEach(s -> x.open("shopres")
					.f("shopname", brands.get(s.brand()).name() + " " + malls.get(s.mall()).name() + "店")
					.f("shopfloor", s.floor()).f("shopaddr", s.address()).f("shopphone", s.phone())
					.f("lx", s.lat()).f("ly", s.lng()).close("shopres"));
			return x.end();
		}
		case "keycomment": {
			X x = new X("root");
			commentsOf(p.getOrDefault("k", "")).forEach(c -> commentRow(x, "result", c));
			return x.end();
		}
		case "add": {
			String msg = p.getOrDefault("message", "");
			int second = msg.indexOf('#', 1);
			boolean ok = u != null && msg.startsWith("#") && second > 1 && !msg.substring(second + 1).isBlank();
			if (ok)
				comments.add(new Comment(comments.stream().mapToInt(Comment::id).max().orElse(0) + 1,
						msg.substring(1, second), u,
						LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
						msg.substring(second + 1).trim()));
			return new X("root").f("result", ok ? "OK" : "fail").end();
		}
		case "attention": {
			String kind = p.getOrDefault("ftype", "");
			int id = num(p.getOrDefault("id", ""));
			boolean ok = u != null && (kind.equals("mall") ? malls.containsKey(id) : kind.equals("brand") && brands.containsKey(id));
			if (ok && "2".equals(p.get("state")))
				follows.add(u + "|" + kind + "|" + id);
			else if (ok && "1".equals(p.get("state")))
				follows.remove(u + "|" + kind + "|" + id);
			else
				ok = false;
			return new X("root").f("brandfollowre", ok ? 1 : 0).end();
		}
		case "own": {
			X x = new X("list");
			if (u == null)
				return x.end();
			if ("brand".equals(p.get("ftype"))) {
				List<Brand> list = brands.values().stream().filter(b -> follows(u, "brand", b.id())).toList();
				page(list, pg).forEach(b -> x.open("result").f("id", b.id()).f("name", b.name())
						.f("logo", img("brand", b.id())).f("attstatus", 1).f("disnum", ofBrand(b.id()).size())
						.f("pagenum", pages(list.size())).close("result"));
			} else if ("mall".equals(p.get("ftype"))) {
				List<Mall> list = malls.values().stream().filter(m -> follows(u, "mall", m.id()))
						.sorted(Comparator.comparingInt(m -> dist(at, m))).toList();
				page(list, pg).forEach(m -> mallRow(x, m, at, u, pages(list.size())));
			}
			return x.end();
		}
		case "notify":
			return notify(p, u, at, pg, path, rawQuery);
		default:
			System.out.println("ShopStub: unknown path " + path);
			return new X("root").end();
		}
	}

	/** notify: followed malls' places (no mid), new discounts in the malls come near (mid), their lists (vm=1, v=1). */
	static String notify(Map<String, String> p, String u, double[] at, int pg, String path, String rawQuery) {
		X x = new X("root");
		if (!p.containsKey("mid")) {
			// LocationService sends no account: then the malls anyone follows
			malls.values().stream().filter(m -> u != null ? follows(u, "mall", m.id())
					: follows.stream().anyMatch(f -> f.endsWith("|mall|" + m.id())))
					.forEach(m -> x.open("list").f("id", m.id()).f("name", m.name()).f("lx", m.lat())
							.f("ly", m.lng()).close("list"));
			return x.end();
		}
		List<Mall> near = new ArrayList<>();
		for (String id : p.get("mid").split("~")) // the malls come near; of a known user only those followed
			if (malls.containsKey(num(id)) && !near.contains(malls.get(num(id))) && (u == null || follows(u, "mall", num(id))))
				near.add(malls.get(num(id)));
		Predicate<Discount> followedBrand = d -> u != null && follows(u, "brand", d.brand());
		if ("1".equals(p.get("vm"))) {
			List<Mall> list = near.stream().sorted(Comparator.comparingInt(m -> dist(at, m))).toList();
			paging(x, list.size(), pg, path, rawQuery);
			page(list, pg).forEach(m -> mallRow(x, m, at, u, null));
		} else if ("1".equals(p.get("v"))) {
			sorted(current().stream().filter(d -> d.type().equals("brand") && near.contains(malls.get(d.mall()))
					&& followedBrand.test(d)), at).forEach(d -> discountRow(x, "result", d, at, u, null, 0));
		} else {
			for (Mall m : near) {
				List<Discount> all = ofMall(m.id(), null);
				if (!all.isEmpty())
					x.open("mallres").f("type", "mall").f("id", m.id())
							.f("maxid", all.stream().mapToInt(Discount::id).max().getAsInt())
							.f("att", flag(u, "mall", m.id())).close("mallres");
			}
			for (Mall m : near) {
				List<Discount> bd = ofMall(m.id(), "brand").stream().filter(followedBrand).toList();
				if (!bd.isEmpty())
					x.open("brandres").f("btype", "brand").f("mallid", m.id())
							.f("bmaxid", bd.stream().mapToInt(Discount::id).max().getAsInt())
							.f("bnums", bd.size()).close("brandres");
			}
		}
		return x.end();
	}

	static String pubdiscount(Map<String, String> p) {
		String u = user(p);
		if (u != null) {
			published.add(new Published(u, p.get("start_time"), p.get("end_time"), p.get("content"),
					p.get("appid"), num(p.getOrDefault("file1", "0"))));
			System.out.println("ShopStub: " + u + " published a discount with a photo of " + p.get("file1") + " bytes ("
					+ published.size() + " published)");
		}
		return new X("root").f("result", u != null).end();
	}

	// ---------------------------------------------------------------- rows

	static void mallRow(X x, Mall m, double[] at, String u, Integer pagenum) {
		x.open("result").f("id", m.id()).f("name", m.name()).f("far", dist(at, m)).f("logo", img("mall", m.id()))
				.f("attstatus", flag(u, "mall", m.id())).f("alldisnum", ofMall(m.id(), "sale").size())
				.f("branddisnum", ofMall(m.id(), "brand").size());
		if (pagenum != null)
			x.f("pagenum", pagenum);
		x.close("result");
	}

	/** A discount row; discountstate comes last (SaxBrandInfoMo closes a row at </discountstate>). */
	static void discountRow(X x, String tag, Discount d, double[] at, String u, String pageTag, int pages) {
		Mall m = malls.get(d.mall());
		x.open(tag).f("id", d.id()).f("title", d.title()).f("brandname", brands.get(d.brand()).name())
				.f("brandlogo", img("brand", d.brand())).f("address", m.name()).f("far", dist(at, m))
				.f("timerang", range(d)).f("attstatus", follows(u, "brand", d.brand()) || follows(u, "mall", d.mall()) ? 1 : 0);
		if (pageTag != null)
			x.f(pageTag, pages);
		x.f("discountstate", state(d)).close(tag);
	}

	/** One <discountresult> as SaxDisDetail reads it (mallfull and discountinfo). */
	static void detail(X x, Discount d) {
		Mall m = malls.get(d.mall());
		Brand b = brands.get(d.brand());
		String floor = d.type().equals("sale") ? "" : shops.stream().filter(s -> s.brand() == b.id() && s.mall() == m.id())
				.map(Shop::floor).findFirst().orElse("");
		x.open("discountresult").f("id", d.id()).f("title", d.title()).f("brandid", b.id()).f("mallid", m.id())
				.f("brandname", b.name()).f("mallname", m.name()).f("areaname", districts.get(m.district()))
				.f("discountimg", d.poster() ? img("poster", d.id()) : "0")
				.f("discountsmallimg", d.poster() ? img("small", d.id()) : "0")
				.f("discountbigimg", d.poster() ? img("big", d.id()) : "0")
				.f("discountcontent", d.content()).f("timerang", range(d)).f("discountstate", state(d))
				.f("discountkey", discountKey(d)).f("mallphone", m.tel()).f("discountaddress", m.address() + floor)
				.close("discountresult");
	}

	static void commentRow(X x, String tag, Comment c) {
		x.open(tag).f("post_id", c.id()).f("user_fullname", c.user().replaceAll("@.*", ""))
				.f("post_msg", c.text()).f("post_date", c.date()).close(tag);
	}

	// ---------------------------------------------------------------- helpers

	/** The account named by email/password (or username/pwd), or null. */
	static String user(Map<String, String> p) {
		String e = p.getOrDefault("email", p.get("username")), pw = p.getOrDefault("password", p.get("pwd"));
		return e != null && users.containsKey(e) && users.get(e)[0].equals(pw) ? e : null;
	}

	static boolean follows(String u, String kind, int id) {
		return u != null && follows.contains(u + "|" + kind + "|" + id);
	}

	static int flag(String u, String kind, int id) {
		return follows(u, kind, id) ? 1 : 0;
	}

	static int followers(String kind, int id) {
		return (int) follows.stream().filter(f -> f.endsWith("|" + kind + "|" + id)).count();
	}

	/** lx/ly (latitude, longitude), or the default centre when they are empty, missing or not numbers. */
	static double[] here(Map<String, String> p) {
		try {
			return new double[] { Double.parseDouble(p.get("lx")), Double.parseDouble(p.get("ly")) };
		} catch (RuntimeException e) {
			return new double[] { centreLat, centreLng };
		}
	}

	/** Haversine distance in whole metres. */
	static int dist(double[] at, Mall m) {
		double r = 6371000, dLat = Math.toRadians(m.lat() - at[0]), dLng = Math.toRadians(m.lng() - at[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(at[0]))
				* Math.cos(Math.toRadians(m.lat())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * r * Math.asin(Math.sqrt(a)));
	}

	static boolean all(String v) {
		return v == null || v.isBlank() || v.equals("0") || v.equals("null");
	}

	static boolean inDistrict(String bd, Mall m) {
		return all(bd) || num(bd) == m.district();
	}

	static boolean ofType(String gt, int brand) {
		return all(gt) || num(gt) == brands.get(brand).type();
	}

	/** Every space-separated word of k occurs in one of the texts (no k: everything matches). */
	static boolean match(String k, String... texts) {
		if (k == null || k.isBlank())
			return true;
		String all = String.join(" ", texts).toLowerCase();
		for (String w : k.trim().toLowerCase().split("\\s+"))
			if (!all.contains(w))
				return false;
		return true;
	}

	static String[] words(Discount d) {
		Brand b = brands.get(d.brand());
		Mall m = malls.get(d.mall());
		return new String[] { d.title(), d.content(), b.name(), types.get(b.type()), m.name(), districts.get(m.district()) };
	}

	static int typeId(String name) {
		return types.entrySet().stream().filter(e -> e.getValue().equals(name)).map(Map.Entry::getKey).findFirst().orElse(0);
	}

	/** Discounts not yet over. */
	static List<Discount> current() {
		LocalDate today = LocalDate.now();
		return discounts.stream().filter(d -> !d.end().isBefore(today)).toList();
	}

	static List<Discount> ofMall(int mall, String type) {
		return current().stream().filter(d -> d.mall() == mall && (type == null || d.type().equals(type))).toList();
	}

	static List<Discount> ofBrand(int brand) {
		return current().stream().filter(d -> d.brand() == brand).toList();
	}

	static List<Discount> sorted(java.util.stream.Stream<Discount> s, double[] at) {
		return s.sorted(Comparator.comparingInt((Discount d) -> dist(at, malls.get(d.mall()))).thenComparingInt(Discount::id)).toList();
	}

	static List<Comment> commentsOf(String keyword) {
		return comments.stream().filter(c -> c.keyword().equals(keyword))
				.sorted(Comparator.comparing(Comment::date).thenComparingInt(Comment::id).reversed()).toList();
	}

	static String discountKey(Discount d) {
		return "折扣" + d.id();
	}

	/** "未开始,2天后开始" or "已开始,5天后结束": both word pairs the adapters colour by. */
	static String state(Discount d) {
		LocalDate today = LocalDate.now();
		if (d.start().isAfter(today))
			return "未开始," + ChronoUnit.DAYS.between(today, d.start()) + "天后开始";
		return "已开始," + Math.max(1, ChronoUnit.DAYS.between(today, d.end())) + "天后结束";
	}

	static String range(Discount d) {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("M月d日");
		return d.start().format(f) + "-" + d.end().format(f);
	}

	static String img(String kind, int id) {
		return "http://localhost:" + port + "/img/" + kind + "-" + id + ".png";
	}

	static int pages(int rows) {
		return Math.max(1, (rows + pageSize - 1) / pageSize);
	}

	static <T> List<T> page(List<T> list, int pg) {
		int from = Math.min(list.size(), (pg - 1) * pageSize);
		return list.subList(from, Math.min(list.size(), from + pageSize));
	}

	/**
	 * pgnum and nextpg: the next page's absolute URL with the request's parameters (without authstr,
	 * which the app appends itself). On the last page it names that page again, so it equals the URL
	 * the app fetched and the app stops asking.
	 */
	static X paging(X x, int rows, int pg, String path, String rawQuery) {
		int pages = pages(rows), next = Math.min(pg + 1, pages);
		List<String> parts = new ArrayList<>();
		boolean hadPg = false;
		for (String s : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			if (s.startsWith("authstr="))
				continue;
			if (s.startsWith("pg=")) {
				s = "pg=" + next;
				hadPg = true;
			}
			parts.add(s);
		}
		if (!hadPg)
			parts.add("pg=" + next);
		return x.f("pgnum", pages).f("nextpg", "http://" + host + path + "?" + String.join("&", parts));
	}

	/** XML text the app's parsers read: each value on one line, never empty, & < > as XML's entities. */
	static final class X {
		final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		final String root;

		X(String root) {
			this.root = root;
			b.append('<').append(root).append(">\n");
		}

		X open(String tag) { b.append('<').append(tag).append('>'); return this; }

		X close(String tag) { b.append("</").append(tag).append(">\n"); return this; }

		X f(String tag, Object value) {
			String v = String.valueOf(value).replaceAll("[\\r\\n]+", " ").trim();
			if (v.isEmpty())
				v = "-";
			b.append('<').append(tag).append('>').append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			b.append("</").append(tag).append('>');
			return this;
		}

		String end() {
			return b.append("</").append(root).append(">\n").toString();
		}
	}

	// ---------------------------------------------------------------- binary answers

	static byte[] png(String name) throws IOException {
		String base = name.replace(".png", "");
		String kind = base.contains("-") ? base.substring(0, base.lastIndexOf('-')) : base;
		int[] size = switch (kind) {
		case "small", "poster" -> new int[] { 160, 120 };
		case "big" -> new int[] { 480, 360 };
		default -> new int[] { 64, 64 };
		};
		BufferedImage im = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB(Math.floorMod(base.hashCode(), 360) / 360f, 0.55f, 0.85f)));
		g.fillRect(0, 0, size[0], size[1]);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	/** The "new version" package: a zip naming the version, with filler so that a download takes a moment. */
	static byte[] apk(String ver) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("ShopStub stand-in package of version " + ver + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			byte[] filler = new byte[48 * 1024];
			new Random(ver.hashCode()).nextBytes(filler);
			zip.putNextEntry(new ZipEntry("assets/filler.bin"));
			zip.write(filler);
			zip.closeEntry();
		}
		return out.toByteArray();
	}
}
