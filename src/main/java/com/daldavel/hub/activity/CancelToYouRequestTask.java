/*
 * Runs RequestRowTask's CANCEL action on the given row of the to-you request list.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;

class CancelToYouRequestTask extends RequestRowTask
{
	CancelToYouRequestTask(ActivityFriends friends, Integer position, CurrentUser current)
	{
		super(friends, position, current, false, CANCEL);
	}
}
