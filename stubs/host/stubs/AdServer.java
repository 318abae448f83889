package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad server of com.brarelix.sdk (www.adserver.example and adserver.example); not
 * that service. It answers the ad request (POST /ftad/appadreq) with those ads of its data file
 * whose type the request's adtype list names, plus the data file's tasks; serves the images, pages
 * and APK it holds (/ftad/img|page|apk/&lt;file&gt;, from the data file's files/ directory); and
 * answers each report (/ftad/report/...) with 200. For notify, stat and wall it answers the push
 * request (POST /ftad/appadpushreq on adserver.example) with the data file's "push" ads in turn, one
 * a request; the wall request (/ftad/appadwallreq) with its "wall" ads; the statistics upload
 * (/ftad/appstat) with {"state":"0"} once its events parse; and the online-config request, which
 * the code sends to mp3.baidu.com, with its "onlineconfig" text. StandInServer records every request.
 */
public class AdServer implements StandInServer.Handler {

	/** The ads the program is served: stubs/data/brarelix/ads.json and files/. */
	public static final File DATA = new File("stubs/data/brarelix/ads.json");

	private final JSONObject data;
	private final File files;
	private int pushCount;

	public AdServer(File adsFile) throws IOException {
		try {
			data = new JSONObject(new String(Files.readAllBytes(adsFile.toPath()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		files = new File(adsFile.getParentFile(), "files");
	}

	/** Serves the given ads on both ad server hosts. */
	public static StandInServer register(StandInServer server, File adsFile) throws IOException {
		AdServer ads = new AdServer(adsFile);
		server.serve("mp3.baidu.com", (request, exchange) -> StandInServer.respond(exchange, 200, "text/plain",
				ads.data.optString("onlineconfig").getBytes(StandardCharsets.UTF_8)));
		return server.serve("www.adserver.example", ads).serve("adserver.example", ads);
	}

	@Override
	public void handle(StandInServer.Request request, HttpExchange exchange) throws IOException {
		if (request.path.equals("/ftad/appadreq")) {
			StandInServer.respond(exchange, 200, "application/json", adResponse(request.bodyText()).getBytes(StandardCharsets.UTF_8));
		} else if (request.path.equals("/ftad/appadwallreq")) {
			JSONArray wall = data.optJSONArray("wall");
			StandInServer.respond(exchange, 200, "application/json",
					envelope(request.bodyText(), wall == null ? new JSONArray() : wall).getBytes(StandardCharsets.UTF_8));
		} else if (request.path.equals("/ftad/appadpushreq")) {
			JSONArray push = data.optJSONArray("push");
			JSONArray ads = new JSONArray();
			synchronized (this) {
				if (push != null && push.length() > 0) {
					ads.put(push.opt(pushCount++ % push.length()));
				}
			}
			StandInServer.respond(exchange, 200, "application/json", envelope(request.bodyText(), ads).getBytes(StandardCharsets.UTF_8));
		} else if (request.path.equals("/ftad/appstat")) {
			// the events are the raw JSON text after "&eventcontent="; stack traces hold '&' and '='
			String body = request.bodyText();
			int at = body.indexOf("&eventcontent=");
			try {
				new JSONArray(at < 0 ? "" : body.substring(at + "&eventcontent=".length()));
				StandInServer.respond(exchange, 200, "application/json", "{\"state\":\"0\"}".getBytes(StandardCharsets.UTF_8));
			} catch (JSONException e) {
				StandInServer.respond(exchange, 200, "application/json", "{\"state\":\"1\"}".getBytes(StandardCharsets.UTF_8));
			}
		} else if (request.path.startsWith("/ftad/report/")) {
			StandInServer.respond(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
		} else {
			File file = new File(files, request.path.substring(request.path.lastIndexOf('/') + 1));
			if (file.isFile()) {
				String name = file.getName();
				String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html";
				StandInServer.respond(exchange, 200, type, Files.readAllBytes(file.toPath()));
			} else {
				StandInServer.respond(exchange, 404, "text/plain", new byte[0]);
			}
		}
	}

	/** The value of a field of a form body, or "". */
	static String field(String body, String name) {
		for (String pair : body.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private String adResponse(String body) {
		try {
			List<String> types = Arrays.asList(field(body, "adtype").split(","));
			JSONArray ads = new JSONArray();
			JSONArray all = data.optJSONArray("adcontent");
			for (int i = 0; all != null && i < all.length(); i++) {
				String type = all.getJSONObject(i).optString("adtype");
				if (types.contains(type.contains(".") ? type.substring(0, type.indexOf('.')) : type)) {
					ads.put(all.getJSONObject(i));
				}
			}
			return envelope(body, ads);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The answer to an ad request: a session, the user id, the data file's tasks and the given ads. */
	private String envelope(String body, JSONArray ads) {
		try {
			String userId = field(body, "ftaduserid");
			JSONObject ftad = new JSONObject()
					.put("version", "3.0")
					.put("sessionid", UUID.randomUUID().toString())
					.put("ftaduserid", userId.isEmpty() ? UUID.randomUUID().toString() : userId)
					.put("adclickresult", 0)
					.put("tasks", new JSONObject().put("task", data.optJSONArray("tasks") == null ? new JSONArray() : data.optJSONArray("tasks")))
					.put("adcontents", new JSONObject().put("interval", 30).put("adcontent", ads));
			return new JSONObject().put("ftad", ftad).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
