/*
 * Stands for the app's server: the fixed addresses the code names (203.0.113.x, probe.example), which
 * utils.ServerSetting points at this machine. A plain HTTP server on loopback that answers each path
 * the app requests from the data files beside it, by what was posted, and keeps what a run creates.
 *
 * Data (stubs/server/data, or the system property appserver.data), one file per request path:
 *   /a/b/c        -> data/a/b/c.json (JSON), data/a/b/c.xml (XML) or the file data/a/b/c (images: data/img/*.png)
 *   keyed folder  -> data/a/b/c/ holding _key: the posted field that picks the file data/a/b/c/<value>
 *                    ("f1|f2": the first one posted; "f1+f2": both, joined by _); a value without a file
 *                    gets data/a/b/c/_none. Folders nest. posted() and answer() take this longer path too.
 *   posted fields -> a field of the posted JSON (at any depth), form, XML element (CDATA too) or attribute, query, or header;
 *                    a form field sent more than once (a form's checkboxes) is the list of its values
 *   ${...}        -> in any text reply: ${NAME} a field (of the record at hand, else posted; ${posted:NAME}
 *                    posted only), ${A|B|'x'} the first one given, ${A*B} a product (2 decimals when either
 *                    has some; A*B/C left to right, / of whole numbers rounds down), ${A+B} a sum (of
 *                    such terms, e.g. ${SCORE+posted:TIMES*-5}),
 *                    ${sum:LIST.F} the sum of F over a list in scope, ${join:LIST.F} its values joined by a
 *                    space (${join:LIST.F:SEP} by SEP), ${now:yyyyMMddHHmmss} the time (${now+N:...} N days
 *                    on), ${until:T} the milliseconds from now to T (yyyyMMddHHmmss, may hold ${...}),
 *                    ${seq} a number new to each request, ${digits:6} random digits, ${qr:NAME} a QR code
 *                    PNG of a field's value, in Base64, ${int:A*B} a whole number, ${3des:KEY:TEXT} TEXT (which
 *                    may hold ${...}) encrypted by DESede/ECB/PKCS5 with KEY, in Base64; a posted NAME.1.F walks
 *                    into a posted list or object
 *   "@" in JSON   -> the reply's rules, one object or a list of them, taken in turn (the reply is the rest):
 *     "when":  {"field": "regex"}   the rule holds only when each posted field (one not posted: of a
 *                                   record found before, or a ${...} expression) matches
 *     "reply": {...}                the reply, when the rule holds (the rules stop there)
 *     "table": name                 records of data/tables/<name>.json and <name>.*.json, kept and changed
 *                                   for the run
 *     "key":   {"field": "F1|F2"}   the records whose F1 or F2 equals each posted field (given); a field
 *                                   "${...}" (key or filter) is that expression's value: a field of a
 *                                   record found before, a list in scope
 *     "none":  {...}                the reply when the key finds nothing (the rules stop there)
 *     "some":  {...}                the reply when the key finds records (the rules stop there)
 *     "filter":{"field": "F|~F|^F|*F"} a list's records: F equals, ~F contains, ^F starts with the posted
 *                                   value, *F is one of its items (split at , or _, a type letter first
 *                                   dropped: "L0_20"; or of a posted array), <F is at most, >F at least
 *                                   the posted number; a field 'x' (quoted) stands for the value x (may
 *                                   hold ${...}); a value in "any" (default [""]) filters nothing; "!"
 *                                   before F (e.g. "!*F"): the records it does not hold for
 *     "pick":  n                    n of the records found, drawn at random
 *     "join":  {"table": name, "on": {"F": "G"}}  each record found (a copy) gets the fields it lacks
 *                                   from the first record of that table whose F equals its G (a field
 *                                   of the record, else posted; "posted:G" posted only), or the fields of
 *                                   "else" when none does
 *     "near":  {"from": [lat, lng], "to": [F_LAT, F_LNG], "within": field, "set": F, "unit": "m"|"km"}
 *                                   records within the posted distance of the posted point, nearest
 *                                   first, their distance written to F; "map": {"value": distance} reads
 *                                   the posted value as a code (a code not in it: no limit); "suffix": "米"
 *                                   follows the written distance
 *     "sort":  {"by": field(s) as in _key, "map": {"value": "F" or "-F"}}
 *     "page", "size" (field or number), "base" (first page, default 1), "total", "pages": paging
 *     "each":  field                key and filter taken once for each element of this posted array: one
 *                                   record for each (with the element's fields), none if one is missing
 *     "list":  "DATA"               the reply's field ("a.b": nested) that gets the (filtered, sorted,
 *                                   paged) records, each through "item" ({...} template; a [...] one gives
 *                                   several) if given; later rules and templates see it (and its
 *                                   "total") by that name
 *     "group": {"by": F, "into": "items", "keep": [fields]}  the list's items gathered by F, each group
 *                                   an object of the kept fields with its items under "into"
 *     "one":   true or "FIELD"      the first record found goes into the reply (or under FIELD)
 *     "add":   {...}                a new record from this template goes into the table
 *     "set":   {...}                the found records get these fields; "del": true removes them
 *     "hide":  [fields]             fields of records that replies leave out
 *   "@text" in JSON -> the reply is this text (e.g. XML; HTML when it starts <!DOCTYPE html) filled in, instead of the JSON
 *   {"@each": FIELD, "match": regex, "item": {...}} in a template -> a list, an item for each match in FIELD, ${g1}.. its groups
 *   answer(path, reply)            -> a test's own reply for a path ("paid", or an error the test provokes)
 *   any other path                 -> 404 with {"flag":"99-99",...}: the callers' onException
 * Like HttpTask, a request carrying a KW or SID header has its body, and gets its JSON reply,
 * Base64-encoded and then hex-encoded. Start: java -cp target/classes server.AppServer [port]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppServer {

	private static final File DATA = new File(System.getProperty("appserver.data", "stubs/server/data"));
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final Pattern VAR = Pattern.compile("\\$\\{((?:[^{}]|\\{[^{}]*\\})+)\\}");
	private static final Map<String, List<String>> POSTED = new ConcurrentHashMap<String, List<String>>();
	private static final Map<String, String> ANSWERS = new ConcurrentHashMap<String, String>();
	private static final Map<String, List<JsonObject>> TABLES = new ConcurrentHashMap<String, List<JsonObject>>();
	private static final AtomicInteger SEQ = new AtomicInteger();
	private static final Random RANDOM = new Random();
	private static HttpServer server;
	private static ExecutorService pool;

	private AppServer() {
	}

	/** Starts on 127.0.0.1:port (0 picks a free port) and returns the port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		POSTED.clear();
		ANSWERS.clear();
		TABLES.clear();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.createContext("/", AppServer::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	/** What was posted to a path (e.g. "/client_new/v1/index/getIndexByAreaCode") in this run, decoded. */
	public static List<String> posted(String path) {
		List<String> list = POSTED.get(path);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/** The records of a table as they stand in this run (what was sent, made or changed), as JSON texts. */
	public static List<String> records(String table) {
		List<String> list = new ArrayList<String>();
		synchronized (TABLES) {
			for (JsonObject record : table(table)) {
				list.add(GSON.toJson(record));
			}
		}
		return list;
	}

	/** Makes a path (e.g. "/client/payB2cOrder") answer this reply instead of its data; null undoes it. For tests. */
	public static void answer(String path, String json) {
		if (json == null) {
			ANSWERS.remove(path);
		} else {
			ANSWERS.put(path, json);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("AppServer on 127.0.0.1:" + port + ", data " + DATA.getAbsolutePath());
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean encoded = ex.getRequestHeaders().containsKey("KW") || ex.getRequestHeaders().containsKey("SID");
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (encoded) {
				body = decode(body);
			}
			String query = ex.getRequestURI().getRawQuery();
			if (body.isEmpty() && query != null) {
				body = query;
			}
			Request req = new Request(body, query);
			for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
				req.fields.putIfAbsent(h.getKey().toLowerCase(), new JsonPrimitive(h.getValue().get(0)));
			}
			POSTED.computeIfAbsent(path, k -> new CopyOnWriteArrayList<String>()).add(body);
			String full = path;
			File file = null;
			for (File dir = new File(DATA, full); file == null; dir = new File(DATA, full)) {
				File key = new File(dir, "_key");
				if (!dir.isDirectory() || !key.isFile() || !inside(dir)) {
					file = dataFile(full);
					break;
				}
				String value = req.key(read(key).trim());
				full = full + "/" + value;
				if (value.isEmpty() || dataFile(full) == null && !new File(DATA, full).isDirectory()) {
					file = dataFile(full.substring(0, full.lastIndexOf('/')) + "/_none");
					break;
				}
			}
			if (!full.equals(path)) {
				POSTED.computeIfAbsent(full, k -> new CopyOnWriteArrayList<String>()).add(body);
			}
			String text = ANSWERS.containsKey(full) ? ANSWERS.get(full) : ANSWERS.get(path);
			if (text == null && file != null && file.getName().matches(".*\\.(json|xml)")) {
				text = read(file);
				text = text.trim().startsWith("{") && file.getName().endsWith(".json") ? reply(text, req)
						: req.render(text, new ArrayList<JsonObject>());
			}
			if (text != null) {
				boolean json = text.trim().startsWith("{") || text.trim().startsWith("[");
				reply(ex, 200, json ? "application/json;charset=UTF-8" : text.trim().startsWith("<!DOCTYPE html") ? "text/html;charset=UTF-8" : "text/xml;charset=UTF-8",
						(encoded && json ? encode(text) : text).getBytes(StandardCharsets.UTF_8));
			} else if (file != null) {
				reply(ex, 200, file.getName().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath()));
			} else {
				reply(ex, 404, "application/json;charset=UTF-8",
						("{\"flag\":\"99-99\",\"msg\":\"no reply for " + path + "\"}").getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "application/json;charset=UTF-8", "{\"flag\":\"99-99\"}".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** A JSON data file's reply: its "@" rules taken in turn, then the rest filled in. */
	private static String reply(String text, Request req) {
		JsonObject template = JsonParser.parseString(text).getAsJsonObject();
		JsonElement rules = template.remove("@");
		List<JsonObject> scope = new ArrayList<JsonObject>();
		JsonObject one = new JsonObject();
		JsonObject listRule = null;
		JsonArray list = new JsonArray();
		int total = 0;
		int size = 10;
		synchronized (TABLES) {
			for (JsonElement el : rules == null ? new JsonArray() : rules.isJsonArray() ? rules.getAsJsonArray() : single(rules)) {
				JsonObject rule = el.getAsJsonObject();
				if (!req.holds(rule.getAsJsonObject("when"), scope)) {
					continue;
				}
				if (rule.has("reply")) {
					return out(req.fill(rule.get("reply"), scope));
				}
				List<JsonObject> table = rule.has("table") ? table(rule.get("table").getAsString()) : new ArrayList<JsonObject>();
				List<JsonObject> found = rule.has("each") ? req.each(table, rule) : new ArrayList<JsonObject>();
				JsonObject key = req.bind(rule.getAsJsonObject("key"), scope);
				JsonObject filter = req.bind(rule.getAsJsonObject("filter"), scope);
				for (JsonObject record : rule.has("each") ? new ArrayList<JsonObject>() : table) {
					if (req.matches(record, key, true) && req.matches(record, filter, false)) {
						found.add(record);
					}
				}
				if (rule.has("pick")) {
					java.util.Collections.shuffle(found, RANDOM);
					found = new ArrayList<JsonObject>(found.subList(0, Math.min(rule.get("pick").getAsInt(), found.size())));
				}
				if (found.isEmpty() && rule.has("none")) {
					return out(req.fill(rule.get("none"), scope));
				} else if (!found.isEmpty() && rule.has("some")) {
					return out(req.fill(rule.get("some"), prepend(found.get(0), scope)));
				}
				if (rule.has("add")) {
					JsonObject record = req.fill(rule.get("add"), scope).getAsJsonObject();
					table.add(record);
					found.add(0, record);
				}
				for (JsonObject record : rule.has("set") ? found : new ArrayList<JsonObject>()) {
					for (Map.Entry<String, JsonElement> e : req.fill(rule.get("set"), prepend(record, scope)).getAsJsonObject().entrySet()) {
						record.add(e.getKey(), e.getValue());
					}
				}
				if (rule.has("del")) {
					table.removeAll(found);
				}
				if (rule.has("join")) {
					found.replaceAll(JsonObject::deepCopy);
					for (JsonObject record : found) {
						req.join(record, rule.getAsJsonObject("join"));
					}
				}
				if (rule.has("near")) {
					found = req.near(found, rule.getAsJsonObject("near"));
				}
				JsonObject sort = rule.getAsJsonObject("sort");
				JsonElement by = sort == null ? null : sort.getAsJsonObject("map").get(req.key(sort.get("by").getAsString()));
				if (by != null) {
					String field = by.getAsString().replace("-", "");
					Comparator<JsonObject> order = Comparator.comparing(r -> number(string(r.get(field))));
					found.sort(by.getAsString().startsWith("-") ? order.reversed() : order);
				}
				if (!found.isEmpty()) {
					scope.add(0, hide(found.get(0), rule));
					if (rule.has("one") && rule.get("one").getAsJsonPrimitive().isString()) {
						one.add(rule.get("one").getAsString(), hide(found.get(0), rule));
					} else if (rule.has("one")) {
						hide(found.get(0), rule).entrySet().forEach(e -> one.add(e.getKey(), e.getValue()));
					}
				}
				if (rule.has("list")) {
					listRule = rule;
					list = new JsonArray();
					total = found.size();
					size = (int) number(rule.has("size") ? req.valueOr(rule.get("size").getAsString()) : "10");
					size = size > 0 ? size : 10;
					String page = rule.has("page") ? req.value(rule.get("page").getAsString()) : "";
					int first = page.isEmpty() ? 0 : Math.max(0, ((int) number(page) - (rule.has("base") ? rule.get("base").getAsInt() : 1)) * size);
					for (int i = first; i < found.size() && (page.isEmpty() || i < first + size); i++) {
						JsonObject record = hide(found.get(i), rule);
						JsonElement item = rule.has("item") ? req.fill(rule.get("item"), prepend(record, scope)) : record;
						if (item.isJsonArray()) {
							list.addAll(item.getAsJsonArray());
						} else {
							list.add(item);
						}
					}
					list = rule.has("group") ? group(list, rule.getAsJsonObject("group")) : list;
					JsonObject named = new JsonObject();
					named.add(rule.get("list").getAsString(), list);
					if (rule.has("total")) {
						named.addProperty(rule.get("total").getAsString(), total);
					}
					scope.add(0, named);
				}
			}
			JsonObject reply = req.fill(template, scope).getAsJsonObject();
			if (listRule != null) {
				put(reply, listRule.get("list").getAsString(), list);
				if (listRule.has("total")) {
					put(reply, listRule.get("total").getAsString(), new JsonPrimitive(total));
				}
				if (listRule.has("pages")) {
					put(reply, listRule.get("pages").getAsString(), new JsonPrimitive((total + size - 1) / size));
				}
			}
			reply.entrySet().forEach(e -> one.add(e.getKey(), e.getValue()));
			return out(one);
		}
	}

	/** A reply as sent: its "@text" if it has one, else its JSON. */
	private static String out(JsonElement reply) {
		return reply.isJsonObject() && reply.getAsJsonObject().has("@text") ? reply.getAsJsonObject().get("@text").getAsString() : GSON.toJson(reply);
	}

	/** A table's records for this run, first read from data/tables/<name>.json and <name>.*.json. */
	private static List<JsonObject> table(String name) {
		return TABLES.computeIfAbsent(name, n -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			File[] files = new File(DATA, "tables").listFiles((dir, f) -> f.equals(n + ".json") || f.startsWith(n + ".") && f.endsWith(".json"));
			java.util.Arrays.sort(files == null ? new File[0] : files);
			for (File f : files == null ? new File[0] : files) {
				try {
					for (JsonElement e : JsonParser.parseString(read(f)).getAsJsonArray()) {
						list.add(e.getAsJsonObject());
					}
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			return list;
		});
	}

	/** Puts a value at a field of the reply, "a.b" inside the object a (made if missing). */
	private static void put(JsonObject o, String path, JsonElement value) {
		String[] parts = path.split("\\.");
		for (int i = 0; i < parts.length - 1; i++) {
			if (!o.has(parts[i]) || !o.get(parts[i]).isJsonObject()) {
				o.add(parts[i], new JsonObject());
			}
			o = o.getAsJsonObject(parts[i]);
		}
		o.add(parts[parts.length - 1], value);
	}

	/** A list's items gathered by a field: one object of the kept fields per value, its items under "into". */
	private static JsonArray group(JsonArray items, JsonObject spec) {
		Map<String, JsonObject> groups = new java.util.LinkedHashMap<String, JsonObject>();
		for (JsonElement item : items) {
			JsonObject o = item.getAsJsonObject();
			JsonObject g = groups.computeIfAbsent(string(o.get(spec.get("by").getAsString())), k -> {
				JsonObject n = new JsonObject();
				spec.getAsJsonArray("keep").forEach(f -> n.add(f.getAsString(), o.get(f.getAsString())));
				n.add(spec.get("into").getAsString(), new JsonArray());
				return n;
			});
			g.getAsJsonArray(spec.get("into").getAsString()).add(o);
		}
		JsonArray out = new JsonArray();
		groups.values().forEach(out::add);
		return out;
	}

	/** The sum of numbers, with 2 decimals when one has some. */
	private static JsonPrimitive sum(List<String> values) {
		BigDecimal sum = BigDecimal.ZERO;
		boolean decimals = false;
		for (String v : values) {
			decimals |= v.contains(".");
			sum = sum.add(decimal(v));
		}
		return new JsonPrimitive(decimals ? sum.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString() : sum.toPlainString());
	}

	private static BigDecimal decimal(String s) {
		return s.trim().matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(s.trim()) : BigDecimal.ZERO;
	}

	private static JsonArray single(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	private static List<JsonObject> prepend(JsonObject record, List<JsonObject> scope) {
		List<JsonObject> list = new ArrayList<JsonObject>(scope);
		list.add(0, record);
		return list;
	}

	/** A copy of a record without the rule's hidden fields. */
	private static JsonObject hide(JsonObject record, JsonObject rule) {
		JsonObject copy = record.deepCopy();
		for (JsonElement f : rule.has("hide") ? rule.getAsJsonArray("hide") : new JsonArray()) {
			copy.remove(f.getAsString());
		}
		return copy;
	}

	private static String string(JsonElement e) {
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : GSON.toJson(e);
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** What one request posted, by field name, and how a reply uses it. */
	private static final class Request {
		final Map<String, JsonElement> fields = new ConcurrentHashMap<String, JsonElement>();
		final int seq = SEQ.incrementAndGet();

		Request(String body, String query) {
			collect(body.trim());
			if (query != null) {
				collect(query);
			}
		}

		private void collect(String text) {
			if (text.startsWith("{") || text.startsWith("[")) {
				try {
					walk(JsonParser.parseString(text));
					return;
				} catch (RuntimeException e) {
					// not JSON after all
				}
			}
			if (text.startsWith("<")) {
				Matcher m = Pattern.compile("<(\\w+)(?:\\s[^>]*)?>(?:<!\\[CDATA\\[([^]]*)]]>|([^<]*))</\\1>").matcher(text);
				while (m.find()) {
					fields.putIfAbsent(m.group(1), new JsonPrimitive(m.group(2) != null ? m.group(2) : m.group(3)));
				}
				for (m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(text); m.find();) {
					fields.putIfAbsent(m.group(1), new JsonPrimitive(m.group(2)));
				}
				return;
			}
			List<String> mine = new ArrayList<String>();
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0 && !pair.matches("(?s).*%(?![0-9a-fA-F]{2}).*")) { // not a form pair (e.g. a binary upload)
					String value = URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
					String name = URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8);
					if (mine.contains(name)) { // sent again: the list of its values
						JsonArray values = fields.get(name).isJsonArray() ? fields.get(name).getAsJsonArray() : single(fields.get(name));
						values.add(value);
						fields.put(name, values);
					} else if (fields.putIfAbsent(name, new JsonPrimitive(value)) == null) {
						mine.add(name);
					}
					if (value.startsWith("{") || value.startsWith("[")) {
						collect(value);
					}
				}
			}
		}

		private void walk(JsonElement e) {
			if (e.isJsonObject()) {
				for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
					fields.putIfAbsent(f.getKey(), f.getValue());
					walk(f.getValue());
				}
			} else if (e.isJsonArray()) {
				for (JsonElement item : e.getAsJsonArray()) {
					walk(item);
				}
			} else if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("{")) {
				collect(e.getAsString().trim());
			}
		}

		String value(String name) {
			return string(field(name)).trim();
		}

		/** A posted field; "NAME.1.F" walks into a posted list or object by item number and field name. */
		JsonElement field(String name) {
			String[] path = name.split("\\.");
			JsonElement e = fields.containsKey(name) ? fields.get(name) : fields.get(path[0]);
			for (int i = 1; i < path.length && e != null && !fields.containsKey(name); i++) {
				e = e.isJsonObject() ? e.getAsJsonObject().get(path[i]) : e.isJsonArray() && path[i].matches("\\d+")
						&& Integer.parseInt(path[i]) < e.getAsJsonArray().size() ? e.getAsJsonArray().get(Integer.parseInt(path[i])) : null;
			}
			return e;
		}

		/** A posted field's value, or the name itself when it is a number. */
		String valueOr(String name) {
			return name.matches("\\d+") ? name : value(name);
		}

		/** A keyed folder's value: "a|b" the first given, "a+b" both joined by _. */
		String key(String spec) {
			if (spec.contains("+")) {
				List<String> parts = new ArrayList<String>();
				for (String name : spec.split("\\+")) {
					parts.add(value(name));
				}
				return String.join("_", parts);
			}
			for (String name : spec.split("\\|")) {
				if (!value(name).isEmpty()) {
					return value(name);
				}
			}
			return "";
		}

		boolean holds(JsonObject when, List<JsonObject> scope) {
			for (Map.Entry<String, JsonElement> e : when == null ? new JsonObject().entrySet() : when.entrySet()) {
				String v = fields.containsKey(e.getKey()) ? value(e.getKey()) : string(resolve(e.getKey(), scope)).trim();
				if (!v.matches(e.getValue().getAsString())) {
					return false;
				}
			}
			return true;
		}

		/** Whether a record matches each posted field: a key always, a filter unless the value is one of "any". */
		boolean matches(JsonObject record, JsonObject spec, boolean key) {
			if (spec == null) {
				return true;
			}
			List<String> any = new ArrayList<String>(List.of(""));
			if (spec.has("any")) {
				any.clear();
				spec.getAsJsonArray("any").forEach(a -> any.add(a.getAsString()));
			}
			for (Map.Entry<String, JsonElement> e : spec.entrySet()) {
				String v = e.getKey().startsWith("'") ? e.getKey().replace("'", "") : value(e.getKey());
				if (e.getKey().equals("any") || (!key && any.contains(v))) {
					continue;
				} else if (key && v.isEmpty()) {
					return false;
				}
				String f = e.getValue().getAsString().replaceFirst("^!", "");
				boolean ok = false;
				for (String field : f.replaceAll("^[~^*<>]", "").split("\\|")) {
					String r = string(record.get(field));
					ok |= f.startsWith("<") ? number(r) <= number(v) : f.startsWith(">") ? number(r) >= number(v)
							: f.startsWith("~") ? r.toLowerCase().contains(v.toLowerCase()) : f.startsWith("^") ? r.startsWith(v)
							: f.startsWith("*") ? List.of(v.replaceAll("[\\[\\]\"]", "").replaceFirst("^[A-Z](?=\\d)", "").split("\\s*[,_]\\s*")).contains(r) : r.equals(v);
				}
				if (ok == e.getValue().getAsString().startsWith("!")) {
					return false;
				}
			}
			return true;
		}

		/** A key or filter with each field holding "${...}" given as its value, 'x' (from the records found before, a list in scope). */
		JsonObject bind(JsonObject spec, List<JsonObject> scope) {
			if (spec == null) {
				return null;
			}
			JsonObject bound = new JsonObject();
			spec.entrySet().forEach(e -> bound.add(e.getKey().contains("${") ? "'" + render(e.getKey().replace("'", ""), scope) + "'" : e.getKey(), e.getValue()));
			return bound;
		}

		/** The fields a record lacks, from the first record of the join's table whose fields match its "on". */
		void join(JsonObject record, JsonObject spec) {
			for (JsonObject other : table(spec.get("table").getAsString())) {
				boolean hit = true;
				for (Map.Entry<String, JsonElement> on : spec.getAsJsonObject("on").entrySet()) {
					String v = string(resolve(on.getValue().getAsString(), List.of(record))).trim();
					hit &= !v.isEmpty() && v.equals(string(other.get(on.getKey())));
				}
				if (hit) {
					other.entrySet().forEach(f -> record.add(f.getKey(), record.has(f.getKey()) ? record.get(f.getKey()) : f.getValue().deepCopy()));
					return;
				}
			}
			(spec.has("else") ? spec.getAsJsonObject("else") : new JsonObject()).entrySet().forEach(f -> record.add(f.getKey(), f.getValue()));
		}

		/** For each element of the rule's posted array, the first record its key and filter find, with its fields. */
		List<JsonObject> each(List<JsonObject> table, JsonObject rule) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			JsonElement array = fields.get(rule.get("each").getAsString());
			for (JsonElement e : array != null && array.isJsonArray() ? array.getAsJsonArray() : new JsonArray()) {
				Request sub = new Request(GSON.toJson(e), null);
				fields.forEach(sub.fields::putIfAbsent);
				JsonObject hit = null;
				for (JsonObject r : table) {
					if (hit == null && sub.matches(r, rule.getAsJsonObject("key"), true) && sub.matches(r, rule.getAsJsonObject("filter"), false)) {
						hit = r.deepCopy();
					}
				}
				if (hit == null) {
					return new ArrayList<JsonObject>();
				}
				for (Map.Entry<String, JsonElement> f : e.isJsonObject() ? e.getAsJsonObject().entrySet() : new JsonObject().entrySet()) {
					hit.add(f.getKey(), f.getValue());
				}
				found.add(hit);
			}
			return found;
		}

		/** The records within the posted distance of the posted point, nearest first, with their distance set. */
		List<JsonObject> near(List<JsonObject> records, JsonObject spec) {
			JsonArray from = spec.getAsJsonArray("from");
			JsonArray to = spec.getAsJsonArray("to");
			String lat = value(from.get(0).getAsString());
			String lng = value(from.get(1).getAsString());
			if (lat.isEmpty() || lng.isEmpty()) {
				return records;
			}
			double unit = spec.has("unit") && spec.get("unit").getAsString().equals("km") ? 1000 : 1;
			String within = spec.has("within") ? value(spec.get("within").getAsString()) : "";
			if (spec.has("map")) {
				within = spec.getAsJsonObject("map").has(within) ? spec.getAsJsonObject("map").get(within).getAsString() : "";
			}
			String suffix = spec.has("suffix") ? spec.get("suffix").getAsString() : "";
			List<JsonObject> list = new ArrayList<JsonObject>();
			Map<JsonObject, Double> meters = new java.util.IdentityHashMap<JsonObject, Double>();
			for (JsonObject r : records) {
				r = r.deepCopy();
				double d = meters(number(lat), number(lng), number(string(r.get(to.get(0).getAsString()))), number(string(r.get(to.get(1).getAsString()))));
				if (within.isEmpty() || number(within) <= 0 || d <= number(within) * unit) {
					meters.put(r, d);
					list.add(r);
					if (spec.has("set")) {
						r.addProperty(spec.get("set").getAsString(), (unit == 1 ? String.valueOf(Math.round(d)) : String.format("%.2f", d / unit)) + suffix);
					}
				}
			}
			list.sort(Comparator.comparing(meters::get));
			return list;
		}

		/** A template filled in: each ${...} in its strings, from the records in scope (first found) and the posted fields. */
		JsonElement fill(JsonElement template, List<JsonObject> scope) {
			if (template.isJsonObject() && template.getAsJsonObject().has("@each")) {
				JsonObject each = template.getAsJsonObject();
				JsonArray rows = new JsonArray();
				Matcher m = Pattern.compile(each.get("match").getAsString()).matcher(string(resolve(each.get("@each").getAsString(), scope)));
				while (m.find()) {
					JsonObject groups = new JsonObject();
					for (int i = 1; i <= m.groupCount(); i++) {
						groups.addProperty("g" + i, m.group(i) == null ? "" : m.group(i));
					}
					rows.add(fill(each.get("item"), prepend(groups, scope)));
				}
				return rows;
			} else if (template.isJsonObject()) {
				JsonObject o = new JsonObject();
				for (Map.Entry<String, JsonElement> e : template.getAsJsonObject().entrySet()) {
					o.add(e.getKey(), fill(e.getValue(), scope));
				}
				return o;
			} else if (template.isJsonArray()) {
				JsonArray a = new JsonArray();
				template.getAsJsonArray().forEach(e -> a.add(fill(e, scope)));
				return a;
			} else if (template.isJsonPrimitive() && template.getAsJsonPrimitive().isString()) {
				String s = template.getAsString();
				Matcher m = VAR.matcher(s);
				if (m.matches()) {
					return resolve(m.group(1), scope);
				}
				return s.contains("${") ? new JsonPrimitive(render(s, scope)) : template;
			}
			return template;
		}

		String render(String text, List<JsonObject> scope) {
			Matcher m = VAR.matcher(text);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, Matcher.quoteReplacement(string(resolve(m.group(1), scope))));
			}
			m.appendTail(sb);
			return sb.toString();
		}

		/** The values of F over the list LIST in scope, for "LIST.F". */
		private List<String> values(String listField, List<JsonObject> scope) {
			String[] lf = listField.split("\\.", 2);
			JsonElement l = resolve(lf[0], scope);
			List<String> parts = new ArrayList<String>();
			for (JsonElement e : l.isJsonArray() ? l.getAsJsonArray() : new JsonArray()) {
				parts.add(string(e.getAsJsonObject().get(lf[1])));
			}
			return parts;
		}

		private JsonElement resolve(String expr, List<JsonObject> scope) {
			if (expr.matches("now([+-]\\d+)?:.*")) {
				String[] days = expr.split(":", 2);
				return new JsonPrimitive(new SimpleDateFormat(days[1]).format(new Date(System.currentTimeMillis() + 86400000L * (long) number(days[0].substring(3)))));
			} else if (expr.startsWith("until:")) {
				try {
					return new JsonPrimitive(new SimpleDateFormat("yyyyMMddHHmmss").parse(render(expr.substring(6), scope)).getTime() - System.currentTimeMillis());
				} catch (java.text.ParseException e) {
					throw new IllegalArgumentException(e);
				}
			} else if (expr.startsWith("3des:")) {
				String[] keyText = expr.split(":", 3);
				return new JsonPrimitive(des3(keyText[1], render(keyText[2], scope)));
			} else if (expr.startsWith("int:")) {
				String n = string(resolve(expr.substring(4), scope));
				return new JsonPrimitive(new BigDecimal(n.isEmpty() ? "0" : n).setScale(0, java.math.RoundingMode.HALF_UP));
			} else if (expr.equals("seq")) {
				return new JsonPrimitive(seq);
			} else if (expr.startsWith("digits:")) {
				StringBuilder sb = new StringBuilder();
				for (int i = Integer.parseInt(expr.substring(7)); i > 0; i--) {
					sb.append(RANDOM.nextInt(10));
				}
				return new JsonPrimitive(sb.toString());
			} else if (expr.startsWith("qr:")) {
				try {
					return new JsonPrimitive(Base64.getEncoder().encodeToString(qr(string(resolve(expr.substring(3), scope)))));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			} else if (expr.startsWith("join:")) {
				String[] fs = expr.substring(5).split(":", 2);
				return new JsonPrimitive(String.join(fs.length > 1 ? fs[1] : " ", values(fs[0], scope)));
			} else if (expr.contains("+") && !expr.contains("'")) {
				List<String> parts = new ArrayList<String>();
				for (String part : expr.split("\\+")) {
					parts.add(string(resolve(part.trim(), scope)));
				}
				return sum(parts);
			} else if (expr.startsWith("sum:")) {
				return sum(values(expr.substring(4), scope));
			} else if (expr.matches("[^']+[*/][^']+")) {
				String[] parts = expr.split("(?=[*/])|(?<=[*/])");
				String a = string(resolve(parts[0].trim(), scope));
				boolean decimals = a.contains(".");
				BigDecimal v = decimal(a);
				for (int i = 1; i + 1 < parts.length; i += 2) {
					String b = string(resolve(parts[i + 1].trim(), scope));
					BigDecimal n = decimal(b);
					decimals |= b.contains(".");
					v = parts[i].equals("*") ? v.multiply(n) : n.signum() == 0 ? BigDecimal.ZERO
							: v.divide(n, decimals ? 2 : 0, decimals ? java.math.RoundingMode.HALF_UP : java.math.RoundingMode.FLOOR);
				}
				return new JsonPrimitive(decimals ? v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString() : v.toPlainString());
			} else if (expr.contains("|")) {
				for (String alt : expr.split("\\|")) {
					JsonElement v = resolve(alt.trim(), scope);
					if (!string(v).isEmpty()) {
						return v;
					}
				}
				return new JsonPrimitive("");
			} else if (expr.startsWith("'")) {
				return new JsonPrimitive(expr.replace("'", ""));
			} else if (expr.matches("-?\\d+(\\.\\d+)?")) {
				return new JsonPrimitive(new BigDecimal(expr));
			}
			if (!expr.startsWith("posted:")) {
				for (JsonObject record : scope) {
					if (record.has(expr)) {
						return record.get(expr);
					}
				}
			}
			JsonElement v = field(expr.replaceFirst("^posted:", ""));
			return v == null ? new JsonPrimitive("") : v.deepCopy();
		}
	}

	private static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The text encrypted by DESede/ECB/PKCS5 with the key, in Base64 (as the pay plugin reads an order). */
	private static String des3(String key, String text) {
		try {
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DESede")
					.generateSecret(new javax.crypto.spec.DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
			return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A QR code of the text as a PNG, 8 pixels a module. */
	private static byte[] qr(String text) throws IOException {
		try {
			com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
					com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth() * 8, m.getHeight() * 8,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < img.getWidth(); x++) {
				for (int y = 0; y < img.getHeight(); y++) {
					img.setRGB(x, y, m.get(x / 8, y / 8) ? 0x000000 : 0xFFFFFF);
				}
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (com.google.zxing.WriterException e) {
			throw new IOException(e);
		}
	}

	/** data/<path>.json, data/<path>.xml or data/<path>, inside the data folder only. */
	private static File dataFile(String path) throws IOException {
		for (String suffix : new String[] { ".json", ".xml", "" }) {
			File f = new File(DATA, path + suffix);
			if (f.isFile() && inside(f)) {
				return f;
			}
		}
		return null;
	}

	private static boolean inside(File f) throws IOException {
		return (f.getCanonicalPath() + File.separator).startsWith(DATA.getCanonicalPath() + File.separator);
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static String decode(String hex) {
		try {
			return new String(Base64.getMimeDecoder().decode(HexFormat.of().parseHex(hex.trim())), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return hex;
		}
	}

	private static String encode(String text) {
		return HexFormat.of().formatHex(Base64.getEncoder().encode(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
