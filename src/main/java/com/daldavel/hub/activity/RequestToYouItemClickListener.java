/*
 * Adds nothing to FriendItemClickListener; it only passes the friends activity to the parent
 * constructor.
 */
package com.daldavel.hub.activity;

class RequestToYouItemClickListener extends FriendItemClickListener
{
	RequestToYouItemClickListener(ActivityFriends friends)
	{
		super(friends);
	}
}
