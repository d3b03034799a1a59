/*
 * Holds the signed-in nickname and game, and creates exactly one FriendsManager per user, which
 * keeps a reference back to this user for its HubServer calls and game comparisons.
 */
package com.daldavel.hub.api.resource;

/** The player signed in to the hub and the game being played. */
public class CurrentUser
{
	public final String nickname;
	public final String game;
	private final FriendsManager friendsManager;

	public CurrentUser(String nickname, String game)
	{
		this.nickname = nickname;
		this.game = game;
		friendsManager = new FriendsManager(this);
	}

	public FriendsManager getFriendsManager()
	{
		return friendsManager;
	}
}
