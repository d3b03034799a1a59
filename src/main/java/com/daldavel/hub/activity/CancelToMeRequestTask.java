/*
 * Runs RequestRowTask's CANCEL action on the given row of the to-me request list.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;

class CancelToMeRequestTask extends RequestRowTask
{
	CancelToMeRequestTask(ActivityFriends friends, Integer position, CurrentUser current)
	{
		super(friends, position, current, true, CANCEL);
	}
}
