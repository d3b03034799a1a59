/*
 * Adds nothing to FriendItemClickListener; it only passes the friends activity to the parent
 * constructor.
 */
package com.daldavel.hub.activity;

class RequestToMeItemClickListener extends FriendItemClickListener
{
	RequestToMeItemClickListener(ActivityFriends friends)
	{
		super(friends);
	}
}
