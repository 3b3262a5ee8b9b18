/*
 * Stand-in for the content server, which can't be had: a small HTTP server that answers what the
 * app's Updater and FileDownloader ask, computed from a content folder (its database):
 *   revision        the current revision, a number
 *   structure.json  the pages, each with its categories (with their links) and slides
 *   articles.json   the articles, each with its last_update, optional geoloc and slides
 *   filters.json    the filter categories of the map
 *   images/         the images that the package zip carries under images/
 * The app reaches it as its HTTP proxy (http.proxyHost, http.proxyPort), so its URLs stay as written.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer implements HttpHandler {

	private final File content;

	private ContentServer(File content) {
		this.content = content;
	}

	/**
	 * Starts serving the content folder on the loopback address; port 0 takes a free one.
	 */
	public static HttpServer start(File content, int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/admin/", new ContentServer(content));
		http.start();
		return http;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/admin/api"))
				api(exchange);
			else if (path.equals("/admin/packages/package-" + revision() + ".zip"))
				zip(exchange);
			else
				send(exchange, 404, new byte[0]);
		} catch (JSONException e) {
			send(exchange, 500, new byte[0]);
		}
	}

	/**
	 * Points this JVM's HTTP requests at the server.
	 */
	public static void useAsProxy(HttpServer http) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(content, name).toPath()), StandardCharsets.UTF_8);
	}

	private int revision() throws IOException {
		return Integer.parseInt(read("revision").trim());
	}

	private void api(HttpExchange exchange) throws IOException, JSONException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String action = query.get("action");
		String body;
		if ("check".equals(action)) {
			int revision = revision();
			JSONObject check = new JSONObject();
			check.put("new_data", Integer.parseInt(query.get("revision")) < revision);
			check.put("current_revision", String.valueOf(revision));
			body = check.toString();
		} else if ("structure".equals(action)) {
			body = new JSONArray(read("structure.json")).toString();
		} else if ("article".equals(action)) {
			body = articles(Long.parseLong(query.get("time"))).toString();
		} else if ("filters".equals(action)) {
			body = new JSONArray(read("filters.json")).toString();
		} else {
			send(exchange, 404, new byte[0]);
			return;
		}
		send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The articles updated after the given time, and the newest last_update of all.
	 */
	private JSONObject articles(long time) throws IOException, JSONException {
		JSONArray all = new JSONArray(read("articles.json"));
		JSONArray updated = new JSONArray();
		long newest = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject article = all.getJSONObject(i);
			long lastUpdate = article.getLong("last_update");
			newest = Math.max(newest, lastUpdate);
			if (lastUpdate > time)
				updated.put(article);
		}
		JSONObject out = new JSONObject();
		out.put("last_update", String.valueOf(newest));
		out.put("articles", updated);
		return out;
	}

	private void zip(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		File[] images = new File(content, "images").listFiles();
		if (images != null) {
			for (File image : images) {
				zip.putNextEntry(new ZipEntry("images/" + image.getName()));
				zip.write(Files.readAllBytes(image.toPath()));
				zip.closeEntry();
			}
		}
		zip.close();
		byte[] body = bytes.toByteArray();
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		} else {
			send(exchange, 200, body);
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}
}
