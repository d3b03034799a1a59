/*
 * A RequestRowTask with toMe set to false and the REQUEST action, so only the row position and
 * player vary.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;

class RequestToYouRequestTask extends RequestRowTask
{
	RequestToYouRequestTask(ActivityFriends friends, Integer position, CurrentUser current)
	{
		super(friends, position, current, false, REQUEST);
	}
}
