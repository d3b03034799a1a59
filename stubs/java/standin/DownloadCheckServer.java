package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

/**
 * Stand-in for the download-check server: decodes the posted data and answers OK only when
 * C2S-Data-Verify is the SHA-1 of its JSON and C2S-Data-Key the SHA-1 of app id, device id and
 * local date.
 */
class DownloadCheckServer implements HttpHandler {

	public void handle(HttpExchange exchange) throws IOException {
		boolean ok = false;
		try {
			String data = "";
			for (String pair : GameServer.body(exchange).split("&"))
				if (pair.startsWith("data="))
					data = URLDecoder.decode(pair.substring(5), "UTF-8");
			String json = new String(Base64.getDecoder().decode(data), "UTF-8");
			JSONObject report = new JSONObject(json);
			String key = report.getString("com2usappid") + report.getString("deviceid") + report.getString("datelocal");
			ok = DigestUtils.sha1Hex(json).equals(exchange.getRequestHeaders().getFirst("C2S-Data-Verify"))
					&& DigestUtils.sha1Hex(key).equals(exchange.getRequestHeaders().getFirst("C2S-Data-Key"));
		} catch (Exception e) {
			ok = false;
		}
		GameServer.reply(exchange, 200, ok ? "OK" : "NG");
	}
}
