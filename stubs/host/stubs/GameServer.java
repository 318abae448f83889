package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game community's servers, not those services: gamehost.example (guest accounts,
 * devices, login sessions in the cookie user_id, user info, the app's config, scores and their
 * blobs, achievements, challenge results, save-card blobs, DLC, package reports, avatars and icons,
 * the home page, the players and scores near a place), the stats host stats.example and the geocoder
 * maps.google.com. It keeps its accounts, sessions and records while it runs; the app's config, save
 * cards, DLC files, the images, the players near and the places the geocoder knows are in
 * stubs/data/wiyun.
 */
public class GameServer implements StandInServer.Handler {
	static final File DATA = new File("stubs/data/wiyun");

	/** One score as it was submitted. */
	public static class Score {
		public final String id;
		public final String userId;
		public final String leaderboardId;
		public final int value;
		public final byte[] data;

		Score(String id, String userId, String leaderboardId, int value, byte[] data) {
			this.id = id;
			this.userId = userId;
			this.leaderboardId = leaderboardId;
			this.value = value;
			this.data = data;
		}
	}

	private final JSONObject config;
	public final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
	public final Map<String, List<String>> devices = new ConcurrentHashMap<String, List<String>>();
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	public final List<Score> scores = new CopyOnWriteArrayList<Score>();
	public final Map<String, Set<String>> achievements = new ConcurrentHashMap<String, Set<String>>();
	public final List<Map<String, String>> challengeResults = new CopyOnWriteArrayList<Map<String, String>>();
	public final List<Map<String, String>> packageReports = new CopyOnWriteArrayList<Map<String, String>>();

