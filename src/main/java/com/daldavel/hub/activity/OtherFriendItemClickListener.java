/*
 * Adds nothing to FriendItemClickListener; only the type differs.
 */
package com.daldavel.hub.activity;

class OtherFriendItemClickListener extends FriendItemClickListener
{
	OtherFriendItemClickListener(ActivityFriends friends)
	{
		super(friends);
	}
}
