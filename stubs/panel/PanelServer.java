// Stand-in for the IPTV panel (an Xtream-style server) that the app signs in to: no registry
// serves one and no machine here has one. It runs on the JDK's own HTTP server on 127.0.0.1 and
// builds every answer from the files beside it (channels.json, xmltv.xml, subtitles/, templates/)
// and from its own host and port. It holds no account: only a test's own call registers one.
// Alone: java stubs/panel/PanelServer.java PORT [DATA_DIR]
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PanelServer {

	private static final Pattern CHANNEL = Pattern.compile("\\{[^{}]*\\}");

	private final HttpServer server;
	private final Path data;
	// username -> {password, status, exp_date, created_at}
	private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
	private volatile boolean channelsAsArray;

	public PanelServer(int port, Path data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		PanelServer panel = new PanelServer(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/panel"));
		System.out.println("panel stand-in listening on " + panel.url());
	}

	public String host() {
		return server.getAddress().getHostString();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://" + host() + ":" + port();
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers an account; expDate is in seconds since the epoch. */
	public void register(String username, String password, String status, long expDate) {
		String createdAt = Long.toString(System.currentTimeMillis() / 1000);
		accounts.put(username, new String[] {password, status, Long.toString(expDate), createdAt});
	}

	/** available_channels as an array instead of an object keyed by stream id. */
	public void answerChannelsAsArray(boolean asArray) {
		channelsAsArray = asArray;
	}

	// A registered account whose password matches, whose status is Active and that has not expired.
	private String[] allowed(Map<String, String> query) {
		String[] account = accounts.get(String.valueOf(query.get("username")));
		boolean ok = account != null && account[0].equals(query.get("password")) && account[1].equals("Active")
				&& Long.parseLong(account[2]) > System.currentTimeMillis() / 1000;
		return ok ? account : null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		byte[] body;
		if (path.equals("/panel_api.php")) {
			body = panelApi(query).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/xmltv.php")) {
			body = allowed(query) != null ? Files.readAllBytes(data.resolve("xmltv.xml")) : new byte[0];
		} else {
			Path file = data.resolve(path.substring(1)).normalize();
			// Only subtitles and the logo are served as files; a real panel also streams the
			// channels, which nothing here does.
			boolean served = path.startsWith("/subtitles/") || path.equals("/templates/images/logo.png");
			if (!served || !file.startsWith(data.normalize()) || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = Files.readAllBytes(file);
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String panelApi(Map<String, String> query) throws IOException {
		String serverInfo = "\"server_info\":{\"url\":" + quote(host()) + ",\"port\":\"" + port() + "\"}";
		String[] account = allowed(query);
		if (account == null) {
			return "{\"user_info\":{\"auth\":0}," + serverInfo + ",\"available_channels\":[]}";
		}
		// is_trial, active_cons, max_connections and allowed_output_formats are fixed here, where
		// a real panel reports each account's own values.
		String userInfo = "{\"username\":" + quote(query.get("username")) + ",\"password\":" + quote(account[0])
				+ ",\"auth\":1,\"status\":" + quote(account[1]) + ",\"exp_date\":\"" + account[2]
				+ "\",\"is_trial\":\"0\",\"active_cons\":\"0\",\"created_at\":\"" + account[3]
				+ "\",\"max_connections\":\"1\",\"allowed_output_formats\":[\"m3u8\",\"ts\"]}";
		// Icons given as paths on the panel become addresses on this server.
		String channels = Files.readString(data.resolve("channels.json"))
				.replace("\"stream_icon\": \"/", "\"stream_icon\": \"" + url() + "/");
		if (channelsAsArray) {
			StringJoiner array = new StringJoiner(",", "[", "]");
			Matcher channel = CHANNEL.matcher(channels);
			while (channel.find()) {
				array.add(channel.group());
			}
			channels = array.toString();
		}
		return "{\"user_info\":" + userInfo + "," + serverInfo + ",\"available_channels\":" + channels + "}";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
