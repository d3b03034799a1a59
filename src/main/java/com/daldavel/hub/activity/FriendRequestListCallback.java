/*
 * Copies the manager's current to-me and to-you lists into the two request adapters, then
 * refreshes the request tab.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;

/** Runs on the UI thread once the requests are loaded: fills both request lists and refreshes them. */
class FriendRequestListCallback implements Runnable
{
	private final ActivityFriends friends;
	private final CurrentUser current;

	FriendRequestListCallback(ActivityFriends friends, CurrentUser current)
	{
		this.friends = friends;
		this.current = current;
	}

	public void run()
	{
		// Only the to-me adapter is checked, so both adapters must be set and cleared together.
		if(friends.hub_lv_friend_request_to_me_adapter == null)
			return;
		friends.hub_lv_friend_request_to_me_adapter.set(current.getFriendsManager().getFriendsOfRequestToMe());
		friends.hub_lv_friend_request_to_you_adapter.set(current.getFriendsManager().getFriendsOfRequestToYou());
		ActivityFriends.refreshListViewForRequestTab(friends);
	}
}
