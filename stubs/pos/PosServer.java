/*
 * Stand-in for the store's POS server, written from the app's callers (Denchu*.java) alone.
 * It serves the paths under /DENCYU_2015/ that the app asks for, on 127.0.0.1, with the JDK's own
 * HTTP server. Its master data comes from a plain data file (stubs/store.txt); what the app changes
 * (open receipts, unsent carts, orders, staff calls) is kept in memory. Query strings and bodies
 * are read as a servlet reads a form (split on & and =, then URL-decoded); the app encodes the
 * values that carry names and typed text. Replies carry no trailing newline.
 *
 * Start: java stubs/pos/PosServer.java 8080 stubs/store.txt
 */
package pos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PosServer {

	static final Charset SJIS = Charset.forName("Shift_JIS");
	static final Charset UTF8 = StandardCharsets.UTF_8;
	static final String ROOT = "/DENCYU_2015/";
	// POST bodies the app writes, and replies it reads, in Shift_JIS (Denchu00Util.http2strPost with cd "")
	static final Set<String> SJIS_BODIES = Set.of("TableTabSetUp_Servlet", "STFCAL_R_Servlet",
			"POS_M71_F_Servlet", "POS_M21_F_Servlet", "POS_M01_F_Servlet");
	// SPODR_F_Servlet states whose callers read the reply as UTF-8 (http2strGet with cd "U")
	static final Set<String> UTF8_STATES = Set.of("NotSendOrder", "HT", "PC", "OPT", "MD");

	/** Master data: the records of the data file by their first field. */
	public final Map<String, List<String[]>> data = new LinkedHashMap<>();
	public final String[] store;
	public boolean open;
	public final Map<String, Receipt> receipts = new HashMap<>();
	public final Set<String> unsent = new HashSet<>();
	public final List<Order> orders = new ArrayList<>();
	public final List<String[]> calls = new ArrayList<>();
	int nextReceipt = 5001;
	int nextOrder = 1;
	HttpServer http;

	public static class Receipt {
		public String no, custCnt, pattern, limit;
		public long start = System.currentTimeMillis();
		public final Map<String, String> properties = new LinkedHashMap<>();
	}

	public static class Line {
		public String itemId, name, options = "";
		public int qty, price;
	}

	public static class Order {
		public int id;
		public String table, receipt, lang;
		public long time = System.currentTimeMillis();
		public final List<Line> lines = new ArrayList<>();
	}

	public static void main(String[] args) throws Exception {
		PosServer server = new PosServer(Path.of(args.length > 1 ? args[1] : "stubs/store.txt"));
		server.start(Integer.parseInt(args[0]));
		System.out.println("POS stand-in on http://127.0.0.1:" + server.port() + ROOT);
	}

	public PosServer(Path file) throws IOException {
		for (String line : Files.readAllLines(file, UTF8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				String[] f = line.split("\\|", -1);
				data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
			}
		}
		store = rows("store").get(0);
		open = store[3].equals("1");
		for (String[] r : rows("receipt")) {
			Receipt receipt = openReceipt(r[1]);
			receipt.custCnt = r[2];
			receipt.pattern = r[3];
			receipt.limit = r[4];
			receipt.start -= Long.parseLong(r[5]) * 60000;
		}
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(ROOT, this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public List<String[]> rows(String kind) {
		return data.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	String[] row(String kind, String id) {
		for (String[] r : rows(kind)) {
			if (r[1].equals(id)) return r;
		}
		return null;
	}

	/** The text of a "ja/en/zh" field in the language asked for, else the first one. */
	String text(String texts, String lang) {
		String[] t = texts.split("/");
		for (int i = 0; i < rows("lang").size(); i++) {
			if (rows("lang").get(i)[1].equals(lang) && i < t.length) return t[i];
		}
		return t[0];
	}

	Receipt openReceipt(String table) {
		return receipts.computeIfAbsent(table, t -> {
			Receipt r = new Receipt();
			r.no = String.valueOf(nextReceipt++);
			return r;
		});
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String servlet = ex.getRequestURI().getPath().substring(ROOT.length());
		boolean post = ex.getRequestMethod().equals("POST");
		Charset in = post && SJIS_BODIES.contains(servlet) ? SJIS : UTF8;
		Map<String, String> p = params(post ? new String(ex.getRequestBody().readAllBytes(), in) : ex.getRequestURI().getRawQuery(), in);
		Charset out = post ? in : SJIS;
		String type = "text/plain";
		String storeId = p.containsKey("storeId") ? p.get("storeId") : p.get("str");
		String reply;
		if (storeId != null && !storeId.equals(store[1])) {
			reply = "";
		} else {
			switch (servlet) {
				case "SPODR_F_Servlet":
					reply = dataGet(p);
					if (UTF8_STATES.contains(p.get("dataGetState"))) out = UTF8;
					break;
				case "SPODR_R_Servlet": reply = takeOrder(p); break;
				case "TableTabSetUp_Servlet": reply = tableSetUp(p); break;
				case "POS_M71_F_Servlet": reply = "1".equals(p.get("getType")) ? store[6] : String.join(",", Arrays.copyOfRange(rows("colors").get(0), 1, 14)); break;
				case "POS_M21_F_Servlet": reply = storeRecord(80, 27, store[10], 25, store[11], 26, store[12], 78, store[13], 79, store[14]); break;
				case "POS_M01_F_Servlet": reply = storeRecord(94, 26, store[8], 27, store[7], 93, store[9]); break;
				case "POS_M43_F_Servlet": reply = language(p.get("languageNo")); break;
				case "POS_M44_F_Servlet": reply = displayStrings(p.get("languageNo"), p.get("dispId")); break;
				case "POS_M52_F_Servlet": reply = itemRecord(p.get("itemId")); break;
				case "POS_E56_F_Servlet": reply = orderCheck(p); break;
				case "STFCALCHECK_R_Servlet": reply = staffCallCheck(p); break;
				case "STFCAL_R_Servlet":
					reply = post ? staffCall(p) : phrases(p.get("useLang"));
					out = UTF8;
					break;
				default:
					reply = page(servlet, p);
					out = UTF8;
					type = "text/html";
			}
		}
		byte[] body = reply == null ? "Not Found".getBytes(UTF8) : reply.getBytes(out);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=" + out.name());
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Splits a=b&c=d on & and the first =, then URL-decodes each part (in the charset of the body). */
	static Map<String, String> params(String s, Charset cs) {
		Map<String, String> p = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return p;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) p.put(URLDecoder.decode(pair, cs), "");
			else p.put(URLDecoder.decode(pair.substring(0, eq), cs), URLDecoder.decode(pair.substring(eq + 1), cs));
		}
		return p;
	}

	String dataGet(Map<String, String> p) {
		String table = p.get("tableNo");
		Receipt r = table == null ? null : receipts.get(table);
		List<String> out = new ArrayList<>();
		switch (p.get("dataGetState")) {
			case "P":
				if ("OPENCHECK".equals(p.get("employeeId"))) return open ? "OK" : "NotOpen";
				String[] staff = row("staff", p.get("employeeId"));
				if (staff == null || !staff[2].equals(p.get("pass"))) return "";
				return open ? store[2] : "NotOpen";
			case "CUSTINFO_INPUT":
				return store[4];
			case "MRNCHECK":
				return r != null && r.no.equals(p.get("mbReceiptNo")) ? "OK" : "";
			case "LargeCategoryFlag":
				return store[5];
			case "S":
				if (r != null) return r.no;
				return store[4].equals("1") ? "mstInputCustInfo" : "";
			case "TR":
				if (r == null) return "";
				long elapsed = (System.currentTimeMillis() - r.start) / 60000;
				String started = new SimpleDateFormat("HH:mm").format(new Date(r.start));
				return String.join("\t", store[1], table, r.no, r.custCnt, r.pattern, started,
						String.valueOf(elapsed), r.limit, String.valueOf(Integer.parseInt(r.limit) - elapsed));
			case "MENUPTN":
				for (String[] m : rows("pattern")) {
					out.add(String.join(",", m[1], m[2], m[3], "0", "0", "0", "0", "0",
							String.valueOf(categories(m[1]).size()), String.valueOf(largeCategories(m[1]).size())));
				}
				return String.join("|", out);
			case "CP":
				for (String[] c : rows("property")) out.add(String.join(",", Arrays.copyOfRange(c, 1, 6)));
				return String.join("|", out);
			case "CPD":
				for (String[] c : rows("propchoice")) {
					if (c[1].equals(p.get("propertyId"))) out.add(String.join(",", c[1], c[2], "0", "0", c[3]));
				}
				return String.join("|", out);
			case "CUSTPROPINFO1":
				return r == null ? "" : String.join(",", r.custCnt, r.pattern, r.limit, r.no);
			case "CUSTPROPINFO2":
				if (r == null || !r.no.equals(p.get("mbReceiptNo"))) return "";
				r.properties.forEach((id, value) -> out.add(id + "\t" + value));
				return String.join(",", out);
			case "NotSendOrder":
				if ("1".equals(p.get("clear"))) unsent.remove(table);
				else unsent.add(table);
				return "OK";
			case "HT":
				String[] fixed = row("item", p.get("itemId"));
				return fixed != null && fixed[8].equals("1") ? "OK" : "NG";
			case "PC":
				return priceAndOptions(p.get("itemId"), p.get("useLang"));
			case "OPT":
				for (String[] c : rows("choice")) {
					if (c[1].equals(p.get("optId"))) out.add(c[2] + "::" + text(c[3], p.get("useLang")));
				}
				return String.join(",", out);
			case "MD":
				return table + "|" + total(r) + "|" + row("taxword", p.get("useLang"))[2];
			default:
				return null;
		}
	}

	String priceAndOptions(String itemId, String lang) {
		String[] it = row("item", itemId);
		if (it == null) return "";
		String[] words = row("taxword", lang);
		String[] f = new String[23];
		Arrays.fill(f, "0");
		f[0] = it[3];
		f[1] = it[6];
		for (int k = 0; k < 3; k++) {
			String[] option = row("option", it[9 + 2 * k]);
			f[2 + 3 * k] = option == null ? " " : option[1];
			f[3 + 3 * k] = option == null ? " " : text(option[3], lang);
			f[4 + 3 * k] = option == null ? " " : option[2];
			f[12 + k] = it[10 + 2 * k];
		}
		f[11] = it[15].isEmpty() ? "null" : text(it[15], lang);
		f[19] = it[4];
		f[20] = it[5];
		f[21] = words[2];
		f[22] = words[3];
		return String.join(",", f);
	}

	/** A store master record of the given length, "0" where the app reads nothing. */
	String storeRecord(int length, Object... fields) {
		String[] f = new String[length];
		Arrays.fill(f, "0");
		f[0] = store[1];
		f[1] = store[2];
		for (int i = 0; i < fields.length; i += 2) f[(Integer) fields[i]] = (String) fields[i + 1];
		return String.join(",", f);
	}

	String itemRecord(String itemId) {
		String[] it = row("item", itemId);
		if (it == null) return "";
		String[] f = new String[42];
		Arrays.fill(f, "0");
		f[0] = it[1];
		f[1] = text(it[16], "1");
		f[41] = it[7];
		return String.join(",", f);
	}

	String language(String no) {
		String[] lang = row("lang", no);
		return lang == null ? "" : String.join(",", no, store[1], lang[2]);
	}

	String displayStrings(String lang, String dispId) {
		List<String> out = new ArrayList<>();
		for (String[] s : rows("string")) {
			if (s[1].equals(lang) && s[2].equals(dispId)) out.add(String.join(",", Arrays.copyOfRange(s, 1, 5)));
		}
		return String.join("|", out);
	}

	String orderCheck(Map<String, String> p) {
		if ("chkReceiptExist".equals(p.get("dataGetState"))) {
			Receipt r = receipts.get(p.get("tableNo"));
			return r == null ? "" : r.no;
		}
		if ("limitAmountCheck".equals(p.get("dataGetState"))) {
			return p.get("itemId") + "," + orderedToday(p.get("itemId"));
		}
		return null;
	}

	int orderedToday(String itemId) {
		int qty = 0;
		for (Order o : orders) {
			boolean today = Instant.ofEpochMilli(o.time).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
			for (Line l : o.lines) {
				if (today && l.itemId.equals(itemId)) qty += l.qty;
			}
		}
		return qty;
	}

	int total(Receipt r) {
		int total = 0;
		for (Order o : orders) {
			if (r == null || !r.no.equals(o.receipt)) continue;
			for (Line l : o.lines) total += l.qty * l.price;
		}
		return total;
	}

	/** SPODR_R: orders and ordersOption are the cart strings, lines paired by position. */
	String takeOrder(Map<String, String> p) {
		Receipt r = receipts.get(p.get("tableNo"));
		if (r == null || p.get("orders") == null || p.get("orders").isEmpty()) return "";
		Order o = new Order();
		o.table = p.get("tableNo");
		o.receipt = r.no;
		o.lang = p.get("useLang");
		String[] lines = p.get("orders").split(",");
		String[] options = p.getOrDefault("ordersOption", "").split(",");
		for (int i = 0; i < lines.length; i++) {
			String[] f = lines[i].split("\t");
			Line l = new Line();
			l.itemId = f[0];
			l.name = f[1];
			l.qty = Integer.parseInt(f[2].trim());
			l.price = Integer.parseInt(f[3].trim());
			List<String> chosen = new ArrayList<>();
			for (String slot : i < options.length ? options[i].split("\t") : new String[0]) {
				String[] s = slot.split("\\|");
				if (s.length > 2 && !s[0].trim().isEmpty() && !s[2].trim().isEmpty()) chosen.add(s[1].trim() + ": " + s[2].trim());
			}
			l.options = String.join(" / ", chosen);
			o.lines.add(l);
		}
		o.id = nextOrder++;
		orders.add(o);
		return "1|" + ROOT + "TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId=" + store[1] + "&imageType=ORDERLIST&tableNo=" + o.table + "|" + o.id;
	}

	/** TableTabSetUp: opens or updates the table's receipt; its number is the reply. */
	String tableSetUp(Map<String, String> p) {
		if (row("table", p.get("tableNo")) == null || row("pattern", p.get("menuPatternNo")) == null) return "";
		Receipt r = openReceipt(p.get("tableNo"));
		r.custCnt = p.get("custCnt");
		r.pattern = p.get("menuPatternNo");
		r.limit = p.get("limitMin");
		r.properties.clear();
		p.forEach((key, value) -> {
			if (key.matches("property\\d+_No")) r.properties.put(value, p.get(key.replace("_No", "_value")));
		});
		return r.no;
	}

	String phrases(String lang) {
		List<String> out = new ArrayList<>();
		for (String[] ph : rows("phrase")) out.add(String.join(",", store[1], ph[1], text(ph[2], lang)));
		return String.join("|", out);
	}

	/** With phrases the app opens its phrase screen; without, the call is logged here at once. */
	String staffCallCheck(Map<String, String> p) {
		if (!rows("phrase").isEmpty()) return "CHECK_OK";
		calls.add(new String[] {p.get("tbl"), "", ""});
		return "OK";
	}

	String staffCall(Map<String, String> p) {
		calls.add(new String[] {p.get("tbl"), p.get("commentId"), p.get("comment")});
		return "OK";
	}

	/** Categories of a menu pattern (all of them when the table has no pattern). */
	List<String[]> categories(String pattern) {
		List<String[]> out = new ArrayList<>();
		for (String[] c : rows("category")) {
			if (pattern == null || Arrays.asList(c[3].split(",")).contains(pattern)) out.add(c);
		}
		return out;
	}

	Set<String> largeCategories(String pattern) {
		Set<String> out = new LinkedHashSet<>();
		for (String[] c : categories(pattern)) {
			if (!c[2].equals("0")) out.add(c[2]);
		}
		return out;
	}

	/** The pages the WebViews load: lists whose entries call the activity's andjs object. */
	String page(String servlet, Map<String, String> p) {
		String lang = p.get("useLang");
		Receipt r = p.get("tableNo") == null ? null : receipts.get(p.get("tableNo"));
		String pattern = r == null ? null : r.pattern;
		StringBuilder b = new StringBuilder();
		switch (servlet + " " + p.getOrDefault("imageType", "")) {
			case "TABLE_ORDER_IMAGE_2015_SE_Servlet TOP":
			case "TABLE_ORDER_IMAGE_Servlet BANER":
				b.append("<h1>").append(esc(store[2])).append("</h1>");
				break;
			case "TABLE_ORDER_IMAGE_Servlet CATEGORY":
				for (String[] c : categories(pattern)) entry(b, text(c[4], lang), "makeToast", c[1], text(c[4], lang));
				break;
			case "TABLE_ORDER_IMAGE_2015_SE_Servlet CATEGORY":
				for (String[] c : categories(pattern)) entry(b, text(c[4], lang), "selectCategory", c[1], text(c[4], lang));
				break;
			case "Category_Servlet CATEGORY":
				for (String id : largeCategories(pattern)) entry(b, text(row("large", id)[2], lang), "selectLargeCategory", id);
				break;
			case "Category_Servlet ":
				for (String[] c : categories(pattern)) {
					if (c[2].equals(p.get("farstLargeCategoryId"))) entry(b, text(c[4], lang), "selectCategory", c[1], text(c[4], lang), c[2], pattern);
				}
				break;
			case "TABLE_ORDER_IMAGE_2015_SE_Servlet ITEM":
			case "Item_Servlet ITEM":
				for (String[] it : rows("item")) {
					if (it[2].equals(p.get("categoryId"))) {
						String name = text(it[16], lang);
						entry(b, name + " " + p.get("strInTax") + p.get("strYen") + money(Integer.parseInt(it[4])), "makeToast", it[1], name, it[7]);
					}
				}
				break;
			case "TABLE_ORDER_IMAGE_Servlet CHECK_BUY":
			case "TABLE_ORDER_IMAGE_2015_SE_Servlet CHECK_BUY":
				cart(b, p);
				break;
			case "TABLE_ORDER_IMAGE_2015_SE_Servlet ITEM_IMAGE":
				String[] item = row("item", p.get("itemNo"));
				b.append("<h1>").append(item == null ? "" : esc(text(item[16], "1"))).append("</h1>");
				break;
			case "TABLE_ORDER_IMAGE_2015_SE_Servlet ORDERLIST":
				orderList(b, p, r);
				break;
			default:
				return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>" + b + "</body></html>";
	}

	/** One line of a page: its label, tapped to call andjs.method('arg', ...). */
	static void entry(StringBuilder b, String label, String method, String... args) {
		b.append("<p onclick=\"andjs.").append(method).append("('").append(esc(String.join("','", args)))
				.append("')\">").append(esc(label)).append("</p>");
	}

	/** P4/P10: the cart from the query, lines split by "," and fields by ":" (tabs in the app). */
	static void cart(StringBuilder b, Map<String, String> p) {
		String[] lines = p.getOrDefault("orderDitail", "").split(",");
		String[] options = p.getOrDefault("orderDitailOption", "").split(",");
		int total = 0;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].isEmpty()) continue;
			String[] f = lines[i].split(":");
			int amount = Integer.parseInt(f[2]) * Integer.parseInt(f[3]);
			total += amount;
			List<String> chosen = new ArrayList<>();
			for (String slot : i < options.length ? options[i].split(":") : new String[0]) {
				// 30 keeps the | between the parts of a slot, 40 turns it into I
				String[] s = slot.split("\\||I ");
				if (s.length > 2 && !s[2].trim().isEmpty()) chosen.add(s[2].trim());
			}
			String label = f[1] + " x" + f[2] + " " + p.get("strYen") + money(amount) + (chosen.isEmpty() ? "" : " (" + String.join(", ", chosen) + ")");
			entry(b, label, "amountChange", String.valueOf(i), "0");
			entry(b, "x", "orderDelete", String.valueOf(i));
		}
		b.append("<p>").append(esc(p.get("strInTax") + p.get("strYen") + money(total))).append("</p>");
	}

	/** P12: the table's ordered lines, by item (listViewType 1) or by order (2). */
	void orderList(StringBuilder b, Map<String, String> p, Receipt r) {
		String lang = p.get("useLang");
		boolean byOrder = "2".equals(p.get("listViewType"));
		Map<String, Line> byItem = new LinkedHashMap<>();
		for (Order o : orders) {
			if (r == null || !r.no.equals(o.receipt)) continue;
			if (byOrder) b.append("<h3>#").append(o.id).append(" ").append(new SimpleDateFormat("HH:mm").format(new Date(o.time))).append("</h3>");
			for (Line l : o.lines) {
				if (byOrder) {
					orderLine(b, p, l, lang);
				} else {
					Line sum = byItem.computeIfAbsent(l.itemId, id -> {
						Line s = new Line();
						s.itemId = id;
						s.price = l.price;
						return s;
					});
					sum.qty += l.qty;
				}
			}
		}
		for (Line l : byItem.values()) orderLine(b, p, l, lang);
		String total = p.get("strInTax") + p.get("strYen") + money(total(r));
		b.append("<p>").append(esc(total)).append("</p><script>andjs.setTotalMoney('").append(esc(total)).append("')</script>");
	}

	void orderLine(StringBuilder b, Map<String, String> p, Line l, String lang) {
		String name = text(row("item", l.itemId)[16], lang);
		String label = name + " x" + l.qty + " " + p.get("strYen") + money(l.qty * l.price)
				+ (l.options.isEmpty() ? "" : " (" + l.options + ")")
				+ ("1".equals(p.get("viewServeMng")) ? " 未提供 (Not served)" : "");
		entry(b, label, "makeToast", l.itemId, name);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String money(int yen) {
		return new DecimalFormat("#,##0").format(yen);
	}
}
