package standin;

import com.daldavel.downcheck.DownloadCheck;
import com.daldavel.wrapper.LBilling;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the game's servers: one HTTP server on 127.0.0.1 at a free port, started in-process
 * by the tests, the start and the example. start() also points the code's address settings at it.
 */
public class GameServer {
	private final HttpServer server;

	private GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
	}

	public static GameServer start() throws IOException {
		GameServer gameServer = new GameServer();
		gameServer.server.createContext("/common/download_check/", new DownloadCheckServer());
		DownloadCheck.REQUEST_URL = gameServer.url("/common/download_check/v20110419.c2s");
		gameServer.server.createContext("/gamebilling/", new ChargeServer());
		gameServer.server.createContext("/bill", new LebiShop());
		LBilling.URL_BILL_REQUEST_PREFIX = gameServer.url("/bill?value=");
		gameServer.server.createContext("/ranking", new Rankings());
		return gameServer;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return bytes.toString("UTF-8");
	}

	static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
