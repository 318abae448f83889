package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the servers of com.solsalio, cn.ralvotor and com.bravator; not those services.
 * <ul>
 * <li>exchange.solsalio.example (ExchangeDataService's host): the ad list at /ads, and the icons,
 * landing pages and APK its ads name, all files of stubs/data/solsalio; /report takes the reports,
 * which StandInServer records.</li>
 * <li>ads.ralvotor.example: the image ads' images, the same files.</li>
 * <li>127.0.0.1 port 10000, the port SessionController hands its HttpChannel: the session channel.
 * It answers each message with "ack " and the message.</li>
 * </ul>
 */
public class ExchangeServer {
	public static final String EXCHANGE_HOST = "exchange.solsalio.example";
	public static final String IMAGE_HOST = "ads.ralvotor.example";
	public static final String SESSION_ADDRESS = "127.0.0.1";
	public static final int SESSION_PORT = 10000;
	static final File DATA = new File("stubs/data/solsalio");

	public static StandInServer register(StandInServer server) {
		return server.serve(EXCHANGE_HOST, ExchangeServer::files).serve(IMAGE_HOST, ExchangeServer::files)
				.serve(SESSION_ADDRESS, ExchangeServer::session).listen(SESSION_PORT);
	}

	static void files(StandInServer.Request request, HttpExchange exchange) throws IOException {
		if (request.path.equals("/report")) {
			StandInServer.respond(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = request.path.equals("/ads") ? "ads.json" : request.path.substring(1);
		File file = new File(DATA, name);
		if (name.contains("/") || !file.isFile()) {
			StandInServer.respond(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String type = name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png"
				: name.endsWith(".html") ? "text/html" : "application/vnd.android.package-archive";
		StandInServer.respond(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}

	static void session(StandInServer.Request request, HttpExchange exchange) throws IOException {
		StandInServer.respond(exchange, 200, "application/octet-stream",
				("ack " + request.bodyText()).getBytes(StandardCharsets.UTF_8));
	}
}
