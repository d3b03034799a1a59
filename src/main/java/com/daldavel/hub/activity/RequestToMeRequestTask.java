/*
 * A RequestRowTask with toMe set to true and the REQUEST action, so only the row position and
 * player vary.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;

class RequestToMeRequestTask extends RequestRowTask
{
	RequestToMeRequestTask(ActivityFriends friends, Integer position, CurrentUser current)
	{
		super(friends, position, current, true, REQUEST);
	}
}
