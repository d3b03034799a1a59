package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Stand-in for the ranking and item-log server that WrapperUserDefined posts to (sendRanking,
 * RecieveRanking, SendItemDataLog). It keeps each player's best score and icon per mode, answers
 * the ranking sorted by score with the caller's own rank, and keeps the item logs. Only a well
 * formed request gets result 100.
 */
public class Rankings implements HttpHandler {
	private static final List<String> MODES = Arrays.asList("training", "jail", "tower", "cave");
	// mode -> uid -> {score, icon}
	private static final Map<String, Map<String, int[]>> scores = new HashMap<>();
	private static final Map<String, String> itemLogs = new HashMap<>();

	/** The last item log sent for uid: rune1..rune5 then gold1..gold5, comma-separated. */
	public static synchronized String itemLog(String uid) {
		return itemLogs.get(uid);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(GameServer.body(exchange)))).getDocumentElement();
			answer = answer(root.getTagName().equals("com2ushub") ? root.getAttribute("type") : "", root);
		} catch (Exception e) {
			answer = null;
		}
		StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n<com2ushub ver=\"1.0.0\">\r\n");
		reply.append(answer == null ? "<result>200</result>\r\n<resultmsg>BAD REQUEST</resultmsg>\r\n"
				: "<result>100</result>\r\n<resultmsg>OK|NOT</resultmsg>\r\n" + answer);
		GameServer.reply(exchange, 200, reply.append("</com2ushub>\r\n").toString());
	}

	private static String text(Element root, String tag) {
		String value = root.getElementsByTagName(tag).getLength() == 1 ? root.getElementsByTagName(tag).item(0).getTextContent() : "";
		if (value.isEmpty())
			throw new IllegalArgumentException("no " + tag);
		return value;
	}

	private static synchronized String answer(String type, Element root) {
		String uid = text(root, "uid");
		if (type.equals("gsa_astar2_itemlog")) {
			StringBuilder log = new StringBuilder();
			for (String tag : new String[] {"rune", "gold"})
				for (int i = 1; i <= 5; i++)
					log.append(log.length() > 0 ? "," : "").append(Integer.parseInt(text(root, tag + i)));
			itemLogs.put(uid, log.toString());
			return "";
		}
		String mode = text(root, "mode");
		if (!MODES.contains(mode))
			return null;
		Map<String, int[]> board = scores.computeIfAbsent(mode, m -> new HashMap<>());
		if (type.equals("gsa_astar2_ranking_set_data")) {
			int score = Integer.parseInt(text(root, "score")), icon = Integer.parseInt(text(root, "icon"));
			text(root, "did");
			int[] best = board.get(uid);
			if (best == null || best[0] <= score)
				board.put(uid, new int[] {score, icon});
			return "";
		}
		if (!type.equals("gsa_astar2_ranking_global"))
			return null;
		List<String> order = new ArrayList<>(board.keySet());
		order.sort((a, b) -> board.get(b)[0] - board.get(a)[0]);
		StringBuilder list = new StringBuilder("<myrankdata myrank=\"" + (order.indexOf(uid) + 1) + "\" />\r\n");
		for (int i = 0; i < order.size(); i++)
			list.append("<rankdata rank=\"" + (i + 1) + "\">\r\n<nickname>" + order.get(i) + "</nickname>\r\n<score>"
					+ board.get(order.get(i))[0] + "</score>\r\n<icon>" + board.get(order.get(i))[1] + "</icon>\r\n</rankdata>\r\n");
		return list.toString();
	}
}
