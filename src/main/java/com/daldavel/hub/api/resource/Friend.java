/*
 * Immutable nickname and game; without an equals override, the list removals in FriendsManager
 * match only the very instance held in the list.
 */
package com.daldavel.hub.api.resource;

/** A player in the hub's lists: the nickname and the game played. */
public class Friend
{
	public final String nickname;
	public final String game;

	public Friend(String nickname, String game)
	{
		this.nickname = nickname;
		this.game = game;
	}
}
