/*
 * Runs RequestRowTask's DENY action on the given row of the to-me request list.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;

class DenyToMeRequestTask extends RequestRowTask
{
	DenyToMeRequestTask(ActivityFriends friends, Integer position, CurrentUser current)
	{
		super(friends, position, current, true, DENY);
	}
}
