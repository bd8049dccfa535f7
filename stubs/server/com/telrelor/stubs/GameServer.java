// Stand-in for the game's two servers (the score backend and the leaderboard), which can't be had
// here. Runs and tests resolve both host names to this machine through stubs/hosts. POST /addScore,
// over HTTPS on port 443 with the build's self-signed key (the JVM's trust store), keeps each
// device's best score, by its id; GET /api/<game>, over HTTP on port 80, answers the kept scores,
// best first, only those of one country when asked (&country=, spaces sent as "__").
package com.telrelor.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {
	private static GameServer running;
	private final Map<String, JsonObject> best = new ConcurrentHashMap<>();

	public static synchronized GameServer start() throws IOException {
		// Each Robolectric sandbox loads its own copy of this class: the first one started serves them all.
		if (running == null && System.getProperty("popwordz.game.server") == null) {
			GameServer server = new GameServer();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			https.createContext("/addScore", server::addScore);
			https.start();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/api/", server::list);
			http.start();
			running = server;
			System.setProperty("popwordz.game.server", "127.0.0.1");
		}
		return running;
	}

	private static SSLContext tls() throws IOException {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
			keyManagers.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
			tls.init(keyManagers.getKeyManagers(), null, null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private void addScore(HttpExchange exchange) throws IOException {
		JsonObject score = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
		best.merge(score.get("id").getAsString(), score,
				(old, now) -> now.get("score").getAsLong() > old.get("score").getAsLong() ? now : old);
		answer(exchange, "{\"status\":\"ok\"}");
	}

	private void list(HttpExchange exchange) throws IOException {
		String country = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("country=")) {
				country = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8).replace("__", " ");
			}
		}
		List<JsonObject> scores = new ArrayList<>(best.values());
		scores.sort((a, b) -> Long.compare(b.get("score").getAsLong(), a.get("score").getAsLong()));
		JsonArray out = new JsonArray();
		for (JsonObject s : scores) {
			if (country == null || country.equals(s.get("country").getAsString())) {
				JsonObject row = new JsonObject();
				row.add("user", s.get("user"));
				row.add("score", s.get("score"));
				row.add("country", s.get("country"));
				row.add("facebookid", s.get("facebook_id"));
				out.add(row);
			}
		}
		answer(exchange, out.toString());
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
