// Stand-in for the game's two servers (the score backend and the leaderboard), which can't be had
// here. Runs and tests resolve both host names to this machine through stubs/hosts; it listens on
// port 80. POST /addScore keeps each device's best score, by its id; GET /api/<game> answers the
// kept scores, best first, only those of one country when asked (&country=, spaces sent as "__").
package com.telrelor.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
	private static GameServer running;
	private final Map<String, JsonObject> best = new ConcurrentHashMap<>();

	public static synchronized GameServer start() throws IOException {
		if (running == null) {
			GameServer server = new GameServer();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/addScore", server::addScore);
			http.createContext("/api/", server::list);
			http.start();
			running = server;
		}
		return running;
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
