/*
 * Scores server stand-in, test scope: a plain replacement for the game's scores server
 * (http://scores.example/KittyBubbleRest.php), which is not rebuilt. It keeps the posted scores
 * in memory per mode (classic, time attack), one record per uuid at its best score; refuses a post
 * whose crc (CRC32 of nick, country, score, level and uuid) does not check; lists the highscores
 * best first and answers a uuid's rank. use() points the app at it through Java's standard
 * http.proxyHost and http.proxyPort properties.
 */
package pl.selbenex.kittybubbleshooter.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class ScoresServer {

	/** How many records the highscores list holds. */
	public static final int LIST_SIZE = 20;

	public static class Record {
		public String uuid;
		public String nick;
		public String country;
		public int score;
	}

	private final HttpServer server;
	private final Map<String, List<Record>> modes = new HashMap<String, List<Record>>();

	public ScoresServer() throws IOException {
		modes.put("classic", new ArrayList<Record>());
		modes.put("timeattack", new ArrayList<Record>());
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/KittyBubbleRest.php", this::handle);
		server.start();
	}

	/** Sends the app's http requests to this server. */
	public ScoresServer use() {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The records of a mode ("classic" or "timeattack"), best first. */
	public synchronized List<Record> records(String mode) {
		return new ArrayList<Record>(modes.get(mode));
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
		String method = query.getOrDefault("method", "");
		List<Record> records = modes.get(method.replaceFirst("^(highscores|rank|addhighscore)", ""));
		int status = 200;
		String body;
		if (records == null) {
			status = 404;
			body = "unknown method";
		} else if (method.startsWith("highscores")) {
			StringBuilder list = new StringBuilder();
			for (int i = 0; i < Math.min(LIST_SIZE, records.size()); i++) {
				Record r = records.get(i);
				list.append(i == 0 ? "" : ",").append("{\"nick\":").append(quote(r.nick)).append(",\"country\":")
						.append(quote(r.country)).append(",\"score\":").append(r.score).append(",\"uuid\":")
						.append(quote(r.uuid)).append("}");
			}
			body = "[" + list + "]";
		} else if (method.startsWith("rank")) {
			body = rank(records, query.get("uuid"));
		} else if (!checks(form)) {
			status = 400;
			body = "crc does not check";
		} else {
			add(records, form);
			body = rank(records, form.get("uuid"));
		}
		byte[] bytes = body.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static boolean checks(Map<String, String> form) {
		CRC32 crc = new CRC32();
		crc.update((form.get("nick") + form.get("country") + form.get("score") + form.get("level") + form.get("uuid"))
				.getBytes(UTF_8));
		return Long.toHexString(crc.getValue()).equals(form.get("crc"));
	}

	/** Keeps one record per uuid, at its best score, with the latest nick and country. */
	private static void add(List<Record> records, Map<String, String> form) {
		Record record = null;
		for (Record r : records) {
			if (r.uuid.equals(form.get("uuid"))) record = r;
		}
		int score = Integer.parseInt(form.get("score"));
		if (record == null) {
			record = new Record();
			record.uuid = form.get("uuid");
			record.score = score;
			records.add(record);
		}
		record.nick = form.get("nick");
		record.country = form.get("country");
		record.score = Math.max(record.score, score);
		records.sort((a, b) -> b.score - a.score);
	}

	private static String rank(List<Record> records, String uuid) {
		for (int i = 0; i < records.size(); i++) {
			Record r = records.get(i);
			if (r.uuid.equals(uuid)) {
				return "[{\"nick\":" + quote(r.nick) + ",\"score\":" + r.score + ",\"country\":" + quote(r.country)
						+ ",\"rank\":" + (i + 1) + "}]";
			}
		}
		return "[]";
	}

	private static Map<String, String> parse(String pairs) {
		Map<String, String> values = new HashMap<String, String>();
		if (pairs == null || pairs.isEmpty()) return values;
		for (String pair : pairs.split("&")) {
			String[] nameValue = pair.split("=", 2);
			values.put(URLDecoder.decode(nameValue[0], UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
		}
		return values;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
