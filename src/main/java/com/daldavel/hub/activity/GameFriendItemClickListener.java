/*
 * Adds nothing to FriendItemClickListener; only the type differs.
 */
package com.daldavel.hub.activity;

class GameFriendItemClickListener extends FriendItemClickListener
{
	GameFriendItemClickListener(ActivityFriends friends)
	{
		super(friends);
	}
}
