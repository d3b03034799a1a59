package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Lebi shop's bill-request server (LBilling.URL_BILL_REQUEST_PREFIX). It keeps
 * the item prices, each user's Lebi balance and the billing codes it issued. Balances start at 0,
 * so a buy answers not-enough-money; only a test's own call to credit adds Lebi.
 * Requests are "?value=" plus: 07 item codes; 06 user; 02 item, user, 0501, user; 04 billing code, user.
 */
public class LebiShop implements HttpHandler {
	private static final Map<String, Integer> prices = new LinkedHashMap<>();
	private static final Map<String, Integer> balances = new HashMap<>();
	// Billing code -> user and price, until it is confirmed.
	private static final Map<String, String[]> issued = new HashMap<>();
	private static int nextCode = 100000001;

	static {
		prices.put("010101160001", 100);
		prices.put("010101160002", 300);
		prices.put("010101160003", 500);
	}

	public static synchronized void credit(String userId, int lebi) {
		balances.merge(pad(userId), lebi, Integer::sum);
	}

	static String pad(String userId) {
		return String.format("%9s", userId).replace(' ', '0');
	}

	private static String amount(int lebi) {
		return String.format("%09d", lebi);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String answer = query != null && query.startsWith("value=") ? answer(query.substring(6)) : null;
		if (answer == null)
			GameServer.reply(exchange, 400, "bad request");
		else
			GameServer.reply(exchange, 200, "<result>" + answer + "</result>");
	}

	private static synchronized String answer(String value) {
		String type = value.length() < 2 ? "" : value.substring(0, 2);
		String rest = value.substring(type.length());
		if (type.equals("07")) {
			if (!rest.equals(String.join(":", prices.keySet())))
				return null;
			StringBuilder reply = new StringBuilder("07");
			for (Map.Entry<String, Integer> item : prices.entrySet())
				reply.append(reply.length() > 2 ? ":" : "").append(item.getKey()).append(':').append(item.getValue());
			return reply.toString();
		}
		if (type.equals("06") && rest.length() == 9)
			// Lebi, then mileage (none is ever given here).
			return "06" + amount(balances.getOrDefault(rest, 0)) + amount(0);
		if (type.equals("02") && rest.length() == 12 + 9 + 4 + 9) {
			String item = rest.substring(0, 12), user = rest.substring(12, 21);
			if (!rest.substring(21).equals("0501" + user))
				return null;
			Integer price = prices.get(item);
			if (price == null)
				return "021000";
			int balance = balances.getOrDefault(user, 0);
			if (balance < price)
				return "021001";
			String code = String.valueOf(nextCode++);
			issued.put(code, new String[] {user, String.valueOf(price)});
			return "020001" + code + amount(balance - price) + amount(0);
		}
		if (type.equals("04") && rest.length() == 9 + 9) {
			String[] bill = issued.get(rest.substring(0, 9));
			String user = rest.substring(9);
			int price = bill == null ? 0 : Integer.parseInt(bill[1]);
			if (bill == null || !bill[0].equals(user) || balances.getOrDefault(user, 0) < price)
				return "040000";
			issued.remove(rest.substring(0, 9));
			balances.put(user, balances.get(user) - price);
			return "040001";
		}
		return null;
	}
}
