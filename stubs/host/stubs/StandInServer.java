package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside servers the program talks to; not those services. One HTTP server on
 * 127.0.0.1 that the program's own HTTP reaches through the http.proxyHost/http.proxyPort setting,
 * so the host names in the code stay as written. Each host the code names gets a handler; every
 * request is recorded, and a host without a handler gets 404.
 */
public class StandInServer {

	/** One request as received: the host and path it named, its query and its body. */
	public static class Request {
		public final String method;
		public final String host;
		public final String path;
		public final String query;
		public final byte[] body;

		Request(String method, String host, String path, String query, byte[] body) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.query = query;
			this.body = body;
		}

		public String bodyText() {
			return new String(body, java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** Answers the requests for one host. */
	public interface Handler {
		void handle(Request request, HttpExchange exchange) throws IOException;
	}

	private final HttpServer server;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final List<HttpServer> fixedPorts = new ArrayList<HttpServer>();
	public final List<Request> received = new ArrayList<Request>();

	public StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::dispatch);
	}

	public StandInServer serve(String host, Handler handler) {
		handlers.put(host, handler);
		return this;
	}

	/**
	 * Also listens on a fixed port of 127.0.0.1, for code that connects to an address and port of its
	 * own; a port already taken is left out with a warning.
	 */
	public StandInServer listen(int port) {
		try {
			HttpServer fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			fixed.createContext("/", this::dispatch);
			fixedPorts.add(fixed);
		} catch (IOException e) {
			System.err.println("stand-in: port " + port + " left out: " + e);
		}
		return this;
	}

	/** Starts listening and points the JVM's HTTP proxy setting at this server. */
	public StandInServer start() {
		server.start();
		fixedPorts.forEach(HttpServer::start);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
		fixedPorts.forEach(s -> s.stop(0));
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The requests received so far for a host whose path starts with the given prefix. */
	public synchronized List<Request> received(String host, String pathPrefix) {
		List<Request> found = new ArrayList<Request>();
		for (Request r : received) {
			if (r.host.equals(host) && r.path.startsWith(pathPrefix)) {
				found.add(r);
			}
		}
		return found;
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		if (host != null && host.contains(":")) {
			host = host.substring(0, host.indexOf(':'));
		}
		Request request = new Request(exchange.getRequestMethod(), host, uri.getPath(), uri.getRawQuery(),
				readAll(exchange.getRequestBody()));
		synchronized (this) {
			received.add(request);
		}
		Handler handler = handlers.get(host);
		try {
			if (handler == null) {
				respond(exchange, 404, "text/plain", new byte[0]);
			} else {
				handler.handle(request, exchange);
			}
		} finally {
			exchange.close();
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Sends a whole answer with its Content-Length. */
	public static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** The stand-in with every host the program names; tests that need their own data make their own. */
	public static StandInServer startAll() throws IOException {
		StandInServer server = new StandInServer();
		ExchangeServer.register(server);
		AdServer.register(server, AdServer.DATA);
		GameServer.serveOn(server);
		return server.start();
	}
}
