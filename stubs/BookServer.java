// Replacement for the book's server on apps.example, which can't be had here: a small HTTP server
// that answers the app's requests from a data folder. Run it as `java stubs/BookServer.java PORT DIR`
// and point the JVM's proxy setting (http.proxyHost, http.proxyPort) at it. The folder holds:
//   index.tsv  the book's index: a header line "Id PageNo Content", then one entry a line
//   apps.tsv   the promoted apps: a header line of the keys SplashActivity reads, then one app a line
//   pages/     the page images, in page order by file name
//   any other file, served at its path (a promoted app's image: admin/our_other_apps/<App_Image>)
// Columns are tab-separated.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class BookServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving " + args[1] + " on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the server on a loopback port (0 picks a free one). */
	public static HttpServer start(int port, File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, dir);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File dir) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		if (exchange.getRequestMethod().equals("POST")) {
			// The data URL: the last Data field counts, as on a PHP server.
			String data = null;
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String field : body.split("&")) {
				String[] pair = field.split("=", 2);
				if (pair.length == 2 && URLDecoder.decode(pair[0], "UTF-8").equals("Data")) {
					data = URLDecoder.decode(pair[1], "UTF-8");
				}
			}
			if ("Index".equals(data)) {
				send(exchange, 200, tableAsJson(new File(dir, "index.tsv")).getBytes(StandardCharsets.UTF_8));
			} else if ("Imgs".equals(data)) {
				send(exchange, 200, pagesAsJson(new File(dir, "pages")).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, ("Error: unknown Data " + data).getBytes(StandardCharsets.UTF_8));
			}
		} else if (path.endsWith("our_other_apps_process.php") && "action=Ads2".equals(query)) {
			send(exchange, 200, tableAsJson(new File(dir, "apps.tsv")).getBytes(StandardCharsets.UTF_8));
		} else {
			File file = new File(dir, path);
			if (file.isFile()) {
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A tab-separated file with a header line of keys, as a JSON array of objects. */
	private static String tableAsJson(File file) throws IOException {
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		String[] keys = lines.get(0).split("\t");
		StringBuilder json = new StringBuilder("[");
		for (String line : lines.subList(1, lines.size())) {
			if (line.isEmpty()) {
				continue;
			}
			String[] values = line.split("\t", -1);
			json.append(json.length() > 1 ? ",{" : "{");
			for (int i = 0; i < keys.length; i++) {
				String value = i < values.length ? values[i] : "";
				json.append(i > 0 ? "," : "").append(quote(keys[i])).append(':')
						.append(value.matches("-?\\d+") ? value : quote(value));
			}
			json.append('}');
		}
		return json.append(']').toString();
	}

	/** The page images, by file name, with their URLs and their modification times as submit dates. */
	private static String pagesAsJson(File pagesDir) {
		File[] pages = pagesDir.listFiles(File::isFile);
		Arrays.sort(pages);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		StringBuilder json = new StringBuilder("[");
		for (File page : pages) {
			json.append(json.length() > 1 ? "," : "").append("{\"PageImage\":")
					.append(quote("http://apps.example/pages/" + page.getName())).append(",\"SubmitDate\":")
					.append(quote(format.format(page.lastModified()))).append('}');
		}
		return json.append(']').toString();
	}

	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				quoted.append('\\').append(c);
			} else if (c < ' ') {
				quoted.append(String.format("\\u%04x", (int) c));
			} else {
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}
}
