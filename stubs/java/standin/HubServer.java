package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the friends hub's server and its sign-in: players and the game each plays,
 * friendships and pending friend requests, all in memory. Any nickname signs in; other players
 * and their requests are made through these same calls.
 */
public class HubServer {
	private static final Map<String, String> games = new HashMap<String, String>();
	private static final Set<List<String>> friendships = new LinkedHashSet<List<String>>();
	// Pending requests as [from, to]
	private static final Set<List<String>> requests = new LinkedHashSet<List<String>>();

	public static synchronized void signIn(String nickname, String game) {
		games.put(nickname, game);
	}

	/** The game the player plays, or null for no such player. */
	public static synchronized String gameOf(String nickname) {
		return games.get(nickname);
	}

	public static synchronized List<String> friendsOf(String nickname) {
		List<String> list = new ArrayList<String>();
		for (List<String> pair : friendships)
			if (pair.get(0).equals(nickname))
				list.add(pair.get(1));
		return list;
	}

	public static synchronized List<String> requestsTo(String nickname) {
		List<String> list = new ArrayList<String>();
		for (List<String> request : requests)
			if (request.get(1).equals(nickname))
				list.add(request.get(0));
		return list;
	}

	public static synchronized List<String> requestsFrom(String nickname) {
		List<String> list = new ArrayList<String>();
		for (List<String> request : requests)
			if (request.get(0).equals(nickname))
				list.add(request.get(1));
		return list;
	}

	/** Refused for an unknown player, oneself, a friend or a request already pending. */
	public static synchronized boolean request(String from, String to) {
		if (!games.containsKey(from) || !games.containsKey(to) || from.equals(to)
				|| friendships.contains(List.of(from, to)))
			return false;
		return requests.add(List.of(from, to));
	}

	public static synchronized boolean accept(String me, String from) {
		if (!requests.remove(List.of(from, me)))
			return false;
		friendships.add(List.of(me, from));
		friendships.add(List.of(from, me));
		return true;
	}

	public static synchronized boolean deny(String me, String from) {
		return requests.remove(List.of(from, me));
	}

	public static synchronized boolean cancel(String me, String to) {
		return requests.remove(List.of(me, to));
	}
}
