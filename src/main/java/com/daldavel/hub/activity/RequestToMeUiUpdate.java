/*
 * A RequestRowUiUpdate with toMe true, so the adapter it marks busy is the one chosen for that
 * flag.
 */
package com.daldavel.hub.activity;

class RequestToMeUiUpdate extends RequestRowUiUpdate
{
	RequestToMeUiUpdate(ActivityFriends friends, Integer position)
	{
		super(friends, position, true);
	}
}