	public GameServer() throws IOException {
		try {
			config = new JSONObject(read("config.json"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** Serves the game host, the stats host and the geocoder on a stand-in server. */
	public static GameServer serveOn(StandInServer server) throws IOException {
		GameServer game = new GameServer();
		server.serve("gamehost.example", game);
		server.serve("stats.example", (request, exchange) -> StandInServer.respond(exchange, 200, "text/plain",
				"ok".getBytes(StandardCharsets.UTF_8)));
		server.serve("maps.google.com", GameServer::geocode);
		return game;
	}

	@Override
	public synchronized void handle(StandInServer.Request request, HttpExchange exchange) throws IOException {
		Map<String, String> p = params("POST".equals(request.method) ? request.bodyText() : request.query);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String me = cookie != null && cookie.startsWith("user_id=") ? sessions.get(cookie.substring(8)) : null;
		try {
			switch (request.path) {
			case "/user/register": {
				String id = "u" + (users.size() + 1);
				JSONObject user = new JSONObject().put("user_id", id).put("username", "Guest " + (users.size() + 1))
						.put("avatar_url", "http://gamehost.example/avatar/" + id + ".png").put("created_at", System.currentTimeMillis());
				users.put(id, user);
				devices.computeIfAbsent(p.get("device_id"), d -> new CopyOnWriteArrayList<String>()).add(id);
				json(exchange, 200, new JSONObject().put("user_id", id));
				return;
			}
			case "/user/bound": {
				JSONArray list = new JSONArray();
				for (String id : devices.getOrDefault(p.get("device_id"), new ArrayList<String>())) {
					list.put(users.get(id));
				}
				json(exchange, 200, new JSONObject().put("users", list));
				return;
			}
			case "/user/login": {
				JSONObject user = users.get(p.get("user_id"));
				if (user == null) {
					json(exchange, 403, new JSONObject().put("error", "no such user"));
					return;
				}
				String key = UUID.randomUUID().toString();
				sessions.put(key, p.get("user_id"));
				json(exchange, 200, new JSONObject(user.toString()).put("session_key", key));
				return;
			}
			case "/app/config":
			case "/app/resolve": // the config holds the app's id
				if (!config.getString("app_key").equals(p.get("app_key"))) {
					json(exchange, 404, new JSONObject().put("error", "no such app"));
				} else {
					json(exchange, 200, config);
				}
				return;
			case "/app/package":
				packageReports.add(p);
				json(exchange, 200, new JSONObject());
				return;
			case "/score/blob":
				for (Score s : scores) {
					if (s.id.equals(p.get("score_id")) && s.data != null) {
						StandInServer.respond(exchange, 200, "application/octet-stream", s.data);
						return;
					}
				}
				json(exchange, 404, new JSONObject().put("error", "no such blob"));
				return;
			}
			if (request.path.startsWith("/avatar/") || request.path.startsWith("/icon/")) {
				String image = request.path.startsWith("/icon/") ? "icon.png" : "avatar.png";
				StandInServer.respond(exchange, 200, "image/png", Files.readAllBytes(new File(DATA, image).toPath()));
				return;
			}
			if (request.path.startsWith("/dlc/")) {
				// DLC files come chunked, without a Content-Length
				File file = new File(DATA, "dlc/" + request.path.substring(5));
				exchange.sendResponseHeaders(200, 0);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(Files.readAllBytes(file.toPath()));
				}
				return;
			}
			if (me == null) {
				json(exchange, 401, new JSONObject().put("error", "not logged in"));
				return;
			}
			switch (request.path) {
			case "/user/status":
				json(exchange, 200, new JSONObject());
				return;
			case "/user/info":
				JSONObject user = users.get(p.get("user_id"));
				json(exchange, user == null ? 404 : 200, user == null ? new JSONObject().put("error", "no such user") : user);
				return;
			case "/score/submit": {
				String board = p.get("leaderboard_id");
				if (!listed("leaderboards", board)) {
					json(exchange, 404, new JSONObject().put("error", "no such leaderboard"));
					return;
				}
				int value = Integer.parseInt(p.get("score"));
				int rank = 1;
				for (Score s : scores) {
					if (s.leaderboardId.equals(board) && s.value > value) {
						rank++;
					}
				}
				Score score = new Score("s" + (scores.size() + 1), me, board, value,
						p.containsKey("data") ? Base64.getDecoder().decode(p.get("data")) : null);
				scores.add(score);
				json(exchange, 200, new JSONObject().put("score_id", score.id).put("rank", rank));
				return;
			}
			case "/achievement/unlock":
				if (!listed("achievements", p.get("achievement_id"))) {
					json(exchange, 404, new JSONObject().put("error", "no such achievement"));
					return;
				}
				achievements.computeIfAbsent(me, u -> ConcurrentHashMap.newKeySet()).add(p.get("achievement_id"));
				json(exchange, 200, new JSONObject());
				return;
			case "/challenge/result":
				p.put("user_id", me);
				challengeResults.add(p);
				json(exchange, 200, new JSONObject());
				return;
			case "/home":
				StandInServer.respond(exchange, 200, "text/html", ("<html><body><h1>" + users.get(me).optString("username")
						+ "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			case "/user/nearby":
				json(exchange, 200, new JSONObject().put("users", nearby(p, null)));
				return;
			case "/score/nearby":
				json(exchange, 200, new JSONObject().put("scores", nearby(p, p.get("leaderboard_id"))));
				return;
			case "/savecard/blob": {
				File file = new File(DATA, "savecard/" + p.get("tag"));
				if (file.isFile()) {
					StandInServer.respond(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				} else {
					json(exchange, 404, new JSONObject().put("error", "no such save card"));
				}
				return;
			}
			case "/shop/dlc":
				if (new File(DATA, "dlc/" + p.get("dlc_id")).isFile()) {
					exchange.getResponseHeaders().set("Location", "http://gamehost.example/dlc/" + p.get("dlc_id"));
					StandInServer.respond(exchange, 302, "text/plain", new byte[0]);
				} else {
					json(exchange, 404, new JSONObject().put("error", "no such dlc"));
				}
				return;
			}
			json(exchange, 404, new JSONObject().put("error", "no such request"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private boolean listed(String list, String id) throws JSONException {
		JSONArray items = config.getJSONArray(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The players of players.json within 50 km of lat, lng: nearest first, or with a board, those with
	 * a score on it, best first and ranked; the page start, count of them.
	 */
	static JSONArray nearby(Map<String, String> p, String board) throws IOException, JSONException {
		double lat = Double.parseDouble(p.get("lat"));
		double lng = Double.parseDouble(p.get("lng"));
		JSONArray players = new JSONArray(read("players.json"));
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (int i = 0; i < players.length(); i++) {
			JSONObject player = players.getJSONObject(i);
			double dLat = Math.toRadians(player.getDouble("latitude") - lat);
			double dLng = Math.toRadians(player.getDouble("longitude") - lng) * Math.cos(Math.toRadians(lat));
			double km = 6371 * Math.sqrt(dLat * dLat + dLng * dLng);
			if (km <= 50 && (board == null || player.getJSONObject("scores").has(board))) {
				near.add(player.put("distance", km).put("score", player.getJSONObject("scores").optInt(board == null ? "" : board)));
			}
		}
		near.sort(board == null ? Comparator.comparingDouble(o -> o.optDouble("distance"))
				: Comparator.comparingInt((JSONObject o) -> o.optInt("score")).reversed());
		JSONArray page = new JSONArray();
		int start = Integer.parseInt(p.get("start"));
		for (int i = start; i < Math.min(near.size(), start + Integer.parseInt(p.get("count"))); i++) {
			page.put(board == null ? near.get(i) : near.get(i).put("rank", i + 1));
		}
		return page;
	}

	/** Answers a reverse geocoding request with the known place nearest to latlng. */
	static void geocode(StandInServer.Request request, HttpExchange exchange) throws IOException {
		try {
			String[] latlng = params(request.query).get("latlng").split(",");
			double lat = Double.parseDouble(latlng[0]);
			double lng = Double.parseDouble(latlng[1]);
			JSONArray places = new JSONArray(read("places.json"));
			JSONObject nearest = null;
			double best = Double.MAX_VALUE;
			for (int i = 0; i < places.length(); i++) {
				JSONObject location = places.getJSONObject(i).getJSONObject("geometry").getJSONObject("location");
				double d = Math.pow(location.getDouble("lat") - lat, 2) + Math.pow(location.getDouble("lng") - lng, 2);
				if (d < best) {
					best = d;
					nearest = places.getJSONObject(i);
				}
			}
			json(exchange, 200, new JSONObject().put("status", "OK").put("results", new JSONArray().put(nearest)));
		} catch (JSONException | RuntimeException e) {
			json(exchange, 400, new JSONObject());
		}
	}

	static Map<String, String> params(String encoded) {
		Map<String, String> map = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	private static void json(HttpExchange exchange, int status, JSONObject body) throws IOException {
		StandInServer.respond(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
	}
}
