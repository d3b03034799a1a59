/*
 * A RequestRowUiUpdate with toMe false, so the adapter it marks busy is the one chosen for that
 * flag.
 */
package com.daldavel.hub.activity;

class RequestToYouUiUpdate extends RequestRowUiUpdate
{
	RequestToYouUiUpdate(ActivityFriends friends, Integer position)
	{
		super(friends, position, false);
	}
}
