/*
 * Calls loadFriends before the getters, then copies both lists into the tab's adapters and
 * refreshes the tab. All of it runs on whatever thread runs the task.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.FriendsManager;
import com.daldavel.hub.internal.CSHubInternal;

/** Loads the friends from the hub server and refreshes the friends tab. */
class RefreshOnStartTask implements Runnable
{
	private final ActivityFriends friends;

	RefreshOnStartTask(ActivityFriends friends)
	{
		this.friends = friends;
	}

	public void run()
	{
		FriendsManager manager = CSHubInternal.getInstance().getCurrentUser().getFriendsManager();
		manager.loadFriends();
		friends.hub_lv_friend_game_adapter.set(manager.getFriendsOfGame());
		friends.hub_lv_friend_other_adapter.set(manager.getFriendsOfOther());
		ActivityFriends.refreshListViewForFriendsTab(friends);
	}
}
