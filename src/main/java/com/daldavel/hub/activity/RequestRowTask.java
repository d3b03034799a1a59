/*
 * Built on one row of a request list, it fixes that row's Friend at construction. run makes the
 * manager call on the running thread and moves the list updates to the UI thread.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Friend;
import com.daldavel.hub.api.resource.FriendsManager;

/**
 * Sends a request, accept, deny or cancel for a request row through the friends manager, then
 * updates the lists on the UI thread: an accepted player becomes a friend, after a request the row
 * offers Cancel, after deny or cancel it offers Request. When the server refuses, the lists reload.
 */
class RequestRowTask implements Runnable
{
	/**
	 * Action codes; run treats any value other than REQUEST, ACCEPT and DENY as CANCEL.
	 */
	static final int REQUEST = 0;
	static final int ACCEPT = 1;
	static final int DENY = 2;
	static final int CANCEL = 3;

	private final ActivityFriends friends;
	private final CurrentUser current;
	private final FriendRequestListViewAdapter adapter;
	private final Friend friend;
	private final int action;

	RequestRowTask(ActivityFriends friends, Integer position, CurrentUser current, boolean toMe, int action)
	{
		this.friends = friends;
		this.current = current;
		this.action = action;
		adapter = adapter(friends, toMe);
		// The Friend is read now, so a later shift of the rows doesn't change which player the
		// action applies to.
		friend = adapter.getItem(position);
	}

	static FriendRequestListViewAdapter adapter(ActivityFriends friends, boolean toMe)
	{
		return toMe ? friends.hub_lv_friend_request_to_me_adapter : friends.hub_lv_friend_request_to_you_adapter;
	}

	public void run()
	{
		final FriendsManager manager = current.getFriendsManager();
		final boolean sent;
		if(action == REQUEST)
			sent = manager.request(friend);
		else if(action == ACCEPT)
			sent = manager.accept(friend);
		else if(action == DENY)
			sent = manager.deny(friend);
		else
			sent = manager.cancel(friend);

		friends.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// This null check on the game adapter guards every update below, the reload
				// included.
				if(friends.hub_lv_friend_game_adapter == null)
					return;
				if(!sent)
				{
					// A refused call reloads the request lists rather than changing the row.
					ActivityFriends.loadFriendRequestList(friends);
					return;
				}
				if(action == ACCEPT)
				{
					// An accepted request leaves the list. The friend lists are copied again from
					// the manager and the friends tab is refreshed.
					adapter.remove(friend);
					friends.hub_lv_friend_game_adapter.set(manager.getFriendsOfGame());
					friends.hub_lv_friend_other_adapter.set(manager.getFriendsOfOther());
					ActivityFriends.refreshListViewForFriendsTab(friends);
				}
				else
					adapter.setState(friend, action == REQUEST ? FriendRequestListViewAdapter.STATE_CANCEL
							: FriendRequestListViewAdapter.STATE_REQUEST);
				// Runs after both branches, so the request tab is redrawn for accepts and state
				// changes alike.
				ActivityFriends.refreshListViewForRequestTab(friends);
			}
		});
	}
}
