/*
 * Same screen as its parent; only the list source changes, to the friends of other games.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.Friend;
import com.daldavel.hub.api.resource.FriendsManager;

import java.util.List;

/** The whole list of the friends playing other games. */
public class ActivityFriendsOtherOfMine extends ActivityFriendsGameOfMine
{
	List<Friend> friends(FriendsManager manager)
	{
		return manager.getFriendsOfOther();
	}
}
