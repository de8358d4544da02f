/*
 * Stands for the app's server: the fixed addresses the code names (203.0.113.x, probe.example), which
 * utils.ServerSetting points at this machine. A plain HTTP server on loopback that answers each path
 * the app requests from the data files beside it and keeps what is posted for the run.
 *
 * Data (stubs/server/data, or the system property appserver.data), one file per request path:
 *   /a/b/c                 -> data/a/b/c.json (JSON, for HttpTask) or data/a/b/c.xml (XMLHttpTask, the
 *                             pay gateway), else the file data/a/b/c itself (images: data/img/*.png)
 *   user/userLoginNew      -> data/client_new/v1/user/accounts/<username>.json when "password" matches
 *   user/autoLogin         -> the account in data/client_new/v1/user/accounts/ whose "imsi" is the
 *                             request's imsi header ("password", "imsi" and "captcha" are not sent back)
 *   user/userLogin         -> the same account (by phone or EMAIL) by "password" (type 2) or by the SMS code, its "captcha"
 *                             (type 3); refused: {"isLogin":false,"flag":"10-10","msg":...}
 *   user/findUserPass, changeUserPass (old one checked, else flag 10-06), mergeUserInfo
 *                          -> flag 00-00, and the account's new password holds for the run
 *   user/changeUserOther   -> flag 00-00 with the posted nickName as USER_NAME
 *   lotto/<path> folder    -> the lottery's replies per game or page: data/lotto/<path>/<key>.json, the
 *                             key being the request's form field gameId, or else its field page
 *   lotto/api/1004         -> {"s":1} when the posted userInfo.idcard is an ID card number of 15 or 18
 *                             characters (digits, the last may be X) and userInfo.realname is given,
 *                             else {"s":-1}
 *   bpg/rpg/service        -> the pay gateway: data/bpg/rpg/service/<apiid>.xml by the posted XML's apiid; this
 *                             longer path is also the one posted(...) and answer(...) take
 *   <x>.ashx               -> data/<x>.ashx/<serviceName>.xml by the posted XML's serviceName (scenery API)
 *   ticket/linkage         -> data/.../ticket/linkage/<action>_<subAction>.json by the posted JSON's fields (bus)
 *   answer(path, json)     -> a test's own reply for a path, for the run (e.g. a paid answer where the
 *                             data file answers "not paid")
 *   any other path         -> 404 with {"flag":"99-99",...}: HttpTask and XMLHttpTask give the
 *                             caller's onException, the failure path every caller has
 * Like HttpTask, a request carrying a KW or SID header has its body, and gets its JSON reply,
 * Base64-encoded and then hex-encoded. Start: java -cp target/classes server.AppServer [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppServer {

	private static final File DATA = new File(System.getProperty("appserver.data", "stubs/server/data"));
	private static final String ACCOUNTS = "client_new/v1/user/accounts";
	private static final Map<String, List<String>> POSTED = new ConcurrentHashMap<String, List<String>>();
	private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> ANSWERS = new ConcurrentHashMap<String, String>();
	private static HttpServer server;
	private static ExecutorService pool;

	private AppServer() {
	}

	/** Starts on 127.0.0.1:port (0 picks a free port) and returns the port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		POSTED.clear();
		PASSWORDS.clear();
		ANSWERS.clear();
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

	/** Makes a path (e.g. "/client/payB2cOrder") answer this JSON instead of its data file; null undoes it. For tests. */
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
			if (body.isEmpty() && ex.getRequestURI().getRawQuery() != null) {
				body = ex.getRequestURI().getRawQuery();
			}
			Matcher apiid = Pattern.compile("<apiid>(\\w+)</apiid>").matcher(body);
			if (path.equals("/bpg/rpg/service") && apiid.find()) {
				path += "/" + apiid.group(1);
			}
			Matcher service = Pattern.compile("<serviceName>(\\w+)</serviceName>").matcher(body);
			if (path.endsWith(".ashx") && service.find()) {
				path += "/" + service.group(1);
			}
			if (path.endsWith("/ticket/linkage")) {
				path += "/" + field(body, "action") + "_" + field(body, "subAction");
			}
			POSTED.computeIfAbsent(path, k -> new CopyOnWriteArrayList<String>()).add(body);

			String json = ANSWERS.get(path);
			if (json != null) {
				// a test's own reply
			} else if (path.equals("/lotto/api/1004")) {
				json = form(body, "userInfo.idcard").matches("\\d{15}|\\d{17}[\\dXx]") && !form(body, "userInfo.realname").trim().isEmpty()
						? "{\"s\":1}" : "{\"s\":-1}";
			} else if (path.startsWith("/lotto/") && new File(DATA, path).isDirectory()) {
				String key = form(body, "gameId").isEmpty() ? form(body, "page") : form(body, "gameId");
				File f = dataFile(path + "/" + key);
				json = f == null ? null : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			} else if (path.endsWith("/user/userLoginNew")) {
				json = login(field(body, "username"), field(body, "password"));
			} else if (path.endsWith("/user/userLogin")) {
				boolean sms = "3".equals(field(body, "type"));
				json = login(field(body, "username"), field(body, "password"), sms ? "captcha" : "password");
				if (json.startsWith(REFUSED)) {
					json = "{\"isLogin\":false,\"flag\":\"10-10\",\"msg\":\"" + (sms ? "验证码错误" : "用户名或密码错误") + "\"}";
				}
			} else if (path.endsWith("/user/changeUserPass") && login(field(body, "userName"), field(body, "oldPass")).startsWith(REFUSED)) {
				json = "{\"flag\":\"10-06\"}";
			} else if (path.matches(".*/user/(findUserPass|changeUserPass|mergeUserInfo)")) {
				String user = field(body, "username") + field(body, "userName") + field(body, "terminalId");
				PASSWORDS.put(user(user), field(body, "password") + field(body, "newPass") + field(body, "passWord"));
				json = "{\"flag\":\"00-00\"}";
			} else if (path.endsWith("/user/changeUserOther")) {
				json = "{\"flag\":\"00-00\",\"USER_NAME\":\"" + field(body, "nickName") + "\"}";
			} else if (path.endsWith("/user/autoLogin")) {
				json = autoLogin(ex.getRequestHeaders().getFirst("imsi"));
			}
			File file = json != null ? null : dataFile(path);
			if (json == null && file != null && file.getName().endsWith(".json")) {
				json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			}
			if (json != null) {
				reply(ex, 200, "application/json;charset=UTF-8", (encoded ? encode(json) : json).getBytes(StandardCharsets.UTF_8));
			} else if (file != null) {
				String name = file.getName();
				reply(ex, 200, name.endsWith(".xml") ? "text/xml;charset=UTF-8" : name.endsWith(".png") ? "image/png"
						: "application/octet-stream", Files.readAllBytes(file.toPath()));
			} else {
				reply(ex, 404, "application/json;charset=UTF-8",
						("{\"flag\":\"99-99\",\"msg\":\"no reply for " + path + "\"}").getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/** data/<path>.json, data/<path>.xml or data/<path>, inside the data folder only. */
	private static File dataFile(String path) throws IOException {
		String root = DATA.getCanonicalPath() + File.separator;
		for (String suffix : new String[] { ".json", ".xml", "" }) {
			File f = new File(DATA, path + suffix);
			if (f.isFile() && f.getCanonicalPath().startsWith(root)) {
				return f;
			}
		}
		return null;
	}

	private static final String REFUSED = "{\"isLogin\":false";

	/** An account's file name (its phone number) for its phone number or its EMAIL. */
	private static String user(String name) throws IOException {
		File[] files = new File(DATA, ACCOUNTS).listFiles();
		for (int i = 0; name.contains("@") && files != null && i < files.length; i++) {
			if (name.equals(field(new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8), "EMAIL"))) {
				return files[i].getName().replace(".json", "");
			}
		}
		return name;
	}

	private static String login(String username, String password) throws IOException {
		return login(username, password, "password");
	}

	/** Logs in when the posted password equals the account's field of that key (or its password changed in this run). */
	private static String login(String username, String password, String key) throws IOException {
		username = user(username);
		File file = new File(new File(DATA, ACCOUNTS), username + ".json");
		if (username.isEmpty() || !file.getCanonicalFile().getParentFile().equals(new File(DATA, ACCOUNTS).getCanonicalFile())
				|| !file.isFile()) {
			return "{\"isLogin\":false,\"flag\":\"" + (username.matches("\\d{11}") ? "2" : "4") + "\"}";
		}
		String account = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		String expected = "password".equals(key) && PASSWORDS.containsKey(username) ? PASSWORDS.get(username) : field(account, key);
		return expected.equals(password) ? strip(account) : "{\"isLogin\":false,\"flag\":\"1\"}";
	}

	private static String autoLogin(String imsi) throws IOException {
		File[] files = new File(DATA, ACCOUNTS).listFiles();
		if (imsi != null && !imsi.isEmpty() && files != null) {
			for (File f : files) {
				String account = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				if (imsi.equals(field(account, "imsi"))) {
					return strip(account);
				}
			}
		}
		return "{\"isLogin\":false}";
	}

	/** The account's reply without its "password" and "imsi". */
	private static String strip(String account) {
		return account.replaceAll("\\s*\"(password|imsi|captcha)\"\\s*:\\s*\"[^\"]*\"\\s*,?", "");
	}

	/** The string value of a key in a flat JSON text, or "". */
	private static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	/** A field of a form-encoded body, decoded, or "". */
	private static String form(String body, String key) {
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0 && URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8).equals(key)) {
				return URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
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
