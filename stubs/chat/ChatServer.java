// Stand-in for the Tuling chat service (http://www.tuling123.com/openapi/api) that
// VoiceControlActivity.getTulingData asks. A run points the app at it with the JVM settings
// http.proxyHost=127.0.0.1 and http.proxyPort=port(), so the request keeps the absolute URL.
// Its rules for the question in "info":
//   contains 网址, 网站 or 打开网页 -> 200000, text + "url"
//   contains 新闻                  -> 302000, text + "list" of news, each with "detailurl"
//   contains 航班                  -> 306000, text + "list" of flights ("flight", "route",
//                                     "starttime", "endtime", "state")
//   anything else                  -> 100000, text "你说的是：" + question
// url and detailurl point back here (http://127.0.0.1:<port>/...), where any other path gets a
// small HTML page.
package chat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class ChatServer {
	private HttpServer server;

	public static ChatServer start() {
		ChatServer chat = new ChatServer();
		try {
			chat.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		chat.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				chat.answer(exchange);
			}
		});
		chat.server.start();
		return chat;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		String body;
		if ("/openapi/api".equals(path)) {
			try {
				body = reply(info(exchange.getRequestURI().getRawQuery())).toString();
			} catch (JSONException e) {
				throw new IOException(e);
			}
		} else {
			type = "text/html; charset=utf-8";
			body = "<html><body><h1>" + path + "</h1></body></html>";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// info 参数，解码一次或两次（应用自己编码一次，ApiClient 可能再编码一次）
	private static String info(String query) throws IOException {
		for (String pair : query.split("&")) {
			if (pair.startsWith("info=")) {
				String s = URLDecoder.decode(pair.substring(5), "UTF-8");
				return s.matches("(?s).*%[0-9A-Fa-f]{2}.*") ? URLDecoder.decode(s, "UTF-8") : s;
			}
		}
		return "";
	}

	private JSONObject reply(String q) throws JSONException {
		String base = "http://127.0.0.1:" + port();
		JSONObject o = new JSONObject();
		if (q.contains("网址") || q.contains("网站") || q.contains("打开网页")) {
			o.put("code", 200000).put("text", "亲，已帮你找到相关网页").put("url", base + "/page");
		} else if (q.contains("新闻")) {
			JSONArray list = new JSONArray();
			for (int i = 1; i <= 2; i++) {
				list.put(new JSONObject().put("article", "新闻" + i).put("source", "本地新闻")
						.put("detailurl", base + "/news/" + i));
			}
			o.put("code", 302000).put("text", "亲，已帮你找到相关新闻").put("list", list);
		} else if (q.contains("航班")) {
			JSONArray list = new JSONArray();
			list.put(new JSONObject().put("flight", "CA1501").put("route", "北京-上海")
					.put("starttime", "08:00").put("endtime", "10:15").put("state", "计划"));
			list.put(new JSONObject().put("flight", "MU5102").put("route", "北京-上海")
					.put("starttime", "12:30").put("endtime", "14:40").put("state", "计划"));
			o.put("code", 306000).put("text", "亲，已帮你找到航班信息").put("list", list);
		} else {
			o.put("code", 100000).put("text", "你说的是：" + q);
		}
		return o;
	}
}
