/*
 * Keeps four lists for one CurrentUser: friends on the same game, friends on other games, requests
 * to the player and requests from the player. loadFriends and getFriendRequestList replace lists
 * wholesale from HubServer, while request, accept, deny and cancel call HubServer and patch the
 * lists in place. The mutators and loadFriends synchronize on this manager, and the worker in
 * getFriendRequestList takes the same lock, so a reload does not interleave with a change.
 */
package com.daldavel.hub.api.resource;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.HubServer;

/** The signed-in player's friends and friend requests, loaded from and sent to the hub server. */
public class FriendsManager
{
	/**
	 * Reset to 0 by loadFriends and raised by addFriend, so they match the sizes of friendsOfGame
	 * and friendsOfOther.
	 */
	public int game_friends_count = 0;
	public int other_friends_count = 0;

	private final CurrentUser user;
	private ArrayList<Friend> friendsOfGame = new ArrayList<Friend>();
	private ArrayList<Friend> friendsOfOther = new ArrayList<Friend>();
	private ArrayList<Friend> requestToMe = new ArrayList<Friend>();
	private ArrayList<Friend> requestToYou = new ArrayList<Friend>();

	FriendsManager(CurrentUser user)
	{
		this.user = user;
	}

	/**
	 * Returns the live list, not a copy; a later reload swaps in a new list, so a reference taken
	 * earlier keeps the old contents.
	 */
	public ArrayList<Friend> getFriendsOfGame()
	{
		return friendsOfGame;
	}

	public ArrayList<Friend> getFriendsOfOther()
	{
		return friendsOfOther;
	}

	public ArrayList<Friend> getFriendsOfRequestToMe()
	{
		return requestToMe;
	}

	public ArrayList<Friend> getFriendsOfRequestToYou()
	{
		return requestToYou;
	}

	// Loads the friends, split into those playing this game and those playing another
	public synchronized void loadFriends()
	{
		// New lists rather than clear(), so lists handed out earlier are left untouched.
		friendsOfGame = new ArrayList<Friend>();
		friendsOfOther = new ArrayList<Friend>();
		game_friends_count = 0;
		other_friends_count = 0;
		// Each nickname is resolved to its game and then sorted by addFriend; with user.game
		// "Game" and a friend on "Other game", the friend goes to friendsOfOther and
		// other_friends_count becomes 1.
		for(Friend friend : find(HubServer.friendsOf(user.nickname)))
			addFriend(friend);
	}

	// Loads the requests to and from the player on a worker, then runs callback on the UI thread
	public void getFriendRequestList(final Runnable callback)
	{
		// The server lookups run on a new thread; the callback is posted to the main looper only
		// after both lists are replaced, so it sees both.
		new Thread(new Runnable()
		{
			public void run()
			{
				synchronized(FriendsManager.this)
				{
					requestToMe = find(HubServer.requestsTo(user.nickname));
					requestToYou = find(HubServer.requestsFrom(user.nickname));
				}
				new Handler(Looper.getMainLooper()).post(callback);
			}
		}).start();
	}

	// The player with that nickname, or null when the hub has none
	public Friend find(String nickname)
	{
		// A null game from HubServer is what tells this method the nickname is unknown.
		String game = HubServer.gameOf(nickname);
		return game == null ? null : new Friend(nickname, game);
	}

	/**
	 * Keeps the order of nicknames and adds whatever find returns for each, null included; an
	 * empty list gives an empty result.
	 */
	private ArrayList<Friend> find(List<String> nicknames)
	{
		ArrayList<Friend> list = new ArrayList<Friend>();
		for(String nickname : nicknames)
			list.add(find(nickname));
		return list;
	}

	private void addFriend(Friend friend)
	{
		// Games compare exactly, case included; friend.game is never null for a Friend built by
		// find.
		if(friend.game.equals(user.game))
		{
			friendsOfGame.add(friend);
			game_friends_count++;
		}
		else
		{
			friendsOfOther.add(friend);
			other_friends_count++;
		}
	}

	public synchronized boolean request(Friend friend)
	{
		// The local list changes only after the server agrees, so a refused request leaves
		// requestToYou as it was.
		if(!HubServer.request(user.nickname, friend.nickname))
			return false;
		requestToYou.add(friend);
		return true;
	}

	public synchronized boolean accept(Friend friend)
	{
		// The request leaves requestToMe before the server answers, even when accept then returns
		// false; the friend is added to a list only on success.
		requestToMe.remove(friend);
		if(!HubServer.accept(user.nickname, friend.nickname))
			return false;
		addFriend(friend);
		return true;
	}

	public synchronized boolean deny(Friend friend)
	{
		// Removed locally whatever the server answers; the result is the server's.
		requestToMe.remove(friend);
		return HubServer.deny(user.nickname, friend.nickname);
	}

	public synchronized boolean cancel(Friend friend)
	{
		// Removed locally whatever the server answers; the result is the server's.
		requestToYou.remove(friend);
		return HubServer.cancel(user.nickname, friend.nickname);
	}
}
