/*
 * Stand-in for the theme's two servers, the picture feed (RequestHelper.host) and the statistics
 * server (RequestHelper.worldUrl); the real ones are not part of this project. Run it alone as
 * `java stubs/ThemeServer.java PORT FOLDER`, or start it from a test.
 *   POST /golocktheme/getmodel.do...  the model list, one model per .jpg file in FOLDER
 *   GET  /pic/NAME                    a picture file of FOLDER
 *   POST /goLogger/world              keeps and prints the body, answers 200
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ThemeServer {
	public final List<String> modelRequests = new CopyOnWriteArrayList<>();
	public final List<String> logged = new CopyOnWriteArrayList<>();
	private final HttpServer server;
	private final File folder;

	public ThemeServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/golocktheme/getmodel.do", exchange -> {
			modelRequests.add(body(exchange));
			answer(exchange, modelList().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/pic/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath().substring(5));
			if (file.isFile()) {
				answer(exchange, Files.readAllBytes(file.toPath()));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.createContext("/goLogger/world", exchange -> {
			String body = body(exchange);
			logged.add(body);
			System.out.println("world: " + body);
			answer(exchange, new byte[0]);
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private String modelList() {
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder models = new StringBuilder();
		for (int i = 0; i < files.length; i++) {
			String pic = "http://127.0.0.1:" + port() + "/pic/" + files[i].getName();
			models.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1)
					.append(",\"pic\":").append(quote(pic))
					.append(",\"dpi\":\"720*1280\"")
					.append(",\"pubtime\":").append(quote(format.format(new Date(files[i].lastModified()))))
					.append(",\"desc\":").append(quote(files[i].getName()))
					.append(",\"fontcolor\":\"#ffffff\",\"timecolor\":\"#ffffff\"")
					.append(",\"gourl\":").append(quote(pic))
					.append(",\"tail\":\"\"}");
		}
		return "{\"result\":1,\"count\":" + files.length + ",\"mark\":" + System.currentTimeMillis()
				+ ",\"models\":[" + models + "]}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, byte[] data) throws IOException {
		exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	public static void main(String[] args) throws IOException {
		ThemeServer server = new ThemeServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ThemeServer on 127.0.0.1:" + server.port() + ", pictures from " + args[1]);
	}
}
